/*
 * Registers the device with Google Cloud Messaging on a background thread. The returned
 * registration id is kept both in the static ConstantApp.GCM_REGISTER_ID and in preferences
 * through ConstantMethods.setPreferenceString. An IOException from registration is only printed,
 * so the static id and the preference keep what they held before.
 */
package com.bridebex.league_of_assassins.Model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;

import java.io.IOException;

public class AsyncGetDeviceToken extends AsyncTask<Void, Void, Void> {

    GoogleCloudMessaging gcm;
    Context context;

    public AsyncGetDeviceToken(Context context){
        this.context = context;
        gcm = GoogleCloudMessaging.getInstance(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Gets the client again if the constructor's instance is missing, before registering.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }

            ConstantApp.GCM_REGISTER_ID = gcm.register(ConstantApp.GOOGLE_GCM_ID);

            // Persist the regID - no need to register again.
            ConstantMethods.setPreferenceString(context,ConstantApp.GCM_REGISTER_ID, ConstantApp.kAppRegsiteredGCM_Id);

            Log.e("Device Token id", "Device registered");

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
