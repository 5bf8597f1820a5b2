// Stands in for the video player component's play companion (com.lechange.common.play), which no
// registry serves: the record formats that PlayManagerProxy.startRecord takes by ordinal.
package com.lechange.common.play;

/**
 * Shared player definitions.
 */
public class PlayManager {

    /** The container a recording is written in. */
    public enum RECORD_TYPE {
        RECORDER_TYPE_DAV, RECORDER_TYPE_MP4
    }
}
