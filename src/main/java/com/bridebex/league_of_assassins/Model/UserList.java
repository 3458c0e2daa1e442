package com.bridebex.league_of_assassins.Model;

import java.util.ArrayList;

/**
 * The online players sent with "Join Socket": {userList: [...]}.
 */
public class UserList {

    private ArrayList<User> userList = new ArrayList<>();

    public UserList() {
    }

    public ArrayList<User> getUserList() {
        return userList;
    }
}
