/*
 * Runs as a started, unbound Android service that listens for location fixes from the network and
 * GPS providers and relays each fix in two ways. onStartCommand registers this object as the
 * listener through initLocationService, and onDestroy unregisters it. Every fix in
 * onLocationChanged goes out as a local broadcast. When the stored login flag is set and the saved
 * user has an id, the fix is also stored in ConstantApp's shared coordinates and either sent over
 * the shared socket or used to open a socket connection. The socket client and the flag set here
 * are static fields shared with SocketHandler and SocketBaseActivity.
 */
package com.bridebex.league_of_assassins.Helper;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Model.User;
import com.bridebex.league_of_assassins.R;
import com.bridebex.league_of_assassins.Socket.SocketHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLocationService extends Service implements LocationListener {
    private String TAG = AppLocationService.class.toString();

    /**
     * Passed to requestLocationUpdates together with MIN_TIME_FOR_UPDATE; the distance is in
     * metres, so a move of 1 metre is enough.
     */
    private static final long MIN_DISTANCE_FOR_UPDATE = 1;
    /**
     * 1000 * 10 = 10000 ms, so the providers are asked for fixes at intervals of about 10 seconds.
     */
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 10;
    private static final boolean forceNetwork = false;

    private static AppLocationService instance = null;

    public LocationManager locationManager;
    /**
     * Last known fix read at start-up; with both providers enabled the GPS value is read second
     * and replaces the network one, and it can be null when that provider has no fix yet.
     */
    public Location location;
    public double longitude;
    public double latitude;

    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean locationServiceAvailable = false;

    public AppLocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so this works only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, not only the first, so each startService call requests
        // updates again.
        initLocationService(this);
        // Uses the Service default return value, so restart behaviour is not customised here.
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initLocationService(Context context) {

        // Returns early only when both fine and coarse permission are denied on API 23 and later;
        // with either one granted, setup continues and any exception from the requests below is
        // caught and printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return;
        }

        try {
            // onLocationChanged does not write these fields; fixes go to ConstantApp instead.
            this.longitude = 0.0;
            this.latitude = 0.0;

            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // Get GPS and network status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider enabled no updates are requested, and the service keeps
            // running without receiving fixes.
            if (!isNetworkEnabled && !isGPSEnabled)
                // cannot get location
                this.locationServiceAvailable = false;
            else {
                this.locationServiceAvailable = true;

                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_FOR_UPDATE,
                            MIN_DISTANCE_FOR_UPDATE, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }

                // Requested after the network provider, so with both enabled the listener gets
                // fixes from both sources.
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Unregisters this listener from every provider it was registered with, so fixes stop
            // once the service is destroyed.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Sent before any login check, so receivers of this action get coordinates even with no
        // user logged in; the extra keys come from string resources.
        Intent intentLocation = new Intent("LocalBroadcastLocationChange");
        intentLocation.putExtra(getResources().getString(R.string.LOCATION_LATITUDE), location.getLatitude());
        intentLocation.putExtra(getResources().getString(R.string.LOCATION_LONGITUDE), location.getLongitude());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentLocation);

        // The socket path runs only when the LOGIN_TYPE preference is true and the saved user JSON
        // yields a non-null user id.
        if (ConstantMethods.getPreferenceBoolean(AppLocationService.this, getResources().getString(R.string.LOGIN_TYPE))) {
            Gson gson = new Gson();
            String json = ConstantMethods.getPreferenceObject(this, getResources().getString(R.string.SHARED_PREFERENCE_USER));
            User user = gson.fromJson(json, User.class);

            if (user.getUserId() != null) {
                // Sent as decimal strings, so 12.5 becomes "12.5", while the connect handler in
                // SocketHandler sends the stored doubles.
                String lat = String.valueOf(location.getLatitude());
                String lng = String.valueOf(location.getLongitude());

                // Kept in shared static fields so SocketHandler can send them as soon as a new
                // connection completes.
                ConstantApp.USER_LATITUDE = ConstantMethods.validateDouble(lat);
                ConstantApp.USER_LONGITUDE = ConstantMethods.validateDouble(lng);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", ConstantMethods.validateString(user.getUserId()));
                    jsonObject.put("player_id", ConstantMethods.validateString(user.getPlayerId()));
                    jsonObject.put("latitude", lat);
                    jsonObject.put("longitude", lng);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no client, this fix is not emitted directly; a connection is opened if the
                // device reports connectivity, and its connect handler later sends the coordinates
                // stored above.
                if (ConstantApp.socketIOClient == null) {
                    try {
                        if (ConstantMethods.getPreferenceBoolean(AppLocationService.this, getResources().getString(R.string.LOGIN_TYPE))) {
                            Log.i(TAG, "connectToSocket From AppLocationService");

                            SocketHandler socketHandler = new SocketHandler(this);
                            if (Utility.isConnected(this)) {
                                socketHandler.connectToSockest();
                                // Tells SocketBaseActivity.onCreate that a socket exists, so the
                                // next activity only registers itself as listener.
                                ConstantApp.isAppWentToBgLocation = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ConstantApp.socketIOClient.connected()) {
                    ConstantApp.socketIOClient.emit("Update Location", jsonObject);
                    Log.i(TAG, "Location change using service");
                }

            }
        }

    }

    /**
     * Empty provider callbacks required by LocationListener, so a provider turned on or off after
     * start-up is not picked up here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
