package com.mm.android.deviceaddbase.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CloudDeviceImportConstract {

    /**
     * getPassword and isAutoLoginChecked both read the view's current input. isPageVisible reports
     * whether the page is visible.
     */
    interface View extends IBaseView {

        /**
         * @return 密码
         * @Function 获取输入的密码
         */
        String getPassword();

        boolean isAutoLoginChecked();

        /**
         * @param count 链表的数量
         * @Function 展示链表的数量
         */
        void showCount(int count);

        /**
         * @param intent 意图
         * @Function 启动Intent跳转页面
         */
        void startPage(Intent intent);

        /**
         * @Function 隐藏键盘
         */
        void hideKeyboard();

        /**
         * @Function 显示密码输入错误
         */
        void showPasswordError();

        /**
         * @Function 获取设备名称
         */
        String getDeviceName();

        boolean isPageVisible();
    }

    interface Presenter extends IBasePresenter {

        /**
         * selectStep takes a raw step number; no range is checked in this contract.
         */
        void selectStep(int step);

        /**
         * @Function 获取输入的SN
         */
        String getInputSn();

        /**
         * @Function 是否可用
         */
        boolean isValid();

        /**
         * @Function 导入设备
         */
        void importDevice();

        void refreshList();

        /**
         * start and stop are separate calls, so each start should be matched by a stop.
         */
        void start();

        void stop();

        void loadDevice();

        /**
         * The import mode is a plain int whose values are not listed here.
         */
        int getImportMode();

    }
}
