// Stand-in for the Facebook SDK's GraphRequest: the "me" request. executeAsync answers on the
// main thread with the requested "fields" (comma separated) that the token's profile holds;
// without a "fields" parameter it answers id and name.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the me request from the profile kept in the token, with no network call as the Facebook
 * SDK makes; the reply is built at once in executeAsync and only the callback is posted to the
 * main thread.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null || accessToken.getProfile() == null) {
            return new GraphResponse(null, new FacebookException("No signed-in profile"));
        }
        JSONObject profile = accessToken.getProfile();
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().length() == 0) {
            fields = "id,name";
        }
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (name.length() > 0 && profile.has(name)) {
                    object.put(name, profile.get(name));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException("Bad profile", e));
        }
        return new GraphResponse(object, null);
    }
}
