package com.mm.android.deviceaddbase.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

/**
 * Contract for choosing a related DS device: the presenter switches type, selects items, moves to
 * the next step or cancels.
 */
public interface AddAboutDSConstract {

    /**
     * setRetryVisible only toggles the retry control. onSuccess is the separate signal that the
     * operation finished.
     */
    interface View extends IBaseView {

        /**
         * @Function 操作成功
         */
        void onSuccess();

        /**
         * @param tips 提示信息
         * @Function 显示提示信息
         */
        void showTipText(String tips);

        /**
         * @param title
         * @Function 展示标题信息
         */
        void showTitle(String title);

        /**
         * @param visible
         * @Function 设置重试按钮是否可见
         */
        void setRetryVisible(boolean visible);

    }

    interface Presenter extends IBasePresenter {

        /**
         * @Function 获取所属的猫眼名称列表
         */
        ArrayList<String> getAboutDsNames();

        /**
         * @param deviceType
         * @Function 设备类型切换
         */
        void onTypeChanged(int deviceType);

        /**
         * @param position
         * @Function 选择指定item
         */
        void selectItem(int position);

        /**
         * @Function 下一步
         */
        void next();

        /**
         * @Function 获取当前设备bean信息
         */
        DeviceEntity getDeviceEntity();

        /**
         * @Function 取消
         */
        void cancel();

        /**
         * Receives the host's onActivityResult arguments unchanged, so results from pages started
         * in this flow reach the presenter.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);


    }
}
