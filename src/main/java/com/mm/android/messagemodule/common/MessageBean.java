package com.mm.android.messagemodule.common;

import com.mm.db.Messages;

import java.io.Serializable;

/**
 * A message of an alarm box: the stored message and the name of the zone (part) that raised it.
 */
public class MessageBean implements Serializable {

    private Messages mMessage;
    private String mChannelName;

    public Messages getmMessage() {
        return mMessage;
    }

    public void setmMessage(Messages message) {
        mMessage = message;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public void setmChannelName(String channelName) {
        mChannelName = channelName;
    }
}
