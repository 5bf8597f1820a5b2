package com.mm.android.mobilecommon.entity;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import java.io.Serializable;

/**
 * A record file of a device as the record lists show it: the SDK's fields copied from
 * NET_RECORDFILE_INFO (times in seconds), and for the grouped list the hour heading
 * (handle_date), the thumbnail and the flags of title rows.
 */
public class RecordFileInfo implements Serializable {

    public int ch;
    public int size;
    public int driveNo;
    public int startCluster;
    public int recordFileType;
    public int importantReCId;
    public int hint;
    public int recType;
    public String fileName;
    public int beginTime;
    public int endTime;
    public String handle_date;
    private NET_RECORDFILE_INFO info;
    private String thumbnail;
    private long fileLength;
    private boolean title;
    private boolean showTitleDate;
    private boolean emeptyPath;

    public String getHandle_date() {
        return handle_date;
    }

    public void setHandle_date(String handle_date) {
        this.handle_date = handle_date;
    }

    public NET_RECORDFILE_INFO getInfo() {
        return info;
    }

    public void setInfo(NET_RECORDFILE_INFO info) {
        this.info = info;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public boolean isShowTitleDate() {
        return showTitleDate;
    }

    public void setShowTitleDate(boolean showTitleDate) {
        this.showTitleDate = showTitleDate;
    }

    public boolean isEmeptyPath() {
        return emeptyPath;
    }

    public void setEmeptyPath(boolean emeptyPath) {
        this.emeptyPath = emeptyPath;
    }
}
