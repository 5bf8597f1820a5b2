/*
 * Updates the user from a universal account info through the provider's account manager and sends
 * the resulting user info to an optional handler as message what 1.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

class UpdateUserWithAccountTask extends BaseRxOnSubscribe {
    UserProvider provider;
    UniAccountUniversalInfo accountInfo;
    Handler handler;

    protected UpdateUserWithAccountTask() {
        // The null given to the base means this class alone posts the result; provider and
        // accountInfo must be filled in before doTask runs.
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        UniUserInfo user = provider.accountManager.updateUserWithAccount(accountInfo);
        if (handler != null) {
            handler.obtainMessage(1, user).sendToTarget();
        }
    }
}
