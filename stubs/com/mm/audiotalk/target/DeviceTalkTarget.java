// Stands in for the maker's audio-talk SDK (com.mm.audiotalk), which no registry serves: see
// AudioTalker.
package com.mm.audiotalk.target;

/**
 * Which device (a login handle) and, optionally, which of its channels a talk goes to, and how
 * the audio is packed.
 */
public class DeviceTalkTarget {

    private long loginHandle;
    private boolean autoDecideParam;
    private int packType;
    private boolean talkWithChannel;
    private int talkChannel;

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    /** Whether the audio format is taken from what the device supports. */
    public void setAutoDecideParam(boolean autoDecideParam) {
        this.autoDecideParam = autoDecideParam;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    /** Whether the talk goes to one channel (a camera behind a recorder) instead of the device. */
    public void setTalkWithChannel(boolean talkWithChannel) {
        this.talkWithChannel = talkWithChannel;
    }

    public void setTalkChannel(int talkChannel) {
        this.talkChannel = talkChannel;
    }
}
