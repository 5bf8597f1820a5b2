/*
 * Describes one party a device is shared with: either an account, through userId and account, or a
 * company, through companyId, companyName and depositStatus. All fields are text, set and read as
 * given. Nothing here ties which group is filled to the value of shareType.
 */
package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

/**
 * An account or company a device is shared with: shareType "1" for a company, with its deposit
 * status.
 */
public class ShareFriendInfo implements Serializable {

    private String userId;
    private String account;
    /**
     * Held as a String, so a caller looking for a company must compare it with the text "1", not a
     * number.
     */
    private String shareType;
    private String companyId;
    private String companyName;
    /**
     * Its possible values are not defined or checked in this class.
     */
    private String depositStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }
}
