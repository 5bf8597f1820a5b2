package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RealInitConstract {
    interface Presenter extends IBasePresenter {
        /**
         * 开始初始化设备
         */
        void startInit();

        /**
         * 取消初始化
         */
        void cancelInit();

        /**
         * 初始化设备
         * @param pwd 设备密码(初始化密码)
         * @param contact mail address or phone number for a password reset
         */
        void initDevice(String pwd,String contact);
    }

    interface View extends IBaseView {
        void goDeviceDetail();

        /**
         * 显示初始化完毕
         */
        void showInitDone();

        /**
         * 显示错误码
         * @param errorCode 错误码
         */
        void showErrorCode(int errorCode);

        /**
         * 显示初始化信息
         * @param errorMsg 错误信息
         */
        void showInitMessage(String errorMsg);

        /**
         * These getters let the presenter read the entered password and contact from the view.
         */
        String getPwd();
        String getContact();
    }
}
