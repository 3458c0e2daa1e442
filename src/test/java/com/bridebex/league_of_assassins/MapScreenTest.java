/*
 * Robolectric tests for the map screen, run against a live socket server with other players joined
 * through their own sockets. Each test starts from a reset and a signed-in Ann, opens the map,
 * feeds it locations, and then reads the resulting markers, rings, player card, header and sounds
 * off the map fragment. Socket work arrives on another thread, so most checks poll with idleUntil
 * rather than assert at once. The private helpers at the end find markers by their icon drawable
 * and compare positions within about one metre.
 */
package com.bridebex.league_of_assassins;

import static com.bridebex.league_of_assassins.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridebex.league_of_assassins.Activities.ActivityLogin;
import com.bridebex.league_of_assassins.Activities.ActivityMap;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Constants.ConstantSocket;
import com.bridebex.league_of_assassins.Helper.AppLocationService;
import com.bridebex.league_of_assassins.Model.User;
import com.bridebex.league_of_assassins.Model.Weapon;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import io.realm.Realm;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.parser.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Map screen, live players, player card, socket pushes, location prompts. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    // Near Naples (14.14 taken as radians has a cosine near 0: random players once landed far away there).
    // Bob stands 0.005 degrees (about 560 m) north of Ann.
    private static final double LAT = 40.85, LNG = 14.14, BOB = LAT + 0.005;
    /**
     * The signed-in player whose map each test opens; it is set fresh before every test.
     */
    private User me;
    /**
     * Bob's connection to the server; it is set only by the tests that place him north of Ann.
     */
    private OtherPlayer bob;

    @Before
    public void setUp() throws Exception {
        // The reset runs both before and after each test, so no stored user, Realm rows or socket
        // listeners carry over between tests.
        reset();
        me = signedIn("Ann");
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void headerOwnMarkerRingsAndRandomPlayersFollowTheLocation() {
        // Only created and started; no location has been reported yet, so the header can be
        // checked before any marker exists.
        ActivityMap map = startMap(me).get();
        View header = map.findViewById(R.id.relativelayout_user_detailAM);
        assertEquals("Ann Tester", text(header, R.id.text_nameAM));
        assertEquals("Score: 0", text(header, R.id.text_scoreAM));
        assertEquals(100, battery(header));

        // The first location draws Ann's marker and rings, centres the camera there and spawns
        // random players around her.
        moveTo(LAT, LNG);
        assertOwnMarkerAndRingsAt(map, LAT, LNG);
        assertEquals(new LatLng(LAT, LNG), map(map).getCameraPosition().target);
        List<User> randoms = randomPlayers();
        // The random players must number from one to ten.
        assertTrue(randoms.size() + " random players", randoms.size() >= 1 && randoms.size() <= 10);
        for (User random : randoms) {
            double lat = Double.parseDouble(random.getLatitude()), lng = Double.parseDouble(random.getLongitude());
            float[] metres = new float[1];
            Location.distanceBetween(LAT, LNG, lat, lng, metres);
            // Every random player must land within attack range of the point where Ann stood when
            // they were spawned.
            assertTrue(random.getFirstName() + " at " + metres[0] + " m", metres[0] <= ConstantApp.ATTACK_RANGE);
            assertNotNull(playerMarkerAt(map, lat, lng));
        }

        // Moving 0.01 degrees north moves Ann's marker and rings, but the random players are kept
        // rather than spawned again, so their count stays the same.
        moveTo(LAT + 0.01, LNG);
        assertOwnMarkerAndRingsAt(map, LAT + 0.01, LNG);
        assertEquals(randoms.size(), randomPlayers().size());
    }

    @Test
    public void lastPositionSavedOnStopPlacesTheMarkerOnTheNextStart() {
        ActivityController<ActivityMap> first = startMap(me);
        moveTo(LAT, LNG);
        // A full pause, stop and destroy is what saves the last position; the second map gets no
        // new location, yet it draws the marker there.
        first.pause().stop().destroy();
        assertOwnMarkerAndRingsAt(startMap(me).get(), LAT, LNG);
    }

    // The location service's updates end with it
    @Test
    public void destroyedLocationServiceReportsNoMoreFixes() {
        ActivityMap map = startMap(me).get();
        // The service is created, started and destroyed before any location is reported, so the
        // location reported afterwards must draw no own marker.
        Robolectric.buildService(AppLocationService.class).create().startCommand(0, 1).destroy();
        reportFix(LAT, LNG);
        assertTrue(markers(map, R.drawable.icon_current_user_marker).isEmpty());
    }

    @Test
    public void joinSocketPlotsPlayersAndNearbyUserMovesOrAddsMarkers() throws Exception {
        ActivityMap map = mapNearBob().get();
        assertNotNull(playerMarkerAt(map, BOB, LNG));
        // Ann's first location must reach Bob as a NearbyUser event carrying her userId and her
        // latitude as a string.
        idleUntil("Ann's location at Bob", () -> bob.events.stream().anyMatch(e -> e.startsWith("NearbyUser")
                && e.contains("\"userId\":\"" + me.getUserId() + "\"") && e.contains("\"latitude\":\"" + LAT + "\"")));
        int markers = map(map).getMarkers().size();

        bob.moveTo(BOB + 0.001, LNG);
        idleUntil("Bob's marker moved", () -> playerMarkerAt(map, BOB + 0.001, LNG) != null);
        // Bob moving only moves his existing marker, so the number of markers stays the same.
        assertEquals(markers, map(map).getMarkers().size());

        new OtherPlayer("Carl", LAT - 0.005, LNG);
        idleUntil("Carl's marker", () -> playerMarkerAt(map, LAT - 0.005, LNG) != null);
        // A newcomer adds exactly one marker.
        assertEquals(markers + 1, map(map).getMarkers().size());
    }

    // Events that arrive before the main thread runs are each handled
    @Test
    public void nearbyUsersArrivingTogetherAreEachPlotted() throws Exception {
        ActivityMap map = mapNearBob().get();
        CountDownLatch arrived = new CountDownLatch(2);
        // This extra listener counts the NearbyUser events on the app's own socket, so both are
        // known to have arrived before the main looper runs any of the handlers they posted.
        ConstantApp.socketIOClient.on("NearbyUser", args -> arrived.countDown());
        bob.moveTo(BOB + 0.001, LNG);
        new OtherPlayer("Carl", LAT - 0.005, LNG);
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        // A single idle then runs both queued updates, and each of the two markers must show up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(playerMarkerAt(map, BOB + 0.001, LNG));
        assertNotNull(playerMarkerAt(map, LAT - 0.005, LNG));
    }

    @Test
    public void playerCardShowsNameScoreBatteryDroneOutOfRangeAndNoneForOwnMarker() throws Exception {
        ActivityMap map = mapNearBob().get();
        // Opening the info window is what puts the card into the map fragment's view, where card()
        // looks for it.
        playerMarkerAt(map, BOB, LNG).showInfoWindow();
        assertEquals("Bob Tester", text(card(map), R.id.text_nameOPD));
        assertEquals("Score: 0", text(card(map), R.id.text_scoreOPD));
        assertEquals(100, battery(card(map)));
        assertEquals(string(R.string.BTN_ATTACK), text(card(map), R.id.btn_attackOPD));

        bob.moveTo(LAT + 0.05, LNG); // about 5.5 km away
        // Once Bob is that far away, the attack button must switch to the drone label.
        idleUntil("card with the drone", () -> string(R.string.BTN_ATTACK_DRONE).equals(text(card(map), R.id.btn_attackOPD)));

        markers(map, R.drawable.icon_current_user_marker).get(0).showInfoWindow();
        // Ann's own marker opens no card, so the fragment's view has no child.
        assertNull(card(map));
    }

    @Test
    public void woundedShowsSnackbarAndKilledShowsCrackScreenAndReloadsWeapons() throws Exception {
        String sound = "android.resource://" + app().getPackageName() + "/" + R.raw.glass_break_sound;
        // Media info has to be registered for the glass-break resource, here 500 ms long, or the
        // shadow player cannot prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> sounds = new ArrayList<>();
        // Every MediaPlayer the app creates is captured, so the one for the kill sound can be
        // checked later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        ActivityMap map = mapNearBob().get();
        View crack = map.findViewById(R.id.image_crack_screenAM);

        // With weapon 1 doing 50 damage, the first hit takes Ann from 100 to 50: she is wounded,
        // so a snackbar shows and the crack screen stays hidden.
        hit(bob, me);
        idleUntil("wounded snackbar", () -> shows(map.getWindow().getDecorView(), string(R.string.MSG_WOUNDED_BY_OTHER_USER)));
        assertEquals(View.GONE, crack.getVisibility());

        // The weapons table is emptied here, so the reload that follows a kill shows up as the
        // count going back to 4.
        Realm.getDefaultInstance().clear(Weapon.class);
        // The second hit takes Ann from 50 to 0, which kills her: crack screen, sound playing, a
        // 500 ms vibration, and then the weapons reloaded.
        hit(bob, me);
        idleUntil("crack screen", () -> crack.getVisibility() == View.VISIBLE);
        assertTrue(sounds.get(0).isPlaying());
        assertEquals(500, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        idleUntil("weapons reloaded", () -> weapons() == 4);
    }

    @Test
    public void userScoreUpdateRefreshesTheScoresOnTheCard() throws Exception {
        // Carl is synced before the map opens, so he already has a marker when it starts.
        OtherPlayer carl = synced(new OtherPlayer("Carl", LAT - 0.005, LNG));
        ActivityMap map = mapNearBob().get();
        playerMarkerAt(map, LAT - 0.005, LNG).showInfoWindow();
        assertEquals(100, battery(card(map)));

        // Bob's hit lands on Carl, not Ann; the map learns of it only through the score update,
        // which refreshes both Carl's strength and Bob's score on their cards.
        hit(bob, carl.user);
        idleUntil("Carl's card at half strength", () -> battery(card(map)) == 50);
        playerMarkerAt(map, BOB, LNG).showInfoWindow();
        assertEquals("Score: 10", text(card(map), R.id.text_scoreOPD));
    }

    @Test
    public void loggedOutRemovesThatPlayersMarkerOrLogsThisDeviceOut() throws Exception {
        ActivityMap map = mapNearBob().get();
        // Another player's logout must drop only his marker and his entry in the online list.
        bob.socket.emit("logoutFromApp", new JSONObject().put("userId", bob.user.getUserId()));
        idleUntil("Bob's marker removed", () -> playerMarkerAt(map, BOB, LNG) == null);
        assertNull(findOnline(bob.user.getUserId()));

        // A second connection that joins as Ann stands for her logging out on another phone; this
        // phone must then go to login, finish the map and clear the login flag.
        Socket otherPhone = IO.socket(ConstantSocket.SOCKET_URL).connect(); // Ann logs out on another phone
        try {
            otherPhone.emit("Join Socket", new JSONObject().put("userId", me.getUserId()));
            otherPhone.emit("logoutFromApp", new JSONObject().put("userId", me.getUserId()));
            nextStarted(map, ActivityLogin.class);
        } finally {
            // Disconnecting in finally keeps the extra socket from outliving a failed assertion.
            otherPhone.disconnect();
        }
        assertTrue(map.isFinishing());
        assertFalse(ConstantMethods.getPreferenceBoolean(app(), string(R.string.LOGIN_TYPE)));
    }

    @Test
    public void withoutPermissionTheMapAsksAndGrantingStartsTheLocationService() throws Exception {
        bob = synced(new OtherPlayer("Bob", BOB, LNG));
        ActivityController<ActivityMap> controller = mapWithoutPermission();
        ActivityMap map = controller.get();
        PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // The coarse location permission must be the first one requested.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        controller.postCreate(null).resume().visible();
        idleUntil("Join Socket", () -> findOnline(bob.user.getUserId()) != null);
        // The socket has joined and Bob is online, but no location is known yet, so no marker is
        // drawn for him.
        assertNull(playerMarkerAt(map, BOB, LNG));

        controller.pause(); // the permission dialog covers the map
        grantLocation();
        // The permission result is handed in by hand while the map is paused, the same order as
        // when a real dialog covers it.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AppLocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        controller.resume();
        // No location is reported in this test, so Bob's marker must come from the resume that
        // follows the grant.
        assertNotNull(playerMarkerAt(map, BOB, LNG));
    }

    @Test
    public void deniedPermissionShowsTheToastAndStartsNoLocationService() {
        ActivityMap map = mapWithoutPermission().get();
        PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(string(R.string.MSG_PERMISSION_NOT_GRANTED), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void gpsOffShowsTheLocationDialogWhoseButtonOpensLocationSettings() {
        // The GPS provider is switched off before the map starts, so its start shows the location
        // dialog instead of starting the service.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityMap map = startMap(me).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.ALERT_TITLE_LOCATION), text(dialog.getWindow().getDecorView(), R.id.text_titleACD));
        assertNull(shadowOf(app()).getNextStartedService());
        dialog.findViewById(R.id.btn_positiveACD).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
        // The button must both open the location settings and dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backgroundAndBackSendInBackgroundAndInForeground() throws Exception {
        ActivityController<ActivityMap> controller = startMap(me);
        // The listener is attached before the app leaves the foreground, so the inBackground
        // packet is caught.
        List<String> sent = packetsSent();
        controller.pause().windowFocusChanged(false).stop();
        idleUntil("inBackground sent", () -> sent.toString().contains("\"inBackground\""));
        // Only inBackground may have been sent while the app is away; inForeground has to wait for
        // the way back.
        assertFalse(sent.toString().contains("inForeground"));
        controller.restart().resume().windowFocusChanged(true);
        idleUntil("inForeground sent", () -> sent.toString().contains("\"inForeground\""));
    }

    @Test
    public void rejoinAfterTheSocketDroppedMergesAKnownPlayerInPlace() throws Exception {
        ActivityController<ActivityMap> controller = mapNearBob();
        ActivityMap map = controller.get();
        int markers = map(map).getMarkers().size(), players = ConstantApp.ON_LINE_USERS.size();
        controller.pause().windowFocusChanged(false).stop();
        // Ann's socket drops while Bob moves and the server takes in his new position, so the
        // rejoin brings back a player the map already knows, at a new place.
        ConstantApp.socketIOClient.disconnect(); // the connection drops while the app is away
        bob.moveTo(BOB + 0.002, LNG);
        synced(bob);

        controller.restart(); // resumed once rejoined: onResume re-stores the user while the socket thread may read it
        idleUntil("Bob's marker moved on rejoin", () -> playerMarkerAt(map, BOB + 0.002, LNG) != null);
        controller.resume().windowFocusChanged(true);
        assertEquals(markers, map(map).getMarkers().size());
        // Neither a second marker nor a second online entry is created for Bob; the known player
        // is merged in place.
        assertEquals(players, ConstantApp.ON_LINE_USERS.size());
    }

    @Test
    public void ownEntryInJoinSocketReplacesTheStoredUserInTheHeader() throws Exception {
        // Ann is stored at full strength before the map opens, while the server already holds her
        // at 50.
        hit(new OtherPlayer("Bob", BOB, LNG), me); // stored at full strength, the server now has Ann at 50
        ActivityMap map = startMap(me).get();
        assertEquals(50, battery(map.findViewById(R.id.relativelayout_user_detailAM)));
        String stored = ConstantMethods.getPreferenceObject(app(), string(R.string.SHARED_PREFERENCE_USER));
        // The stored user is overwritten too, not only the header.
        assertEquals("50", new Gson().fromJson(stored, User.class).getStrength());
    }

    /** Bob joined near Ann, then Ann's map open with a first fix. */
    private ActivityController<ActivityMap> mapNearBob() throws Exception {
        // Bob is synced first, so the server already knows his position when Ann's map joins.
        bob = synced(new OtherPlayer("Bob", BOB, LNG));
        ActivityController<ActivityMap> controller = startMap(me);
        moveTo(LAT, LNG);
        return controller;
    }

    /**
     * Both location permissions are denied; the controller is only created and started, leaving
     * the test to run the permission answer and the rest of the lifecycle itself.
     */
    private static ActivityController<ActivityMap> mapWithoutPermission() {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app(), ActivityMap.class).putExtra(string(R.string.CALLING_ACTIVITY), ActivityLogin.class.toString());
        return Robolectric.buildActivity(ActivityMap.class, intent).create().start();
    }

    /** Waits until the server has handled what the player sent so far (a Join Socket answer comes back). */
    private static OtherPlayer synced(OtherPlayer player) throws Exception {
        idleUntil("joined", () -> player.received("Join Socket"));
        // Answers are counted before the new emit, so a later answer can be told apart from the
        // earlier ones.
        long joins = player.events.stream().filter(e -> e.startsWith("Join Socket")).count();
        player.socket.emit("Join Socket", new JSONObject().put("userId", player.user.getUserId()));
        // One more answer means the server has handled this emit and, taking emits in order,
        // everything sent before it.
        idleUntil("synced", () -> player.events.stream().filter(e -> e.startsWith("Join Socket")).count() > joins);
        return player;
    }

    /** The player fires the sniper rifle (weapon 1, 50 damage) at the target; waits for the answer. */
    private static void hit(OtherPlayer by, User target) throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        by.socket.emit("AttackWithWeapon", new JSONObject().put("weapon_id", "1").put("assassins_id", by.user.getPlayerId())
                .put("target_id", target.getPlayerId()), (Ack) args -> answered.countDown());
        // The acknowledgement must come within 10 seconds, so the server has applied the damage by
        // the time this returns.
        assertTrue("attack answered", answered.await(10, TimeUnit.SECONDS));
    }

    /** The packets the app's socket sends from now on: emits that no server answer shows. */
    private static List<String> packetsSent() {
        // The list is written on the socket's thread and read on the test's, hence the
        // copy-on-write list.
        List<String> sent = new CopyOnWriteArrayList<>();
        ((io.socket.engineio.client.Socket) ReflectionHelpers.getField(ConstantApp.socketIOClient.io(), "engine")).on(io.socket.engineio.client.Socket.EVENT_PACKET_CREATE, args -> sent.add(String.valueOf(((Packet<?>) args[0]).data)));
        return sent;
    }

    private static GoogleMap map(ActivityMap activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static List<Marker> markers(ActivityMap activity, int icon) {
        // Own and other players' markers are told apart only by their icon resource.
        return map(activity).getMarkers().stream().filter(m -> m.getIcon().getResourceId() == icon).collect(Collectors.toList());
    }

    private static boolean near(LatLng point, double lat, double lng) {
        // The tolerance is 1e-5 degrees, roughly a metre of latitude, so positions that differ by
        // 0.001 degrees, such as BOB and BOB + 0.001, do not match.
        return Math.abs(point.latitude - lat) < 1e-5 && Math.abs(point.longitude - lng) < 1e-5;
    }

    private static Marker playerMarkerAt(ActivityMap activity, double lat, double lng) {
        // Returns null when no player marker is near the point, which tests use to check that a
        // marker is gone.
        return markers(activity, R.drawable.icon_players_marker).stream().filter(m -> near(m.getPosition(), lat, lng)).findFirst().orElse(null);
    }

    private static void assertOwnMarkerAndRingsAt(ActivityMap activity, double lat, double lng) {
        List<Marker> own = markers(activity, R.drawable.icon_current_user_marker);
        // There must be exactly one own marker, not one for each location reported.
        assertEquals(1, own.size());
        assertTrue(own.get(0).getPosition().toString(), near(own.get(0).getPosition(), lat, lng));
        List<Circle> rings = map(activity).getCircles();
        assertTrue(rings.stream().allMatch(ring -> near(ring.getCenter(), lat, lng)));
        // Exactly four circles are expected, in this order, largest first, each 926 m smaller than
        // the one before.
        assertEquals(List.of(3704.0, 2778.0, 1852.0, 926.0), rings.stream().map(Circle::getRadius).collect(Collectors.toList()));
    }

    private static List<User> randomPlayers() {
        // Only the random players in the online list are kept.
        return ConstantApp.ON_LINE_USERS.stream().filter(User::isRandomUser).collect(Collectors.toList());
    }

    private static int weapons() {
        // Counts the weapon rows now stored in the default Realm.
        return Realm.getDefaultInstance().where(Weapon.class).findAll().size();
    }

    /** The player card that the map shows in its view, or null. */
    private static View card(ActivityMap activity) {
        FrameLayout mapView = (FrameLayout) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The card, when shown, is the only child of the fragment's root FrameLayout.
        return mapView.getChildCount() == 0 ? null : mapView.getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int battery(View root) {
        return ((ProgressBar) root.findViewById(R.id.progress_battery)).getProgress();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search through the view tree; the loop stops as soon as a child holds the
        // text, for example a snackbar's TextView inside the decor view.
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
