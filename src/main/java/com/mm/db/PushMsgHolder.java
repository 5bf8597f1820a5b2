package com.mm.db;

import java.io.Serializable;

/**
 * A push message from a local device, parsed from its "::" separated text (mParseMsg) and kept
 * by PushMsgManager. mBelongType tells what sent it: 0 a channel of a camera or recorder, 1 a door
 * station, 2 and 3 an alarm box, 4 an access control device. The fields after mIsCloud come from the JSON part of door
 * messages and are not stored.
 */
public class PushMsgHolder implements Serializable {

    public int mMessageID;
    public int mBelongType;
    public String mStrDevName;
    public String mStrUID;
    public String mStrChnNum;
    public String mStrAlarmType;
    public String mStrDateTime;
    public int mDeviceId;
    public String mPartName;
    public int mRealChannelNum;
    public int mZoneNo;
    public String mEventDetail;
    public String mParseMsg;
    public int mAlarmKey = -1;
    public boolean mMsgRead;
    public boolean mIsCloud;
    public boolean mIsBelong;
    public String mTarget;
    public String mCallID;
    public String mSenseMethod;
    public boolean supportPass;
    public int mLockNum;
    public int mTcpPort = -1;
    public boolean isEncryptedStream;

    public int getmMessageID() {
        return mMessageID;
    }

    public int getmBelongType() {
        return mBelongType;
    }

    public String getmStrDevName() {
        return mStrDevName;
    }

    public String getmStrUID() {
        return mStrUID;
    }

    public String getmStrChnNum() {
        return mStrChnNum;
    }

    public String getmStrAlarmType() {
        return mStrAlarmType;
    }

    public String getmStrDateTime() {
        return mStrDateTime;
    }

    public int getmDeviceId() {
        return mDeviceId;
    }

    public String getmPartName() {
        return mPartName;
    }

    public int getmRealChannelNum() {
        return mRealChannelNum;
    }

    public int getmZoneNo() {
        return mZoneNo;
    }

    public String getmEventDetail() {
        return mEventDetail;
    }

    public String getmParseMsg() {
        return mParseMsg;
    }

    public boolean ismMsgRead() {
        return mMsgRead;
    }

    public void setmMsgRead(boolean mMsgRead) {
        this.mMsgRead = mMsgRead;
    }

    public boolean ismIsCloud() {
        return mIsCloud;
    }
}
