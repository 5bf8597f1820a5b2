package com.mm.android.mobilecommon.utils;

/**
 * The stream a device plays back: 0 the main stream, 1 the extra stream.
 */
public class StreamTypeUtils {

    /** The other stream, tried when a device has no records on the first. */
    public static int getAnotherPlaybackType(int playbackType) {
        return playbackType == 0 ? 1 : 0;
    }
}
