/*
 * Fixes step two of verification to an email sign-up. The account type is Email, the usage is
 * Register, and initContent titles the screen with the sign-up string.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.R;

/**
 * Step two of signing up with an email address.
 */
public class EmailRegisterStep2Delegate extends UserVerificationStep2Delegate {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void initContent() {
        setTitle(R.string.user_pwd_login_register);
    }
}
