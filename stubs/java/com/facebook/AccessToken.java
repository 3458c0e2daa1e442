// Stand-in for the Facebook SDK's AccessToken: the signed-in session. It keeps the profile the
// host's sign-in screen returned, which the Graph "me" request answers from.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return profile.optString("id", null);
    }

    JSONObject getProfile() {
        return profile;
    }
}
