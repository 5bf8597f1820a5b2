/*
 * Contract for picking a gateway: the presenter loads the gateways and takes the user's choice,
 * while the view shows a loading state and then the list of DeviceEntity gateways.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDetectorStep2GateSelectConstract {

    interface View extends IBaseView {

        /**
         * @Function 显示loading条
         */
        void showLoading();

        /**
         * @param gates 设备数据类
         * @Function 显示网关列表
         */
        void showGateList(List<DeviceEntity> gates);

    }

    interface Presenter extends IBasePresenter {
        //获取网关信息
        void loadGates();
        void selectGate(DeviceEntity gate);


    }
}
