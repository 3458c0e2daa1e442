/*
 * Names the socket events and payload keys exchanged with the game server, plus the server
 * address. The address can be overridden through a system property.
 */
package com.bridebex.league_of_assassins.Constants;

public class ConstantSocket {
    /**
     * Read once when the class is initialized; a property set after that point has no effect on
     * this value.
     */
    public static final String SOCKET_URL = System.getProperty("league_of_assassins.socket_url", "http://203.0.113.10:8080");

    private static final String SOCKET_PORT = "8080";

    /**
     * Event names sent or listened for on the socket; they must match the server's names character
     * for character.
     */
    public static final String SocketJoinSocket = "Join Socket";
    public static final String SocketSendUpdatedLocation = "Update Location";
    public static final String SocketUserScoreUpdate = "UserScoreUpdate";
    public static final String SocketNearbyUser = "NearbyUser";
    /**
     * Keys of the location payload that pairs a user id with coordinates.
     */
    public static final String KeySocketUser = "userId";
    public static final String KeySocketUserLatitiude = "latitude";
    public static final String KeySocketUserLongitude = "longitude";
    public static final String SocketAttack = "Attack";
    public static final String SocketAttackWithWeapon = "AttackWithWeapon";
    public static final String SocketAttackRandomPlayer = "AttackRandomPlayer";
    public static final String SocketAttackByRandomPlayer = "AttackByRandomPlayer";
    public static final String SocketKilled = "Killed";
    public static final String SocketWounded = "Wounded";
    public static final String SocketInBackground = "inBackground";
    public static final String SocketInForeground = "inForeground";
    public static final String SocketLogoutOtherUser = "LoggedOut";
    public static final String SocketLogoutFromApp = "logoutFromApp";

    /**
     * Keys for the scores and strengths of the attacker and target.
     */
    public static final String KeySocketTargetScore = "target_score";
    public static final String KeySocketAssassinsScore = "assassins_score";
    public static final String KeySocketTargetStrength = "target_strength";
    public static final String KeySocketAssassinsStrength = "assassins_strength";


    /**
     * Keys for the random-attacker case.
     */
    public static final String KeySocketIsRandomAssassins = "IsRandomAssassins";
    public static final String KeySocketRandomAssassins = "RandomAssassins";

    /**
     * Keys identifying both sides of an attack, their positions, and the weapon and player
     * involved.
     */
    public static final String KeySocketAssassinsId = "assassins_id";
    public static final String KeySocketTargetId = "target_id";
    public static final String KeySocketAssassinsLatitude = "assassins_latitude";
    public static final String KeySocketAssassinsLongitude = "assassins_longitude";
    public static final String KeySocketTargetLatitude = "target_latitude";
    public static final String KeySocketTargetLongitude = "target_longitude";
    public static final String KeySocketGetAllWeapons = "GetAllWeapons";
    public static final String KeySocketWeaponId = "weapon_id";
    public static final String KeySocketPlayerID = "player_id";


    /**
     * Mutable shared flag, the only non-constant field here.
     */
    public static boolean isSocketConnecting = false;

}
