/*
 * Column-name strings for the weapons and target-attack tables, grouped per table in nested
 * classes.
 */
package com.bridebex.league_of_assassins.Constants;

public class ConstantDB {

    public static class TBL_WEAPONS {
        public static final String ID = "id";
        public static final String WEAPON_INFO = "weapon_info";
        public static final String WEAPON_NAME = "weapon_name";
        public static final String MIN_LEVEL = "min_level";
        public static final String MAX_USAGE = "max_usage";
        public static final String WEAPON_ACCESS = "weapon_access";
        /**
         * Lookups use this value exactly as written, since it is the stored column name.
         */
        public static final String USED_WEAPONS = "used_wepons";
    }

    public static class TBL_TARGET_ATTACK {
        public static final String ASSASSINS_PLAYER_ID = "assassins_player_id";
        public static final String TARGET_PLAYER_ID = "target_player_id";
        public static final String id = "id";
    }
}
