package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * A fault message: its id, the rating given and whether it was solved; the fault (title and
 * text), the device it is of and when it began.
 */
public class BreakMsgBean implements Serializable {

    private long id;
    private String appraise;
    private String solved;
    private String title;
    private String content;
    private String deviceName;
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public String getSolved() {
        return solved;
    }

    public void setSolved(String solved) {
        this.solved = solved;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
