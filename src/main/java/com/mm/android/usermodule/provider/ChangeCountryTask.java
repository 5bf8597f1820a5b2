/*
 * Asks the provider's account manager to change the account's country and posts the returned user
 * info to an optional handler as message what 1.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

class ChangeCountryTask extends BaseRxOnSubscribe {
    UserProvider provider;
    String countryCode;
    Handler handler;
    /**
     * The base class gets a null handler, so results travel only through the handler field;
     * provider must be set before doTask runs or it throws NullPointerException.
     */
    protected ChangeCountryTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        UniUserInfo uu = provider.accountManager.changeCountry(countryCode);
        if (handler != null) {
            Message message = handler.obtainMessage(1, uu);
            message.sendToTarget();
        }
    }
}
