package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Reads a cloud device's time zone and summer time from the cloud. The listener gets 20000 with a
 * DeviceEntity holding the device's serial, area, time zone and summer time range, or the cloud's
 * error code with null.
 */
public class GetDeviceTimeZoneTask extends AsyncTask<String, Integer, Integer> {

    public interface GetDeviceTimeZoneListener {
        void onGetDeviceTimeZoneResult(int resultCode, DeviceEntity device);
    }

    private final String deviceSn;
    private final GetDeviceTimeZoneListener listener;
    private DeviceEntity device;

    public GetDeviceTimeZoneTask(String deviceSn, GetDeviceTimeZoneListener listener) {
        this.deviceSn = deviceSn;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            SummerTimeInfo info = ProviderManager.getSaasService().querySummerTimeInfo(deviceSn, 15000);
            device = new DeviceEntity();
            device.setSN(deviceSn);
            // no area index until a zone is set: -1 matches no city, so the page keeps its own
            device.setAreaIndex(TextUtils.isEmpty(info.getAreaIndex()) ? -1 : Integer.parseInt(info.getAreaIndex()));
            device.setTimeZone(info.getTimeZone());
            device.setBeginSunTime(info.getBeginSumTime());
            device.setEndSumTime(info.getEndSumTime());
            return 20000;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result, device);
    }

    void onResult(int resultCode, DeviceEntity device) {
        if (listener != null) {
            listener.onGetDeviceTimeZoneResult(resultCode, device);
        }
    }
}
