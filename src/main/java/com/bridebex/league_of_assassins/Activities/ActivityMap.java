/*
 * Runs the game's map screen. It keeps the player's own marker and attack-range circles centred on
 * the latest location, shows markers for the other players in the shared ConstantApp.ON_LINE_USERS
 * list, and turns a tap on a marker's info window into an attack request sent over the socket.
 * Player data arrives through the SocketBaseActivity callbacks (joinSocket, nearByUser and the
 * responseTo methods) and through local broadcasts for location and respawn. mMarkersHashMap maps
 * each marker to a user id, which ties a marker back to its list entry. Socket acknowledgements
 * update mUser, the shared list and a set of boolean flags, then post runnables to handlers
 * created on the main thread; those runnables read and reset the flags to refresh views, play
 * effects and write Realm. After the first location fix it also creates computer-controlled random
 * users around the player, who attack the player after random delays and are recreated after
 * another random delay once they are removed for a kill.
 */
package com.bridebex.league_of_assassins.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.bridebex.league_of_assassins.Adapter.AdapterMarkerInfoWindow;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Constants.ConstantMethodsDB;
import com.bridebex.league_of_assassins.Constants.ConstantWeb;
import com.bridebex.league_of_assassins.Fragments.FragmentSelectWeapons;
import com.bridebex.league_of_assassins.Helper.AppLocationService;
import com.bridebex.league_of_assassins.Helper.CircleTransform;
import com.bridebex.league_of_assassins.Helper.ResponseHandler;
import com.bridebex.league_of_assassins.Helper.Utility;
import com.bridebex.league_of_assassins.Helper.WebserviceWrapper;
import com.bridebex.league_of_assassins.Model.ResponseAttack;
import com.bridebex.league_of_assassins.Model.TargetAttack;
import com.bridebex.league_of_assassins.Model.User;
import com.bridebex.league_of_assassins.Model.UserInfoAfterAttack;
import com.bridebex.league_of_assassins.Model.UserList;
import com.bridebex.league_of_assassins.Model.Weapon;
import com.bridebex.league_of_assassins.R;
import com.bridebex.league_of_assassins.Socket.SocketBaseActivity;
import com.skyfishjy.library.RippleBackground;

import io.realm.Realm;
import io.socket.client.Ack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own map-ready, click, Google API connection-failure, web service
 * response and back stack listener, so all of these callbacks share the fields of this one
 * instance.
 */
public class ActivityMap extends SocketBaseActivity implements OnMapReadyCallback, View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, WebserviceWrapper.WebserviceResponse, FragmentManager.OnBackStackChangedListener {


    /**
     * Set synchronously by setMap in onCreate; setUserCurrentLocation, plotMarkers and drawRange
     * all draw on it, so they depend on setMap having run first.
     */
    private GoogleMap mMap;
    /**
     * Log tag built from the class's toString, so it includes the "class " prefix and the full
     * package name.
     */
    private String TAG = ActivityMap.class.toString();
    private FragmentManager fragmentManager;
    /**
     * Fill and outline colours of the range circles, read once in onCreate before any circle is
     * drawn.
     */
    private int rangeColor, strokeColor;
    private float strokeWidth;
    TextView txt_name, txt_score;
    ImageView image_user_profile, image_crack_screen;
    /**
     * The signed-in player, first read from shared preferences. Every attack acknowledgement
     * replaces its score, strength and level, and those replacements are written back to
     * preferences, so the header and stored copy stay in step.
     */
    public User mUser;
    ImageButton imageButton_logout;
    /**
     * Range circles created once by drawRange, NO_OF_CIRCLE of them; later location updates only
     * move their centres.
     */
    ArrayList<Circle> userRange = new ArrayList<>();
    /**
     * Login provider string taken from mUser; userLogout compares it with the Facebook and Google
     * constants to choose the sign-out path.
     */
    String loginType;
    /**
     * Google sign-in client built in onCreate with auto-manage, used only to sign out when the
     * login type is Google.
     */
    GoogleApiClient mGoogleApiClient;
    Fragment fragmentSelectWeapon;
    Button btnWeaponInfo;
    Typeface fontBold, fontLight;
    Realm realm;
    /**
     * User id of the last marker whose info window was tapped; onBackStackChanged reuses it to
     * retry the attack once a weapon has been chosen in the weapon fragment.
     */
    String target_user_id;
    Marker userMarker;
    /**
     * Last GetAllWeapons reply, written by the socket acknowledgement and read later by
     * runnableGetAllWeapons on the main thread.
     */
    JSONObject jsonObjectWeapon;
    /**
     * Realm row for the drone weapon, looked up after each weapon refresh; its used and maximum
     * counts decide isDroneAttackDisabled.
     */
    Weapon weaponDrone = null;
    /**
     * Static, so its value outlives this instance; when true the attack methods skip the drone
     * offer for targets out of range.
     */
    public static boolean isDroneAttackDisabled = false;
    /**
     * The dialog most recently opened by showCustomDialog; crackUserScreen dismisses it so the
     * crack overlay is not hidden behind it.
     */
    Dialog showingDialog;
    /**
     * Targets remembered between the two drone confirmation dialogs: one for the ALERT_SEND_DRONE
     * path, one for ALERT_SEND_DRONE_RANDOM.
     */
    String drone_targeted_user_id, random_drone_targeted_user_id;
    /**
     * Text of the last respawn broadcast, shown in the respawn dialog after the player taps away
     * the crack overlay.
     */
    String respawnMessage;
    /**
     * Marker-to-user-id map covering the player's own marker and every plotted player. Lookups by
     * user id use containsValue or a full scan, because the id is stored as the value, not the
     * key.
     */
    private HashMap<Marker, String> mMarkersHashMap = new HashMap<>();
    /**
     * drawRangeFlag marks that the circles exist; zoomFirst makes only the first location fix move
     * the camera; isRespawn makes the next overlay tap open the respawn dialog.
     */
    private boolean drawRangeFlag = false, zoomFirst = true, isRespawn = false;
    /**
     * Flags set by attack acknowledgements off the main thread and consumed and cleared by
     * runnableUpdateUserScore and runnableUpdateMarker.
     */
    private boolean isLevelComplete = false, isTargetKilled = false;
    private boolean isAttackSuccess = false, isAnimation = false;
    private boolean isDroneAttackSuccessful = false;
    /**
     * Permission request codes: the first leads to plotting markers once permission is granted,
     * the second to the GPS check and starting the location service.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 10, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION_ENABLED = 11;
    /**
     * Dialog tags, stored on the dialog buttons by showCustomDialog so that one click listener can
     * route each button to the right action.
     */
    final int ALTER_LOGOUT = 1001, ALERT_KILL_RESPAWN = 1002, ALERT_DISABLE_ATTACK = 1003;
    final int ALERT_LEVEL_COMPLETE = 1004, ALERT_UPDATE_AVAILABLE = 1005, ALERT_LOCATION_ENABLE = 1006;
    final int ALERT_SEND_DRONE = 1007, ALERT_ATTACK_DRONE = 1008;
    final int ALERT_SEND_DRONE_RANDOM = 1009, ALERT_ATTACK_DRONE_RANDOM = 1010;
    /**
     * Inclusive bounds for how many random users are created at once: getRandomUsers returns 1 to
     * 10.
     */
    int minUser = 1, maxUser = 10;
    /**
     * Inclusive bounds for a random user's starting score, 5 to 39.
     */
    int minScore = 5, maxScore = 39;
    /**
     * Delay before a removed random user is recreated, 10,000 to 60,000 milliseconds.
     */
    int minTimeRegeneration = 10 * 1000, maxTimeRegeneration = 60 * 1000;
    /**
     * Delay before the next random-user attack on the player, 3,000 to 60,000 milliseconds.
     */
    int minTimeAttack = 3 * 1000, maxTimeAttack = 60 * 1000;
    /**
     * Ensures random users are generated only once per activity instance, at the first location
     * fix.
     */
    boolean isRandomUserGenerated = false;
    /**
     * Details of the last sniper hit, filled by the attack acknowledgement and read by
     * runnableUpdateMarker for the snackbar text and the kill bookkeeping.
     */
    String targetKilledPlayerId, targetPlayerName;
    /**
     * Whether the current target is a random user; runnableUpdateMarker uses it to pick between
     * removing and recreating the random user, or recording the kill in Realm.
     */
    boolean isRandom = false;
    /**
     * Set when a random user killed the player, so that dismissing the respawn dialog restarts the
     * random attack timer.
     */
    boolean isRandomRespawn = false;
    /**
     * Random users found changed by a drone attack, waiting for runnableRegenerateAssassin to
     * remove and recreate them.
     */
    ArrayList<User> arrayRandomUserKilled = new ArrayList<>();
    /**
     * Random users currently alive; selectRandomUserForAttack picks the attacker from this list,
     * and an empty list stops the attack chain.
     */
    ArrayList<User> arrayRandomUser = new ArrayList<>();

