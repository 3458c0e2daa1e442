/*
 * Builds web-service URLs by appending a service name to HOST_URL, with integer codes for the
 * login and logout requests.
 */
package com.bridebex.league_of_assassins.Constants;

public class ConstantWeb {

    public static String HOST_URL = System.getProperty("league_of_assassins.host_url", "http://203.0.113.10/LeagueOfAssassins/WebServices/LeagueOfAssassinsService.php?Service=");
    /**
     * Concatenated at class initialization, so a later change to HOST_URL does not update these
     * URLs.
     */
    public static String URL_USER_LOGIN = HOST_URL + "userLogin";
    public static String URL_USER_LOGOUT = HOST_URL + "userLogout";

    public static final int USER_LOGIN = 1;
    public static final int USER_LOGOUT = 2;
}
