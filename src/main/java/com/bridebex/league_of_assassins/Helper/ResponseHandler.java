/*
 * Holds a web service reply as read by the shared field-based Jackson mapper, which skips unknown
 * keys. The getters only read, and data or its user stays null when the reply leaves it out.
 */
package com.bridebex.league_of_assassins.Helper;

import com.bridebex.league_of_assassins.Model.User;

/**
 * Reply of the web service: {status, message, data: {user}}.
 */
public class ResponseHandler {

    private String status;
    private String message;
    private Data data;

    public ResponseHandler() {
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private User user;

        public Data() {
        }

        public User getUser() {
            return user;
        }
    }
}
