package com.bridebex.league_of_assassins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bridebex.league_of_assassins.Activities.ActivityLogin;
import com.bridebex.league_of_assassins.Activities.ActivityMap;
import com.bridebex.league_of_assassins.Adapter.AdapterMarkerInfoWindow;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Constants.ConstantSocket;
import com.bridebex.league_of_assassins.Constants.ConstantWeb;
import com.bridebex.league_of_assassins.Helper.AppLocationService;
import com.bridebex.league_of_assassins.Helper.ResponseHandler;
import com.bridebex.league_of_assassins.Helper.WebserviceConnector;
import com.bridebex.league_of_assassins.Model.TargetAttack;
import com.bridebex.league_of_assassins.Model.User;
import com.bridebex.league_of_assassins.Model.Weapon;
import com.bridebex.league_of_assassins.Socket.SocketBaseActivity;
import com.bridebex.league_of_assassins.Socket.SocketHandler;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the Android host's part (permissions, locations, waiting for the
 * stand-in server's replies on the main looper) and the process-wide state that one Robolectric
 * sandbox keeps between tests.
 */
public final class TestSupport {

    private static final List<Socket> OTHER_PLAYERS = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * Clears what the app, the stand-ins and earlier tests keep in static fields. Run after each test
     * too, so that no late socket answer reaches the next test's start.
     */
    public static void reset() {
        if (ConstantApp.socketIOClient != null) {
            ConstantApp.socketIOClient.off();
            ConstantApp.socketIOClient.disconnect();
            ConstantApp.socketIOClient = null;
        }
        for (Socket socket : OTHER_PLAYERS) {
            socket.off();
            socket.disconnect();
        }
        OTHER_PLAYERS.clear();
        ConstantSocket.isSocketConnecting = false;
        SocketHandler.socketListener = null;
        SocketBaseActivity.isAppWentToBg = false;
        SocketBaseActivity.isWindowFocused = false;
        SocketBaseActivity.isBackPressed = false;
        ConstantApp.ON_LINE_USERS = new ArrayList<>();
        ConstantApp.ON_LINE_USERS_TEMP = new ArrayList<>();
        ConstantApp.USER_LATITUDE = 0;
        ConstantApp.USER_LONGITUDE = 0;
        ConstantApp.GCM_REGISTER_ID = null;
        ConstantApp.isAppWentToBgLocation = false;
        ConstantApp.isAttackPosibleAfterWeaponSelect = false;
        ConstantApp.isQuitFromSelectWeapon = false;
        ConstantApp.isUserKilled = false;
        ConstantApp.isUserToBeLoggedOut = false;
        ActivityMap.isDroneAttackDisabled = false;
        AdapterMarkerInfoWindow.showingMarker = null;
        LoginManager.getInstance().logOut();
        Auth.GoogleSignInApi.signOut(null);
        // One app per test: the receivers of earlier tests' maps must not hear this test's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Realm realm = Realm.getDefaultInstance();
        realm.clear(TargetAttack.class);
        realm.clear(Weapon.class);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String string(int id) {
        return app().getString(id);
    }

    /** Runs the main looper until the condition holds; the server's replies come on other threads. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** Waits for the activity to start the given screen and returns the Intent it used. */
    public static Intent nextStarted(Activity activity, Class<? extends Activity> screen) {
        final Intent[] found = new Intent[1];
        idleUntil("start of " + screen.getSimpleName(), () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Signs a user in at the stand-in server through the app's web-service call. */
    public static User serverLogin(String firstName, String email) throws Exception {
        User user = new User();
        user.setLoginType(string(R.string.LOGIN_FB));
        user.setLoginId(UUID.randomUUID().toString());
        user.setFirstName(firstName);
        user.setLastName("Tester");
        user.setEmailId(email);
        ResponseHandler response = new WebserviceConnector(ConstantWeb.URL_USER_LOGIN).execute(ResponseHandler.class, user);
        return response.getData().getUser();
    }

    /** Stores a signed-in user the way the login screen does after a successful login. */
    public static User signedIn(String firstName) throws Exception {
        User user = serverLogin(firstName, firstName.toLowerCase() + "@example.com");
        ConstantMethods.setPreferenceBoolean(app(), true, string(R.string.LOGIN_TYPE));
        ConstantMethods.setPreferenceObject(app(), user, string(R.string.SHARED_PREFERENCE_USER));
        return user;
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the map as the login screen does, and waits for the socket's player list. */
    public static ActivityController<ActivityMap> startMap(User user) {
        grantLocation();
        Intent intent = new Intent(app(), ActivityMap.class)
                .putExtra(string(R.string.CALLING_ACTIVITY), ActivityLogin.class.toString());
        ActivityController<ActivityMap> controller = Robolectric.buildActivity(ActivityMap.class, intent).setup();
        idleUntil("own player in Join Socket", () -> findOnline(user.getUserId()) != null);
        return controller;
    }

    public static User findOnline(String userId) {
        for (User user : new ArrayList<>(ConstantApp.ON_LINE_USERS)) {
            if (userId.equals(user.getUserId())) {
                return user;
            }
        }
        return null;
    }

    /** Starts the location service as Android does after startService, and reports a fix. */
    public static void moveTo(double latitude, double longitude) {
        grantLocation();
        Robolectric.buildService(AppLocationService.class).create().startCommand(0, 1);
        reportFix(latitude, longitude);
    }

    /** The device reports a GPS fix to the location listeners registered now. */
    public static void reportFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another player on a plain socket.io client: joined, and collecting the events it receives. */
    public static class OtherPlayer {
        public final User user;
        public final Socket socket;
        public final List<String> events = new CopyOnWriteArrayList<>();

        public OtherPlayer(String firstName, double latitude, double longitude) throws Exception {
            user = serverLogin(firstName, firstName.toLowerCase() + "@example.com");
            socket = IO.socket(ConstantSocket.SOCKET_URL);
            OTHER_PLAYERS.add(socket);
            for (String event : new String[]{"Join Socket", "NearbyUser", "Wounded", "Killed", "UserScoreUpdate", "LoggedOut"}) {
                socket.on(event, args -> events.add(event + " " + args[0]));
            }
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    socket.emit("Join Socket", new JSONObject().put("userId", user.getUserId()));
                    moveTo(latitude, longitude);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            socket.connect();
        }

        public void moveTo(double latitude, double longitude) throws Exception {
            socket.emit("Update Location", new JSONObject().put("userId", user.getUserId())
                    .put("player_id", user.getPlayerId()).put("latitude", latitude).put("longitude", longitude));
        }

        public boolean received(String prefix) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
