/*
 * Writes a PIR alarm setting back to one device channel through the NetSDK `SetPirAlarmParam`
 * call. It reuses the info array from a `NET_OUT_GET_PIR_ALARM_PARAM` that the caller fetched
 * earlier. `doTask` receives its login handle from `BaseTask` and returns 0 on success or the
 * SDK's last error code on failure. `onPostExecute` then passes that integer to the optional
 * callback.
 */
package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_SET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetIPCLightInfoTask extends BaseTask  {

    private int channel;
    private OnSetIPCLightInfoCallback callback;
    /**
     * Source of the alarm info array that is sent; `doTask` edits its first element in place, so
     * the caller's object changes too.
     */
    private NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam;

    public SetIPCLightInfoTask(Device mLoginDevice, int channel, NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam,
                               OnSetIPCLightInfoCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.pirAlarmParam = pirAlarmParam;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {

        NET_IN_SET_PIR_ALARM_PARAM setAlarmIn = new NET_IN_SET_PIR_ALARM_PARAM();
        setAlarmIn.nChannel = channel;
        // Only one entry is sent, so `stPirAlarmInfoEx` must be non-null and hold at least one
        // element, or the next line throws.
        setAlarmIn.nPirAlarmNum = 1;
        pirAlarmParam.stPirAlarmInfoEx[0].nDetectWindowCount = 1;
        // The array reference is shared, not copied, so the window count set just above is part of
        // what the device receives.
        setAlarmIn.stPirAlarmInfoEx = pirAlarmParam.stPirAlarmInfoEx;
        NET_OUT_SET_PIR_ALARM_PARAM setAlarmOut = new NET_OUT_SET_PIR_ALARM_PARAM();

        // success returns 0; a failure returns the SDK's last error code
        if (INetSDK.SetPirAlarmParam(loginHandle.handle, setAlarmIn, setAlarmOut, 5000)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }

    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (callback != null) {
            callback.onSetLightInfoResult(integer);
        }
    }

    public interface OnSetIPCLightInfoCallback {

        void onSetLightInfoResult(int ret);
    }
}