    /**
     * This broadcast receiver is use for receive respawn notification.
     */
    private BroadcastReceiver onRespwan = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the respawn here; the dialog opens after the player taps away the crack
            // overlay in onClick.
            isRespawn = true;
            // Any previous message is overwritten, so only the latest respawn text is shown.
            respawnMessage = intent.getExtras().getString(getResources().getString(R.string.NOTIFICATION_MESSAGE));
        }
    };

    /**
     * This broadcast receiver is use for receive location notification.
     */
    private BroadcastReceiver onLocationChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to 0.0. The values go into the shared ConstantApp fields
            // that the attack code uses for distance checks and payloads, then move the marker.
            Double latitude = intent.getExtras().getDouble(getResources().getString(R.string.LOCATION_LATITUDE), 0.0);
            Double longitude = intent.getExtras().getDouble(getResources().getString(R.string.LOCATION_LONGITUDE), 0.0);
            ConstantApp.USER_LATITUDE = latitude;
            ConstantApp.USER_LONGITUDE = longitude;
            setUserCurrentLocation(latitude, longitude);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate; onBackStackChanged restores the same
        // colour after the weapon fragment closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.BUTTON_QUIT));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);

        // The banner ad takes space at the bottom; setMap later adds a bottom margin of the smart
        // banner height so the map is not covered.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        rangeColor = ContextCompat.getColor(ActivityMap.this, R.color.RANGE);
        strokeColor = ContextCompat.getColor(ActivityMap.this, R.color.RANGE_STOCK);
        strokeWidth = getResources().getDimension(R.dimen.STROKE_WIDTH);
        // Fonts are loaded before checkLatestUpdateForApp runs, because the update dialog it may
        // open applies fontBold and fontLight to its views.
        fontBold = ConstantMethods.setCustomFont(this, "Roboto-Bold.ttf");
        fontLight = ConstantMethods.setCustomFont(this, "Roboto-Light.ttf");
        txt_name = (TextView) findViewById(R.id.text_nameAM);
        txt_score = (TextView) findViewById(R.id.text_scoreAM);
        imageButton_logout = (ImageButton) findViewById(R.id.btn_logoutAM);
        image_user_profile = (ImageView) findViewById(R.id.image_profileAM);
        image_crack_screen = (ImageView) findViewById(R.id.image_crack_screenAM);
        btnWeaponInfo = (Button) findViewById(R.id.btn_weapon_info);
        fragmentManager = getSupportFragmentManager();
        // setUserDetails must run before setMap: setMap may call setUserCurrentLocation with a
        // saved position, and that reads mUser's id.
        setUserImageSize();
        setUserDetails();
        setMap();
        checkLatestUpdateForApp();
        txt_name.setTypeface(fontBold);
        txt_score.setTypeface(fontLight);
        image_crack_screen.setOnClickListener(this);
        imageButton_logout.setOnClickListener(this);
        btnWeaponInfo.setOnClickListener(this);

        // Flags left in ConstantApp by other code are handled here and then cleared, so each
        // pending logout or kill is acted on once.
        if (ConstantApp.isUserToBeLoggedOut) {
            userLogoutWS();
            ConstantApp.isUserToBeLoggedOut = false;
        }

        if (ConstantApp.isUserKilled) {
            crackUserScreen();
            ConstantApp.isUserKilled = false;
        }
        // A Google API client is built for every login type, but only userLogout's Google branch
        // uses it, to sign out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (ConstantApp.isUserToBeLoggedOut) {
                userLogoutWS();
                ConstantApp.isUserToBeLoggedOut = false;
            }
            if (ConstantApp.isUserKilled) {
                crackUserScreen();
                ConstantApp.isUserKilled = false;
            }
        }
    }

    /**
     * Three stages in order: ask for coarse location permission, then ask the player to switch on
     * GPS, and only when both are in place start AppLocationService. A permission grant resumes at
     * the GPS check in onRequestPermissionsResult.
     */
    private void checkLocationEnabled() {
        if (ContextCompat.checkSelfPermission(ActivityMap.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityMap.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION_ENABLED);
        } else if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The dialog's positive button opens the system location settings; nothing restarts
            // the service until the next onStart calls this method again.
            showCustomDialog(getString(R.string.ALERT_TITLE_LOCATION), getString(R.string.ALERT_MESSAGE_LOCATION), ALERT_LOCATION_ENABLE);
        } else {
            Intent intentService = new Intent(ActivityMap.this, AppLocationService.class);
            startService(intentService);
        }
    }

    /**
     * This method is use for set user imageView width height according image selected for user profile.
     */
    private void setUserImageSize() {
        // Sizes the profile image view to the pixel size of the default profile bitmap, so any
        // picture loaded later fills a fixed square; if the drawable cannot be read, the view gets
        // 0 by 0.
        RelativeLayout.LayoutParams paramImageUser;
        paramImageUser = (RelativeLayout.LayoutParams) image_user_profile.getLayoutParams();
        BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(ActivityMap.this, R.drawable.icon_profile_pic_default);
        int Width = 0, Height = 0;
        if (bd != null) {
            Width = bd.getBitmap().getWidth();
            Height = bd.getBitmap().getHeight();
        }
        paramImageUser.width = Width;
        paramImageUser.height = Height;
        image_user_profile.setLayoutParams(paramImageUser);
    }

    /**
     * This method is use for set user details like name, score, player strength and set image
     * inside imageView from shared preference.
     */
    private void setUserDetails() {
        // The user is stored as JSON under SHARED_PREFERENCE_USER and parsed again on each call,
        // so the header always reflects the latest saved copy. When nothing is stored, mUser
        // becomes null and the views keep their current contents.
        Gson gson = new Gson();
        String json = ConstantMethods.getPreferenceObject(ActivityMap.this, getResources().getString(R.string.SHARED_PREFERENCE_USER));
        mUser = gson.fromJson(json, User.class);
        if (mUser != null) {
            txt_name.setText(getResources().getString(R.string.LABLE_NAME, ConstantMethods.validateString(mUser.getFirstName()), ConstantMethods.validateString(mUser.getLastName())));
            txt_score.setText(getResources().getString(R.string.LABLE_SCORE, ConstantMethods.validateInt(mUser.getScore())));
            loginType = ConstantMethods.validateString(mUser.getLoginType());
            // Glide loads the profile picture through CircleTransform; on a load error the default
            // profile drawable is shown.
            Glide.with(getApplicationContext()).load(ConstantMethods.validateString(mUser.getProfilePicture())).error(ContextCompat.getDrawable(ActivityMap.this, R.drawable.icon_profile_pic_default)).transform(new CircleTransform(ActivityMap.this)).into(image_user_profile);
            View v = findViewById(R.id.relativelayout_user_detailAM);
            // The strength value drives a battery-style indicator inside the user detail layout.
            ConstantMethods.setBattery(ConstantMethods.validateInt(mUser.getStrength()), ActivityMap.this, v);
        }
    }

    @Override
    protected void onResume() {
        // The permission check repeats on each resume, so returning to the screen also refreshes
        // all markers through setAllMarkers.
        super.onResume();
        checkPermissionFromUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Receivers are registered in onStart and unregistered in onStop, so location and respawn
        // broadcasts are handled only while the screen is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(onRespwan, new IntentFilter("LocalBroadcastRespawn"));
        LocalBroadcastManager.getInstance(this).registerReceiver(onLocationChange, new IntentFilter("LocalBroadcastLocationChange"));
        // A Realm instance may only be used on the thread that opened it. Here that is the main
        // thread, which is why Realm work started by socket acks is posted through a handler
        // first. It is opened on the first start only and closed in onDestroy.
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        // Each start asks the server for the weapon list again, because onDestroy empties the
        // Weapon table.
        getAllWeapon();
        checkLocationEnabled();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The crack overlay does not survive leaving the screen; the respawn flag it would trigger
        // stays set.
        if (image_crack_screen.getVisibility() == View.VISIBLE) {
            image_crack_screen.setVisibility(View.GONE);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRespwan);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLocationChange);
        // The last known position is saved as a float; setMap reads it back to place the player
        // before the first new location fix.
        ConstantMethods.setPreferenceDouble(ActivityMap.this, (float) ConstantApp.USER_LATITUDE, getString(R.string.LOCATION_LATITUDE));
        ConstantMethods.setPreferenceDouble(ActivityMap.this, (float) ConstantApp.USER_LONGITUDE, getString(R.string.LOCATION_LONGITUDE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Random users are removed from the shared static list so a later instance does not find
        // stale random players in it.
        clearBlankMarker();
        removeRandomUsers();
        // Pending random attacks and respawns end with the screen.
        uiHandler.removeCallbacksAndMessages(null);
        if (realm != null) {
            // Weapon rows are deleted before the Realm instance is closed, which forces a fresh
            // GetAllWeapons fetch on the next start.
            ConstantMethodsDB.truncateTable(realm, Weapon.class);
            realm.close();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the crack overlay. Unlike tapping the overlay, this does
        // not open the respawn dialog.
        if (image_crack_screen.getVisibility() == View.VISIBLE) {
            image_crack_screen.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAllMarkers();
                } else {
                    Toast.makeText(ActivityMap.this, getResources().getString(R.string.MSG_PERMISSION_NOT_GRANTED), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_ACCESS_LOCATION_ENABLED: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the permission is granted, the same GPS check as in
                    // checkLocationEnabled runs before the location service starts.
                    if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showCustomDialog(getString(R.string.ALERT_TITLE_LOCATION), getString(R.string.ALERT_MESSAGE_LOCATION), ALERT_LOCATION_ENABLE);
                    } else {
                        Intent intentService = new Intent(ActivityMap.this, AppLocationService.class);
                        startService(intentService);
                    }

                } else {
                    Toast.makeText(ActivityMap.this, getResources().getString(R.string.MSG_PERMISSION_NOT_GRANTED), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map passed in; in this file the map is obtained in setMap.
        mMap = googleMap;
    }

    @Override
    public void onClick(View v) {
        // Logout requires a connection because it goes through the logout web service, not only
        // local sign-out.
        switch (v.getId()) {
            case R.id.btn_logoutAM:
                if (Utility.isConnected(ActivityMap.this)) {
                    showCustomDialog(getResources().getString(R.string.LOGOUT_TITLE), getResources().getString(R.string.LOGOUT_MESSAGE), ALTER_LOGOUT);
                } else {
                    Utility.alertOffline(ActivityMap.this);
                }
                break;
            case R.id.btn_weapon_info:
                displayWeaponScreen(false);
                break;
            case R.id.image_crack_screenAM:
                // Tapping the overlay hides it, and after a kill that set isRespawn it opens the
                // respawn dialog once; the flag is cleared first, so a second tap does nothing.
                image_crack_screen.setVisibility(View.GONE);
                if (isRespawn) {
                    isRespawn = false;
                    showCustomDialog(getString(R.string.ALERT_TITLE_RESPAWN), respawnMessage, ALERT_KILL_RESPAWN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResponse(int apiCode, Object obj, Exception ex) {
        switch (apiCode) {
            // Logout web service
            case ConstantWeb.USER_LOGOUT: {
                if (obj != null) {
                    ResponseHandler responseHandler = (ResponseHandler) obj;
                    if (responseHandler.getStatus().equals(getResources().getString(R.string.STATUS_SUCCESS_WEB_SERVICE))) {
                        userLogout();
                    } else {
                        View view = findViewById(android.R.id.content);
                        ConstantMethods.showSnackBar(view, responseHandler.getMessage(), ContextCompat.getColor(ActivityMap.this, R.color.WHITE), fontLight);
                    }
                } else if (ex != null) {
                    Log.i(TAG, "onResponseCheckUserLogout api Exception : " + ex.toString());
                }
                break;
            }
        }
    }

    /**
     * This method is use for check location permission for user from out side of the app.
     */
    private void checkPermissionFromUser() {
        // Same permission check as in joinSocket: granted permission redraws the markers at once,
        // otherwise the permission result does it.
        if (ContextCompat.checkSelfPermission(ActivityMap.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityMap.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        } else {
            setAllMarkers();
        }
    }

    /**
     * This method is used for set Google Map up and run.
     */

    public void setMap() {
        // Runs only while mMap is null. getMap returns the map synchronously, so the zoom and
        // my-location controls can be set right away.
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            // The map fragment's bottom margin is set to the smart banner's pixel height; a
            // missing fragment view throws NullPointerException, which is only printed.
            int heightPixels = AdSize.SMART_BANNER.getHeightInPixels(ActivityMap.this);
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.map);
            try {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) f.getView().getLayoutParams();
                frameParams.setMargins(0, 0, 0, heightPixels);
                f.getView().setLayoutParams(frameParams);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            Double latitude = (double) ConstantMethods.getPreferenceDouble(ActivityMap.this, getString(R.string.LOCATION_LATITUDE));
            Double longitude = (double) ConstantMethods.getPreferenceDouble(ActivityMap.this, getString(R.string.LOCATION_LONGITUDE));
            // A zero in either saved coordinate is read as no saved position, and the marker then
            // waits for the first location broadcast.
            if (latitude != 0.0 && longitude != 0.0) {
                setUserCurrentLocation(latitude, longitude);
            }
        }
    }

    /**
     * This method is use for set marker for current user.
     * This marker is enable to track real location of user.
     *
     * @param latitude  User latitude for plot current user marker.
     * @param longitude User longitude for plot current user marker.
     */
    private void setUserCurrentLocation(double latitude, double longitude) {
        // The player's marker is looked up by user id among the map's values. The first call
        // creates it and records it in mMarkersHashMap; later calls only move it.
        if (!mMarkersHashMap.containsValue(ConstantMethods.validateString(mUser.getUserId()))) {
            userMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_current_user_marker)));

            mMarkersHashMap.put(userMarker, ConstantMethods.validateString(mUser.getUserId()));

        } else {
            userMarker.setPosition(new LatLng(latitude, longitude));
        }
        // The circles follow the marker on every update, even when the camera does not move.
        drawRange(latitude, longitude);
        // Only the first fix moves the camera; the second moveCamera call leaves it centred on the
        // player at ConstantApp.ZOOM_LEVEL.
        if (zoomFirst) {
            zoomFirst = false;
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), ConstantApp.ZOOM_LEVEL));

        }

        // After the app returns from the background, the first location update redraws every
        // player marker and clears the flag.
        if (ConstantApp.isAppWentToBgLocation) {
            setAllMarkers();
            ConstantApp.isAppWentToBgLocation = false;
        }

        // An open info window is a drawn snapshot, so hiding and showing it again is what makes it
        // redraw with fresh distance and strength values.
        if (AdapterMarkerInfoWindow.showingMarker != null && AdapterMarkerInfoWindow.showingMarker.isInfoWindowShown()) {
            AdapterMarkerInfoWindow.showingMarker.hideInfoWindow();
            AdapterMarkerInfoWindow.showingMarker.showInfoWindow();
        }

        // Random users are spread around this first fix; later position changes do not move the
        // ones already placed.
        if(!isRandomUserGenerated)
        {
            generateRandomUsers(latitude,longitude);
            isRandomUserGenerated = true;
        }

    }

    /**
     * This method is use for plot other online player marker on map.
     * This marker is use for attack other online player in range.
     * ConstantApp.ATTACK_RANGE
     *
     * @param user User for plot marker
     */
    private void plotMarkers(User user) {
        // A null user adds no marker but still reattaches the info window adapter and click
        // listener below.
        if (user != null) {

            Marker currentMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(ConstantMethods.validateDouble(user.getLatitude()), ConstantMethods.validateDouble(user.getLongitude()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_players_marker)));
            // The marker is stored against the user id, which is how updateMarker, logout handling
            // and random-user removal find it again.
            mMarkersHashMap.put(currentMarker, user.getUserId());
        }

        // The adapter and click listener are replaced on each call; they share the same
        // mMarkersHashMap and mUser, so any of them shows current data.
        mMap.setInfoWindowAdapter(new AdapterMarkerInfoWindow(ActivityMap.this, mMarkersHashMap, mUser));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Tapping an info window resolves the marker back to a user id, marks whether that
                // user is a random one, and starts the attack with no weapon chosen yet.
                String user_id = mMarkersHashMap.get(marker);
                target_user_id = user_id;
                isRandom = false;

                // Stops at the first random match; when the id belongs to a real player, isRandom
                // stays false from the line above.
                for(int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++)
                {
                    if(ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(user_id))
                    {
                        if(ConstantApp.ON_LINE_USERS.get(i).isRandomUser()){
                            isRandom = true;
                            break;
                        }
                    }
                }

                attackRandomPlayers(user_id, false);

            }
        });
    }

    /**
     * Copies score, strength and position from the incoming user onto the matching entry in
     * ON_LINE_USERS, then moves that user's marker. When no entry matches, current_user stays a
     * fresh User with a null id and the map is left unchanged.
     */
    private void updateMarker(User user) {
        if (user != null) {
            User current_user = new User();

            for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
                if (ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(user.getUserId())) {
                    current_user = ConstantApp.ON_LINE_USERS.get(i);
                    current_user.setScore(user.getScore());
                    current_user.setStrength(user.getStrength());
                    current_user.setLatitude(user.getLatitude());
                    current_user.setLongitude(user.getLongitude());
                    ConstantApp.ON_LINE_USERS.set(i, current_user);
                    break;
                }
            }

            if (current_user.getUserId() != null) {
                Marker onlineUserMarker = null;
                // A full scan of the map is needed because it is keyed by marker; if several
                // markers carry the same id, the last one found is moved.
                for (Map.Entry<Marker, String> entry : mMarkersHashMap.entrySet()) {
                    if (user.getUserId().equals(entry.getValue())) {
                        onlineUserMarker = entry.getKey();
                    }
                }
                if (onlineUserMarker != null) {
                    onlineUserMarker.setPosition(new LatLng(ConstantMethods.validateDouble(user.getLatitude()), ConstantMethods.validateDouble(user.getLongitude())));
                    // An open info window is shown again so it redraws with the updated values.
                    if (onlineUserMarker.isInfoWindowShown()) {
                        onlineUserMarker.hideInfoWindow();
                        onlineUserMarker.showInfoWindow();
                    }
                }

            }
        }
    }

    /**
     * This method is use for set marker for other online player.
     * This marker is use for attack other online player in range.
     * ConstantApp.ATTACK_RANGE
     */
    private void setAllMarkers() {


        // Markers whose stored id is null are removed from both the map and the screen before the
        // list is walked.
        Iterator<Map.Entry<Marker, String>> iterator = mMarkersHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Marker, String> entry = iterator.next();
            if (entry.getValue() == null) {
                iterator.remove();
                Marker onlineUserMarker = entry.getKey();
                mMarkersHashMap.remove(entry.getKey());
                onlineUserMarker.remove();
            }
        }

        // Walks the shared list once. The player's own entry replaces mUser, is saved back to
        // preferences and refreshes the header; other users get their existing marker moved, or a
        // new marker if they have none yet.
        for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
            if (ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                mUser = ConstantApp.ON_LINE_USERS.get(i);
                ConstantMethods.removePreference(ActivityMap.this, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                ConstantMethods.setPreferenceObject(ActivityMap.this, mUser, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                setUserDetails();
            } else if (!ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                if (mMarkersHashMap.containsValue(ConstantApp.ON_LINE_USERS.get(i).getUserId())) {
                    updateMarker(ConstantApp.ON_LINE_USERS.get(i));
                } else {
                    plotMarkers(ConstantApp.ON_LINE_USERS.get(i));
                }
            }
        }
    }

    /**
     * This method is use for draw circle on map for show attack range to current user.
     *
     * @param userLatitude  Current user latitude.
     * @param userLongitude Current user longitude.
     */
    private void drawRange(Double userLatitude, Double userLongitude) {
        // The first call creates NO_OF_CIRCLE concentric circles whose radius shrinks by 926 per
        // ring: with three rings the radii are RANGE, RANGE minus 926 and RANGE minus 1852. Later
        // calls only move their centres, so the radii stay as they were first drawn.
        if (!drawRangeFlag) {
            for (int i = 0; i < ConstantApp.NO_OF_CIRCLE; i++) {
                double radius = ConstantApp.RANGE - i * 926.0;
                Circle circle = mMap.addCircle(new CircleOptions()
                        .center(new LatLng(userLatitude, userLongitude))
                        .radius(radius)
                        .strokeColor(strokeColor)
                        .strokeWidth(strokeWidth)
                        .fillColor(rangeColor));
                userRange.add(circle);
            }
            drawRangeFlag = true;
        } else {
            for (int i = 0; i < ConstantApp.NO_OF_CIRCLE; i++) {
                userRange.get(i).setCenter(new LatLng(userLatitude, userLongitude));
            }

        }
    }

    /**
     * This method is use for user logOut.
     */
    private void userLogout() {
        // Signs out of the provider recorded at login and goes to the login screen. A login type
        // that matches neither Facebook nor Google does nothing here, and the player stays on the
        // map.
        if (loginType.equals(getResources().getString(R.string.LOGIN_FB))) {
            if (FacebookSdk.isInitialized()) {
                LoginManager.getInstance().logOut();
            }
            startActivityLogin();
        } else if (loginType.equals(getResources().getString(R.string.LOGIN_GPLUS))) {
            // Google sign-out only happens while the client is connected; the login screen opens
            // in either case.
            if (mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                mGoogleApiClient.disconnect();
            }
            startActivityLogin();
        }
    }

    /**
     * This method is use for clear blank/null marker from hash map.
     */
    private void clearBlankMarker() {
        // Same null-id cleanup as at the start of setAllMarkers, run before the markers are
        // cleared on logout or destroy.
        Iterator<Map.Entry<Marker, String>> iterator = mMarkersHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Marker, String> entry = iterator.next();
            if (entry.getValue() == null) {
                iterator.remove();
                Marker onlineUserMarker = entry.getKey();
                mMarkersHashMap.remove(entry.getKey());
                onlineUserMarker.remove();
            }
        }
    }

    /**
     * This method is use for start login activity.
     */
    private void startActivityLogin() {
        clearBlankMarker();
        // Clears the shared player list, the marker map and the stored login data before leaving,
        // so the next session starts empty.
        ConstantApp.ON_LINE_USERS.clear();
        mMarkersHashMap.clear();
        ConstantMethods.removePreference(ActivityMap.this, getResources().getString(R.string.LOGIN_TYPE));
        ConstantMethods.removePreference(ActivityMap.this, getResources().getString(R.string.SHARED_PREFERENCE_USER));
        // The server is told about the logout only when the socket is connected; mUser is still in
        // memory, so its id is available after the preference has been removed.
        if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
            JSONObject jsonObject = new JSONObject();
            try {
                String user_id = ConstantMethods.validateString(mUser.getUserId());
                if (user_id != null) {
                    jsonObject.put("userId", user_id);
                    ConstantApp.socketIOClient.emit("logoutFromApp", jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The login screen is told which activity called it, and this activity finishes so it is
        // not left on the back stack.
        Intent intent = new Intent(getApplication(), ActivityLogin.class);
        intent.putExtra(getResources().getString(R.string.CALLING_ACTIVITY), ActivityMap.class.toString());
        startActivity(intent);
        finish();
    }

    /**
     * This method is use for call logout webservice.
     */
    private void userLogoutWS() {
        // Sends only the user id; the reply comes back to onResponse under
        // ConstantWeb.USER_LOGOUT.
        if (Utility.isConnected(ActivityMap.this)) {
            User user_request = new User();
            user_request.setUserId(ConstantMethods.validateString(mUser.getUserId()));
            WebserviceWrapper webserviceWrapper = new WebserviceWrapper(ActivityMap.this, user_request, ActivityMap.this);
            webserviceWrapper.new WebserviceCaller().execute(ConstantWeb.USER_LOGOUT);
        } else {
            Utility.alertOffline(ActivityMap.this);
        }
    }

    /**
     * This method is use for crack user screen when attack to user is successful.
     */

    private void crackUserScreen() {
        // An open weapon fragment is closed by popping the whole back stack;
        // isQuitFromSelectWeapon lets onBackStackChanged reset the status bar instead of retrying
        // an attack.
        Fragment fragmentWeapon = fragmentManager.findFragmentByTag(getString(R.string.TAG_FRAGMENT_ACTIVITY_MAP));
        if (fragmentWeapon != null && fragmentWeapon.isVisible()) {
            ConstantApp.isQuitFromSelectWeapon = true;
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Any open dialog is dismissed so the overlay is the top thing the player sees.
        if (showingDialog != null && showingDialog.isShowing()) {
            showingDialog.dismiss();
        }
        image_crack_screen.setVisibility(View.VISIBLE);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Normal ringer mode plays the glass sound and vibrates for 500 ms, vibrate mode only
        // vibrates, and silent mode does neither. Each MediaPlayer releases itself when playback
        // ends.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.glass_break_sound);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);

        } else {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                vibrator.vibrate(500);
            }
        }

    }

    /**
     * This method is use for update current user score and strength according successful attack to other user.
     *
     * @param responseAttack Response of attack and response update user details.
     */
    private void responseAttackSuccess(ResponseAttack responseAttack) {
        // Applies a server score update: the player's entry refreshes mUser, the shared list,
        // preferences and the header, while any other listed user only has its strength and score
        // replaced.
        if (responseAttack.getStatus().equals(getResources().getString(R.string.STATUS_SUCCESS))) {
            for (int i = 0; i < responseAttack.getUserInfoAfterAttack().size(); i++) {
                String responseUserId = responseAttack.getUserInfoAfterAttack().get(i).getUserId();
                if (responseUserId.equals(ConstantMethods.validateString(mUser.getUserId()))) {
                    mUser.setScore(responseAttack.getUserInfoAfterAttack().get(i).getScore());
                    mUser.setStrength(responseAttack.getUserInfoAfterAttack().get(i).getStrength());
                    for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                        if (ConstantApp.ON_LINE_USERS.get(j).getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                            ConstantApp.ON_LINE_USERS.set(j, mUser);
                            break;
                        }
                    }
                    ConstantMethods.removePreference(ActivityMap.this, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                    ConstantMethods.setPreferenceObject(ActivityMap.this, mUser, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                    setUserDetails();
                } else {
                    for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                        if (responseUserId.equals(ConstantApp.ON_LINE_USERS.get(j).getUserId())) {
                            User target_user = ConstantApp.ON_LINE_USERS.get(j);
                            target_user.setStrength(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getStrength()));
                            target_user.setScore(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getScore()));
                            ConstantApp.ON_LINE_USERS.set(j, target_user);
                            // The open info window is redrawn so it shows the target's new values.
                            if (AdapterMarkerInfoWindow.showingMarker != null && AdapterMarkerInfoWindow.showingMarker.isInfoWindowShown()) {
                                AdapterMarkerInfoWindow.showingMarker.hideInfoWindow();
                                AdapterMarkerInfoWindow.showingMarker.showInfoWindow();
                            }
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * This method is use for set common dialog for entire application for Logout and exit from application.
     *
     * @param title   Title for dialog.
     * @param message Message for dialog.
     * @param tag     To perform action according tag. as per tag There can be opt action.
     */
    private void showCustomDialog(String title, String message, int tag) {
        // Picks one of three layouts by tag: level complete, update available, or the general
        // dialog. The buttons are then labelled and wired according to the same tag.
        final Dialog dialog, dialogToDismiss;
        TextView textTitle, textMessage;
        Button btnPositive, btnNegative;
        Rect displayRectangle = new Rect();

        if (tag == ALERT_LEVEL_COMPLETE) {
            dialog = new Dialog(ActivityMap.this, R.style.dialog_animation);
            dialog.setContentView(R.layout.alert_level_complete);
            textTitle = (TextView) dialog.findViewById(R.id.text_titleALC);
            textMessage = (TextView) dialog.findViewById(R.id.text_messageALC);
            btnPositive = (Button) dialog.findViewById(R.id.btn_positiveALC);
            btnNegative = (Button) dialog.findViewById(R.id.btn_negativeALC);
        } else if (tag == ALERT_UPDATE_AVAILABLE) {
            dialog = new Dialog(ActivityMap.this, R.style.dialog_animation);
            dialog.setContentView(R.layout.alert_update_game);
            textTitle = (TextView) dialog.findViewById(R.id.text_titleAUG);
            textMessage = (TextView) dialog.findViewById(R.id.text_messageAUG);
            btnPositive = (Button) dialog.findViewById(R.id.btn_positiveAUG);
            btnNegative = (Button) dialog.findViewById(R.id.btn_negativeAUG);

        } else {
            dialog = new Dialog(ActivityMap.this, R.style.dialog_animation);
            dialog.setContentView(R.layout.alert_custom_dailog);
            textTitle = (TextView) dialog.findViewById(R.id.text_titleACD);
            textMessage = (TextView) dialog.findViewById(R.id.text_messageACD);
            btnPositive = (Button) dialog.findViewById(R.id.btn_positiveACD);
            btnNegative = (Button) dialog.findViewById(R.id.btn_negativeACD);
        }
        // Stored so crackUserScreen can dismiss whichever dialog is open when the player is
        // killed.
        showingDialog = dialog;
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Width is 70 percent of the visible frame: a frame 1080 pixels wide gives a dialog 756
        // pixels wide, with height wrapping its content.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.7f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        // Both buttons carry the tag, so the shared click listeners below switch on it to decide
        // what to do.
        btnPositive.setTag(tag);
        btnNegative.setTag(tag);

        textTitle.setTypeface(fontBold);
        textMessage.setTypeface(fontLight);
        btnPositive.setTypeface(fontBold);
        btnNegative.setTypeface(fontBold);

        // Tags not listed here, such as logout and level complete, keep the button texts from
        // their layouts.
        if (tag == ALERT_DISABLE_ATTACK) {
            btnPositive.setText(getString(R.string.BTN_OK));
            btnNegative.setVisibility(View.GONE);
        } else if (tag == ALERT_UPDATE_AVAILABLE) {
            btnPositive.setText(getString(R.string.BTN_POSITIVE_UPDATE));
            btnNegative.setText(getString(R.string.BTN_NEGATIVE_UPDATE));
        } else if (tag == ALERT_LOCATION_ENABLE) {
            btnPositive.setText(getString(R.string.BTN_POSITIVE_LOCATION));
            btnNegative.setText(getString(R.string.BTN_NEGATIVE_LOCATION));
        } else if (tag == ALERT_SEND_DRONE || tag == ALERT_SEND_DRONE_RANDOM) {
            btnPositive.setText(getString(R.string.BTN_POSITIVE_SEND_DRONE));
            btnNegative.setText(getString(R.string.BTN_NEGATIVE_SEND_DRONE));
        } else if (tag == ALERT_ATTACK_DRONE || tag == ALERT_ATTACK_DRONE_RANDOM) {
            btnPositive.setText(getString(R.string.BTN_POSITIVE_ATTACK_DRONE));
            btnNegative.setText(getString(R.string.BTN_NEGATIVE_ATTACK_DRONE));
        }else if(tag == ALERT_KILL_RESPAWN)
        {
            // The listener runs on any dismissal, including a touch outside, so the random attack
            // timer restarts however the respawn dialog is closed after a random user's kill.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(isRandomRespawn)
                    {
                        attackByRandomUser();
                        isRandomRespawn = false;
                    }
                }
            });
        }
        textTitle.setText(title);
        textMessage.setText(message);
        dialogToDismiss = dialog;
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch ((int) v.getTag()) {
                    case ALTER_LOGOUT:
                        userLogoutWS();
                        break;
                    case ALERT_LEVEL_COMPLETE:
                        displayWeaponScreen(false);
                        break;
                    case ALERT_UPDATE_AVAILABLE:
                        updateAppNow();
                        break;
                    case ALERT_LOCATION_ENABLE:
                        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                        break;
                    // The drone needs two confirmations: the send dialog opens the attack dialog,
                    // and only its positive button starts the drone attack.
                    case ALERT_SEND_DRONE:
                        showCustomDialog(getString(R.string.ALERT_TITLE_ATTACK_DRONE), getString(R.string.ALERT_MESSAGE_ATTACK_DRONE), ALERT_ATTACK_DRONE);
                        break;
                    case ALERT_ATTACK_DRONE:
                        // Both drone confirmation paths send the attack through
                        // attackWithDroneRandom, using the target remembered when the offer was
                        // made.
                        attackWithDroneRandom(drone_targeted_user_id);
                        break;
                    case ALERT_SEND_DRONE_RANDOM:
                        showCustomDialog(getString(R.string.ALERT_TITLE_ATTACK_DRONE), getString(R.string.ALERT_MESSAGE_ATTACK_DRONE), ALERT_ATTACK_DRONE_RANDOM);
                        break;
                    case ALERT_ATTACK_DRONE_RANDOM:
                        attackWithDroneRandom(random_drone_targeted_user_id);
                        break;
                    default:
                        break;
                }
                // Every positive click closes this dialog after its action; the send-drone case
                // has already opened the next dialog by then.
                dialogToDismiss.dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch ((int) v.getTag()) {
                    // Declining the respawn logs the player out through the web service.
                    case ALERT_KILL_RESPAWN:
                        userLogoutWS();
                        break;
                    case ALERT_UPDATE_AVAILABLE:
                        updateAppLater();
                        break;
                    default:
                        break;
                }
                dialogToDismiss.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void joinSocket(JSONObject jsonObject) {
        try {
            UserList userList = ConstantMethods.getMapper().readValue(jsonObject.toString(), UserList.class);
            ConstantApp.ON_LINE_USERS_TEMP = userList.getUserList();
            for (int i = 0; i < ConstantApp.ON_LINE_USERS_TEMP.size(); i++) {
                if (ConstantApp.ON_LINE_USERS == null) {
                    ConstantApp.ON_LINE_USERS = ConstantApp.ON_LINE_USERS_TEMP;
                } else {
                    boolean flag_contains = false;
                    for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                        if (ConstantApp.ON_LINE_USERS.get(j).getUserId().equals(ConstantApp.ON_LINE_USERS_TEMP.get(i).getUserId())) {
                            ConstantApp.ON_LINE_USERS.set(j, ConstantApp.ON_LINE_USERS_TEMP.get(i));
                            flag_contains = true;
                        }
                    }
                    if (!flag_contains) {
                        ConstantApp.ON_LINE_USERS.add(ConstantApp.ON_LINE_USERS_TEMP.get(i));
                    }
                }
            }
            // The server's live version is stored for checkLatestUpdateForApp to compare on a
            // later onCreate; a reply without it is only printed.
            ConstantApp.ON_LINE_USERS_TEMP.clear();
            try {
                String live_version = jsonObject.getString("live_version");
                ConstantMethods.setPreferenceString(ActivityMap.this, live_version, getString(R.string.LATEST_VERSION));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Markers are redrawn from the merged list once location permission is held; otherwise the
        // permission result triggers the redraw.
        if (ContextCompat.checkSelfPermission(ActivityMap.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityMap.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        } else {
            setAllMarkers();
        }
    }

    @Override
    public void nearByUser(JSONObject jsonObject) {
        try {
            User nearByUser = ConstantMethods.getMapper().readValue(jsonObject.getJSONObject("User").toString(), User.class);
            if (!nearByUser.getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                if (mMarkersHashMap.containsValue(nearByUser.getUserId())) {
                    updateMarker(nearByUser);
                } else {
                    ConstantApp.ON_LINE_USERS.add(nearByUser);
                    plotMarkers(nearByUser);
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseToWounded(JSONObject jsonResponse) {
        // Beyond the base handling, a success status shows the wounded snackbar.
        super.responseToWounded(jsonResponse);

        try {
            String status = jsonResponse.getString("status");

            if (status.equals(getResources().getString(R.string.STATUS_SUCCESS))) {
                View view = findViewById(android.R.id.content);
                ConstantMethods.showSnackBar(view, getResources().getString(R.string.MSG_WOUNDED_BY_OTHER_USER), ContextCompat.getColor(ActivityMap.this, R.color.WHITE),
                        fontLight);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseToKilled(JSONObject jsonResponse) {
        try {
            String status = jsonResponse.getString("status");
            if (status.equals(getResources().getString(R.string.STATUS_SUCCESS))) {
                if (!isAppWentToBg) {
                    crackUserScreen();
                }
                getAllWeapon();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseToLogoutOtherUser(JSONObject jsonResponse) {
        try {
            String loggedOutUserId = jsonResponse.getString("user_id");
            if (!loggedOutUserId.equals(ConstantMethods.validateString(mUser.getUserId()))) {
                if (mMarkersHashMap.containsValue(loggedOutUserId)) {
                    User current_user = null;
                    for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
                        if (ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(loggedOutUserId)) {
                            current_user = ConstantApp.ON_LINE_USERS.get(i);
                            ConstantApp.ON_LINE_USERS.remove(i);
                            break;
                        }
                    }

                    if (current_user != null) {
                        // Every marker carrying the logged-out id is removed from the map view and
                        // from the marker map.
                        Iterator<Map.Entry<Marker, String>> iterator = mMarkersHashMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Marker, String> entry = iterator.next();
                            if (loggedOutUserId.equals(entry.getValue())) {
                                iterator.remove();
                                Marker onlineUserMarker = entry.getKey();
                                mMarkersHashMap.remove(entry.getKey());
                                onlineUserMarker.remove();
                            }
                        }
                    }
                }
            } else {
                if (loggedOutUserId.equals(ConstantMethods.validateString(mUser.getUserId()))) {
                    userLogout();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseToUserScoreUpdate(JSONObject jsonResponse) {
        try {
            ResponseAttack responseAttack = ConstantMethods.getMapper().readValue(jsonResponse.toString(), ResponseAttack.class);
            responseAttackSuccess(responseAttack);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so runnables posted from
     * socket acknowledgements run there. It also carries the random-user timers that onDestroy
     * cancels.
     */
    Handler uiHandler = new Handler();

    /**
     * Applies the UI side of an attack after the acknowledgement has updated mUser. Each flag is
     * cleared once acted on, so a later post does not repeat the animation, weapon refresh or
     * level dialog.
     */
    public Runnable runnableUpdateUserScore = new Runnable() {
        @Override
        public void run() {
            setUserDetails();
            if (isAnimation) {
                animateAttack();
                isAnimation = false;
            }

            if (isDroneAttackSuccessful) {
                getAllWeapon();
                isDroneAttackSuccessful = false;
            }

            // Reaching the level-two score shows the level-complete dialog, whose positive button
            // opens the weapon screen. Weapons are fetched again because level two allows weapon
            // choice.
            if (isLevelComplete) {
                showCustomDialog(getString(R.string.ALERT_TITLE_LEVEL_COMPLETE), getString(R.string.ALERT_MESSAGE_LEVEL_COMPLETE), ALERT_LEVEL_COMPLETE);
                getAllWeapon();
                isLevelComplete = false;
            }
        }
    };

    /**
     * Used only to stop the ripple animation 1.5 seconds after it starts.
     */
    Handler animationHandler = new Handler();

    /**
     * Applies the result of a hit on another player: the snackbar for a sniper hit, a redrawn info
     * window, and the kill bookkeeping.
     */
    public Runnable runnableUpdateMarker = new Runnable() {
        @Override
        public void run() {
            if (isAttackSuccess) {
                View view = findViewById(android.R.id.content);
                ConstantMethods.showSnackBar(view, getResources().getString(R.string.MSG_ATTACK_TO_OTHER_USER, ConstantMethods.validateString(targetPlayerName)), ContextCompat.getColor(ActivityMap.this, R.color.WHITE), fontLight);
                isAttackSuccess = false;
            }

            if(AdapterMarkerInfoWindow.showingMarker != null && AdapterMarkerInfoWindow.showingMarker.isInfoWindowShown()) {
                AdapterMarkerInfoWindow.showingMarker.hideInfoWindow();
                AdapterMarkerInfoWindow.showingMarker.showInfoWindow();
            }

            if (isTargetKilled) {

                // Target killed

                if (isRandom){
                    // For a killed random user, the entry is found by player id. That works
                    // because randomUser gives random users the same string as user id and player
                    // id.
                    for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
                        if (ConstantApp.ON_LINE_USERS.get(i).getPlayerId().equals(targetKilledPlayerId)) {

                            if(ConstantApp.ON_LINE_USERS.get(i).isRandomUser())
                            {
                                String current_user_id = ConstantApp.ON_LINE_USERS.get(i).getUserId();

                                ConstantApp.ON_LINE_USERS.remove(i);
                                for(int j = 0; j < arrayRandomUser.size(); j++)
                                {
                                    if(arrayRandomUser.get(j).getUserId().equals(targetKilledPlayerId))
                                    {
                                        arrayRandomUser.remove(j);
                                    }
                                }

                                if (current_user_id != null) {
                                    Iterator<Map.Entry<Marker, String>> iterator = mMarkersHashMap.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<Marker, String> entry = iterator.next();
                                        if (current_user_id.equals(entry.getValue())) {
                                            iterator.remove();
                                            Marker onlineUserMarker = entry.getKey();
                                            mMarkersHashMap.remove(entry.getKey());
                                            onlineUserMarker.remove();
                                        }
                                    }

                                    // The last character of the id is parsed as the slot number
                                    // for recreation, so an id ending in 3 brings back slot 3
                                    // after the regeneration delay.
                                    int id = Integer.parseInt(String.valueOf(current_user_id.charAt(current_user_id.length() - 1)));
                                    generateUserRandomTime(id);
                                }

                                break;
                            }
                        }
                    }
                }

                else {

                    // For a real player, Realm keeps one TargetAttack row per assassin holding the
                    // last target killed: an existing row is updated and a missing one is created.
                    // The attack methods read this row to refuse a repeat attack on the same
                    // target at the practice level.
                    int size = realm.where(TargetAttack.class).equalTo("assassins_player_id", ConstantMethods.validateString(mUser.getPlayerId())).findAll().size();
                    if (size > 0) {
                        realm.beginTransaction();
                        TargetAttack targetAttack = realm.where(TargetAttack.class).equalTo("assassins_player_id", ConstantMethods.validateString(mUser.getPlayerId())).findFirst();
                        targetAttack.setTarget_player_id(targetKilledPlayerId);
                        realm.copyToRealmOrUpdate(targetAttack);
                        realm.commitTransaction();
                    } else {
                        realm.beginTransaction();
                        TargetAttack targetAttack = realm.createObject(TargetAttack.class);
                        targetAttack.setAssassins_player_id(ConstantMethods.validateString(mUser.getPlayerId()));
                        targetAttack.setTarget_player_id(targetKilledPlayerId);
                        // The new row's id comes from getNextKey on the id field.
                        targetAttack.setId(new ConstantMethodsDB().getNextKey(realm, TargetAttack.class, "id"));
                        realm.copyToRealmOrUpdate(targetAttack);
                        realm.commitTransaction();
                    }
                }
                isTargetKilled = false;
            }
        }
    };

    /**
     * Main-thread handler that carries the weapon acknowledgement into runnableGetAllWeapons,
     * where Realm is written.
     */
    Handler uiHandlerWeapon = new Handler();

    /**
     * Upserts the weapon rows from the reply's weaponInfo JSON inside one transaction, then
     * recomputes whether the drone is used up. For example, 3 uses out of a maximum of 3 disables
     * it. A reply without weaponInfo still opens and commits an empty transaction.
     */
    public Runnable runnableGetAllWeapons = new Runnable() {
        @Override
        public void run() {
            realm.beginTransaction();
            String jsonObjectWeaponInfo = null;
            try {
                jsonObjectWeaponInfo = jsonObjectWeapon.getString("weaponInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObjectWeaponInfo != null) {
                realm.createOrUpdateAllFromJson(Weapon.class, jsonObjectWeaponInfo);
            }
            realm.commitTransaction();
            String weapon_id = getString(R.string.DRONE);
            weaponDrone = realm.where(Weapon.class).equalTo("id", ConstantMethods.validateInt(weapon_id)).findFirst();
            if (weaponDrone != null) {
                isDroneAttackDisabled = Integer.parseInt(weaponDrone.getUsed_wepons()) >= Integer.parseInt(weaponDrone.getMax_usage());
            }
            // The open info window is redrawn so any drone-related content matches the new weapon
            // state.
            if (AdapterMarkerInfoWindow.showingMarker != null && AdapterMarkerInfoWindow.showingMarker.isInfoWindowShown()) {
                AdapterMarkerInfoWindow.showingMarker.hideInfoWindow();
                AdapterMarkerInfoWindow.showingMarker.showInfoWindow();
            }
        }
    };

    /**
     * This method is use for animate attack effect to oppose player.
     */
    private void animateAttack() {
        // R.id.content here is the app's own ripple view, not android.R.id.content. The ripple
        // starts at once and stops after 1500 ms.
        final RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        rippleBackground.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rippleBackground.stopRippleAnimation();
            }
        };
        animationHandler.postDelayed(runnable, 1500);
    }

    /**
     * This method is use for get all weapon on socket.
     */
    private void getAllWeapon() {
        // The request goes out only with a connected socket and a player id. The acknowledgement
        // stores the reply in jsonObjectWeapon, and the Realm write is posted to the main thread
        // only on a success status.
        if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()
                && ConstantMethods.validateString(mUser.getPlayerId()) != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("player_id", ConstantMethods.validateString(mUser.getPlayerId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ConstantApp.socketIOClient.emit("GetAllWeapons", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        jsonObjectWeapon = (JSONObject) args[0];
                        String status = jsonObjectWeapon.getString("status");
                        if (ConstantMethods.validateString(status).equals(getString(R.string.STATUS_SUCCESS))) {
                            uiHandlerWeapon.post(runnableGetAllWeapons);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * This method is use for attack other player in Game level 2 [Fire Storm].
     * Level 2 [Fire Storm] have weapon selection option for attack other player..
     *
     * @param target_user_id     User id of target user.
     * @param isWeaponSelected true for user request when weapon selection is completed.
     *                         false for normal user request for showWeapon selection.
     */
    public void attackOtherPlayer(String target_user_id, boolean isWeaponSelected) {
        // Looks up the target by user id. When no entry matches, targeted_user stays a fresh User
        // with all fields null, and nothing happens.
        User targeted_user = new User();
        for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
            if (ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(target_user_id)) {
                targeted_user = ConstantApp.ON_LINE_USERS.get(i);
                break;
            }
        }

        if (targeted_user.getUserId() != null || targeted_user.getLatitude() != null || targeted_user.getLongitude() != null) {
            double dist1 = ConstantMethods.distance(ConstantApp.USER_LATITUDE, ConstantApp.USER_LONGITUDE, ConstantMethods.validateDouble(targeted_user.getLatitude()), ConstantMethods.validateDouble(targeted_user.getLongitude()));

            // Within ATTACK_RANGE the attack goes ahead. Beyond it the player is offered a drone
            // attack, unless the drone is used up.
            if (dist1 <= ConstantApp.ATTACK_RANGE) {
                int size = realm.where(TargetAttack.class).beginGroup().equalTo("assassins_player_id", ConstantMethods.validateString(mUser.getPlayerId())).equalTo("target_player_id", ConstantMethods.validateString(targeted_user.getPlayerId())).endGroup().findAll().size();
                // At the practice level, a target already recorded in Realm as killed by this
                // player cannot be attacked again.
                if (size > 0 && ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_ONE_PRACTICE))) {
                    showCustomDialog(getString(R.string.TARGET_NOT_ALLOWED_ALERT_TITLE), getResources().getString(R.string.TARGET_NOT_ALLOWED_ALERT_MESSAGE), ALERT_DISABLE_ATTACK);
                } else {
                    // At level two the first call only opens the weapon screen. onBackStackChanged
                    // later retries with isWeaponSelected true, once a weapon has been chosen.
                    if (ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_TWO_FIRE_STORM)) && !isWeaponSelected) {
                        displayWeaponScreen(true);
                    } else {
                        String weapon_id = null;
                        if (ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_TWO_FIRE_STORM))) {
                            // At level two the sniper rifle is also refused against a recorded
                            // target, while other weapons may still attack it; the weapon id is
                            // read from preferences.
                            if (size > 0 && ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Sniper_rifle)) {
                                showCustomDialog(getString(R.string.TARGET_NOT_ALLOWED_ALERT_TITLE), getResources().getString(R.string.TARGET_NOT_ALLOWED_ALERT_MESSAGE), ALERT_DISABLE_ATTACK);
                                return;
                            } else {
                                weapon_id = String.valueOf(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID)));
                            }
                        } else {
                            // Below level two the sniper rifle is always used.
                            weapon_id = getString(R.string.SNIPER_RIFLE);
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("weapon_id", ConstantMethods.validateString(weapon_id));
                            jsonObject.put("assassins_id", ConstantMethods.validateString(mUser.getPlayerId()));
                            jsonObject.put("assassins_latitude", String.valueOf(ConstantApp.USER_LATITUDE));
                            jsonObject.put("assassins_longitude", String.valueOf(ConstantApp.USER_LONGITUDE));
                            jsonObject.put("target_id", ConstantMethods.validateString(targeted_user.getPlayerId()));
                            jsonObject.put("target_latitude", ConstantMethods.validateString(targeted_user.getLatitude()));
                            jsonObject.put("target_longitude", ConstantMethods.validateString(targeted_user.getLongitude()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
                            ConstantApp.socketIOClient.emit("AttackWithWeapon", jsonObject, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    final JSONObject arguments = (JSONObject) args[0];
                                    Log.i(TAG, " Attack response Success ");
                                    try {
                                        ResponseAttack responseAttack = ConstantMethods.getMapper().readValue(arguments.toString(), ResponseAttack.class);
                                        if (responseAttack.getStatus().equals(getResources().getString(R.string.STATUS_SUCCESS))) {
                                            // Grenade, explosive and drone hits set the ripple
                                            // animation flag; the sniper rifle does not.
                                            if (ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Plasma_Grenade) ||
                                                    ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Plastic_Explosive) ||
                                                    ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Drone)) {
                                                isAnimation = true;
                                            }

                                            // With no per-user details in the reply, only the
                                            // header and flag-driven effects are refreshed.
                                            if (responseAttack.getUserInfoAfterAttack() == null) {
                                                uiHandler.post(runnableUpdateUserScore);
                                            } else {
                                                for (int i = 0; i < responseAttack.getUserInfoAfterAttack().size(); i++) {
                                                    String responseUserId = responseAttack.getUserInfoAfterAttack().get(i).getUserId();
                                                    if (responseUserId.equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                                        mUser.setScore(responseAttack.getUserInfoAfterAttack().get(i).getScore());
                                                        mUser.setStrength(responseAttack.getUserInfoAfterAttack().get(i).getStrength());
                                                        // A practice-level player whose new score reaches
                                                        // the level-two threshold is promoted here, and
                                                        // isLevelComplete makes runnableUpdateUserScore show
                                                        // the level dialog.
                                                        if (ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_ONE_PRACTICE)) && ConstantMethods.validateInt(responseAttack.getUserInfoAfterAttack().get(i).getScore()) >= ConstantMethods.validateInt(getString(R.string.ELIGIBLE_SCORE_FOR_LEVEL_TWO_FIRE_STORM))) {
                                                            mUser.setGameLevel(getString(R.string.LEVEL_TWO_FIRE_STORM));
                                                            isLevelComplete = true;
                                                        }
                                                        for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                            if (ConstantApp.ON_LINE_USERS.get(j).getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                                                ConstantApp.ON_LINE_USERS.set(j, mUser);
                                                                break;
                                                            }
                                                        }
                                                        ConstantMethods.setPreferenceObject(ActivityMap.this, mUser, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                                                        uiHandler.post(runnableUpdateUserScore);
                                                    } else {
                                                        for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                            if (responseUserId.equals(ConstantApp.ON_LINE_USERS.get(j).getUserId())) {
                                                                User target_user = ConstantApp.ON_LINE_USERS.get(j);
                                                                target_user.setStrength(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getStrength()));
                                                                target_user.setScore(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getScore()));

                                                                isRandom = target_user.isRandomUser();
                                                                // A sniper hit is read as a kill when the target's
                                                                // reported strength equals the full-strength value;
                                                                // that sets isTargetKilled and remembers the
                                                                // target's player id.
                                                                if (ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Sniper_rifle)) {
                                                                    isAttackSuccess = true;
                                                                    targetPlayerName = target_user.getFirstName();
                                                                    if (target_user.getStrength().equals(getString(R.string.PLAYER_STRENGTH_FULL))) {
                                                                        isTargetKilled = true;
                                                                        targetKilledPlayerId = target_user.getPlayerId();
                                                                    }
                                                                }
                                                                ConstantApp.ON_LINE_USERS.set(j, target_user);
                                                                uiHandler.post(runnableUpdateMarker);
                                                                break;
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // The drone is offered only when the target is out of range and the drone is still
                // usable; the target is kept for the confirmation dialog.
                if (dist1 > ConstantApp.ATTACK_RANGE && !isDroneAttackDisabled) {
                    drone_targeted_user_id = target_user_id;
                    showCustomDialog(getString(R.string.ALERT_TITLE_SEND_DRONE), getString(R.string.ALERT_MESSAGE_SEND_DRONE), ALERT_SEND_DRONE);
                }
            }
        }
    }

    /**
     * This method is use for attack with drone weapon to other player..
     * If target player have out of range of sniper rifle then user use dron attack.
     *
     * @param target_user_id UserID of targeted user.
     */
    private void attackWithDrone(String target_user_id) {
        // Sends a drone attack with no range check. Success sets the animation and drone flags so
        // runnableUpdateUserScore animates and refreshes the drone's use count.
        User targeted_user = new User();
        for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
            if (ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(target_user_id)) {
                targeted_user = ConstantApp.ON_LINE_USERS.get(i);
                break;
            }
        }

        if (targeted_user.getUserId() != null || targeted_user.getLatitude() != null || targeted_user.getLongitude() != null) {
            String weapon_id = getString(R.string.DRONE);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("weapon_id", ConstantMethods.validateString(weapon_id));
                jsonObject.put("assassins_id", ConstantMethods.validateString(mUser.getPlayerId()));
                jsonObject.put("assassins_latitude", String.valueOf(ConstantApp.USER_LATITUDE));
                jsonObject.put("assassins_longitude", String.valueOf(ConstantApp.USER_LONGITUDE));
                jsonObject.put("target_id", ConstantMethods.validateString(targeted_user.getPlayerId()));
                jsonObject.put("target_latitude", ConstantMethods.validateString(targeted_user.getLatitude()));
                jsonObject.put("target_longitude", ConstantMethods.validateString(targeted_user.getLongitude()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
                ConstantApp.socketIOClient.emit("AttackWithWeapon", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        final JSONObject arguments = (JSONObject) args[0];
                        Log.i(TAG, " Attack response Success ");
                        try {
                            ResponseAttack responseAttack = ConstantMethods.getMapper().readValue(arguments.toString(), ResponseAttack.class);
                            if (responseAttack.getStatus().equals(getResources().getString(R.string.STATUS_SUCCESS))) {
                                isAnimation = true;
                                isDroneAttackSuccessful = true;
                                if (responseAttack.getUserInfoAfterAttack() == null) {
                                    uiHandler.post(runnableUpdateUserScore);
                                } else {
                                    for (int i = 0; i < responseAttack.getUserInfoAfterAttack().size(); i++) {
                                        String responseUserId = responseAttack.getUserInfoAfterAttack().get(i).getUserId();
                                        if (responseUserId.equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                            mUser.setScore(responseAttack.getUserInfoAfterAttack().get(i).getScore());
                                            mUser.setStrength(responseAttack.getUserInfoAfterAttack().get(i).getStrength());
                                            if (ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_ONE_PRACTICE)) && ConstantMethods.validateInt(responseAttack.getUserInfoAfterAttack().get(i).getScore()) >= ConstantMethods.validateInt(getString(R.string.ELIGIBLE_SCORE_FOR_LEVEL_TWO_FIRE_STORM))) {
                                                mUser.setGameLevel(getString(R.string.LEVEL_TWO_FIRE_STORM));
                                                isLevelComplete = true;
                                            }
                                            for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                if (ConstantApp.ON_LINE_USERS.get(j).getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                                    ConstantApp.ON_LINE_USERS.set(j, mUser);
                                                    break;
                                                }
                                            }
                                            ConstantMethods.setPreferenceObject(ActivityMap.this, mUser, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                                            uiHandler.post(runnableUpdateUserScore);
                                        } else {
                                            for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                if (responseUserId.equals(ConstantApp.ON_LINE_USERS.get(j).getUserId())) {
                                                    User target_user = ConstantApp.ON_LINE_USERS.get(j);
                                                    target_user.setStrength(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getStrength()));
                                                    target_user.setScore(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getScore()));
                                                    ConstantApp.ON_LINE_USERS.set(j, target_user);
                                                    uiHandler.post(runnableUpdateMarker);
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onBackStackChanged() {
        // Runs when the weapon fragment's back stack changes. If the fragment flagged that a
        // weapon was chosen, the attack on the remembered target is retried with the weapon
        // selected; either way the status bar colour is restored.
        if (ConstantApp.isAttackPosibleAfterWeaponSelect) {
            if (target_user_id != null) {
                attackRandomPlayers(target_user_id, true);
            }
            ConstantApp.isAttackPosibleAfterWeaponSelect = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.BUTTON_QUIT));
            }
        } else if (ConstantApp.isQuitFromSelectWeapon) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.BUTTON_QUIT));
            }
            ConstantApp.isQuitFromSelectWeapon = false;
        }
    }

    /**
     * This method is use for check latest update of game.
     */

    private void checkLatestUpdateForApp() {
        // Nothing is shown until joinSocket has stored a live version, since an empty stored
        // string skips the check.
        String appCurrentVersion = ConstantMethods.getAppVersion(ActivityMap.this);
        String appLatestVersion = ConstantMethods.getPreferenceString(ActivityMap.this, getString(R.string.LATEST_VERSION));
        if (!appLatestVersion.equals("")) {
            boolean latestVersion = ConstantMethods.compareVersion(appCurrentVersion, appLatestVersion);
            long laterUpdateTime = ConstantMethods.getPreferenceLong(ActivityMap.this, getString(R.string.UPDATE_TIME));

            // After the player chose "later", the dialog returns only once the stored time has
            // passed. Postponing at time T stores T plus hours48, so the prompt reappears at the
            // first start after that.
            if (laterUpdateTime != 0 && latestVersion) {
                Calendar calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();
                if (currentTime - laterUpdateTime >= 0) {
                    showCustomDialog(getString(R.string.app_name), getString(R.string.ALERT_MESSAGE_UPDATE), ALERT_UPDATE_AVAILABLE);
                }
            } else if (latestVersion) {
                showCustomDialog(getString(R.string.app_name), getString(R.string.ALERT_MESSAGE_UPDATE), ALERT_UPDATE_AVAILABLE);
            }
        }
    }

    /**
     * This method is use for update application to latest version.
     */
    private void updateAppNow() {
        // Opens the store app by its market scheme and falls back to the store web page when no
        // app handles that scheme; any postpone time is then cleared.
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        ConstantMethods.removePreference(ActivityMap.this, getString(R.string.UPDATE_TIME));
    }

    /**
     * This method is use for update application later according request.
     */
    private void updateAppLater() {
        // Stores the time from which checkLatestUpdateForApp may prompt again, ConstantApp.hours48
        // from now.
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        long updateTime = currentTime + ConstantApp.hours48;
        ConstantMethods.setPreferenceLong(ActivityMap.this, updateTime, getString(R.string.UPDATE_TIME));
    }

    /**
     * This method is use for show weapon information to user.
     * According to weapon information user can select his/her attack weapon.
     *
     * @param isSelectWeaponEnabled Boolean for select weapon enable according level, by default its false.
     */
    private void displayWeaponScreen(boolean isSelectWeaponEnabled) {
        // Registers the back stack listener so a weapon choice in the fragment can restart the
        // attack. The argument tells the fragment whether choosing is enabled or it only shows
        // weapon information.
        fragmentManager.addOnBackStackChangedListener(ActivityMap.this);
        Bundle bundle = new Bundle();
        bundle.putBoolean(getString(R.string.WEAPON_SELECT_ENABLED_BOOLEAN), isSelectWeaponEnabled);
        fragmentSelectWeapon = new FragmentSelectWeapons();
        fragmentSelectWeapon.setArguments(bundle);

        // The fragment replaces the content of the map frame and is added to the back stack; its
        // tag is what crackUserScreen uses to find and close it.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_up, R.anim.fade_out, R.anim.fade_in,
                        R.anim.slide_down)
                .replace(R.id.map_frame_layoutAM, fragmentSelectWeapon, getString(R.string.TAG_FRAGMENT_ACTIVITY_MAP))
                .addToBackStack(FragmentSelectWeapons.class.toString())
                .commit();
    }

    /**
     * Creates between minUser and maxUser random users around the given point, with ids counting
     * from 0.
     */
    private void generateRandomUsers(double lat, double lon)
    {
        isRandomUserGenerated = true;
        int numberOfUsers = getRandomUsers();
        for (int i = 0; i < numberOfUsers; i++) {
            randomUser(i, lat, lon);
        }
    }

    /**
     * A random user starts at full strength with a random score, and gets the same string as user
     * id and player id. Its display name uses id plus 1, so slot 0 is shown as number 1.
     */
    private void randomUser(int id, double lat, double lon) {
        User user = new User();
        user.setStrength(getString(R.string.PLAYER_STRENGTH_FULL));
        user.setScore(String.valueOf(getRandomScore()));
        user.setUserId(getString(R.string.RANDOM_USER_ID, id));
        user.setPlayerId(getString(R.string.RANDOM_USER_ID, id));
        user.setIsRandomUser(true);
        user.setFirstName(getString(R.string.RANDOM_USER_NAME, id + 1));
        // Placed at a random point scaled by ATTACK_RANGE around the given centre.
        LatLng randomLocations = getRandomLocation(lat, lon, ConstantApp.ATTACK_RANGE);
        user.setLatitude(String.valueOf(randomLocations.latitude));
        user.setLongitude(String.valueOf(randomLocations.longitude));

        ConstantApp.ON_LINE_USERS.add(user);
        // The attack timer is started only when the alive list is empty before this user is added,
        // so generating several users at once starts one timer.
        if(arrayRandomUser.size() <= 0){
            attackByRandomUser();
        }
        arrayRandomUser.add(user);
        plotMarkers(user);
    }

    private int getRandomUsers() {
        Random r = new Random();
        // nextInt(10) gives 0 to 9, and adding minUser 1 gives 1 to 10 users.
        return r.nextInt(maxUser - minUser + 1) + minUser;
    }

    private int getRandomScore() {
        Random r = new Random();
        // nextInt(35) gives 0 to 34, and adding 5 gives a score from 5 to 39.
        return r.nextInt(maxScore - minScore + 1) + minScore;
    }

    private void generateUserRandomTime(final int randomUserID) {
        Random r = new Random();
        // Picks a delay of 10,000 to 60,000 ms, then recreates the same slot around the player's
        // position at that later time.
        int randomTimeToGenerate = r.nextInt(maxTimeRegeneration - minTimeRegeneration + 1) + minTimeRegeneration;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                randomUser(randomUserID, ConstantApp.USER_LATITUDE, ConstantApp.USER_LONGITUDE);
            }
        }, randomTimeToGenerate);
    }

    /**
     * Returns a uniformly spread random point in a circle around the given position. The radius is
     * divided by 130000 to get the offset scale, the square root of u spreads points evenly over
     * the area rather than bunching them at the centre, and the longitude offset is divided by the
     * cosine of the latitude because longitude degrees shrink away from the equator. For example,
     * u = 0.25 and v = 0.25 give w = half the scale and an angle of 90 degrees, so the point lies
     * due north at half the maximum distance.
     */
    private LatLng getRandomLocation(double latitude, double longitude, double radius) {
        Location myLocation = new Location("");
        myLocation.setLatitude(latitude);
        myLocation.setLongitude(longitude);
        Random random = new Random();
        double radiusInDegrees = radius / 130000f;
        double u = random.nextDouble();
        double v = random.nextDouble();
        double w = radiusInDegrees * Math.sqrt(u);
        double t = 2 * Math.PI * v;
        double x = w * Math.cos(t);
        double y = w * Math.sin(t);
        double new_x = x / Math.cos(Math.toRadians(latitude));
        return new LatLng(y + latitude, new_x + longitude);
    }

    /**
     * Removes every random user from the shared list and its markers from the map.
     */
    private void removeRandomUsers()
    {
        for(int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++)
        {
            if (ConstantApp.ON_LINE_USERS.get(i).isRandomUser()) {
                User current_user = ConstantApp.ON_LINE_USERS.get(i);

                ConstantApp.ON_LINE_USERS.remove(i);
                // Step back so the element shifted into this index is checked too
                i--;
                if (current_user != null) {
                    Iterator<Map.Entry<Marker, String>> iterator = mMarkersHashMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Marker, String> entry = iterator.next();
                        if (current_user.getUserId().equals(entry.getValue())) {
                            iterator.remove();
                            Marker onlineUserMarker = entry.getKey();
                            mMarkersHashMap.remove(entry.getKey());
                            onlineUserMarker.remove();
                        }
                    }
                }
            }
        }
    }

    private void attackByRandomUser()
    {
        // Schedules one attack attempt after 3,000 to 60,000 ms. Each attempt that does not kill
        // the player schedules the next one itself.
        Random r = new Random();
        int attackDelay =  r.nextInt(maxTimeAttack - minTimeAttack + 1) + minTimeAttack;

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run () {
                selectRandomUserForAttack();
            }
        },attackDelay);
    }

    private void selectRandomUserForAttack()
    {
        // An empty alive list ends the chain, because nothing is rescheduled.
        if(arrayRandomUser.size() > 0){
        int minUserId = 0, maxUserId = arrayRandomUser.size()-1;
        Random r = new Random();
        int attacker =  r.nextInt(maxUserId - minUserId + 1) + minUserId;

        if(attacker < arrayRandomUser.size())
        {
            User attackerUser = arrayRandomUser.get(attacker);

            double dist1 = ConstantMethods.distance(ConstantApp.USER_LATITUDE, ConstantApp.USER_LONGITUDE, ConstantMethods.validateDouble(attackerUser.getLatitude()), ConstantMethods.validateDouble(attackerUser.getLongitude()));

            // A random attacker outside ATTACK_RANGE of the player does not attack this round; a
            // new delay is started instead.
            if (dist1 > ConstantApp.ATTACK_RANGE) {
                attackByRandomUser();
            } else {
                // The roles are reversed from the player's own attacks: the player is the target
                // and the random user is the assassin, and the payload includes the assassin's
                // score and strength.
                JSONObject jsonObject = new JSONObject();
                String weapon_id = getString(R.string.SNIPER_RIFLE);
                try {
                    jsonObject.put("weapon_id", weapon_id);
                    jsonObject.put("target_id", ConstantMethods.validateString(mUser.getPlayerId()));
                    jsonObject.put("target_latitude", String.valueOf(ConstantApp.USER_LATITUDE));
                    jsonObject.put("target_longitude", String.valueOf(ConstantApp.USER_LONGITUDE));
                    jsonObject.put("assassins_id", ConstantMethods.validateString(attackerUser.getPlayerId()));
                    jsonObject.put("assassins_latitude", ConstantMethods.validateString(attackerUser.getLatitude()));
                    jsonObject.put("assassins_longitude", ConstantMethods.validateString(attackerUser.getLongitude()));
                    jsonObject.put("assassins_score", ConstantMethods.validateString(attackerUser.getScore()));
                    jsonObject.put("assassins_strength", ConstantMethods.validateString(attackerUser.getStrength()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // When offline, with the socket down or on a failure status, the attack is skipped
                // and rescheduled, so the chain keeps running.
                if(Utility.isConnected(ActivityMap.this))
                {
                    if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
                        ConstantApp.socketIOClient.emit("AttackByRandomPlayer", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {
                                final JSONObject arguments = (JSONObject) args[0];

                                try {
                                    ResponseAttack responseAttack = ConstantMethods.getMapper().readValue(arguments.toString(), ResponseAttack.class);
                                    if (responseAttack.getStatus().equals(getResources().getString(R.string.STATUS_SUCCESS))) {
                                        if (responseAttack.getUserInfoAfterAttack() == null) {
                                            attackByRandomUser();
                                        } else {
                                            for (int i = 0; i < responseAttack.getUserInfoAfterAttack().size(); i++) {
                                                String responseUserId = responseAttack.getUserInfoAfterAttack().get(i).getUserId();

                                                // The attack action in the player's entry decides
                                                // the outcome: a kill sets the respawn flags and
                                                // cracks the screen, and the chain resumes when the
                                                // respawn dialog closes; a wound shows the snackbar
                                                // and schedules the next attack.
                                                if (responseUserId.equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                                    boolean isKilled = false, isWound = false;

                                                    if(responseAttack.getUserInfoAfterAttack().get(i).getAttackAction().equals(getString(R.string.KEY_KILL))){
                                                        isKilled = true;
                                                    }
                                                    else if(responseAttack.getUserInfoAfterAttack().get(i).getAttackAction().equals(getString(R.string.KEY_WOUND)))
                                                    {
                                                        isWound = true;
                                                    }

                                                    mUser.setScore(responseAttack.getUserInfoAfterAttack().get(i).getScore());
                                                    mUser.setStrength(responseAttack.getUserInfoAfterAttack().get(i).getStrength());

                                                    for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                        if (ConstantApp.ON_LINE_USERS.get(j).getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                                            ConstantApp.ON_LINE_USERS.set(j, mUser);
                                                            break;
                                                        }
                                                    }

                                                    ConstantMethods.setPreferenceObject(ActivityMap.this, mUser, getResources().getString(R.string.SHARED_PREFERENCE_USER));

                                                    // Copied into final locals so the posted runnable
                                                    // can read the results.
                                                    final boolean finalIsKilled = isKilled;
                                                    final boolean finalIsWound = isWound;
                                                    uiHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setUserDetails();
                                                            if(finalIsKilled)
                                                            {
                                                                isRandomRespawn = true;
                                                                isRespawn = true;
                                                                crackUserScreen();
                                                            }
                                                            else if(finalIsWound)
                                                            {
                                                                View view = findViewById(android.R.id.content);
                                                                ConstantMethods.showSnackBar(view,getResources().getString(R.string.MSG_WOUNDED_BY_OTHER_USER), ContextCompat.getColor(ActivityMap.this, R.color.WHITE), fontLight);
                                                                attackByRandomUser();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                        if (responseUserId.equals(ConstantApp.ON_LINE_USERS.get(j).getUserId())) {
                                                            User target_user = ConstantApp.ON_LINE_USERS.get(j);
                                                            target_user.setStrength(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getStrength()));
                                                            target_user.setScore(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getScore()));
                                                            ConstantApp.ON_LINE_USERS.set(j, target_user);
                                                            uiHandler.post(runnableUpdateMarker);
                                                            break;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    } else {
                                        attackByRandomUser();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else {
                        attackByRandomUser();
                    }
                }
                else{
                    attackByRandomUser();
                }
            }
        }
        }
    }

    /**
     * This method is use for attack other player in Game level 2 [Fire Storm].
     * Level 2 [Fire Storm] have weapon selection option for attack other player..
     *
     * @param target_user_id     User id of target user.
     * @param isWeaponSelected true for user request when weapon selection is completed.
     *                         false for normal user request for showWeapon selection.
     */
    public void attackRandomPlayers(String target_user_id, boolean isWeaponSelected) {
        // Main attack path for a tapped marker, used for both real and random targets. It also
        // collects every random user, because the area weapons send them all.
        User targeted_user = new User();
        ArrayList<User> randomUsers = new ArrayList<>();

        for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
            if (ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(target_user_id)) {
                targeted_user = ConstantApp.ON_LINE_USERS.get(i);
            }

            if (ConstantApp.ON_LINE_USERS.get(i).isRandomUser()) {
                randomUsers.add(ConstantApp.ON_LINE_USERS.get(i));
            }
        }

        // Unlike attackOtherPlayer, this needs the target's id, latitude and longitude all set
        // before measuring distance.
        if (targeted_user.getUserId() != null && targeted_user.getLatitude() != null && targeted_user.getLongitude() != null) {
            double dist1 = ConstantMethods.distance(ConstantApp.USER_LATITUDE, ConstantApp.USER_LONGITUDE, ConstantMethods.validateDouble(targeted_user.getLatitude()), ConstantMethods.validateDouble(targeted_user.getLongitude()));

            if (dist1 <= ConstantApp.ATTACK_RANGE) {
                int size = realm.where(TargetAttack.class).beginGroup().equalTo("assassins_player_id", ConstantMethods.validateString(mUser.getPlayerId())).equalTo("target_player_id", ConstantMethods.validateString(targeted_user.getPlayerId())).endGroup().findAll().size();
                if (size > 0 && ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_ONE_PRACTICE))) {
                    showCustomDialog(getString(R.string.TARGET_NOT_ALLOWED_ALERT_TITLE), getResources().getString(R.string.TARGET_NOT_ALLOWED_ALERT_MESSAGE), ALERT_DISABLE_ATTACK);
                } else {
                    if (ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_TWO_FIRE_STORM)) && !isWeaponSelected) {
                        displayWeaponScreen(true);
                    } else {
                        String weapon_id = null;
                        if (ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_TWO_FIRE_STORM))) {
                            if (size > 0 && ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Sniper_rifle)) {
                                showCustomDialog(getString(R.string.TARGET_NOT_ALLOWED_ALERT_TITLE), getResources().getString(R.string.TARGET_NOT_ALLOWED_ALERT_MESSAGE), ALERT_DISABLE_ATTACK);
                                return;
                            } else {
                                weapon_id = String.valueOf(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID)));
                            }
                        } else {
                            weapon_id = getString(R.string.SNIPER_RIFLE);
                        }
                        JSONObject jsonObject = new JSONObject();

                        // Single-target weapons send the target's score, strength and whether it
                        // is a random user. Plastic explosive and plasma grenade instead send the
                        // whole random-user list as RandomAssassins.
                        if (!ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.validateInt(weapon_id)).equals(ConstantMethods.SelectWeapon.Plastic_Explosive) && !ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.validateInt(weapon_id)).equals(ConstantMethods.SelectWeapon.Plasma_Grenade)) {
                            try {
                                jsonObject.put("weapon_id", ConstantMethods.validateString(weapon_id));
                                jsonObject.put("assassins_id", ConstantMethods.validateString(mUser.getPlayerId()));
                                jsonObject.put("assassins_latitude", String.valueOf(ConstantApp.USER_LATITUDE));
                                jsonObject.put("assassins_longitude", String.valueOf(ConstantApp.USER_LONGITUDE));
                                jsonObject.put("target_id", ConstantMethods.validateString(targeted_user.getPlayerId()));
                                jsonObject.put("target_latitude", ConstantMethods.validateString(targeted_user.getLatitude()));
                                jsonObject.put("target_longitude", ConstantMethods.validateString(targeted_user.getLongitude()));
                                jsonObject.put("target_score", ConstantMethods.validateString(targeted_user.getScore()));
                                jsonObject.put("target_strength", ConstantMethods.validateString(targeted_user.getStrength()));
                                jsonObject.put("IsRandomAssassins", targeted_user.isRandomUser());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                jsonObject.put("weapon_id", ConstantMethods.validateString(weapon_id));
                                jsonObject.put("assassins_id", ConstantMethods.validateString(mUser.getPlayerId()));
                                jsonObject.put("assassins_latitude", String.valueOf(ConstantApp.USER_LATITUDE));
                                jsonObject.put("assassins_longitude", String.valueOf(ConstantApp.USER_LONGITUDE));
                                jsonObject.put("target_id", ConstantMethods.validateString(targeted_user.getPlayerId()));
                                jsonObject.put("target_latitude", ConstantMethods.validateString(targeted_user.getLatitude()));
                                jsonObject.put("target_longitude", ConstantMethods.validateString(targeted_user.getLongitude()));

                                // The random users are serialised with Gson and parsed back into a
                                // JSONArray so they can be placed inside the JSONObject payload.
                                String jsonString = new Gson().toJson(randomUsers);
                                JSONArray jsonRandomAssassins = new JSONArray(jsonString);
                                jsonObject.put("RandomAssassins", jsonRandomAssassins);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
                            ConstantApp.socketIOClient.emit("AttackRandomPlayer", jsonObject, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    final JSONObject arguments = (JSONObject) args[0];

                                    try {
                                        ResponseAttack responseAttack = ConstantMethods.getMapper().readValue(arguments.toString(), ResponseAttack.class);
                                        if (responseAttack.getStatus().equals(getResources().getString(R.string.STATUS_SUCCESS))) {
                                            if (ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Plasma_Grenade) ||
                                                    ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Plastic_Explosive) ||
                                                    ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Drone)) {
                                                isAnimation = true;
                                            }

                                            if (responseAttack.getUserInfoAfterAttack() == null) {
                                                uiHandler.post(runnableUpdateUserScore);
                                            } else {
                                                for (int i = 0; i < responseAttack.getUserInfoAfterAttack().size(); i++) {
                                                    String responseUserId = responseAttack.getUserInfoAfterAttack().get(i).getUserId();
                                                    if (responseUserId.equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                                        mUser.setScore(responseAttack.getUserInfoAfterAttack().get(i).getScore());
                                                        mUser.setStrength(responseAttack.getUserInfoAfterAttack().get(i).getStrength());
                                                        if (ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_ONE_PRACTICE)) && ConstantMethods.validateInt(responseAttack.getUserInfoAfterAttack().get(i).getScore()) >= ConstantMethods.validateInt(getString(R.string.ELIGIBLE_SCORE_FOR_LEVEL_TWO_FIRE_STORM))) {
                                                            mUser.setGameLevel(getString(R.string.LEVEL_TWO_FIRE_STORM));
                                                            isLevelComplete = true;
                                                        }
                                                        for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                            if (ConstantApp.ON_LINE_USERS.get(j).getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                                                ConstantApp.ON_LINE_USERS.set(j, mUser);
                                                                break;
                                                            }
                                                        }

                                                        ConstantMethods.setPreferenceObject(ActivityMap.this, mUser, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                                                        uiHandler.post(runnableUpdateUserScore);

                                                    } else {
                                                        for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                            if (responseUserId.equals(ConstantApp.ON_LINE_USERS.get(j).getUserId())) {
                                                                User target_user = ConstantApp.ON_LINE_USERS.get(j);
                                                                target_user.setStrength(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getStrength()));
                                                                target_user.setScore(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getScore()));

                                                                // isRandom is taken from the hit target, so
                                                                // runnableUpdateMarker removes and recreates a
                                                                // killed random user instead of writing a Realm
                                                                // record.
                                                                isRandom = target_user.isRandomUser();
                                                                if (ConstantMethods.SelectWeapon.getWeapon(ConstantMethods.getPreferenceInt(ActivityMap.this, getString(R.string.WEAPON_ID))).equals(ConstantMethods.SelectWeapon.Sniper_rifle)) {
                                                                    isAttackSuccess = true;
                                                                    targetPlayerName = target_user.getFirstName();
                                                                    if (target_user.getStrength().equals(getString(R.string.PLAYER_STRENGTH_FULL))) {
                                                                        isTargetKilled = true;
                                                                        targetKilledPlayerId = target_user.getPlayerId();
                                                                    }
                                                                }
                                                                ConstantApp.ON_LINE_USERS.set(j, target_user);
                                                                uiHandler.post(runnableUpdateMarker);
                                                                break;
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // Same drone offer as in attackOtherPlayer, but it stores the target in the
                // random-path field, so confirming leads to attackWithDroneRandom.
                if (dist1 > ConstantApp.ATTACK_RANGE && !isDroneAttackDisabled) {
                    random_drone_targeted_user_id = target_user_id;
                    showCustomDialog(getString(R.string.ALERT_TITLE_SEND_DRONE), getString(R.string.ALERT_MESSAGE_SEND_DRONE), ALERT_SEND_DRONE_RANDOM);
                }
            }
        }
    }

    /**
     * Drone attack sent through AttackRandomPlayer with the full random-user list, with no range
     * check. Random users whose strength or score changed in the reply are collected and passed to
     * runnableRegenerateAssassin.
     */
    private void attackWithDroneRandom(String target_user_id) {
        User targeted_user = new User();
        ArrayList<User> randomUsers = new ArrayList<>();
        for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {

            if (ConstantApp.ON_LINE_USERS.get(i).getUserId().equals(target_user_id)) {
                targeted_user = ConstantApp.ON_LINE_USERS.get(i);
            }

            if (ConstantApp.ON_LINE_USERS.get(i).isRandomUser()) {
                randomUsers.add(ConstantApp.ON_LINE_USERS.get(i));
            }
        }

        if (targeted_user.getUserId() != null || targeted_user.getLatitude() != null || targeted_user.getLongitude() != null) {
            String weapon_id = getString(R.string.DRONE);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("weapon_id", ConstantMethods.validateString(weapon_id));
                jsonObject.put("assassins_id", ConstantMethods.validateString(mUser.getPlayerId()));
                jsonObject.put("assassins_latitude", String.valueOf(ConstantApp.USER_LATITUDE));
                jsonObject.put("assassins_longitude", String.valueOf(ConstantApp.USER_LONGITUDE));
                jsonObject.put("target_id", ConstantMethods.validateString(targeted_user.getPlayerId()));
                jsonObject.put("target_latitude", ConstantMethods.validateString(targeted_user.getLatitude()));
                jsonObject.put("target_longitude", ConstantMethods.validateString(targeted_user.getLongitude()));

                String jsonString = new Gson().toJson(randomUsers);
                JSONArray jsonRandomAssassins = new JSONArray(jsonString);
                jsonObject.put("RandomAssassins", jsonRandomAssassins);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
                ConstantApp.socketIOClient.emit("AttackRandomPlayer", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        final JSONObject arguments = (JSONObject) args[0];
                        try {
                            ResponseAttack responseAttack = ConstantMethods.getMapper().readValue(arguments.toString(), ResponseAttack.class);
                            if (responseAttack.getStatus().equals(getResources().getString(R.string.STATUS_SUCCESS))) {
                                    isAnimation = true;
                                    isDroneAttackSuccessful = true;
                                if (responseAttack.getUserInfoAfterAttack() == null) {
                                    uiHandler.post(runnableUpdateUserScore);
                                } else {
                                    boolean isRandomKilled = false;

                                    for (int i = 0; i < responseAttack.getUserInfoAfterAttack().size(); i++) {
                                        String responseUserId = responseAttack.getUserInfoAfterAttack().get(i).getUserId();
                                        if (responseUserId.equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                            mUser.setScore(responseAttack.getUserInfoAfterAttack().get(i).getScore());
                                            mUser.setStrength(responseAttack.getUserInfoAfterAttack().get(i).getStrength());
                                            if (ConstantMethods.validateString(mUser.getGameLevel()).equals(getString(R.string.LEVEL_ONE_PRACTICE)) && ConstantMethods.validateInt(responseAttack.getUserInfoAfterAttack().get(i).getScore()) >= ConstantMethods.validateInt(getString(R.string.ELIGIBLE_SCORE_FOR_LEVEL_TWO_FIRE_STORM))) {
                                                mUser.setGameLevel(getString(R.string.LEVEL_TWO_FIRE_STORM));
                                                isLevelComplete = true;
                                            }
                                            for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                if (ConstantApp.ON_LINE_USERS.get(j).getUserId().equals(ConstantMethods.validateString(mUser.getUserId()))) {
                                                    ConstantApp.ON_LINE_USERS.set(j, mUser);
                                                    break;
                                                }
                                            }
                                            ConstantMethods.setPreferenceObject(ActivityMap.this, mUser, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                                            uiHandler.post(runnableUpdateUserScore);
                                        } else {
                                            for (int j = 0; j < ConstantApp.ON_LINE_USERS.size(); j++) {
                                                if (responseUserId.equals(ConstantApp.ON_LINE_USERS.get(j).getUserId())) {
                                                    User target_user = ConstantApp.ON_LINE_USERS.get(j);

                                                    // A change is detected by comparing the stored
                                                    // values with the reply before overwriting them. For
                                                    // example, a random user stored at full strength and
                                                    // reported with another strength is counted as
                                                    // killed.
                                                    if(!target_user.getStrength().equals(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getStrength())) || !target_user.getScore().equals(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getScore()))){
                                                        if(target_user.isRandomUser()){
                                                            arrayRandomUserKilled.add(target_user);
                                                            isRandomKilled = true;
                                                        }
                                                    }
                                                    target_user.setStrength(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getStrength()));
                                                    target_user.setScore(ConstantMethods.validateString(responseAttack.getUserInfoAfterAttack().get(i).getScore()));

                                                    ConstantApp.ON_LINE_USERS.set(j, target_user);
                                                    uiHandler.post(runnableUpdateMarker);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Removal and recreation are posted to the main thread once,
                                    // after the loop has collected all changed random users.
                                    if(isRandomKilled){
                                        uiHandler.post(runnableRegenerateAssassin);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * For each random user collected by the drone path, it removes the shared-list entry, the
     * alive-list entry and the markers, then schedules recreation of that slot. The list is
     * cleared at the end, so each entry is handled once.
     */
    public Runnable runnableRegenerateAssassin = new Runnable() {
        @Override
        public void run() {

            for (int count = 0; count < arrayRandomUserKilled.size(); count++) {

                 String user_id = arrayRandomUserKilled.get(count).getUserId();
                for (int i = 0; i < ConstantApp.ON_LINE_USERS.size(); i++) {
                    // The player id is matched against a user id; this works because random users
                    // carry the same string in both fields.
                    if (ConstantApp.ON_LINE_USERS.get(i).getPlayerId().equals(user_id)) {

                        if (ConstantApp.ON_LINE_USERS.get(i).isRandomUser()) {
                            User current_user = ConstantApp.ON_LINE_USERS.get(i);

                            ConstantApp.ON_LINE_USERS.remove(i);
                            for (int j = 0; j < arrayRandomUser.size(); j++) {
                                if (arrayRandomUser.get(j).getUserId().equals(user_id)) {
                                    arrayRandomUser.remove(j);
                                    break;
                                }
                            }

                            if (current_user != null) {
                                Iterator<Map.Entry<Marker, String>> iterator = mMarkersHashMap.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<Marker, String> entry = iterator.next();
                                    if (current_user.getUserId().equals(entry.getValue())) {
                                        iterator.remove();
                                        Marker onlineUserMarker = entry.getKey();
                                        mMarkersHashMap.remove(entry.getKey());
                                        onlineUserMarker.remove();
                                    }
                                }
                            }

                            break;
                        }
                    }
                }

                // Recreation is scheduled for every collected entry, even one no longer in the
                // shared list, using the last character of its id as the slot number.
                int id = Integer.parseInt(String.valueOf(user_id.charAt(user_id.length() - 1)));
                generateUserRandomTime(id);
            }
            arrayRandomUserKilled.clear();

        }
    };

}
