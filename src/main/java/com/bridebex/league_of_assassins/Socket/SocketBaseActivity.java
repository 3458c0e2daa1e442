/*
 * Base activity for screens that share one static socket.io client, ConstantApp.socketIOClient. On
 * creation it either just registers itself as the event listener, when AppLocationService has
 * already connected, or connects through SocketHandler. Server events arrive in onEvent, are
 * posted to the main thread, and parseResponse routes them by name to hook methods that subclasses
 * override. onStart and onStop use static focus flags shared by all subclasses to decide when the
 * app has left or returned to the foreground, and they tell the server with inBackground and
 * inForeground events.
 */
package com.bridebex.league_of_assassins.Socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Constants.ConstantSocket;
import com.bridebex.league_of_assassins.Helper.Utility;
import com.bridebex.league_of_assassins.R;

import io.socket.client.Socket;

import org.json.JSONObject;

public class SocketBaseActivity extends FragmentActivity implements SocketListener {

    protected String LOG_TAG = SocketBaseActivity.class.toString();
    /**
     * Static, so the flags describe the app as a whole: one activity's onStop can set
     * isAppWentToBg and the next activity's onStart clears it.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    public static boolean isBackPressed = false;
    /**
     * Bound to the main looper so socket events are handled on the thread that may touch views.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this flag is set but the client is missing or disconnected, neither branch
        // connects; otherwise getSocketIoClient decides.
        if (ConstantApp.isAppWentToBgLocation) {
            if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
                SocketHandler socketHandler = new SocketHandler(this);
                socketHandler.setSocketListener(this);

            }
        } else {
            getSocketIoClient();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public Socket getSocketIoClient() {
        // Connects when there is no client and no attempt in progress, or when a client exists but
        // is disconnected. The final branch runs only while the client is still null and
        // isSocketConnecting is set, and it just registers this activity. The returned client can
        // be null or not yet connected, because connecting is asynchronous.
        if (ConstantApp.socketIOClient == null && !ConstantSocket.isSocketConnecting) {
            connectSocket();

        } else if (ConstantApp.socketIOClient != null) {
            if (!ConstantApp.socketIOClient.connected()) {
                connectSocket();
            }
        } else {
            SocketHandler socketHandler = new SocketHandler(this);
            socketHandler.setSocketListener(this);

            Log.i(LOG_TAG, "Socket object is already connected");
        }
        return ConstantApp.socketIOClient;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void connectSocket() {
        try {
            if (ConstantMethods.getPreferenceBoolean(SocketBaseActivity.this, getResources().getString(R.string.LOGIN_TYPE))) {
                Log.i(LOG_TAG, "connectToSocket");
                // Registering before connecting lets this activity receive events from the first
                // connect; because the listener is static, only the most recently registered
                // activity receives them.
                SocketHandler socketHandler = new SocketHandler(this);
                socketHandler.setSocketListener(this);
                if (Utility.isConnected(this)) {
                    socketHandler.connectToSockest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        applicationWillEnterForeground();
    }

    /**
     * Acts only after applicationDidEnterBackground set isAppWentToBg, so moving between focused
     * activities does not trigger it.
     */
    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
            if (ConstantApp.socketIOClient == null) {
                connectSocket();
            } else if (ConstantApp.socketIOClient != null) {
                if (!ConstantApp.socketIOClient.connected()) {
                    connectSocket();
                } else {
                    SocketHandler socketHandler = new SocketHandler(this);
                    socketHandler.setSocketListener(this);
                    Socket socket = getSocketIoClient();
                    socket.emit("inForeground");
                }
            } else {
                Log.i(LOG_TAG, "Socket object is already connected");
            }
        }
    }

    public void applicationDidEnterBackground() {
        // An onStop counts as going to the background only while no window of these activities
        // holds focus, since isWindowFocused is shared and set in onWindowFocusChanged.
        if (!isWindowFocused) {
            isAppWentToBg = true;

            if (ConstantApp.socketIOClient != null && ConstantApp.socketIOClient.connected()) {
                Socket socket = getSocketIoClient();

                socket.emit("inBackground");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        applicationDidEnterBackground();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isWindowFocused = hasFocus;
        Log.d(LOG_TAG, "onWindowFocusChanged " + isWindowFocused + getLocalClassName());
        // When isBackPressed is set, a loss of focus is recorded as still focused, so the onStop
        // that follows is not treated as entering the background.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
    }

    @Override
    public void isSocketConnected(boolean isConnected) {

    }

    @Override
    public void onEvent(final String events, Object... args) {
        // Each event is posted with its own payload, so events arriving together are all handled.
        final JSONObject jsonObject = ((JSONObject) args[0]);
        // Expects a JSONObject in args[0]; it is captured as final so the posted Runnable passes
        // it to parseResponse on the main thread.
        uiHandler.post(new Runnable() {
            public void run() {
                parseResponse(events, jsonObject);
            }
        });
    }

    @Override
    public void joinSocket(JSONObject jsonResponse) {
    }

    @Override
    public void nearByUser(JSONObject jsonResponse) {
    }

    @Override
    public void responseToWounded(JSONObject jsonResponse) {

    }

    @Override
    public void responseToKilled(JSONObject jsonResponse) {

    }

    @Override
    public void responseToLogoutOtherUser(JSONObject jsonResponse) {

    }

    @Override
    public void responseToUserScoreUpdate(JSONObject jsonResponse) {
    }

    public void parseResponse(String events, JSONObject jsonObject) {
        // Names must match those forwarded by SocketHandler exactly; any other name is ignored,
        // and the hooks are empty here so subclasses override the ones they need.
        switch (events) {

            case "Join Socket":
                joinSocket(jsonObject);
                break;

            case "NearbyUser":
                nearByUser(jsonObject);
                break;

            case "Killed":
                responseToKilled(jsonObject);
                break;

            case "Wounded":
                responseToWounded(jsonObject);
                break;


            case "LoggedOut":
                responseToLogoutOtherUser(jsonObject);
                break;

            case "UserScoreUpdate":
                responseToUserScoreUpdate(jsonObject);
                break;

        }
    }
}
