/*
 * Contract for linking a device to door devices. The presenter loads them, holds a connect type
 * and an enabled flag, and saves the choice. The view lists AboutDSInfo entries, refreshes its
 * save button, hands back its current list and ends the add flow.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface AddAboutBellConstract {

    interface View extends IBaseView {

        void updateSaveButton();

        /**
         * @param list 接口返回数据bean
         * @Function 展示猫眼列表
         */
        void showAboutDsList(ArrayList<AboutDSInfo> list);

        void finishAdd();

        List<AboutDSInfo> getAboutDsList();

    }

    interface Presenter extends IBasePresenter {

        void saveAboutInfo();

        /**
         * Returns the entity the flow works on.
         */
        DeviceEntity getDeviceEntity();

        /**
         * @param connectType
         * @Function 设置设备连接类型
         */
        void setConnectType(int connectType);

        /**
         * @Function 获取当前是否为所属
         */
        boolean isAboutEnabled();

        int getConnectType();

        void loadDoorDevices();
    }
}
