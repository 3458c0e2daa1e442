/*
 * Runs login and logout web calls off the main thread for a given context, user and callback. A
 * caller builds the wrapper, then creates an inner WebserviceCaller from it and executes it with
 * one API code. The task shows a progress HUD and probes ConstantWeb.HOST_URL. Only when the probe
 * returns HTTP 200 does it send the user to the matching endpoint through WebserviceConnector.
 * Back on the main thread it passes the code, result and any exception to the WebserviceResponse
 * callback and hides the HUD.
 */
package com.bridebex.league_of_assassins.Helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bridebex.league_of_assassins.Constants.ConstantWeb;
import com.bridebex.league_of_assassins.Model.User;

import java.net.HttpURLConnection;
import java.net.URL;

public class WebserviceWrapper {

    private Context mContext;

    private static final String TAG = WebserviceWrapper.class.getSimpleName();
    private User user;
    private WebserviceResponse webserviceResponse;

    public WebserviceWrapper(Context context, User user, WebserviceResponse response) {
        this.user = user;
        this.webserviceResponse = response;
        this.mContext = context;
    }

    /**
     * Inner, non-static class, so each task is created from a wrapper and uses that wrapper's
     * context, user and callback.
     */
    public class WebserviceCaller extends AsyncTask<Integer, Void, Object> {
        private Exception exception;
        public int currentApiCode;
        private boolean isNetworkConnected = false;

        protected void onPreExecute() {
            super.onPreExecute();
            SVProgressHUD.showInView(mContext, "", true);
        }

        @Override
        protected Object doInBackground(Integer... params) {
            Object responseObject = null;
            // Only the first argument is used; execute must be given at least one API code or this
            // index fails.
            currentApiCode = params[0];

            try {
                URL url = new URL(ConstantWeb.HOST_URL);
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                // The probe asks for the connection to be closed and waits at most 2000 ms to
                // connect; any status other than 200 counts as no network.
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(2000);
                urlc.connect();
                isNetworkConnected = (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
                urlc.disconnect();

                if (isNetworkConnected) {
                    switch (currentApiCode) {
                        case ConstantWeb.USER_LOGIN:
                            responseObject = new WebserviceConnector(
                                    ConstantWeb.URL_USER_LOGIN).execute(ResponseHandler.class, user);
                            break;

                        case ConstantWeb.USER_LOGOUT:
                            responseObject = new WebserviceConnector(
                                    ConstantWeb.URL_USER_LOGOUT).execute(ResponseHandler.class, user);
                            break;

                        // An unknown code returns null with no exception, so the callback must
                        // cope with a null response.
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // The exception is kept for the callback; if the probe itself threw,
                // isNetworkConnected is still false.
                Log.i(TAG, "WebserviceCaller Background Exception : " + e.toString());
                exception = e;
            }

            return responseObject;
        }

        @Override
        protected void onPostExecute(Object responseObject) {
            // The alert appears whenever the probe did not return 200, including when it threw,
            // and the callback still runs after it.
            if (!isNetworkConnected)
                Utility.alertServerNotConnected(mContext);

            webserviceResponse.onResponse(currentApiCode, responseObject, exception);
            SVProgressHUD.dismiss(mContext);
            super.onPostExecute(responseObject);
        }
    }

    public static interface WebserviceResponse {
        public void onResponse(int APIRequestCode, Object responseObject, Exception error);
    }

}
