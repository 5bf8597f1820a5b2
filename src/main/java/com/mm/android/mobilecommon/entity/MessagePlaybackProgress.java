/*
 * Keeps a video range in two forms: long millisecond values to compute with and strings to show.
 * The class does not tie the two together, so a caller that changes one pair must also set the
 * other to keep them matching. Longs left unset read 0.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The range of a message's video: start and end in milliseconds and as shown.
 */
public class MessagePlaybackProgress implements Serializable {

    private long start;
    private long end;
    private String startTime;
    private String endTime;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
