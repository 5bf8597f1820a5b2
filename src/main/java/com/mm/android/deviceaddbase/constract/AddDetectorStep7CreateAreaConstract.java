/*
 * Contract for creating an area by name: the presenter takes the entered name, and the view
 * reports success through showCreateSuccess. No failure callback is declared.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDetectorStep7CreateAreaConstract {

    interface View extends IBaseView {

        /**
         * @Function 显示创建成功
         */
        void showCreateSuccess();

    }

    interface Presenter extends IBasePresenter {

        /**
         * @param areaName 区域名称
         * @Function 通过区域名称创建区域
         */
        void createAreaByName(String areaName);

    }
}
