/*
 * Holds mutable static state shared across the app, such as the current user's position, the
 * online-player lists, the socket and several flags. It also holds fixed map and range values. Any
 * class can read or overwrite these fields directly.
 */
package com.bridebex.league_of_assassins.Constants;

import com.bridebex.league_of_assassins.Model.User;

import io.socket.client.Socket;

import java.util.ArrayList;

public class ConstantApp {

    public static double USER_LATITUDE;
    public static double USER_LONGITUDE;
    public static final float ZOOM_LEVEL = 13f;
    public static final int NO_OF_CIRCLE = 4;
    public static final double RANGE = 3704.0;
    public static String GOOGLE_GCM_ID = "YOUR_GCM_SENDER_ID";
    public static String GCM_REGISTER_ID;
    public static String kAppRegsiteredGCM_Id = "GCM_ID";
    /**
     * Compared against the player distance in the marker info window; beyond it, attacks are
     * offered as drone attacks.
     */
    public static double ATTACK_RANGE = 3704.0;
    /**
     * Read by the marker info window to turn a marker's user id into a full player.
     */
    public static ArrayList<User> ON_LINE_USERS = new ArrayList<>();
    public static ArrayList<User> ON_LINE_USERS_TEMP = new ArrayList<>();
    public static Socket socketIOClient;
    public static boolean isAppWentToBgLocation = false;
    public static boolean isAttackPosibleAfterWeaponSelect = false;
    public static boolean isQuitFromSelectWeapon = false;
    public static boolean isUserKilled = false;
    public static boolean isUserToBeLoggedOut = false;
    /**
     * 48 hours in milliseconds: 48 * 60 * 60 * 1000 = 172800000.
     */
    public static long hours48 = 172800000;

    public static final String LocalBroadcastLocationChange = "LocalBroadcastLocationChange";
    public static final String LocalBroadcastRespawn = "LocalBroadcastRespawn";

}
