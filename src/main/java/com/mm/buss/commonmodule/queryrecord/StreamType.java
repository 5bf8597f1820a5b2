package com.mm.buss.commonmodule.queryrecord;

/**
 * The stream a record query runs on: the device's playback stream type (0 main, 1 extra), as
 * INetSDK.SetDeviceMode(handle, 6, type) takes it.
 */
public class StreamType {
    private final int type;

    public StreamType(int playbackType) {
        this.type = playbackType;
    }

    public int getType() {
        return type;
    }
}
