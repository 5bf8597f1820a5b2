package com.cloud.buss.task;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

/**
 * Reads the time settings of a device that is not on the cloud's own platform; the cloud answers
 * with the same time zone and summer time data as GetDeviceTimeZoneTask.
 */
public class GetDeviceTimeInfoTask extends GetDeviceTimeZoneTask {

    public interface GetDeviceTimeInfoListener {
        void onGetDeviceTimeInfoResult(int resultCode, DeviceEntity device);
    }

    private final GetDeviceTimeInfoListener infoListener;

    public GetDeviceTimeInfoTask(String deviceSn, GetDeviceTimeInfoListener listener) {
        super(deviceSn, null);
        this.infoListener = listener;
    }

    @Override
    void onResult(int resultCode, DeviceEntity device) {
        if (infoListener != null) {
            infoListener.onGetDeviceTimeInfoResult(resultCode, device);
        }
    }
}
