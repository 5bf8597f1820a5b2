package com.mm.android.mobilecommon.login;

/**
 * Lets a task give back the device session it used: the session ends, and the next
 * LoginModule.getLoginHandle for the device logs in again.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager instance() {
        return INSTANCE;
    }

    /** Ends the session of the device with this id, if there is one. */
    public void release(String deviceId) {
        LoginModule.instance().logOut(deviceId);
    }
}
