package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The answer of a sign-in: the user name and token for the following calls, the session and the
 * address of the account's platform.
 */
public class UniLoginInfo implements Serializable {

    private String username;
    private String token;
    private String sessionId;
    private String entryUrl;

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

    public String getEntryUrl() {
        return entryUrl;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }
}
