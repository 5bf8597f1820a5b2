/*
 * A read-only view of a deposit request, with the devices split into those that succeeded and
 * those that failed. Only getters exist, so nothing shown sets these fields.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * The devices of a deposit request.
 */
public class MultiDepositDetailBean implements Serializable {

    private String depositId;
    private List<MultiDepositBean> successList;
    /**
     * For each entry here, MultiDepositBean.result holds the reason that device failed.
     */
    private List<MultiDepositBean> failedList;

    public String getDepositId() {
        return depositId;
    }

    public List<MultiDepositBean> getSuccessList() {
        return successList;
    }

    public List<MultiDepositBean> getFailedList() {
        return failedList;
    }
}
