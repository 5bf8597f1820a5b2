package com.mm.buss.commonmodule.talk;

import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * What TalkServer.startTalk needs: the device session, and whether the talk goes through the
 * device to one of its channels (mTargetID, a channel number) or to the device itself.
 */
public class TalkInParam {
    public LoginHandle mLoginHandle;
    public boolean mTalkWithChannel;
    public String mTargetID;
}
