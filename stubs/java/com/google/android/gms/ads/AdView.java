// Stand-in for Google Play services' AdView: an empty banner view that a layout can hold; it
// remembers the last request it was asked to load (no ads are fetched).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest loadedRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        loadedRequest = adRequest;
    }

    /** For the host: the request last passed to loadAd, or null. */
    public AdRequest getLoadedRequest() {
        return loadedRequest;
    }
}
