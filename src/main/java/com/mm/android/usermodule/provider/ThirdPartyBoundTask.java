/*
 * Checks, through the provider's account manager, whether a third-party account of the given type
 * and id is bound, and reports the answer to an optional handler.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

class ThirdPartyBoundTask extends BaseRxOnSubscribe {
    UserProvider provider;
    UniAccountUniversalInfo.ThirdAccountType thirdAccountType;
    String accountId;
    Handler handler;

    protected ThirdPartyBoundTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        boolean bound = provider.accountManager.isThirdPartyBound(thirdAccountType, accountId);
        if (handler != null) {
            // The primitive boolean is autoboxed to Boolean so it fits the message's obj field.
            handler.obtainMessage(1, bound).sendToTarget();
        }
    }
}
