package com.bridebex.league_of_assassins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.bridebex.league_of_assassins.Activities.*;
import com.facebook.login.LoginManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splashToMap() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), toLogin.getComponent().getClassName());
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, toLogin).setup().get();
        login.findViewById(R.id.btn_facebookLP).performClick();
        ShadowActivity.IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
        Intent data = new Intent().putExtra(LoginManager.EXTRA_PROFILE,
            "{\"id\":\"fb1\",\"email\":\"a@b.com\",\"first_name\":\"Ann\",\"last_name\":\"Bee\",\"gender\":\"female\",\"birthday\":\"02/03/1990\"}");
        shadowOf(login).receiveResult(r.intent, Activity.RESULT_OK, data);
        Intent toMap = null;
        for (int i = 0; i < 500 && toMap == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent n = shadowOf(login).getNextStartedActivity();
            if (n != null && n.getComponent() != null && n.getComponent().getClassName().equals(ActivityMap.class.getName())) toMap = n;
            Thread.sleep(20);
        }
        assertNotNull(toMap);
        System.out.println("DBG4 " + com.bridebex.league_of_assassins.Constants.ConstantMethods.getPreferenceBoolean(login, login.getString(R.string.LOGIN_TYPE)));
        ActivityMap map = Robolectric.buildActivity(ActivityMap.class, toMap).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("DBG " + com.bridebex.league_of_assassins.Constants.ConstantApp.socketIOClient + " " + com.bridebex.league_of_assassins.Constants.ConstantSocket.isSocketConnecting + " " + com.bridebex.league_of_assassins.Constants.ConstantMethods.getPreferenceBoolean(map, map.getString(R.string.LOGIN_TYPE)) + " " + (com.bridebex.league_of_assassins.Constants.ConstantApp.socketIOClient != null && com.bridebex.league_of_assassins.Constants.ConstantApp.socketIOClient.connected()));
        System.out.println("USERS " + com.bridebex.league_of_assassins.Constants.ConstantApp.ON_LINE_USERS.size());
    }
}
