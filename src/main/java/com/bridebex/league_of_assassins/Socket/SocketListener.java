/*
 * Callback contract for socket events: onEvent receives the raw event name and arguments from
 * SocketHandler, and SocketBaseActivity implements it by routing each name to one of the
 * JSONObject hooks.
 */
package com.bridebex.league_of_assassins.Socket;

import org.json.JSONObject;

public interface SocketListener {

    public void isSocketConnected(boolean isConnected);

    public void onEvent(String events, Object... args);

    public void joinSocket(JSONObject jsonResponse);

    public void nearByUser(JSONObject jsonResponse);

    public void responseToWounded(JSONObject jsonResponse);

    public void responseToKilled(JSONObject jsonResponse);

    public void responseToLogoutOtherUser(JSONObject jsonResponse);

    public void responseToUserScoreUpdate(JSONObject jsonResponse);

}
