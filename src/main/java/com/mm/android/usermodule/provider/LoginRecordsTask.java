/*
 * Fetches the list of login records from the provider's account manager on the task thread and
 * hands the whole list to an optional handler as message what 1.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

import java.util.List;

class LoginRecordsTask extends BaseRxOnSubscribe {
    UserProvider provider;
    Handler handler;

    protected LoginRecordsTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        // A BusinessException from the account manager leaves doTask before any message is built,
        // so the handler hears nothing on failure.
        List<UniClientLoginInfo> loginInfos = provider.accountManager.getLoginRecords();
        if (handler != null) {
            Message message = handler.obtainMessage(1, loginInfos);
            message.sendToTarget();
        }
    }
}
