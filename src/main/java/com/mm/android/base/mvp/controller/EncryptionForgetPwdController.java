package com.mm.android.base.mvp.controller;

import android.content.Context;
import android.os.Handler;

import com.mm.android.base.mvp.constract.EncryptionForgetPwdInterface;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * failCount counts wrong codes across checks. The result callbacks reset it after a code is sent,
 * and from the fifth wrong code they show the limit message.
 */
public class EncryptionForgetPwdController {
    EncryptionForgetPwdInterface view;
    private RxThread rxThread = new RxThread();
    int failCount = 0;

    public EncryptionForgetPwdController(Context context, EncryptionForgetPwdInterface verifyEditValideCodeInterface) {
        this.view = verifyEditValideCodeInterface;
    }

    /**
     * Runs the send request on rxThread and posts the raw response string as what 1. The response
     * is dropped when callback is null.
     */
    public void requestValidCode(final UniAccountUniversalInfo info, final Handler callback) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                String response = ProviderManager.getBusinessProvider()
                        .sendValidCode(info, 10000);
                if (callback != null) {
                    callback.obtainMessage(1, response).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Runs the check on rxThread and posts the result in obj as what 1. The result is dropped when
     * callback is null.
     */
    public void checkValidCode(final UniAccountUniversalInfo info, final Handler callback) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderManager.getBusinessProvider()
                        .checkValidCode(info, 10000);
                if (callback != null) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }
}
