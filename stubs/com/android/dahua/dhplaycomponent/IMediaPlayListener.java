// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent;

import android.os.Bundle;

/**
 * What happens to the streams the windows play. Times are seconds since 1970. Called on the main
 * thread.
 */
public interface IMediaPlayListener {

    /**
     * A window's stream opened (code 1000) or failed to (the device SDK's error code); info holds
     * the camera's name under "deviceInfo".
     */
    void onPlayerResult(int winIndex, int code, Bundle info);

    /** The range of the recording a window plays back, told when it opens. */
    void onFileTime(int winIndex, long startTime, long endTime);

    /** Where a window's playback is now, told once a second while it plays. */
    void onPlayerTime(int winIndex, long time);

    /** A window's playback reached the end of its recording and stopped. */
    void onPlayFinished(int winIndex);

    /** A window's recording stopped. */
    void onRecordStop(int winIndex);
}
