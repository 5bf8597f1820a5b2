package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * A fault message: its id, the rating given and whether it was solved.
 */
public class BreakMsgBean implements Serializable {

    private long id;
    private int appraise;
    private int solved;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAppraise() {
        return appraise;
    }

    public void setAppraise(int appraise) {
        this.appraise = appraise;
    }

    public int getSolved() {
        return solved;
    }

    public void setSolved(int solved) {
        this.solved = solved;
    }
}
