package com.mm.android.mobilecommon.login;

/**
 * Told when a device session ends: by the device (onDisconnect) or by the app (onBeforeLogout).
 */
public interface ILoginStateChangeListener {

    void onDisconnect(String msg, int errorCode, String deviceId);

    void onBeforeLogout(String deviceId);
}
