package com.mm.android.messagemodule.common;

import java.io.Serializable;

/**
 * A call or event of a door station as the message lists show it; mMsg is the "::"-joined push.
 */
public class DoorMessageBean implements Serializable {

    public String mMsg;
    public String mMessageKey;
    public String mEventType;
    public int mDeviceId;
    public String mDeviceName;
    public String mCallID;
    public String mDateTime;
    public boolean mIsRead;
    public boolean mAnswered;
}
