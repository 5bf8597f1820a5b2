/*
 * Holds the mutable playback state of one window through plain get and set pairs; defaults are
 * zoom 0, position 0 and speed 1, while the record list and date start null.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

public class PlaybackWinCell {
    private float zoom = 0.0F;
    /**
     * The list reference is stored as given, so later changes the caller makes to it show through
     * getRecordFiles.
     */
    private List<NET_RECORDFILE_INFO> recordFiles;
    private Date date;
    private long position = 0L;
    private float speed = 1.0F;
    private boolean selected;

    public PlaybackWinCell() {
    }

    public float getZoom() {
        return this.zoom;
    }

    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        return this.recordFiles;
    }

    public Date getDate() {
        return this.date;
    }


    public long getPosition() {
        return this.position;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setRecordFiles(List<NET_RECORDFILE_INFO> recordFiles) {
        this.recordFiles = recordFiles;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCurrentTime(Date currentTime) {
    }

    public void setVisible(boolean visible) {
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Whether the window's time bar is the one shown (the selected window). */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Setting the flag changes only this cell; nothing here clears the flag on other cells, so
     * callers keep one selection themselves.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
