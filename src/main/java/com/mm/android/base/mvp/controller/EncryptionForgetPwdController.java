/*
 * Runs a password-reset verification-code flow. requestValidCode and checkValidCode run
 * business-provider calls through RxThread and post their results as what 1 to the caller's
 * Handler. The two Action1 fields turn a send-code JSON reply and a check result code into view
 * updates. failCount tracks wrong-code replies between successful sends.
 */
package com.mm.android.base.mvp.controller;

import android.content.Context;
import android.os.Handler;

import com.mm.android.base.mvp.constract.EncryptionForgetPwdInterface;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.base.BaseResponse;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import rx.functions.Action1;

public class EncryptionForgetPwdController {
    EncryptionForgetPwdInterface view;
    private RxThread rxThread = new RxThread();
    /**
     * Incremented on each 40220 reply and reset to 0 only when a code is sent successfully.
     */
    int failCount = 0;

    final Action1<String> validCodeSentAction = new Action1<String>() {
        @Override
        public void call(String json) {
            view.hideProgressDialog();
            // A reply that fails to parse, or any result other than 20000, shows the send-failed
            // toast. On success the "Time" value is only logged, and the countdown is started with
            // a fixed 60.
            BaseResponse response = JsonUtil.getResponseFromJson(json, BaseResponse.class);
            if (response == null) {
                view.showToastInfo(R.string.mobile_common_bec_user_valid_send_failed, 0);
            } else if (response.getResult() == 20000) {
                LogHelper.d("blue", "get count down : " + JsonUtil.parseJSONToInt(json, "Time"), null);
                failCount = 0;
                view.showToastInfo(R.string.user_verify_valid_code_valid_code_sent, 20000);
                view.setStep(60);
            } else {
                view.showToastInfo(R.string.mobile_common_bec_user_valid_send_failed, 0);
            }
        }
    };

    final Action1<Integer> validCodeCheckedAction = new Action1<Integer>() {
        @Override
        public void call(Integer code) {
            view.hideProgressDialog();
            if (code.intValue() == 20000) {
                view.showForgetPwdPage();
            } else if (code.intValue() == 40220) {
                failCount++;
                // Uses a threshold of five: for example, the fifth wrong code after a successful
                // send shows the limit message, and the first four show the plain error message.
                if (failCount >= 5) {
                    view.showToastInfo(R.string.mobile_common_bec_user_valid_is_limit, 0);
                } else {
                    view.showToastInfo(R.string.mobile_common_bec_user_valid_error, 0);
                }
            } else if (code.intValue() == 40219) {
                view.showToastInfo(R.string.mobile_common_bec_user_valid_is_expired, 0);
            } else {
                view.showToastInfo(R.string.common_connect_failed, 0);
            }
        }
    };

    public EncryptionForgetPwdController(Context context, EncryptionForgetPwdInterface verifyEditValideCodeInterface) {
        this.view = verifyEditValideCodeInterface;
    }

    /**
     * Requests a code with a 10000 timeout and posts the raw response string as what 1. With a
     * null callback, the result is dropped.
     */
    public void requestValidCode(final UniAccountUniversalInfo info, final Handler callback) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                String response = ProviderManager.getBusinessProvider()
                        .getVerifyCode(info, 10000);
                if (callback != null) {
                    callback.obtainMessage(1, response).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Checks the code with a 10000 timeout and posts the boolean result, autoboxed into obj, as
     * what 1; a null callback drops it.
     */
    public void checkValidCode(final UniAccountUniversalInfo info, final Handler callback) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderManager.getBusinessProvider()
                        .checkAccountVerified(info, 10000);
                if (callback != null) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }
}
