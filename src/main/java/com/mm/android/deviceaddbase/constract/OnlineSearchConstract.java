/*
 * Declares the presenter and view pair for searching devices online. The presenter is driven by
 * startSearch, stopSearch and selectDevice. It reports back through the view, which shows the list
 * of DeviceSearchInfo results, their count, or an empty result.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface OnlineSearchConstract {
    /**
     * Both sides extend the shared base MVP interfaces, so an implementation must also satisfy
     * IBasePresenter or IBaseView.
     */
    interface Presenter extends IBasePresenter {
        /**
         * 开始搜索设备
         */
        void startSearch();

        /**
         * 停止搜索设备
         */
        void stopSearch();

        /**
         * 选择设备
         * @param deviceSearchInfo 设备信息
         */
        void selectDevice(DeviceSearchInfo deviceSearchInfo);
    }

    interface View extends IBaseView {
        /**
         * 开始搜索
         */
        void startEditDevice();

        /**
         * 停止搜索
         */
        void stopSearching();

        /**
         * 显示设备数量
         * @param count 数量
         */
        void showDeviceCount(int count);

        /**
         * 显示设备列表
         * @param deviceList 设备信息列表
         */
        void showDeviceList(List<DeviceSearchInfo> deviceList);

        /**
         * 显示没有搜索到设备
         */
        void showSearchEmpty();
    }
}
