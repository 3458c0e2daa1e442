/*
 * A plain data holder for one player. Gson writes and reads it for the copy kept in preferences,
 * and the shared Jackson mapper does the same for server traffic. Both work on fields, so each
 * field name is a JSON key, and renaming a field changes the stored and sent format. Numbers and
 * coordinates are kept as strings and parsed by their users.
 */
package com.bridebex.league_of_assassins.Model;

/**
 * A player, as stored in preferences (Gson) and sent to and from the server (Jackson); the JSON
 * names are the field names. Random players are made on the device and have isRandomUser set.
 */
public class User {

    /**
     * userId identifies the player in the online list and on the map. playerId is what attacks and
     * kill records carry as the attacker.
     */
    private String userId;
    private String playerId;
    private String firstName;
    private String lastName;
    private String emailId;
    /**
     * No getter exists, yet both mappers still write this value because they read fields.
     */
    private String loginId;
    private String loginType;
    private String gender;
    private String birthDate;
    private String profilePicture;
    private String deviceToken;
    private String appVersion;
    /**
     * Score and strength are whole numbers as text. A player at full strength reads "100", and
     * "50" after one sniper wound.
     */
    private String score;
    private String strength;
    /**
     * Latitude and longitude are degrees as text. They must be set before a distance is computed,
     * because Double.parseDouble throws on null.
     */
    private String latitude;
    private String longitude;
    /**
     * Level as text, for example "2" once the first level is complete.
     */
    private String gameLevel;
    /**
     * Because the mappers use fields, the JSON key is isRandomUser. Getter-based mapping would
     * have produced randomUser instead.
     */
    private boolean isRandomUser;

    /**
     * Gson and Jackson create instances through this no-argument constructor and then fill the
     * fields.
     */
    public User() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public boolean isRandomUser() {
        return isRandomUser;
    }

    /**
     * The mappers ignore accessors, so the name of this setter has no effect on the JSON.
     */
    public void setIsRandomUser(boolean isRandomUser) {
        this.isRandomUser = isRandomUser;
    }
}
