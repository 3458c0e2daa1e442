/*
 * Signs the user in through Facebook or Google, fills one shared User object from the provider
 * profile, the stored device token and the app version, and posts it to the login web service. A
 * button click starts a provider flow whose result comes back through onActivityResult, either to
 * the Facebook callback registered in onCreate (which makes a Graph "me" request) or to
 * handleSignInResult. Both paths end in getUserLoginChecked, which asks for an email in a dialog
 * when none is known and otherwise calls WebserviceCaller with USER_LOGIN. The reply arrives in
 * onResponse and onResponseCheckUser, which on success saves a login flag and the returned user to
 * preferences and opens ActivityMap. When that flag is already set, onCreate forwards straight to
 * ActivityMap.
 */
package com.bridebex.league_of_assassins.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantDate;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Constants.ConstantWeb;
import com.bridebex.league_of_assassins.Helper.ResponseHandler;
import com.bridebex.league_of_assassins.Helper.Utility;
import com.bridebex.league_of_assassins.Helper.WebserviceWrapper;
import com.bridebex.league_of_assassins.Model.AsyncGetDeviceToken;
import com.bridebex.league_of_assassins.Model.User;
import com.bridebex.league_of_assassins.R;

import java.util.Arrays;

import org.json.JSONObject;

public class ActivityLogin extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, WebserviceWrapper.WebserviceResponse, View.OnClickListener {

