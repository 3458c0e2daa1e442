/*
 * Robolectric tests for push messages, log out and the update prompt. The push helper delivers a
 * message as the platform would: a broadcast to the manifest's receiver, then the message service
 * that receiver starts, run in place, and back comes the notification that was posted. Logout
 * tests sign in, press through the confirm dialog and then check the login screen that follows;
 * the update tests close and reopen the map through one controller kept in a field, and look for
 * the update dialog that each start shows.
 */
package com.bridebex.league_of_assassins;

import static com.bridebex.league_of_assassins.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridebex.league_of_assassins.Activities.ActivityLogin;
import com.bridebex.league_of_assassins.Activities.ActivityMap;
import com.bridebex.league_of_assassins.Activities.ActivitySplash;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Model.TargetAttack;
import com.bridebex.league_of_assassins.Model.User;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.Gson;

import io.realm.Realm;

import java.time.Duration;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/** Push messages and their actions, log out, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class PushLogoutUpdateTest {

    @Before
    public void setUp() {
        // The reset runs both before and after each test, so stored users, Realm rows and shadows
        // start empty.
        reset();
        // A 60 s glass-break sound is registered so the map can play it when a kill shows the
        // crack screen.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.glass_break_sound),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        reset();
    }

    // ---- push messages

    @Test
    public void woundedPushPostsSimpleNotificationThatOpensSplash() throws Exception {
        // Type "1" with no data is a wounded message.
        Notification n = push("1", "Bob wounded you", null);
        assertEquals("Bob wounded you", shadowOf(n).getContentText());
        // A wounded notification has no action buttons, only a content intent.
        assertNull(n.actions);
        n.contentIntent.send();
        assertEquals(ActivitySplash.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void killedPushOnOpenMapRespawnsAfterCrackScreenAndClearsKillRecord() throws Exception {
        User me = signedIn("Ann");
        ActivityMap map = startMap(me).get();
        OtherPlayer bob = new OtherPlayer("Bob", 51.5, -0.12);
        // The stored record says Ann last killed Bob; the Killed push from Bob must clear that
        // target id.
        TargetAttack record = killRecord(me.getPlayerId(), bob.user.getPlayerId());
        idleUntil("bob joined", () -> bob.received("Join Socket"));
        // Bob kills Ann with his drone: the server pushes Killed on her socket, GCM the push message.
        bob.socket.emit("AttackWithWeapon", new JSONObject().put("assassins_id", bob.user.getPlayerId())
                .put("target_id", me.getPlayerId()).put("weapon_id", "4"));
        idleUntil("crack screen", () -> map.findViewById(R.id.image_crack_screenAM).getVisibility() == View.VISIBLE);
        Notification n = push("2", "Bob killed you", bob.user.getPlayerId());
        assertEquals("Bob killed you", shadowOf(n).getContentText());
        assertEquals("Respawn", n.actions[0].title.toString());
        assertEquals("Quit", n.actions[1].title.toString());
        // The kill record is still the same Realm object, so its target id reads as cleared.
        assertEquals("", record.getTarget_player_id());

        map.findViewById(R.id.image_crack_screenAM).performClick();
        // Tapping the crack screen opens the respawn dialog, which shows the text of the push
        // message.
        Dialog respawn = ShadowDialog.getLatestDialog();
        assertTrue(respawn.isShowing());
        assertEquals(string(R.string.ALERT_TITLE_RESPAWN), text(respawn, R.id.text_titleACD));
        assertEquals("Bob killed you", text(respawn, R.id.text_messageACD));
    }

    @Test
    public void killedPushWithNoStoredUserStillNotifiesAndReleasesTheWakeLock() throws Exception {
        // No user is signed in, yet the killed notification is still posted with its actions.
        Notification n = push("2", "Bob killed you", "p0");
        assertEquals("Respawn", n.actions[0].title.toString());
        // The message service must let go of its wake lock even when no user is stored.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void respawnActionReopensSplashLoginAndMapWithCrackScreen() throws Exception {
        signedIn("Ann");
        push("1", "Bob wounded you", null);
        Notification n = push("2", "Bob killed you", "p0");
        // The killed notification replaced the wounded one, so only one is shown.
        assertEquals(1, shadowOf(notifications()).size());
        ActivityMap map = throughSplash(n.actions[0]);
        // Respawning through the notification must open the map with the crack screen already
        // visible.
        assertEquals(View.VISIBLE, map.findViewById(R.id.image_crack_screenAM).getVisibility());
    }

    @Test
    public void quitActionEndsInLogoutAndLoginScreen() throws Exception {
        signedIn("Ann");
        // The second action is Quit; it leads through splash and login to the map, which then logs
        // out.
        ActivityMap map = throughSplash(push("2", "Bob killed you", "p0").actions[1]);
        assertLoggedOut(map);
    }

    // ---- log out

    @Test
    public void logoutSignsOutOfFacebookAndOpensLoginWithSnackbar() throws Exception {
        ActivityMap map = signInAndOpenMap(true);
        assertNotNull(AccessToken.getCurrentAccessToken());
        OtherPlayer bob = new OtherPlayer("Bob", 51.5, -0.12);
        // Bob is joined so that the server's LoggedOut broadcast for Ann can be seen from another
        // player's socket.
        idleUntil("bob joined", () -> bob.received("Join Socket"));
        // The id is read before logout, since logging out removes the stored user it comes from.
        String myId = user().getUserId();
        confirmLogout(map);
        assertLoggedOut(map);
        assertNull(ConstantMethods.getPreferenceObject(app(), string(R.string.SHARED_PREFERENCE_USER)));
        assertNull(AccessToken.getCurrentAccessToken());
        idleUntil("LoggedOut at Bob", () -> bob.received("LoggedOut {\"user_id\":\"" + myId + "\"}"));
    }

    @Test
    public void logoutSignsOutOfGoogle() throws Exception {
        ActivityMap map = signInAndOpenMap(false);
        assertNotNull(Auth.GoogleSignInApi.getSignedInAccount());
        confirmLogout(map);
        assertLoggedOut(map);
        assertNull(Auth.GoogleSignInApi.getSignedInAccount());
    }

    @Test
    public void logoutWithSocketDownStillOpensLogin() throws Exception {
        ActivityMap map = startMap(signedIn("Ann")).get();
        ConstantApp.socketIOClient.disconnect();
        // The wait makes sure the logout is pressed only after the socket is really down.
        idleUntil("socket down", () -> !ConstantApp.socketIOClient.connected());
        confirmLogout(map);
        assertLoggedOut(map);
    }

    @Test
    public void logoutOfflineShowsOfflineAlertAndNoDialog() throws Exception {
        ActivityMap map = startMap(signedIn("Ann")).get();
        // Dialogs shown at start are cleared, so the count below covers only what the logout press
        // shows.
        ShadowDialog.reset();
        // A null active network makes the app count as offline.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        map.findViewById(R.id.btn_logoutAM).performClick();
        assertEquals(string(R.string.ALERT_MESSAGE_OFFLINE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Only the offline alert is shown; the logout confirm dialog is not.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(map.isFinishing());
    }

    @Test
    public void logoutRefusedByServerShowsItsMessage() throws Exception {
        // A user the server no longer knows (stored before the server forgot it).
        User stale = signedIn("Ann");
        // Prefixing the id makes a user that the server does not know.
        stale.setUserId("unknown-" + stale.getUserId());
        ConstantMethods.setPreferenceObject(app(), stale, string(R.string.SHARED_PREFERENCE_USER));
        grantLocation();
        ActivityMap map = Robolectric.buildActivity(ActivityMap.class, new Intent(app(), ActivityMap.class)
                .putExtra(string(R.string.CALLING_ACTIVITY), ActivityLogin.class.toString())).setup().get();
        confirmLogout(map);
        idleUntil("refusal snackbar", () -> "Unknown user".equals(snackbar(map)));
        assertFalse(map.isFinishing());
        // A refused logout must keep the stored user.
        assertNotNull(ConstantMethods.getPreferenceObject(app(), string(R.string.SHARED_PREFERENCE_USER)));
    }

    // ---- update prompt

    @Test
    public void newerLiveVersionPromptsUpdateOnNextStartAndUpdateOpensStore() throws Exception {
        User me = signedIn("Ann");
        // The first start shows no prompt and stores the latest version that the server reports.
        assertNull(restartMap(me));
        assertEquals("1.1", ConstantMethods.getPreferenceString(app(), string(R.string.LATEST_VERSION)));
        // The second start reads that stored version and prompts.
        Dialog dialog = restartMap(me);
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_positiveAUG).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
    }

    @Test
    public void laterPostponesUpdatePromptFor48Hours() throws Exception {
        User me = signedIn("Ann");
        // The stored latest version is set before the first start, so the prompt shows at once.
        ConstantMethods.setPreferenceString(app(), "1.1", string(R.string.LATEST_VERSION));
        long before = System.currentTimeMillis();
        restartMap(me).findViewById(R.id.btn_negativeAUG).performClick();
        long until = ConstantMethods.getPreferenceLong(app(), string(R.string.UPDATE_TIME));
        // Pressing Later stores a time 48 hours ahead, bounded by the clock taken before and after
        // the press.
        assertTrue(until >= before + 48 * 3600_000L && until <= System.currentTimeMillis() + 48 * 3600_000L);
        assertNull(restartMap(me));
        // Once the stored time has passed, the prompt comes back.
        ConstantMethods.setPreferenceLong(app(), System.currentTimeMillis() - 1, string(R.string.UPDATE_TIME));
        assertNotNull(restartMap(me));
    }

    @Test
    public void updatePromptFollowsVersionComparison() throws Exception {
        User me = signedIn("Ann");
        // The first start and its fetch happen before any case, so each case sets the stored
        // version itself and then reopens the map.
        restartMap(me);
        // Each row holds the installed version, the stored latest one, and whether a prompt is
        // expected; for example, 1.9 against 1.10 expects a prompt, so the parts compare as
        // numbers, and 1.0 against 1.0.0 expects none.
        String[][] cases = {{"1.0", "1.0.1", "shown"}, {"1.0", "1.0.0", null}, {"1.0", "0.9.9", null}, {"1.9", "1.10", "shown"}};
        for (String[] c : cases) {
            // The installed versionName (as the PackageManager reports it) and the stored latest one.
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = c[0];
            ConstantMethods.setPreferenceString(app(), c[1], string(R.string.LATEST_VERSION));
            assertEquals(c[0] + " -> " + c[1], c[2] != null, restartMap(me) != null);
        }
    }

    // ---- helpers

    private static NotificationManager notifications() {
        return app().getSystemService(NotificationManager.class);
    }

    /** GCM delivers a message: the manifest's receiver, then the service it starts; returns the notification under the type's id. */
    private static Notification push(String type, String message, String data) {
        // The action and a category equal to the package name are what the manifest's receiver is
        // expected to match.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .addCategory(app().getPackageName())
                .putExtra(string(R.string.NOTIFICATION_SERVICE_TYPE), type)
                .putExtra(string(R.string.NOTIFICATION_MESSAGE), message);
        if (data != null) {
            intent.putExtra("data", data);
        }
        // An ordered broadcast is sent, and the idle lets the receiver run and start the service.
        app().sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Services started earlier, such as the location service, are skipped until the message
        // service comes up.
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (!GCMIntentService.class.getName().equals(service.getComponent().getClassName()));
        // The service runs on the test thread with the same intent the receiver started it with.
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // Both message types post under the wounded type's id: a new notification replaces the shown one.
        return shadowOf(notifications()).getNotification(Integer.parseInt(string(R.string.NOTIFICATION_TYPE_WOUNDED)));
    }

    /** The kill record the map keeps after a kill: this assassin last killed that target. */
    private static TargetAttack killRecord(String assassin, String target) {
        // Creating the object in the default Realm stores it straight away, and setting its fields
        // changes the stored row.
        TargetAttack record = Realm.getDefaultInstance().createObject(TargetAttack.class);
        record.setAssassins_player_id(assassin);
        record.setTarget_player_id(target);
        return record;
    }

    /** Presses a notification action: its PendingIntent opens the splash, which after 1 s opens login, then the map. */
    private static ActivityMap throughSplash(Notification.Action action) throws Exception {
        // Sending the action's PendingIntent only records the splash start; the splash is then
        // built from that intent by hand.
        action.actionIntent.send();
        Intent splashIntent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), splashIntent.getComponent().getClassName());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, splashIntent).setup().get();
        // Opening the splash clears every notification.
        assertEquals(0, shadowOf(notifications()).size());
        // The main looper is moved 1000 ms ahead, which runs the splash's delayed start of login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, nextStarted(splash, ActivityLogin.class)).setup().get();
        grantLocation();
        return Robolectric.buildActivity(ActivityMap.class, nextStarted(login, ActivityMap.class)).setup().get();
    }

    /** Signs in on the login screen with Facebook or Google as the host answers it, and opens the map. */
    private static ActivityMap signInAndOpenMap(boolean facebook) throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, new Intent(app(), ActivityLogin.class)
                .putExtra(string(R.string.CALLING_ACTIVITY), ActivitySplash.class.toString())).setup().get();
        login.findViewById(facebook ? R.id.btn_facebookLP : R.id.btn_googleLP).performClick();
        // The sign-in request the login screen started is answered with a fake profile, so no
        // network sign-in takes place.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // A random id gives a new account on each run.
        String id = UUID.randomUUID().toString();
        Intent answer = facebook
                ? new Intent().putExtra(LoginManager.EXTRA_PROFILE, new JSONObject().put("id", id)
                        .put("email", "ann@example.com").put("first_name", "Ann").put("last_name", "Tester").toString())
                : new Intent().putExtra(GoogleSignInApi.EXTRA_ID, id).putExtra(GoogleSignInApi.EXTRA_EMAIL, "ann@example.com")
                        .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann");
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, answer);
        grantLocation();
        ActivityMap map = Robolectric.buildActivity(ActivityMap.class, nextStarted(login, ActivityMap.class)).setup().get();
        String userId = user().getUserId();
        // The map counts as ready once the server lists Ann's own player as online.
        idleUntil("own player in Join Socket", () -> findOnline(userId) != null);
        return map;
    }

    private static User user() {
        // Reads the user as the app stored it, or null when there is none.
        return new Gson().fromJson(ConstantMethods.getPreferenceObject(app(), string(R.string.SHARED_PREFERENCE_USER)), User.class);
    }

    private static void confirmLogout(ActivityMap map) {
        map.findViewById(R.id.btn_logoutAM).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is checked so the press lands on the logout dialog and not on some other one.
        assertEquals(string(R.string.LOGOUT_TITLE), text(dialog, R.id.text_titleACD));
        dialog.findViewById(R.id.btn_positiveACD).performClick();
    }

    /** The map closed after the server's userLogout, the stored login is gone, and login shows the logged-out snackbar. */
    private static void assertLoggedOut(ActivityMap map) {
        Intent loginIntent = nextStarted(map, ActivityLogin.class);
        // The login intent must name the map as its caller.
        assertEquals(ActivityMap.class.toString(), loginIntent.getStringExtra(string(R.string.CALLING_ACTIVITY)));
        assertTrue(map.isFinishing());
        assertFalse(ConstantMethods.getPreferenceBoolean(app(), string(R.string.LOGIN_TYPE)));
        // Login is only created, and the idle then lets it show the logged-out snackbar.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, loginIntent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.LOGOUT_MESSAGE_SNACK_BAR), snackbar(login));
    }

    private static String snackbar(Activity activity) {
        TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar view is shown.
        return view == null ? null : view.getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The map controller kept across restartMap calls within one test; it is null before the first
     * call.
     */
    private ActivityController<ActivityMap> map;

    /** Closes the open map and opens it again (the socket stays joined); returns the update dialog its onCreate showed, or null. */
    private Dialog restartMap(User me) {
        if (map != null) {
            // The earlier map is destroyed before the new start, so only one map runs at a time.
            map.pause().stop().destroy();
        }
        // Clearing the shown dialogs leaves only those of this start to search.
        ShadowDialog.reset();
        map = startMap(me);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The update dialog is the one with the positive update button; other dialogs are
            // skipped.
            if (d.findViewById(R.id.btn_positiveAUG) != null) {
                return d;
            }
        }
        return null;
    }
}
