package com.mm.android.playmodule.talker;

/**
 * What a two-way talk is opened with; the talk SDK receives it as JSON (Gson of these fields). A
 * device talk goes through the device's login session, a channel talk to one channel of it.
 */
public class BaseTalker {
    /** "device" or "channel". */
    private String talkMode;
    /** "talk" or "call". */
    private String talkType;
    private long loginHandle;
    private int channel;
    private String deviceSn;
    private int sampleRate = 8000;
    private int sampleDepth = 16;
    private boolean optHandleOk;
    private int threshold;

    public BaseTalker(String talkMode, String talkType, long loginHandle, int channel, String deviceSn) {
        this.talkMode = talkMode;
        this.talkType = talkType;
        this.loginHandle = loginHandle;
        this.channel = channel;
        this.deviceSn = deviceSn;
    }

    public void setOptHandleOk(boolean optHandleOk) {
        this.optHandleOk = optHandleOk;
    }

    /** The level below which captured sound is not sent. */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
