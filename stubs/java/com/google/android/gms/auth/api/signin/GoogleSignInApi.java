// Stand-in for Google Play services' Google sign-in API: the sign-in intent opens the host's
// sign-in screen (action ACTION_SIGN_IN). The host answers with the account in the extras
// EXTRA_ID, EXTRA_EMAIL, EXTRA_DISPLAY_NAME and, optionally, EXTRA_PHOTO_URL (all strings); an
// Intent without EXTRA_ID is an unsuccessful sign-in. The account signed in last is kept for
// the process until signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.STAND_IN_SIGN_IN";
    public static final String EXTRA_ID = "com.google.android.gms.auth.EXTRA_ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EXTRA_EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.EXTRA_DISPLAY_NAME";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.EXTRA_PHOTO_URL";

    private static volatile GoogleSignInAccount signedInAccount;

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null);
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                photoUrl != null ? Uri.parse(photoUrl) : null);
        signedInAccount = account;
        return new GoogleSignInResult(account);
    }

    public void signOut(GoogleApiClient client) {
        signedInAccount = null;
    }

    /** For the host: the account signed in now, or null after signOut. */
    public GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }
}
