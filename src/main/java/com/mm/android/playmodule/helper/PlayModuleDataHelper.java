package com.mm.android.playmodule.helper;

/**
 * The day ("yyyy-MM-dd HH:mm:ss") and record type last picked on the playback date page, kept for
 * the playback screen that opens next; reset when a playback screen starts afresh.
 */
public class PlayModuleDataHelper {
    private static final PlayModuleDataHelper INSTANCE = new PlayModuleDataHelper();

    private String playbackTime;
    private int recordType = -1;

    public static PlayModuleDataHelper getInstance() {
        return INSTANCE;
    }

    public String getPlaybackTime() {
        return playbackTime;
    }

    public void setPlaybackTime(String playbackTime) {
        this.playbackTime = playbackTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void reset() {
        playbackTime = null;
        recordType = -1;
    }
}
