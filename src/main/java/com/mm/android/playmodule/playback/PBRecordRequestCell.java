package com.mm.android.playmodule.playback;

import java.util.Date;

/**
 * The last record search of a window (its "recordRequestCell" extra), kept so the search can be
 * run again for the same range.
 */
public class PBRecordRequestCell {
    private final Date startDate;
    private final Date endDate;
    private final int channelId;
    private final int playbackType;
    private final boolean remote;
    private final boolean forceRefresh;

    public PBRecordRequestCell(Date startDate, Date endDate, int channelId, int playbackType, boolean remote, boolean forceRefresh) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.channelId = channelId;
        this.playbackType = playbackType;
        this.remote = remote;
        this.forceRefresh = forceRefresh;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }
}
