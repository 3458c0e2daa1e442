/*
 * Robolectric tests that drive the app from the splash screen through the login screen to the map.
 * Each test starts ActivitySplash, idles the main looper past its delay, and builds ActivityLogin
 * from the Intent the splash started. A sign-in is played by clicking a button and handing the
 * login screen a result for the sign-in Intent it started. The test then waits for ActivityMap to
 * start and reads back the user stored as JSON in preferences. The static flags and preferences
 * that one sandbox keeps are cleared by reset before and after every test.
 */
package com.bridebex.league_of_assassins;

import static com.bridebex.league_of_assassins.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridebex.league_of_assassins.Activities.ActivityLogin;
import com.bridebex.league_of_assassins.Activities.ActivityMap;
import com.bridebex.league_of_assassins.Activities.ActivitySplash;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Helper.WebserviceWrapper;
import com.bridebex.league_of_assassins.Model.User;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    /**
     * Static ConstantApp flags outlive a test in the same sandbox, so they are cleared before each
     * test starts.
     */
    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void splashOpensLoginAfterItsDelay() {
        // Android's launcher: the package's MAIN/LAUNCHER activity, as the manifest declares it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Resolving MAIN/LAUNCHER through the package manager ties the test to the manifest's
        // declaration, not just to building ActivitySplash by hand.
        ResolveInfo launcher = app().getPackageManager().resolveActivity(launch, 0);
        assertNotNull("no launcher activity", launcher);
        assertEquals(ActivitySplash.class.getName(), launcher.activityInfo.name);
        // Making the Intent explicit gives the splash the same Intent a launcher would deliver.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        // Together with the next idle, this bounds the splash delay: no start after 900 ms, a
        // start by 1000 ms, so the delay lies in (900, 1000] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent login = nextStarted(splash, ActivityLogin.class);
        // The extra holds Class.toString(), e.g. "class com.bridebex…ActivitySplash", not
        // getName().
        assertEquals(ActivitySplash.class.toString(), login.getStringExtra(string(R.string.CALLING_ACTIVITY)));
        assertTrue(splash.isFinishing());
        // A plain launch carries no notification action, so neither flag may be set.
        assertFalse(ConstantApp.isUserKilled || ConstantApp.isUserToBeLoggedOut);
    }

    @Test
    public void notificationActionsSetKilledAndLogOutFlags() {
        // action() puts the notification button's text under CALLING_ACTIVITY; the positive
        // button's text marks the user as killed.
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class,
                action(R.string.NOTIFICATION_BUTTON_POSITIVE_TEXT)).setup();
        assertTrue(ConstantApp.isUserKilled);
        assertFalse(ConstantApp.isUserToBeLoggedOut);
        // newIntent hands a second action to the running splash, as a second notification tap
        // would.
        splash.newIntent(action(R.string.NOTIFICATION_BUTTON_NEGATIVE_TEXT));
        assertTrue(ConstantApp.isUserToBeLoggedOut);
        // Even after both actions, the splash still moves on to the login screen once its delay
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        nextStarted(splash.get(), ActivityLogin.class);
    }

    @Test
    public void facebookSignInStoresUserAndOpensMap() {
        ActivityLogin login = loginScreen();
        // Waiting for push registration first makes the stored user carry the device token, which
        // is checked below.
        String token = registeredToken();
        // A random id makes each run a new login id at the server. The birthday arrives as
        // MM/dd/yyyy.
        facebook(login, "{\"id\":\"" + UUID.randomUUID() + "\",\"email\":\"ann@example.com\",\"first_name\":\"Ann\","
                + "\"last_name\":\"Archer\",\"gender\":\"male\",\"birthday\":\"04/23/1990\"}");
        nextStarted(login, ActivityMap.class);
        User user = storedUser();
        // The LOGIN_TYPE boolean preference is what marks a user as signed in.
        assertTrue(ConstantMethods.getPreferenceBoolean(app(), string(R.string.LOGIN_TYPE)));
        assertFalse(user.getUserId().isEmpty());
        assertEquals("facebook", user.getLoginType());
        assertEquals("ann@example.com", user.getEmailId());
        assertEquals("Ann", user.getFirstName());
        assertEquals("Archer", user.getLastName());
        assertEquals("male", user.getGender());
        // "04/23/1990" from the profile is stored as "1990-04-23".
        assertEquals("1990-04-23", user.getBirthDate());
        assertEquals(token, user.getDeviceToken());
        assertEquals("1.0", user.getAppVersion());
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleSignInStoresUserAndOpensMap() {
        ActivityLogin login = loginScreen();
        String token = registeredToken();
        // account() gives a random id, an email and a display name; the whole display name later
        // shows up as the first name.
        google(login, Activity.RESULT_OK, account("bob@example.com", "Bob Brown")
                .putExtra(GoogleSignInApi.EXTRA_PHOTO_URL, "http://example.com/bob.png"));
        nextStarted(login, ActivityMap.class);
        User user = storedUser();
        assertTrue(ConstantMethods.getPreferenceBoolean(app(), string(R.string.LOGIN_TYPE)));
        assertEquals("google", user.getLoginType());
        assertEquals("bob@example.com", user.getEmailId());
        assertEquals("Bob Brown", user.getFirstName());
        assertEquals("http://example.com/bob.png", user.getProfilePicture());
        assertEquals(token, user.getDeviceToken());
        assertEquals("1.0", user.getAppVersion());
    }

    @Test
    public void failedGoogleSignInShowsSnackbar() {
        ActivityLogin login = loginScreen();
        // The host's sign-in screen answers with no account: an unsuccessful sign-in result.
        google(login, Activity.RESULT_OK, new Intent());
        // snackbarText idles the looper first, so the posted snackbar is attached before its text
        // is looked up.
        assertEquals(string(R.string.LOGIN_FAILED_MESSAGE_SNACK_BAR), snackbarText(login));
        assertFalse(opened(login, ActivityMap.class));
        // A failed sign-in must leave no signed-in flag behind.
        assertFalse(ConstantMethods.getPreferenceBoolean(app(), string(R.string.LOGIN_TYPE)));
    }

    @Test
    public void profileWithoutEmailAsksForIt() {
        ActivityLogin login = loginScreen();
        registeredToken();
        // The profile has no email, so the login screen shows a pop-up asking for one instead of
        // continuing.
        facebook(login, "{\"id\":\"" + UUID.randomUUID() + "\",\"first_name\":\"Cid\",\"last_name\":\"Cole\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText email = dialog.findViewById(R.id.edit_emailAL);
        // An invalid address keeps the pop-up open and shows ALERT_EMAIL_MESSAGE in a snackbar.
        email.setText("not-an-address");
        dialog.findViewById(R.id.btn_doneAL).performClick();
        assertEquals(string(R.string.ALERT_EMAIL_MESSAGE), snackbarText(login));
        assertTrue(dialog.isShowing());

        // A valid address closes the pop-up and finishes the sign-in with the typed email as the
        // user's email.
        email.setText("cid@example.com");
        dialog.findViewById(R.id.btn_doneAL).performClick();
        assertFalse(dialog.isShowing());
        nextStarted(login, ActivityMap.class);
        assertEquals("cid@example.com", storedUser().getEmailId());
        assertEquals("Cid", storedUser().getFirstName());
    }

    @Test
    public void storedLoginGoesStraightToMap() throws Exception {
        // signedIn logs in at the server and stores the flag and user as a successful login would,
        // so the login screen needs no sign-in at all.
        signedIn("Dee");
        ActivityLogin login = loginScreen();
        Intent map = nextStarted(login, ActivityMap.class);
        // The map is told it was opened from the login screen through the same extra the splash
        // uses.
        assertEquals(ActivityLogin.class.toString(), map.getStringExtra(string(R.string.CALLING_ACTIVITY)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginScreenRegistersForPushAndKeepsToken() {
        loginScreen();
        String token = registeredToken();
        // The stored token includes ConstantApp.GOOGLE_GCM_ID and is also kept in the static
        // field.
        assertTrue(token.contains(ConstantApp.GOOGLE_GCM_ID));
        assertEquals(token, ConstantApp.GCM_REGISTER_ID);
        // A later start reads the stored token (the sign-in tests see it sent).
        ConstantApp.GCM_REGISTER_ID = null;
        // With the static field cleared, a second login screen must restore the token from
        // preferences.
        loginScreen();
        assertEquals(token, ConstantApp.GCM_REGISTER_ID);
    }

    @Test
    public void serverFailureShowsToastWithItsMessage() {
        // No screen lets an empty email through to the server (the pop-up asks for it), so the
        // login screen's own call is made with such a user; the server refuses it.
        ActivityLogin login = loginScreen();
        User user = new User();
        user.setLoginType(string(R.string.LOGIN_FB));
        user.setLoginId(UUID.randomUUID().toString());
        user.setEmailId("");
        // The reply arrives on another thread, hence idleUntil below rather than a plain idle.
        new WebserviceWrapper(login, user, login).new WebserviceCaller().execute(1);
        idleUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's own error message.
        assertEquals("Email id is required", ShadowToast.getTextOfLatestToast());
        assertFalse(ConstantMethods.getPreferenceBoolean(app(), string(R.string.LOGIN_TYPE)));
        assertFalse(opened(login, ActivityMap.class));
    }

    @Test
    public void offlineShowsOfflineAlertAndSignsInNowhere() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityLogin login = loginScreen();
        // Each button in turn must show the offline alert; dismissing it lets the next button's
        // dialog become the latest one.
        for (int button : new int[]{R.id.btn_facebookLP, R.id.btn_googleLP}) {
            login.findViewById(button).performClick();
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            assertEquals(string(R.string.ALERT_TITLE_OFFLINE), shadowOf(alert).getTitle().toString());
            alert.dismiss();
        }
        ShadowActivity.IntentForResult next;
        // Drains every Intent started for a result: none may carry an action, so no sign-in screen
        // was opened.
        while ((next = shadowOf(login).getNextStartedActivityForResult()) != null) {
            assertNull(next.intent.getAction());
        }
        // Offline, no push token is ever stored, so the preference stays empty.
        assertEquals("", ConstantMethods.getPreferenceString(app(), ConstantApp.kAppRegsiteredGCM_Id));
    }

    // ---------------------------------------------------------------- the host's part

    private static Intent action(int text) {
        return new Intent(app(), ActivitySplash.class).putExtra(string(R.string.CALLING_ACTIVITY), string(text));
    }

    /** Starts the app at the splash, lets its delay pass and opens the login screen it starts. */
    private static ActivityLogin loginScreen() {
        // 1000 ms covers the splash delay measured in the first test.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent intent = nextStarted(splash, ActivityLogin.class);
        // The login screen is built from the splash's own Intent, so it sees the CALLING_ACTIVITY
        // extra.
        return Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
    }

    private static String registeredToken() {
        // Polls through idleUntil for up to 15 s, since the token is stored asynchronously.
        idleUntil("GCM token", () -> !ConstantMethods.getPreferenceString(app(), ConstantApp.kAppRegsiteredGCM_Id).isEmpty());
        return ConstantMethods.getPreferenceString(app(), ConstantApp.kAppRegsiteredGCM_Id);
    }

    private static void facebook(ActivityLogin login, String profile) {
        login.findViewById(R.id.btn_facebookLP).performClick();
        // receiveResult needs the exact Intent the login screen started for a result; the profile
        // JSON goes under EXTRA_PROFILE.
        shadowOf(login).receiveResult(signInRequest(login, LoginManager.ACTION_LOGIN), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_PROFILE, profile));
        // Runs whatever the result handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void google(ActivityLogin login, int resultCode, Intent result) {
        login.findViewById(R.id.btn_googleLP).performClick();
        shadowOf(login).receiveResult(signInRequest(login, GoogleSignInApi.ACTION_SIGN_IN), resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in screen the login screen started for a result (other started screens skipped). */
    private static Intent signInRequest(Activity activity, String action) {
        // Reading the queue consumes it, so any Intent skipped before the match is lost to later
        // checks.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (action.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        // fail throws, so the return after it is never reached.
        fail("no sign-in screen " + action + " started");
        return null;
    }

    /**
     * Drains the started-activity queue while searching, so a call also consumes every Intent it
     * reads; an empty queue gives false.
     */
    private static boolean opened(Activity activity, Class<? extends Activity> screen) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Implicit Intents have no component and are skipped.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    private static Intent account(String email, String name) {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_ID, UUID.randomUUID().toString())
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email).putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name);
    }

    private static User storedUser() {
        // The user is kept as JSON under SHARED_PREFERENCE_USER and parsed back with Gson.
        return new Gson().fromJson(ConstantMethods.getPreferenceObject(app(), string(R.string.SHARED_PREFERENCE_USER)), User.class);
    }

    private static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's message view is found by its support-design id anywhere under the
        // window's decor view.
        TextView text = find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Depth-first, pre-order search: the first TextView with the id wins, and null means none
     * exists in the tree.
     */
    private static TextView find(View view, int id) {
        if (view.getId() == id && view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
