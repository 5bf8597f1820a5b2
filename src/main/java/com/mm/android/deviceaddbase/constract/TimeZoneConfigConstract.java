/*
 * Contract for a device's time-zone settings. The presenter collects a zone index, a DST mode and
 * DST start and end strings, saves them, and exposes the zone name, device time and DeviceEntity.
 * The view shows these and the NTP server, opens the zone dialog, and reads or sets DST.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TimeZoneConfigConstract {
    interface Presenter extends IBasePresenter {
        void setTimeZoneIndex(int index);

        void setDstMode(int mode);

        void setDstTime(String startTime, String endTime);

        void saveConfig();

        String getTimeZoneName();

        String getDeviceTime();

        DeviceEntity getDeviceEntity();
    }

    interface View extends IBaseView {
        void showTimeZone(String timeZoneName);

        void showDeviceTime(String deviceTime);

        void showTimeZoneDialog();

        void showTimeZoneName(String mTimeZoneName);

        boolean isDstEnabled();

        void showNtpServer(String ntpAddress);

        void setDstEnabled(boolean isEnabled);

        void showSaveSuccess();
    }
}
