package com.bridebex.league_of_assassins;

import static org.junit.Assert.*;
import static com.bridebex.league_of_assassins.TestSupport.*;

import com.bridebex.league_of_assassins.Activities.ActivityMap;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Model.User;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before public void setUp() { reset(); }

    @Test
    public void mapWithOtherPlayer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        User me = signedIn("Ann");
        OtherPlayer bob = new OtherPlayer("Bob", 51.5, -0.12);
        ActivityMap map = startMap(me).get();
        moveTo(51.501, -0.121);
        GoogleMap gm = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        idleUntil("bob", () -> findOnline(bob.user.getUserId()) != null);
        System.out.println("MARKERS " + gm.getMarkers().size() + " CIRCLES " + gm.getCircles().size() + " USERS " + ConstantApp.ON_LINE_USERS.size());
    }
}
