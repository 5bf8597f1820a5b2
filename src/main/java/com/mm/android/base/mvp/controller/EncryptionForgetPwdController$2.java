package com.mm.android.base.mvp.controller;

import com.mm.logic.R;

import rx.functions.Action1;

/**
 * 40220 raises failCount, and from the fifth time on it shows the limit message instead of the
 * plain error. 40219 and unknown codes only show a message. failCount is never reset here.
 */
class EncryptionForgetPwdController$2 implements Action1<Integer> {
    EncryptionForgetPwdController controller;

    @Override
    public void call(Integer s) {
        this.controller.view.hideProgressDialog();
        if (s.intValue() == 20000) {
            this.controller.view.showForgetPwdPage();
        } else if (s.intValue() == 40220) {
            EncryptionForgetPwdController c = this.controller;
            c.failCount++;
            if (this.controller.failCount >= 5) {
                this.controller.view.showToastInfo(R.string.mobile_common_bec_user_valid_is_limit, 0);
            } else {
                this.controller.view.showToastInfo(R.string.mobile_common_bec_user_valid_error, 0);
            }
        } else if (s.intValue() == 40219) {
            this.controller.view.showToastInfo(R.string.mobile_common_bec_user_valid_is_expired, 0);
        } else {
            this.controller.view.showToastInfo(R.string.common_connect_failed, 0);
        }
    }
}
