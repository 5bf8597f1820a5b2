package com.mm.android.deviceaddbase.constract;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDetailConstract {

    /**
     * The view both supplies input (alias, id, address, model, SN, version) and shows results.
     * Each show...Bundle method takes a Bundle for one section.
     */
    interface View extends IBaseView {

        String getDeviceAlias();

        /**
         * @param icon 图片类型
         * @Function 设置设备状态类型
         */
        void showStatusIcon(int icon);

        String getDeviceTitle();

        String getDeviceTip();

        /**
         * @Function 设备详情展示
         */
        void showDeviceInfo(Bundle addressInfoBundle);

        void showAccountInfo(String userName, String password);

        /**
         * @param mode 记录模式
         * @Function 设置是否可记录
         */
        void setRecordEnabled(boolean mode);

        /**
         * @param isVisible 是否可见
         * @Function 设置是否可编辑
         */
        void setEditable(boolean isVisible);

        void setOnlineState(boolean state);

        /**
         * @Function 设置设备名称以及用户配置分享
         */
        void showUserBundle(Bundle bundleCount);

        /**
         * @Function 设置通道配置分享
         */
        void showChannelBundle(Bundle bundleCount);

        /**
         * @Function 设置设备配置分享
         */
        void showSettingsBundle(Bundle bundleCount);

        /**
         * @Function 设置设备网络配置分享
         */
        void showNetBundle(Bundle bundleCount);

        /**
         * @Function 设置设备告警配置分享
         */
        void showAlarmBundle(Bundle bundleCount);

        /**
         * @Function 设置设备存储配置分享
         */
        void showStorageBundle(Bundle bundleCount);

        /**
         * @Function 设置设备分享配置分享
         */
        void showShareBundle(Bundle bundleCount);

        void showChannelCount(int channelCount);

        /**
         * @param onlineCount 总在线数量
         * @Function 设置在线数量
         */
        void showOnlineCount(int onlineCount);

        /**
         * @Function 设置存储状态信息
         */
        void showStorageStatus(int storageCount);

        /**
         * @param tipType 提示信息
         * @Function 设置设备提示信息
         */
        void showAlarmStatus(int tipType);

        String getDeviceAddress();

        /**
         * @param networkTipType 提示信息
         * @Function 设置网络提示信息
         */
        void showNetStatus(int networkTipType);

        /**
         * @param userInfoShow 数量
         * @Function 设置用户共享信息
         */
        void showShareCount(int userInfoShow);

        String getDeviceModel();

        String getDeviceSn();

        String getDeviceVersion();

        /**
         * @Function 显示删除弹出框
         */
        void showDeleteDialog();

        /**
         * @Function 刷新设备信息
         */
        void refreshDevice();

        void showVersionStatus(int currentStatus);

        void showProgress(int detailId, int currentStatus);

        void showErrorMessage(int mode, String content);

        void showDeviceEntity(DeviceEntity device);

        /**
         * Opens the linking page of a door device (of a chime, for a chime) just bound; its end
         * (AddDeviceEvent.ABOUT_DS_BACK) goes on in the presenter's onRestore.
         */
        void showAboutDs(DeviceEntity device);

    }

    /**
     * Presenter and view both declare getDeviceId. onActivityResult takes the host's arguments
     * unchanged.
     */
    interface Presenter extends IBasePresenter {

        void onRefresh();

        void openSettings();

        void deleteDevice();

        String getDeviceId();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void loadDetail();

        void setShareEnabled(boolean check);

        /**
         * Takes a saved Bundle to restore the presenter's state.
         */
        void onRestore(Bundle data);
    }
}
