/*
 * The cloud call runs in doInBackground off the main thread, and onPostExecute then hands its code
 * to the listener on the main thread. Everything the call needs is taken from the constructor, so
 * the execute parameters are unused.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Sends a cloud device's time settings (the JSON made by JsonUtil.makeDeviceTimeInfo) to the
 * cloud. The listener gets 20000 when the cloud stored them, else the cloud's error code.
 */
public class SetDeviceTimeZoneTask extends AsyncTask<String, Integer, Integer> {

    public interface OnSetDeviceTimeZoneListener {
        void onSetDeviceTimeZoneResult(int resultCode);
    }

    private final String timeInfo;
    private final DeviceEntity device;
    private final OnSetDeviceTimeZoneListener listener;

    public SetDeviceTimeZoneTask(String timeInfo, DeviceEntity device, OnSetDeviceTimeZoneListener listener) {
        this.timeInfo = timeInfo;
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            boolean ok = ProviderManager.getSaasService().setDeviceTimeZone(device.getSN(), device.getUserName(), device.getRealPwd(), timeInfo, 15000);
            // A plain false answer without an exception yields 0, a code that is neither success
            // nor one sent by the cloud.
            return ok ? 20000 : 0;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A null listener is allowed, and the result is then dropped.
        if (listener != null) {
            listener.onSetDeviceTimeZoneResult(result);
        }
    }
}
