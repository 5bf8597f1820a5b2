/*
 * Holds the signed-in account's data as a plain Serializable bean. Each field except headIconUrl
 * has a getter and setter that pass the value through unchanged, with no checks, so an unset
 * String reads null. The nested UserIcon is Serializable too, so a whole UniUserInfo can be
 * serialized with its icon.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The signed-in account: its ids, the session of the sign-in, the contact data and the icon.
 */
public class UniUserInfo implements Serializable {

    /**
     * A primitive long, so it reads 0 until set, while the String fields read null.
     */
    private long userId;
    private String username;
    private String token;
    private String sessionId;
    private String openUserToken;
    private String entryUrl;
    private String config;
    private String nickName;
    private String phone;
    private String email;
    private String country;
    private String preCountry;
    /**
     * This field is serialized along with its owner, which works only because UserIcon implements
     * Serializable; without that, serializing a UniUserInfo that has an icon would throw
     * NotSerializableException. A null icon is written as null.
     */
    private UserIcon userIcon;
    private String headIconUrl;

    /** The account's icon: the MD5 of the picture the cloud holds and of the last one fetched. */
    public static class UserIcon implements Serializable {
        /**
         * Public fields with no accessors, so callers read and write them directly.
         */
        public String avatarMD5;
        public String lastMD5;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOpenUserToken() {
        return openUserToken;
    }

    public void setOpenUserToken(String openUserToken) {
        this.openUserToken = openUserToken;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPreCountry() {
        return preCountry;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public UserIcon getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }

    /** The URL of the account's icon, "" when the cloud gave none. */
    public String getHeadIconUrl() {
        // Null comes back as "", so callers can use string methods on the result without a null
        // check, but a missing URL and an empty one look the same.
        return headIconUrl == null ? "" : headIconUrl;
    }
}