	/**
	 * Passed to getErrorDialog in checkPlayServices; onActivityResult has no case for this code.
	 */
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String TAG = ActivityLogin.class.toString();
	/**
	 * Used by signInGooglePlus and matched in onActivityResult to decode the Google sign-in
	 * result.
	 */
	private static final int GPLUS_SIGN_IN_REQUEST = 9001;
	/**
	 * onActivityResult forwards a result to callbackManager only under this code, so the Facebook
	 * callbacks fire only for results that arrive with it.
	 */
	private static final int FACEBOOK_SIGN_IN_REQUEST = 64206;
	Button btn_facebook;
	Button btn_google;
	/**
	 * Static and reassigned on every onCreate; read by the buttons, the email dialog and every
	 * snack bar in this class.
	 */
	static Typeface font_bold;
	static Typeface font_light;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * One instance is reused across attempts, so fields set by an earlier sign-in stay until they
	 * are overwritten.
	 */
	private User user = new User();
	private CallbackManager callbackManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The status bar colour is set only from Lollipop (API 21), where Window.setStatusBarColor exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.LOGIN_STATUS_BAR));
		}
		super.onCreate(savedInstanceState);
		font_bold = ConstantMethods.setCustomFont(ActivityLogin.this, "Roboto-Bold.ttf");
		font_light = ConstantMethods.setCustomFont(ActivityLogin.this, "Roboto-Light.ttf");
		// The SDK is initialised and callbackManager created before registerCallback below and
		// before any result can reach onActivityResult.
		FacebookSdk.sdkInitialize(this);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_login);
		overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);

		//Check User Login Type exist or not
		if (ConstantMethods.getPreferenceBoolean(this, getResources().getString(R.string.LOGIN_TYPE))) {
			startMapsActivity();
		}

		// Show the logout message only when called from ActivityMap
		View view = findViewById(android.R.id.content);

		// Shows the snack bar only when the extra equals ActivityMap's class string;
		// ActivitySplash passes its own class string, so launches from the splash screen skip it.
		if ((getIntent().getStringExtra(getResources().getString(R.string.CALLING_ACTIVITY))).equals(ActivityMap.class.toString())) {
			ConstantMethods.showSnackBar(view, (getResources().getString(R.string.LOGOUT_MESSAGE_SNACK_BAR)),ContextCompat.getColor(ActivityLogin.this,R.color.WHITE),font_light);
		}

		//GCM
		getGCMId();

		btn_facebook = (Button) findViewById(R.id.btn_facebookLP);
		btn_google = (Button) findViewById(R.id.btn_googleLP);
		btn_facebook.setTypeface(font_bold);
		btn_google.setTypeface(font_bold);
		btn_facebook.setOnClickListener(this);
		btn_google.setOnClickListener(this);

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.i(TAG, "Login Successfull");
						// The Graph request runs asynchronously with the fields set below; its
						// callback fills the user and continues the login only when a JSON object
						// comes back.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object, GraphResponse response) {
										if (object != null) {

											user.setLoginId(ConstantMethods.validateString(object.optString("id")));
											user.setLoginType(getResources().getString(R.string.LOGIN_FB));
											user.setEmailId(ConstantMethods.validateString(object.optString("email")));
											user.setFirstName(ConstantMethods.validateString(object.optString("first_name")));
											user.setLastName(ConstantMethods.validateString(object.optString("last_name")));
											// optString returns an empty string for a missing key,
											// so a gender that is missing or anything other than
											// "male" is stored as FEMALE.
											if (object.optString("gender") != null) {
												if (object.optString("gender").equals("male")) {
													user.setGender(getResources().getString(R.string.MALE));
												} else {
													user.setGender(getResources().getString(R.string.FEMALE));
												}
											}
											//facebook Date Format is "MM/dd/yyyy"
											if (!object.optString("birthday").equals("")) {
												user.setBirthDate(ConstantDate.convertDateBetweenTwoFormat(object.optString("birthday"), "MM/dd/yyyy", "yyyy-MM-dd"));
											}


											user.setProfilePicture(ConstantMethods.validateString("http://graph.facebook.com/" + object.optString("id") + "/picture?type=large"));
											setDeviceTokenInUserObj();
											setAppVersion();

											getUserLoginChecked();
										}
									}
								});
						Bundle parameters = new Bundle();
						parameters.putString("fields", "id,email,gender,birthday,hometown,first_name,last_name");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {

						Log.i(TAG, "Login Failed");
						LoginManager.getInstance().logOut();
						View view = findViewById(android.R.id.content);
						ConstantMethods.showSnackBar(view, getResources().getString(R.string.LOGIN_FAILED_MESSAGE_SNACK_BAR),ContextCompat.getColor(ActivityLogin.this,R.color.WHITE),font_light);

					}

					@Override
					public void onError(FacebookException exception) {
						Log.i(TAG, "Login Error");
						LoginManager.getInstance().logOut();
						exception.printStackTrace();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_facebookLP:
				if (Utility.isConnected(this)) {
					// email and user_birthday are requested so that the Graph request can return
					// those two fields.
					LoginManager.getInstance().logInWithReadPermissions(ActivityLogin.this, Arrays.asList("public_profile", "email", "user_birthday"));
				} else {
					Utility.alertOffline(this);
				}

				break;
			case R.id.btn_googleLP:
				if (Utility.isConnected(this)) {
					// The options are built on every click but only take effect the first time,
					// when the client is created; later clicks reuse the same client.
					GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
					if (mGoogleApiClient == null) {
						// enableAutoManage ties connecting and disconnecting the client to this
						// activity's lifecycle.
						mGoogleApiClient = new GoogleApiClient.Builder(this)
								.enableAutoManage(this, this)
								.addOnConnectionFailedListener(this)
								.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
								.build();
					}

					signInGooglePlus();

				} else {
					Utility.alertOffline(this);
				}

				break;
		}
	}


	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		try {
			// Starts resolution with request code 6, which onActivityResult has no case for.
			connectionResult.startResolutionForResult(ActivityLogin.this, 6);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are passed to neither provider.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case GPLUS_SIGN_IN_REQUEST:
					GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
					handleSignInResult(result);
					break;
				case FACEBOOK_SIGN_IN_REQUEST:
					callbackManager.onActivityResult(requestCode, resultCode, data);
					break;

			}
		}
	}

	@Override
	public void onResponse(int apiCode, Object response, Exception exception) {
		switch (apiCode) {
			// USER_LOGIN is the code passed to WebserviceCaller.execute by every login call in this
			// class.
			case ConstantWeb.USER_LOGIN:
				try {
					// Any exception thrown while handling the reply is caught and logged, so a bad
					// response never leaves this method.
					onResponseCheckUser(response, exception);
				} catch (Exception e) {
					Log.i(TAG, "onResponse Exception : " + e.toString());

				}

				break;
		}
	}

	/**
	 * The Google display name is stored as the first name. getUserLoginChecked runs even when the
	 * account is null, using whatever the user object already holds.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		Log.i(TAG, "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			if (acct != null) {
				user.setEmailId(ConstantMethods.validateString(acct.getEmail()));
				user.setFirstName(ConstantMethods.validateString(acct.getDisplayName()));
				user.setLoginId(ConstantMethods.validateString(acct.getId()));
				user.setLoginType(getResources().getString(R.string.LOGIN_GPLUS));
				if (acct.getPhotoUrl() != null) {
					user.setProfilePicture(ConstantMethods.validateString(acct.getPhotoUrl().toString()));
				}
				setDeviceTokenInUserObj();
				setAppVersion();

			}
			getUserLoginChecked();
		} else {
			// On failure the Google client is signed out before the failure message is shown.
			Auth.GoogleSignInApi.signOut(mGoogleApiClient);
			View view = findViewById(android.R.id.content);
			ConstantMethods.showSnackBar(view, getResources().getString(R.string.LOGIN_FAILED_MESSAGE_SNACK_BAR),ContextCompat.getColor(ActivityLogin.this,R.color.WHITE),font_light);
		}
	}

	private void signInGooglePlus() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, GPLUS_SIGN_IN_REQUEST);
	}

	/**
	 * Dialog for users whose provider returned no email. Done checks the address: a valid one is
	 * stored, the login call is made if online, and the dialog closes; an invalid one shows a
	 * snack bar and leaves the dialog open.
	 */
	private void showEmailPopUp() {

		final Dialog dialog_email = new Dialog(ActivityLogin.this, R.style.EmailDialog);
		dialog_email.setContentView(R.layout.alert_login_email);
		dialog_email.setCanceledOnTouchOutside(false);

		//Set dimension by Screen size
		Rect displayRectangle = new Rect();
		Window window = dialog_email.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		// Width is 70% of the visible frame, e.g. a 1080-pixel-wide frame gives a 756-pixel
		// dialog; height wraps the content.
		dialog_email.getWindow().setLayout((int) (displayRectangle.width() * 0.7f), WindowManager.LayoutParams.WRAP_CONTENT);


		TextView text_head = (TextView) dialog_email.findViewById(R.id.text_messageAL);

		final EditText edit_email = (EditText) dialog_email.findViewById(R.id.edit_emailAL);
		Button btn_done = (Button) dialog_email.findViewById(R.id.btn_doneAL);

		text_head.setTypeface(font_light);
		edit_email.setTypeface(font_light);
		btn_done.setTypeface(font_bold);


		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConstantMethods.checkEmail(edit_email.getText().toString())) {
					user.setEmailId(edit_email.getText().toString());

					if (Utility.isConnected(ActivityLogin.this)) {
						new WebserviceWrapper(ActivityLogin.this, user, ActivityLogin.this).new WebserviceCaller().execute(ConstantWeb.USER_LOGIN);
					} else {
						Utility.alertOffline(ActivityLogin.this);
					}
					dialog_email.dismiss();
				} else {
					View view = findViewById(android.R.id.content);
					ConstantMethods.showSnackBar(view, getResources().getString(R.string.ALERT_EMAIL_MESSAGE),ContextCompat.getColor(ActivityLogin.this,R.color.WHITE),font_light);
				}
			}
		});
		dialog_email.show();


	}


	/**
	 * Tells ActivityMap that login opened it, and finishes so that Back does not return to the
	 * login screen.
	 */
	private void startMapsActivity() {
		Intent intent = new Intent(getApplication(), ActivityMap.class);
		intent.putExtra(getString(R.string.CALLING_ACTIVITY), ActivityLogin.class.toString());
		startActivity(intent);
		finish();
	}

	/**
	 * When no token is stored, getGCMId is tried first and the preference is read again right
	 * after it returns; either way the user gets whatever the preference now holds.
	 */
	private void setDeviceTokenInUserObj() {
		if (ConstantMethods.getPreferenceString(ActivityLogin.this, ConstantApp.kAppRegsiteredGCM_Id).equals("")) {

			getGCMId();
			user.setDeviceToken(ConstantMethods.validateString(ConstantMethods.getPreferenceString(ActivityLogin.this, ConstantApp.kAppRegsiteredGCM_Id)));

		} else {
			user.setDeviceToken(ConstantMethods.validateString(ConstantMethods.getPreferenceString(this, ConstantApp.kAppRegsiteredGCM_Id)));
		}
	}

	/**
	 * Stores the package's version name; if the package lookup fails, appVersion keeps its
	 * previous value.
	 */
	private void setAppVersion() {
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pInfo != null) {
			user.setAppVersion(ConstantMethods.validateString(pInfo.versionName));
		}

	}

	/**
	 * Works only when online and Play Services is available. It copies the stored token into
	 * ConstantApp.GCM_REGISTER_ID and starts AsyncGetDeviceToken when that token is empty.
	 */
	private void getGCMId() {
		if (Utility.isConnected(ActivityLogin.this)) {
			if (checkPlayServices()) {
				ConstantApp.GCM_REGISTER_ID = getRegistrationId();
				if (ConstantApp.GCM_REGISTER_ID.equals("")) {
					new AsyncGetDeviceToken(ActivityLogin.this).execute();
				}
			} else {
				Log.i(TAG, "No valid Google Play Services APK found.");
			}
		}

	}

	/**
	 * Any status other than SUCCESS returns false; the system error dialog is shown only when the
	 * user can resolve the problem.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(result)) {
				googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns the stored device token, or an empty string after logging that none is stored.
	 */
	private String getRegistrationId() {
		String registrationId = ConstantMethods.getPreferenceString(ActivityLogin.this, ConstantApp.kAppRegsiteredGCM_Id);
		if (registrationId.equals("")) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		return registrationId;
	}

	/**
	 * An empty email routes to the email dialog, which makes the same web-service call once an
	 * address is entered.
	 */
	private void getUserLoginChecked() {
		if (user.getEmailId().equals("")) {
			showEmailPopUp();
		} else {
			if (Utility.isConnected(ActivityLogin.this)) {
				new WebserviceWrapper(ActivityLogin.this, user, ActivityLogin.this).new WebserviceCaller().execute(ConstantWeb.USER_LOGIN);
			} else {
				Utility.alertOffline(ActivityLogin.this);
			}


		}
	}

	/**
	 * A success status saves the login flag and the server's user object, then leaves for
	 * ActivityMap. Any other status shows the server message as a toast. A null response only logs
	 * the exception, if there is one.
	 */
	private void onResponseCheckUser(Object response, Exception exception) {
		try {
			if (response != null) {
				ResponseHandler responseHandler = (ResponseHandler) response;
				if (responseHandler.getStatus().equals(getResources().getString(R.string.STATUS_SUCCESS_WEB_SERVICE))) {
					User user_response = responseHandler.getData().getUser();
					// This is the flag onCreate checks to skip the login screen on later launches.
					ConstantMethods.setPreferenceBoolean(this, true, getResources().getString(R.string.LOGIN_TYPE));
					ConstantMethods.setPreferenceObject(ActivityLogin.this, user_response, getResources().getString(R.string.SHARED_PREFERENCE_USER));
					startMapsActivity();
				} else {
					Toast.makeText(this, responseHandler.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (exception != null) {
					Log.i(TAG, "onResponseCheckUserLogin api Exception : " + exception.toString());
				}
			}
		} catch (Exception ex) {
			Log.i(TAG, "onResponseCheckUserLogin Exception : " + ex.toString());
		}
	}


}
