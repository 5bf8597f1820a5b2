package com.mm.android.base.mvp.controller;

import com.mm.android.mobilecommon.nosaas.base.BaseResponse;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.logic.R;

import rx.functions.Action1;

/**
 * A response that cannot be parsed counts as a send failure. On 20000 the wrong-code count
 * restarts at zero and the step is set to 60. The "Time" value is only logged.
 */
class EncryptionForgetPwdController$1 implements Action1<String> {
    EncryptionForgetPwdController controller;

    @Override
    public void call(String s) {
        this.controller.view.hideProgressDialog();
        BaseResponse response = JsonUtil.getResponseFromJson(s, BaseResponse.class);
        if (response == null) {
            this.controller.view.showToastInfo(R.string.mobile_common_bec_user_valid_send_failed, 0);
        } else if (response.getResult() == 20000) {
            LogHelper.d("blue", "get count down : " + JsonUtil.parseJSONToInt(s, "Time"), null);
            this.controller.failCount = 0;
            this.controller.view.showToastInfo(R.string.user_verify_valid_code_valid_code_sent, 20000);
            this.controller.view.setStep(60);
        } else {
            this.controller.view.showToastInfo(R.string.mobile_common_bec_user_valid_send_failed, 0);
        }
    }
}
