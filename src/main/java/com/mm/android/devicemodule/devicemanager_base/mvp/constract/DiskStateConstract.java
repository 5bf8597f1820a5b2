/*
 * Defines the view and presenter pair for a device's disk screen. The presenter queries disk state
 * and changes disk settings for a Device. The view shows errors, the disk count, the user's
 * rights, format results and requests to refresh.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DiskStateConstract {
    interface View extends IBaseView{
        void showDiskError(String error);
        void showDiskNumber(int num);
        void showRights(OUT_QueryRights out);
        void onFormatFinished();
        void refreshDisks();
        void showFormatFailed(int diskIndex);
    }
    interface Presenter extends IBasePresenter{
        void setDiskAttribute(String dvrSN, int diskIndex);
        /**
         * Takes a NetSDK NET_DEV_DISKSTATE structure together with the channel and device being
         * asked about.
         */
        void queryDiskState(int channel, Device device, NET_DEV_DISKSTATE state);
        /**
         * Takes the disk index as a String, while setDiskAttribute takes it as an int, so callers
         * convert to match each method.
         */
        void setDiskProperties(Device device, String dvrSN, String diskIndex);
    }
}
