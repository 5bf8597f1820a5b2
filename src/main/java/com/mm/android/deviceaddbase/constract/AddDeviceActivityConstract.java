package com.mm.android.deviceaddbase.constract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDeviceActivityConstract {

    /**
     * showStep takes an addWay int, the same kind of value as AddDeviceInfo's addWay.
     */
    interface View extends IBaseView {

        /**
         * @param code
         * @Function 显示错误代码
         */
        void showErrorCode(int code);

        /**
         * @param addWay
         * @Function 显示配网步骤
         */
        void showStep(int addWay);
    }

    /**
     * checkNetwork returns whether the check passed. parseIntent reads the launching intent before
     * initData uses it.
     */
    interface Presenter extends IBasePresenter {

        /**
         * @param context
         * @Function 检测网络
         */
        boolean checkNetwork(Context context);

        /**
         * @Function 初始化数据
         */
        void initData();

        /**
         * @param intent
         * @Function 解析意图
         */
        void parseIntent(Intent intent);
    }
}
