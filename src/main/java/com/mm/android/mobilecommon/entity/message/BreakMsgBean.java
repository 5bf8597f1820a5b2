package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * A fault message: its id, the rating given and whether it was solved.
 */
public class BreakMsgBean implements Serializable {

    private long id;
    private String appraise;
    private String solved;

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
}
