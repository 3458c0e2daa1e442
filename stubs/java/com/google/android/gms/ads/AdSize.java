// Stand-in for Google Play services' AdSize: the banner size; its height is 50dp in the
// screen's pixels.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (heightDp * density + 0.5f);
    }
}
