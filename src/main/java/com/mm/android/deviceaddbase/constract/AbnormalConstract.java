/*
 * Pairs a view that shows an error text with a presenter that supplies the abnormal tip and can
 * retry.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AbnormalConstract {
    interface View extends IBaseView {

        void showErrorText(String text);
    }

    interface Presenter extends IBasePresenter {

        /**
         * @Fuction 重试
         */
        void retry();

        String getAbnormalTip();
    }
}
