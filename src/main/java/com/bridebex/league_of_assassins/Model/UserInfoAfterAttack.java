package com.bridebex.league_of_assassins.Model;

/**
 * One player's state after an attack; attackAction is "wound" or "kill".
 */
public class UserInfoAfterAttack {

    private String userId;
    private String score;
    private String strength;
    private String attackAction;

    public UserInfoAfterAttack() {
    }

    public String getUserId() {
        return userId;
    }

    public String getScore() {
        return score;
    }

    public String getStrength() {
        return strength;
    }

    public String getAttackAction() {
        return attackAction;
    }
}
