/*
 * Holds the app-specific GCM C2D_MESSAGE permission name as a constant.
 */
package com.bridebex.league_of_assassins;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bridebex.league_of_assassins.permission.C2D_MESSAGE";
    }
}
