package com.bridebex.league_of_assassins.Model;

import java.util.ArrayList;

/**
 * Reply to an attack: {status, userInfoAfterAttack: [...]}, one entry per player whose score or
 * strength changed.
 */
public class ResponseAttack {

    private String status;
    private ArrayList<UserInfoAfterAttack> userInfoAfterAttack = new ArrayList<>();

    public ResponseAttack() {
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<UserInfoAfterAttack> getUserInfoAfterAttack() {
        return userInfoAfterAttack;
    }
}
