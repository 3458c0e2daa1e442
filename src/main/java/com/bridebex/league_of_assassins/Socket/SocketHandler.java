/*
 * Opens the shared socket.io connection and forwards server events to whichever SocketListener was
 * registered last. connectToSockest replaces ConstantApp.socketIOClient with a new client for
 * ConstantSocket.SOCKET_URL, attaches handlers and then connects. On connect it announces the
 * saved user with Join Socket and, when coordinates are stored, sends Update Location. The
 * listener is a static field, so setSocketListener from any activity redirects all later events,
 * and events are dropped while it is null.
 */
package com.bridebex.league_of_assassins.Socket;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.bridebex.league_of_assassins.Constants.ConstantApp;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Constants.ConstantSocket;
import com.bridebex.league_of_assassins.Model.User;
import com.bridebex.league_of_assassins.R;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketHandler extends SocketBaseActivity {

    String TAG = SocketHandler.class.toString();
    /**
     * Static, so every SocketHandler instance shares one listener and the last setSocketListener
     * call wins.
     */
    public static SocketListener socketListener = null;
    Context mContext;

    public SocketHandler(Context context) {
        // Only the context is kept; the connect handler uses it to read preferences and string
        // resources.
        mContext = context;
    }

    public SocketListener getSocketListener() {
        return socketListener;
    }

    public void setSocketListener(SocketListener socketListener) {
        this.socketListener = socketListener;
    }

    public void connectToSockest() {
        // Set before the client exists so getSocketIoClient in SocketBaseActivity does not start a
        // second connection meanwhile; only the connect handler below clears it.
        ConstantSocket.isSocketConnecting = true;
        try {
            ConstantApp.socketIOClient = IO.socket(ConstantSocket.SOCKET_URL);
            // Handlers are attached before connect() is called, so no event from the new
            // connection is missed.
            ConstantApp.socketIOClient.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ConstantSocket.isSocketConnecting = false;

                    // The login flag is read again when the connection completes, so a user who
                    // logged out meanwhile is not announced.
                    if (ConstantMethods.getPreferenceBoolean(mContext, mContext.getResources().getString(R.string.LOGIN_TYPE))) {
                        Log.v(TAG, "Socket Connected....");


                        JSONObject jsonObject = new JSONObject();
                        try {

                            Gson gson = new Gson();
                            String json = ConstantMethods.getPreferenceObject(mContext, mContext.getResources().getString(R.string.SHARED_PREFERENCE_USER));
                            User user = gson.fromJson(json, User.class);

                            // The user is read from preferences on each connect; Join Socket is
                            // emitted only when the saved user has an id.
                            if (user.getUserId() != null) {

                                String user_id = ConstantMethods.validateString(user.getUserId());

                                jsonObject.put("userId", user_id);
                                ConstantApp.socketIOClient.emit("Join Socket", jsonObject);
                                Log.v(TAG, "Join Socket Called...");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Sent only when both stored values are non-zero, so 12.5, 0.0 is skipped;
                        // these values come from AppLocationService and go out as numbers.
                        if (ConstantApp.USER_LATITUDE != 0.0 && ConstantApp.USER_LONGITUDE != 0.0 && ConstantApp.socketIOClient.connected()) {
                            JSONObject jsonObjectUpdateLocation = new JSONObject();
                            try {
                                Gson gson = new Gson();
                                String json = ConstantMethods.getPreferenceObject(mContext, mContext.getResources().getString(R.string.SHARED_PREFERENCE_USER));
                                User user = gson.fromJson(json, User.class);

                                String user_id = ConstantMethods.validateString(user.getUserId());
                                String player_id = ConstantMethods.validateString(user.getPlayerId());

                                if (user_id != null) {
                                    jsonObjectUpdateLocation.put("userId", user_id);
                                    jsonObjectUpdateLocation.put("player_id", player_id);
                                    jsonObjectUpdateLocation.put("latitude", ConstantApp.USER_LATITUDE);
                                    jsonObjectUpdateLocation.put("longitude", ConstantApp.USER_LONGITUDE);
                                    ConstantApp.socketIOClient.emit("Update Location", jsonObjectUpdateLocation);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Connection errors are only logged and reach no listener.
                    Log.v(TAG, "connect_error " + args[0]);
                }
            }).on("Join Socket", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Each server event in this chain is forwarded with its own name and raw
                    // arguments; with no listener registered it is dropped.
                    if (socketListener != null) {
                        socketListener.onEvent("Join Socket", args);
                    }
                }
            }).on("NearbyUser", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (socketListener != null) {
                        socketListener.onEvent("NearbyUser", args);
                    }
                }
            }).on("Killed", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (socketListener != null) {
                        socketListener.onEvent("Killed", args);
                    }
                }
            }).on("Wounded", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (socketListener != null) {
                        socketListener.onEvent("Wounded", args);
                    }
                }
            }).on("LoggedOut", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (socketListener != null) {
                        socketListener.onEvent("LoggedOut", args);
                    }
                }
            }).on("UserScoreUpdate", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (socketListener != null) {
                        socketListener.onEvent("UserScoreUpdate", args);
                    }
                }
            });

            // connect() returns at once, and the handlers above run later as the connection
            // progresses, which is why SocketBaseActivity posts events to the main thread.
            ConstantApp.socketIOClient.connect();

        } catch (Exception e) {
            // A failure while creating the client, such as a malformed URL, is only printed.
            e.printStackTrace();
        }
    }
}
