package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface TeleConfigConstract {

    interface View extends IBaseView{

        void showTeleStatus(int status);

        /**
         * Channels arrive as List<Long>, so int channel numbers must be boxed as Long; a
         * List<Integer> will not compile here.
         */
        void showTeleChannels(List<Long> selectChannels);

        void showDiskHealth(int diskIndex, SDK_HARDDISK_STATE diskState);
    }

    interface Presenter extends IBasePresenter{

        Device getDevice();

        /** Asks the cloud for the storage of a cloud device (answer: showTeleChannels). */
        void queryCloudDiskSpace(String deviceSn);

        /** Asks the device for its disks (answer: showDiskHealth). */
        void queryDiskState();
    }
}
