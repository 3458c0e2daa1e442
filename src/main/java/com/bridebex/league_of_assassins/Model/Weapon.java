/*
 * Realm-persisted weapon record keyed by an integer id, holding weapon_name, weapon_access,
 * max_usage, weapon_info, min_level and used_wepons. Every field except id is a String, so callers
 * parse any numeric values themselves, and the accessors hold no other logic.
 */
package com.bridebex.league_of_assassins.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Weapon extends RealmObject{
    /**
     * Must be unique among stored weapons; Realm either rejects or updates a record with a
     * duplicate primary key, depending on the write call used.
     */
    @PrimaryKey
    private int id;

    private String weapon_name;
    private String weapon_access;
    private String max_usage;
    private String weapon_info;
    private String min_level;
    private String used_wepons;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWeapon_name() {
        return weapon_name;
    }

    public void setWeapon_name(String weapon_name) {
        this.weapon_name = weapon_name;
    }

    public String getWeapon_access() {
        return weapon_access;
    }

    public void setWeapon_access(String weapon_access) {
        this.weapon_access = weapon_access;
    }

    public String getMax_usage() {
        return max_usage;
    }

    public void setMax_usage(String max_usage) {
        this.max_usage = max_usage;
    }

    public String getWeapon_info() {
        return weapon_info;
    }

    public void setWeapon_info(String weapon_info) {
        this.weapon_info = weapon_info;
    }

    public String getMin_level() {
        return min_level;
    }

    public void setMin_level(String min_level) {
        this.min_level = min_level;
    }

    public String getUsed_wepons() {
        return used_wepons;
    }

    public void setUsed_wepons(String used_wepons) {
        this.used_wepons = used_wepons;
    }
}
