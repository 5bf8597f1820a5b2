/*
 * Refreshes the user info through the provider's account manager and posts the returned
 * UniUserInfo to the handler, when one is set.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

class RefreshUserInfoTask extends BaseRxOnSubscribe {
    UserProvider provider;
    Handler handler;

    protected RefreshUserInfoTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        UniUserInfo user = provider.accountManager.refreshUserInfo();
        // With no handler the refreshed user is fetched and then dropped.
        if (handler != null) {
            handler.obtainMessage(1,user).sendToTarget();
        }
    }
}
