package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDetectorStep1GuideConstract {

    interface View extends IBaseView {
        /**
         * @param title 标题
         * @param name 名称
         * @param imgId 展示图片的id
         * @Function 显示探测器相关信息
         */
        void showDetectorInfo(String title, String name, int imgId);

        /**
         * @Function 显示引导界面信息
         */
        void showGuide();

        /**
         * @param enabled
         * @Function 设置是否可见
         */
        void setNextEnabled(boolean enabled);
    }

    /**
     * isPairable reports whether pairing can go ahead. nextStep moves the flow on.
     */
    interface Presenter extends IBasePresenter {
        /**
         * @Function 判断是否可配对
         */
        boolean isPairable();

        /**
         * @Function 下一步
         */
        void nextStep();
    }
}
