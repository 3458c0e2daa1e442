/*
 * Realm-persisted record pairing an assassins player id with a target player id under an integer
 * primary key; Realm keeps one record per id, and the getters and setters are its only behaviour.
 */
package com.bridebex.league_of_assassins.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class TargetAttack extends RealmObject {
    @PrimaryKey
    private int id;

    private String assassins_player_id;
    private String target_player_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAssassins_player_id() {
        return assassins_player_id;
    }

    public void setAssassins_player_id(String assassins_player_id) {
        this.assassins_player_id = assassins_player_id;
    }

    public String getTarget_player_id() {
        return target_player_id;
    }

    public void setTarget_player_id(String target_player_id) {
        this.target_player_id = target_player_id;
    }
}
