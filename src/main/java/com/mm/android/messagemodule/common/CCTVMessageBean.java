package com.mm.android.messagemodule.common;

import java.io.Serializable;

/**
 * An alarm of a camera or recorder as the message lists show it; alarmMsg is the "::"-joined push.
 */
public class CCTVMessageBean implements Serializable {

    public String alarmMsg;
    public String alarmKey;
    public String alarmType;
    public String alarmKeyType;
    public String alarmDevice;
    public String alarmTime;
    public String alarmRead;
    public String alarmId;
    public String alarmPushType;
    public String channelNum;
    public String deviceId;
    public String cloud;
    public String objectType;
    public String smallImage;
    public String bigImage;
    public String mPart;
    public String value;
    public String vmTYpe;
}
