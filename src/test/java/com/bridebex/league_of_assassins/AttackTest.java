/*
 * Robolectric tests that drive attacks through the map screen. A player is signed in and placed at
 * a base point, and other players and device-made random players appear as markers. Tapping a
 * marker's card, picking a weapon, or advancing the main looper's clock lets the socket exchange
 * change scores, strengths, levels and stored kill records. reset runs before and after each test.
 * The map field holds the running activity, and every view lookup goes through it. Conditions are
 * polled with idleUntil, because answers arrive in real time while timed work runs on the looper's
 * simulated clock.
 */
package com.bridebex.league_of_assassins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.bridebex.league_of_assassins.TestSupport.*;

import android.app.Dialog;
import android.content.Context;
import android.net.*;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bridebex.league_of_assassins.Activities.*;
import com.bridebex.league_of_assassins.Constants.*;
import com.bridebex.league_of_assassins.Fragments.*;
import com.bridebex.league_of_assassins.Model.*;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import io.realm.Realm;
import io.socket.client.*;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** Attacks from the map through the app's screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AttackTest {
    /**
     * Ann's position. Offsets are in degrees of latitude: 0.01 is about 1.1 km north, 0.1 about
     * 11.1 km and 0.2 about 22.2 km.
     */
    static final double LAT = 51.5, LNG = -0.12;
    /**
     * Each row index is one less than the weapon's server id 1 to 4 as used by
     * SelectWeapon.getWeapon; the grenade in row 1 is stored as weapon id 2.
     */
    static final int SNIPER = 0, GRENADE = 1, EXPLOSIVE = 2, DRONE = 3;   // weapon list rows
    ActivityMap map;

    @Before
    public void setUp() {
        reset();
        // Registers the glass-break sound as 60 s long with no preparation delay, so Robolectric's
        // MediaPlayer can play it when the screen cracks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.bridebex.league_of_assassins/" + R.raw.glass_break_sound),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void sniperAttacksInRangeRecordKillsAndCompleteTheLevel() throws Exception {
        // At level one a card tap attacks straight away with the sniper rifle; no weapon screen
        // opens.
        User me = start(signedIn("Ann"));
        User bob = nearby(new OtherPlayer("Bob", LAT + 0.01, LNG));
        card(bob).performClick();
        idleUntil("you hit Bob", () -> "You hit Bob".equals(snackbar()));
        // A wound scores 10, so 0 becomes 10.
        assertEquals("Score: 10", header());
        card(bob).performClick();
        idleUntil("kill recorded", () -> Realm.getDefaultInstance().where(TargetAttack.class)
                .equalTo("assassins_player_id", me.getPlayerId()).equalTo("target_player_id", bob.getPlayerId()).findFirst() != null);
        // A kill adds 25, so 10 becomes 35, and a TargetAttack row links Ann's and Bob's player
        // ids.
        assertEquals("Score: 35", header());
        card(bob).performClick();
        // With that kill record in place, a third attack on Bob is refused before anything is
        // sent.
        assertEquals("Target not allowed", text(dialog(), R.id.text_titleACD));
        press(R.id.btn_positiveACD);

        User r = random();
        card(r).performClick();
        idleUntil("random wounded", () -> ("You hit " + r.getFirstName()).equals(snackbar()) && "50".equals(r.getStrength()));
        card(r).performClick();
        idleUntil("level complete", () -> dialog() != null && dialog().findViewById(R.id.text_titleALC) != null);
        assertEquals("Level complete", text(dialog(), R.id.text_titleALC));
        // Two kills finish level one. The random player's wound and kill add 10 + 25, so 35
        // becomes 70.
        assertEquals("2", storedUser().getGameLevel());
        assertEquals("Score: 70", header());
        // The killed random player leaves both the online list and the map.
        assertTrue("killed random player leaves", findOnline(r.getUserId()) == null && marker(r) == null);
        press(R.id.btn_positiveALC);
        assertTrue(screen() instanceof FragmentSelectWeapons);
        // The weapon list opened after the dialog has its select flag set to false.
        assertFalse(screen().getArguments().getBoolean(string(R.string.WEAPON_SELECT_ENABLED_BOOLEAN)));

        // After 61 seconds the random player comes back under the same userId, at full strength
        // and with a new marker.
        idleSeconds(61);
        idleUntil("respawn under its index", () -> findOnline(r.getUserId()) != null && marker(findOnline(r.getUserId())) != null);
        assertEquals("100", findOnline(r.getUserId()).getStrength());
    }

    // Selection at level two: the drone and a used-up weapon are refused; an area weapon carries all random players
    @Test
    public void levelTwoAttackOpensWeaponSelectionAndFiresTheChosenWeapon() throws Exception {
        // The two sniper kills made by serverAttacks bring Ann to level two. The three plastic
        // explosive attacks then use up that weapon's limit of 3.
        levelTwo("3", "3", "3");   // plastic explosive used up
        User r = random();
        card(r).performClick();
        assertEquals("Plasma Grenade", text(weaponList().getChildAt(GRENADE), R.id.text_weaponRIW));
        // At level two the drone is refused from its detail screen.
        openWeapon(DRONE).findViewById(R.id.btn_selectFW).performClick();
        assertEquals("Drone not available", text(dialog(), R.id.text_titleACD));
        press(R.id.btn_positiveACD);
        click(R.id.image_action_barCABW);
        View detail = openWeapon(EXPLOSIVE);
        assertTrue(text(detail, R.id.text_weapon_infoFW).startsWith("Used 3 of 3. "));
        detail.findViewById(R.id.btn_selectFW).performClick();
        assertEquals("Weapon used up", text(dialog(), R.id.text_titleACD));
        press(R.id.btn_positiveACD);
        click(R.id.image_action_barCABW);

        View grenade = openWeapon(GRENADE);
        assertEquals("Plasma Grenade", text(grenade, R.id.text_weapon_nameFW));
        assertTrue(text(grenade, R.id.text_weapon_infoFW).startsWith("Used 0 of 5. "));
        // Glide sets the picture only after the layout pass gives it a target size, so layout runs
        // on each poll.
        idleUntil("weapon image", () -> layout() && ((ImageView) grenade.findViewById(R.id.image_weaponFW)).getDrawable() != null);
        int score = Integer.parseInt(storedUser().getScore());
        grenade.findViewById(R.id.btn_selectFW).performClick();
        // The grenade takes 60 off full strength, so 100 becomes 40.
        idleUntil("grenade hit", () -> "40".equals(r.getStrength()));
        assertNull("weapon screens left", screen());
        assertEquals(2, ConstantMethods.getPreferenceInt(app(), string(R.string.WEAPON_ID)));
        for (User u : randoms()) {
            // Every random player within 1000 m of the target is hit too; those farther away keep
            // 100.
            assertEquals(u.getUserId(), apart(r, u) <= 1000 ? "40" : "100", u.getStrength());
        }
        long hits = randoms().stream().filter(u -> apart(r, u) <= 1000).count();
        // Each hit player adds 10 to the score; for example, three players in range raise it by
        // 30.
        idleUntil("score", () -> ("Score: " + (score + 10 * hits)).equals(header()));
    }

    // View only; back arrow, Quit and Back
    @Test
    public void weaponInfoButtonShowsWeaponsForViewingOnly() throws Exception {
        start(signedIn("Ann"));
        click(R.id.btn_weapon_info);
        // The list holds all four weapons in view mode, and the select button is hidden on the
        // detail screen.
        assertEquals(4, weaponList().getAdapter().getItemCount());
        View detail = openWeapon(SNIPER);
        assertEquals("Sniper Rifle", text(detail, R.id.text_weapon_nameFW));
        assertEquals("Hits one player for 50 damage.", text(detail, R.id.text_weapon_infoFW));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_selectFW).getVisibility());
        click(R.id.image_action_barCABW);
        assertTrue(screen() instanceof FragmentSelectWeapons);
        click(R.id.btn_quitFSW);
        assertNull(screen());

        click(R.id.btn_weapon_info);
        weaponList();
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));   // the list's own Back
        idle();
        // Back closes the list as well, leaving no fragment in the frame.
        assertNull(screen());
    }

    @Test
    public void droneHitsOutOfRangeUntilItsUsesAreSpent() throws Exception {
        User me = signedIn("Ann");
        // Two drone uses counted at the server leave one of three.
        serverAttacks(me, "4", "4");   // two of the player's three drone uses
        start(me);
        User r = random();
        // About 11.1 km away, the card offers the drone instead of a direct attack.
        moveTo(LAT + 0.1, LNG);
        Button button = card(r);
        assertEquals("Send drone", button.getText().toString());
        button.performClick();
        assertEquals("Out of range", text(dialog(), R.id.text_titleACD));
        press(R.id.btn_positiveACD);
        assertEquals("Launch drone", text(dialog(), R.id.text_titleACD));
        press(R.id.btn_positiveACD);
        // The drone kill spends the last use, so drone attacks are disabled.
        idleUntil("drone hit, uses spent", () -> findOnline(r.getUserId()) == null && ActivityMap.isDroneAttackDisabled);
        assertNull(marker(r));
        // After the drone strike, no random player remains within 1000 m of the target.
        assertTrue(randoms().stream().allMatch(u -> apart(r, u) > 1000));

        idleSeconds(61);
        idleUntil("respawn", () -> findOnline(r.getUserId()) != null);
        User back = findOnline(r.getUserId());
        // The respawn is placed within 3704 m of the player's new position.
        assertTrue("respawned in range", apart(back, LAT + 0.1, LNG) <= 3704);
        // At about 22.2 km, with drones spent, the card hides its button, and tapping the card
        // opens no dialog.
        moveTo(LAT + 0.2, LNG);
        Button hidden = card(back);
        assertEquals(View.GONE, hidden.getVisibility());
        Dialog before = dialog();
        ((View) hidden.getParent()).performClick();
        assertSame("no drone offered", before, dialog());
    }

    @Test
    public void randomPlayersAttackWoundThenKillAndRespawnRestartsTheChain() throws Exception {
        start(signedIn("Ann"));
        random();
        idleSeconds(61);
        // Every 61 seconds a random player attacks. The first attack wounds, taking 100 down to
        // 50.
        idleUntil("wound", () -> "You've been hit by another player!".equals(snackbar()));
        assertEquals("50", storedUser().getStrength());
        idleSeconds(61);
        View crack = map.findViewById(R.id.image_crack_screenAM);
        // The second attack kills and cracks the screen. Tapping the crack hides it and shows the
        // killed dialog.
        idleUntil("crack screen", () -> crack.getVisibility() == View.VISIBLE);
        click(R.id.image_crack_screenAM);
        assertEquals(View.GONE, crack.getVisibility());
        assertEquals("You were killed", text(dialog(), R.id.text_titleACD));
        press(R.id.btn_positiveACD);
        idleSeconds(61);
        // Continuing after a kill restarts the chain once a random player respawns, beginning with
        // a wound again.
        idleUntil("chain restarted", () -> "50".equals(storedUser().getStrength()) && snackbar() != null);
        idleSeconds(61);
        idleUntil("killed again", () -> crack.getVisibility() == View.VISIBLE);
        click(R.id.image_crack_screenAM);
        // Declining after the second kill opens the login screen and finishes the map.
        press(R.id.btn_negativeACD);
        nextStarted(map, ActivityLogin.class);
        assertTrue(map.isFinishing());
    }

    // The kill record bars the sniper rifle at level two, not other weapons
    @Test
    public void levelTwoKillRecordRefusesOnlyTheSniperRifle() throws Exception {
        // With no extra attacks, this reaches level two only through the server-side kills.
        levelTwo();
        OtherPlayer bobPlayer = new OtherPlayer("Bob", LAT + 0.01, LNG);
        User bob = nearby(bobPlayer);
        attackWith(bob, SNIPER);
        idleUntil("wounded", () -> "50".equals(bob.getStrength()));
        attackWith(bob, SNIPER);
        idleUntil("killed", () -> bobPlayer.received("Killed"));
        idleUntil("kill recorded", () -> Realm.getDefaultInstance().where(TargetAttack.class).findFirst() != null);
        attackWith(bob, SNIPER);
        assertEquals("Target not allowed", text(dialog(), R.id.text_titleACD));
        press(R.id.btn_positiveACD);
        attackWith(bob, GRENADE);
        // The grenade still hits Bob, taking his strength from 100 to 40, so the kill record bars
        // only the sniper rifle.
        idleUntil("grenade allowed", () -> "40".equals(bob.getStrength()));
    }

    // The chain holds fire while the socket is down, offline, or its attacker out of range
    @Test
    public void randomAttackWaitsWhileSocketDownOfflineOrOutOfRange() throws Exception {
        start(signedIn("Ann"));
        random();
        ConstantApp.socketIOClient.disconnect();
        idleUntil("socket down", () -> !ConstantApp.socketIOClient.connected());
        idleSeconds(61);
        // Each 61-second window would have fired an attack if the chain were running;
        // assertNoAttack checks that none landed.
        assertNoAttack();
        ConstantApp.socketIOClient.connect();
        idleUntil("socket up", () -> ConstantApp.socketIOClient.connected());
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, Utility.isConnected returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        idleSeconds(61);
        assertNoAttack();
        shadowOf(cm).setActiveNetworkInfo(online);
        // About 11.1 km away puts the random attacker out of range.
        moveTo(LAT + 0.1, LNG);
        idleSeconds(61);
        assertNoAttack();
        moveTo(LAT, LNG);
        idleSeconds(61);
        // Back in range, the first hit is only a wound, which shows that the earlier windows left
        // the player untouched.
        idleUntil("first hit is a wound", () -> "You've been hit by another player!".equals(snackbar()));
        assertEquals("50", storedUser().getStrength());
    }

    // A closed map leaves no attack chain behind
    @Test
    public void destroyedMapStopsTheRandomAttackChain() throws Exception {
        ActivityController<ActivityMap> controller = startMap(signedIn("Ann"));
        map = controller.get();
        moveTo(LAT, LNG);
        random();
        // Taking the activity through destroy must cancel its pending attacks, so 61 seconds later
        // nothing arrives.
        controller.pause().stop().destroy();
        idleSeconds(61);
        assertNoAttack();
    }

    // ---------------------------------------------------------------- helpers

    private User start(User me) {
        // Placing the player at the base point gives later distance checks their origin.
        map = startMap(me).get();
        moveTo(LAT, LNG);
        return me;
    }

    /** The other player as the map holds it, once plotted. */
    private User nearby(OtherPlayer other) {
        String id = other.user.getUserId();
        // Waits for the map's own entry, with coordinates and a marker. The returned object is
        // that list entry, so the map's later strength changes show in it.
        idleUntil(id + " on the map", () -> findOnline(id) != null && findOnline(id).getLatitude() != null && marker(findOnline(id)) != null);
        return findOnline(id);
    }

    /** Attacks sent for the player by a plain client on a dummy random target, as the server counts them. */
    private static void serverAttacks(User me, String... weapons) throws Exception {
        // A second client, separate from the app's socket. Each emit counts down the latch in its
        // ack, so the server has counted every attack before the map opens.
        Socket socket = IO.socket(ConstantSocket.SOCKET_URL).connect();
        CountDownLatch done = new CountDownLatch(weapons.length);
        for (String weapon : weapons) {
            // A target strength of "50" means one 50-damage sniper hit counts as a kill; weapon
            // "1" twice therefore makes two kills.
            socket.emit("AttackRandomPlayer", new JSONObject().put("weapon_id", weapon).put("assassins_id", me.getPlayerId())
                    .put("target_id", "dummy").put("target_score", "0").put("target_strength", "50"), (Ack) args -> done.countDown());
        }
        // The test fails if the acks take longer than 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        socket.disconnect();
    }

    /** A player whom two kills moved to level two at the server (then the given attacks), with the map open. */
    private void levelTwo(String... weapons) throws Exception {
        User me = signedIn("Ann");
        serverAttacks(me, "1", "1");
        serverAttacks(me, weapons);
        start(me);
        // The app refreshes the stored user after the map opens, so this waits until the user
        // shows level 2.
        idleUntil("level two", () -> "2".equals(storedUser().getGameLevel()));
    }

    private static User storedUser() {
        // Reads the preference again on each call, so it reflects what the app last wrote.
        return new Gson().fromJson(ConstantMethods.getPreferenceObject(app(), string(R.string.SHARED_PREFERENCE_USER)), User.class);
    }

    private static List<User> randoms() {
        return ConstantApp.ON_LINE_USERS.stream().filter(User::isRandomUser).collect(Collectors.toList());
    }

    private static User random() {
        idleUntil("random players", () -> !randoms().isEmpty());
        // Waits until at least one random player exists, then takes the first in the list.
        return randoms().get(0);
    }

    private static double apart(User a, double lat, double lng) {
        // Great-circle metres from ConstantMethods.distance; the user's coordinates must be set.
        return ConstantMethods.distance(Double.parseDouble(a.getLatitude()), Double.parseDouble(a.getLongitude()), lat, lng);
    }

    private static double apart(User a, User b) {
        return apart(a, Double.parseDouble(b.getLatitude()), Double.parseDouble(b.getLongitude()));
    }

    /** The marker at the player's position. */
    private Marker marker(User u) {
        // A marker carries no user link here, so it is matched by exact position: a distance of 0.
        return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().stream()
                .filter(m -> apart(u, m.getPosition().latitude, m.getPosition().longitude) == 0).findFirst().orElse(null);
    }

    /** Taps the player's marker: the map shows the card; returns the card's attack button. */
    private Button card(User user) {
        assertNotNull("marker of " + user.getUserId(), marker(user));
        marker(user).showInfoWindow();
        // The info window shows the card inside the map fragment's view, so the attack button is
        // looked up there.
        return map.getSupportFragmentManager().findFragmentById(R.id.map).getView().findViewById(R.id.btn_attackOPD);
    }

    private void attackWith(User target, int row) {
        card(target).performClick();
        openWeapon(row).findViewById(R.id.btn_selectFW).performClick();
        idle();
    }

    private Fragment screen() {
        // The weapon screens are placed in this frame; null means none is open.
        return map.getSupportFragmentManager().findFragmentById(R.id.map_frame_layoutAM);
    }

    /** The weapon list on screen, laid out with its four rows. */
    private RecyclerView weaponList() {
        idleUntil("weapon list", () -> screen() instanceof FragmentSelectWeapons);
        // The list's adapter is not told of rows stored after its first layout; on a device that
        // layout comes a frame later, by when the socket's answer is in.
        idleUntil("weapons stored", () -> Realm.getDefaultInstance().where(Weapon.class).findAll().size() == 4);
        RecyclerView list = map.findViewById(R.id.recycleview_weaponFSW);
        // Rows exist only after a layout pass, which layout runs on each poll.
        idleUntil("weapon rows", () -> layout() && list.getChildCount() == 4);
        return list;
    }

    /**
     * Returns true so it can sit inside idleUntil conditions and run again on each poll. The
     * screen is 1080 by 1920 px.
     */
    private boolean layout() {   // the host's layout pass: RecyclerView rows, Glide's target size
        View root = map.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.getViewTreeObserver().dispatchOnPreDraw();
        return true;
    }

    private View openWeapon(int row) {
        // Tapping a row opens the detail fragment; idle lets that transaction commit before the
        // check.
        weaponList().getChildAt(row).performClick();
        idle();
        assertTrue(screen() instanceof FragmentWeapon);
        return screen().getView();
    }

    private void click(int id) {
        map.findViewById(id).performClick();
        idle();
    }

    private String header() {
        // The score text inside the user detail header.
        return text(map.findViewById(R.id.relativelayout_user_detailAM), R.id.text_scoreAM);
    }

    private String snackbar() {
        View v = map.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar view is in the window.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Gives an attack that went out the time to come back (the server answers in milliseconds): none shows. */
    private void assertNoAttack() throws InterruptedException {
        Thread.sleep(500);
        idle();
        assertNull(snackbar());
        // No snackbar and a strength of 100 together mean nothing hit the player.
        assertEquals("100", storedUser().getStrength());
    }

    private static String text(Object in, int id) {
        // Works on either a Dialog or a View, reading the TextView with the given id.
        return ((TextView) (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
    }

    private static Dialog dialog() {
        // The most recently shown dialog. Comparing it before and after a tap shows whether a new
        // one appeared.
        return ShadowDialog.getLatestDialog();
    }

    private static void press(int buttonId) {
        dialog().findViewById(buttonId).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleSeconds(int seconds) {
        // Advances the main looper's clock and runs the timed tasks that fall due, such as
        // respawns and random attacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
