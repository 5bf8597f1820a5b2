/*
 * The view shows a bound account string, and the presenter declares nothing beyond IBasePresenter.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BindByOtherConstract {

    interface View extends IBaseView {

        /**
         * @param account
         * @Function 展示绑定账号信息
         */
        void showBindAccount(String account);

    }

    interface Presenter extends IBasePresenter {

    }
}
