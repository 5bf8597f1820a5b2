/*
 * Holds one row of a voice-message list and can be passed between components as a Parcelable. A
 * row is either a real message with its time and file path, or a date row marked by the dateItem,
 * firstDateItem or empty flag. writeToParcel and the private Parcel constructor carry all six
 * fields, which lets CREATOR rebuild the row on the other side.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice message left at a door station (one of its record files), or a row of the list that
 * stands for a date: a date header, or an empty filler row.
 */
public class LeaveWordInfo implements Parcelable {
    private String time;
    private String filePath;
    /**
     * This field is public, so readers use it directly; setDate writes the same field.
     */
    public String date;
    private boolean dateItem;
    private boolean firstDateItem;
    private boolean empty;

    public LeaveWordInfo() {
    }

    private LeaveWordInfo(Parcel in) {
        // Reads must follow the order writeToParcel uses: three strings, then three flag bytes.
        // Swapping any two lines would put values into the wrong fields.
        time = in.readString();
        filePath = in.readString();
        date = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written in writeToParcel.
        dateItem = in.readByte() != 0;
        firstDateItem = in.readByte() != 0;
        empty = in.readByte() != 0;
    }

    public static final Creator<LeaveWordInfo> CREATOR = new Creator<LeaveWordInfo>() {
        @Override
        public LeaveWordInfo createFromParcel(Parcel in) {
            return new LeaveWordInfo(in);
        }

        @Override
        public LeaveWordInfo[] newArray(int size) {
            return new LeaveWordInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(filePath);
        dest.writeString(date);
        dest.writeByte((byte) (dateItem ? 1 : 0));
        dest.writeByte((byte) (firstDateItem ? 1 : 0));
        dest.writeByte((byte) (empty ? 1 : 0));
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** The record file's path on the device. */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isDateItem() {
        return dateItem;
    }

    public void setDateItem(boolean dateItem) {
        this.dateItem = dateItem;
    }

    public void setFirstDateItem(boolean firstDateItem) {
        this.firstDateItem = firstDateItem;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
