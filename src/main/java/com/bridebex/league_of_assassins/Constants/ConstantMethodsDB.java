/*
 * Small Realm helpers for generating the next integer key, emptying a table and counting its rows.
 */
package com.bridebex.league_of_assassins.Constants;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class ConstantMethodsDB {

    /**
     * Returns the column maximum plus one, or 1 for an empty table; a max of 7 gives 8. The query
     * is run twice when a max exists.
     */
    public int getNextKey(Realm realm, Class<? extends RealmObject> mClass, String column) {
        if (realm.where(mClass).max(column) != null) {
            return realm.where(mClass).max(column).intValue() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Wraps the clear in its own write transaction, so the removal is committed before returning.
     */
    public static void truncateTable(Realm realm, Class<? extends RealmObject> mClass) {
        realm.beginTransaction();
        realm.clear(mClass);
        realm.commitTransaction();
    }

    public int getTotalRecordsInTable(Realm realm, Class<? extends RealmObject> mClass) {
        RealmResults<? extends RealmObject> realmResults = realm.where(mClass).findAll();
        return realmResults.size();
    }
}
