/*
 * Fixes step two of verification to a phone account resetting its password. The account type is
 * Phone, the usage is ResetPassword, and initContent titles the screen with the password-reset
 * string.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;

/**
 * Step two of resetting the password of a phone account.
 */
public class PhoneForgetStep2Delegate extends UserVerificationStep2Delegate {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void initContent() {
        setTitle(R.string.text_pwd_reset);
    }
}
