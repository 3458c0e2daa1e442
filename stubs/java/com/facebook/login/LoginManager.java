// Stand-in for the Facebook SDK's LoginManager: log-in opens the host's sign-in screen for result
// (request code 64206, action ACTION_LOGIN, asked permissions under EXTRA_PERMISSIONS). The host
// answers RESULT_OK with the signed-in profile as a JSON string under EXTRA_PROFILE (id, email,
// first_name, last_name, gender, birthday "MM/dd/yyyy"), or RESULT_CANCELED.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds the token straight from the profile JSON the host returns, with no token from Facebook as
 * the SDK gets one.
 */
public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.STAND_IN_LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.EXTRA_PERMISSIONS";
    public static final String EXTRA_PROFILE = "com.facebook.login.EXTRA_PROFILE";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return onLoginResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only clears the current token, where the SDK's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String profileJson = data != null ? data.getStringExtra(EXTRA_PROFILE) : null;
        if (resultCode != Activity.RESULT_OK || profileJson == null) {
            callback.onError(new FacebookException("Log-in returned no profile"));
            return true;
        }
        JSONObject profile;
        try {
            profile = new JSONObject(profileJson);
        } catch (JSONException e) {
            callback.onError(new FacebookException("Log-in returned a bad profile", e));
            return true;
        }
        AccessToken token = new AccessToken(profile);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
