/*
 * Shows a full-screen splash screen, cancels the killed and wounded notifications, and turns the
 * launching intent's CALLING_ACTIVITY extra into flags on ConstantApp. After SPLASH_TIME_OUT it
 * opens ActivityLogin and finishes. onNewIntent applies the same extra-to-flag check when an
 * intent reaches an existing instance.
 */
package com.bridebex.league_of_assassins.Activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.R;

public class ActivitySplash extends AppCompatActivity {

	/**
	 * Delay in milliseconds before the login screen opens.
	 */
	private static final int SPLASH_TIME_OUT = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The system UI flag is used from Jelly Bean on and the window flag before it; both are
		// set before super.onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification ids are parsed from string resources, so they must match the ids the
		// notifications were posted with.
		manager.cancel(ConstantMethods.validateInt(getString(R.string.NOTIFICATION_TYPE_KILLED)));
		manager.cancel(ConstantMethods.validateInt(getString(R.string.NOTIFICATION_TYPE_WOUNDED)));
		Intent intent = getIntent();
		if (intent != null) {
			// A notification button's text in the extra picks the flag; this class only ever sets
			// these flags to true.
			if (intent.hasExtra(getResources().getString(R.string.CALLING_ACTIVITY))) {
				if (intent.getStringExtra(getResources().getString(R.string.CALLING_ACTIVITY)).equals(getResources().getString(R.string.NOTIFICATION_BUTTON_POSITIVE_TEXT))) {
					ConstantApp.isUserKilled = true;
				}
				if (intent.getStringExtra(getResources().getString(R.string.CALLING_ACTIVITY)).equals(getResources().getString(R.string.NOTIFICATION_BUTTON_NEGATIVE_TEXT))) {
					ConstantApp.isUserToBeLoggedOut = true;
				}
			}


		}
		// The Runnable runs on the main thread after the delay.
		new Handler().postDelayed(new Runnable() {

			// Open the login screen once the splash delay has passed
			@Override
			public void run() {

				Intent intent_login = new Intent(ActivitySplash.this, ActivityLogin.class);
				// ActivityLogin compares this extra with ActivityMap's class string, so no logout
				// message is shown.
				intent_login.putExtra(getResources().getString(R.string.CALLING_ACTIVITY), ActivitySplash.class.toString());
				startActivity(intent_login);

				// Hide SplashActivity
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			if (intent.hasExtra(getResources().getString(R.string.CALLING_ACTIVITY))) {
				if (intent.getStringExtra(getResources().getString(R.string.CALLING_ACTIVITY)).equals(getResources().getString(R.string.NOTIFICATION_BUTTON_POSITIVE_TEXT))) {
					ConstantApp.isUserKilled = true;
				}
				if (intent.getStringExtra(getResources().getString(R.string.CALLING_ACTIVITY)).equals(getResources().getString(R.string.NOTIFICATION_BUTTON_NEGATIVE_TEXT))) {
					ConstantApp.isUserToBeLoggedOut = true;
				}
			}

		}
	}


}
