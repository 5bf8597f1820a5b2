package com.mm.android.mobilecommon.login;

/**
 * A device session of the device SDK: handle is the SDK's login id, 0 when the login failed;
 * errorCode is then the SDK's error and leftLogTimes the attempts the device still allows.
 */
public class LoginHandle {

    public long handle;
    public int errorCode;
    /** The device's type as the SDK reports it. */
    public int dvrType;
    /** Id of the device (cloud devices: their id plus 1000000), as text. */
    public String deviceId;
    public int leftLogTimes;
}
