package com.mm.android.mobilecommon.mm.params;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * A talk to start: the device, the play window it belongs to, and whether the talk goes to the
 * device itself or to one of its channels (mTargetID) through it.
 */
public class IN_StartTalkParam {

    public Device mLoginDevice;
    public int mIndex;
    public boolean mTalkWithDevice;
    public boolean mTalkWithChannel;
    public String mTargetID;

    @Override
    public String toString() {
        return "IN_StartTalkParam{device=" + (mLoginDevice == null ? null : mLoginDevice.getId()) + ", index=" + mIndex
                + ", withDevice=" + mTalkWithDevice + ", withChannel=" + mTalkWithChannel + ", target=" + mTargetID + "}";
    }
}
