/*
 * Asks a logged-in device to remove the wireless part that has the given serial number, then
 * reports the outcome to a listener. doTask returns 0 on success or the SDK's last error code, and
 * onPostExecute hands that value on.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_LOWRATEWPAN_REMOVE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.io.UnsupportedEncodingException;

public class DelAlarmPartTask extends BaseTask {
    private OnDelAlarmPartListener listener;
    private String serialNumber;

    public interface OnDelAlarmPartListener {
        void onPartDeleted(int error);
    }

    public DelAlarmPartTask(Device device, String serialNumber, OnDelAlarmPartListener l) {
        this.mLoginDevice = device;
        this.serialNumber = serialNumber;
        this.listener = l;
    }

    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_CTRL_LOWRATEWPAN_REMOVE remove = new NET_CTRL_LOWRATEWPAN_REMOVE();
        try {
            // The serial number goes into the request's fixed byte field as UTF-8. If the encoding
            // were rejected, the field stays empty and the command is still sent.
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, remove.szSerialNumber, 0, serialNumber.length());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The control call uses a timeout argument of 10000. On failure, GetLastError supplies the
        // code that is returned to the listener.
        if(INetSDK.ControlDevice(loginHandle.handle, 0x1A4, remove, 10000)) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
    }

    protected void onPostExecute(Integer result) {
        // With no listener, the result is simply dropped.
        if (null != listener) {
            listener.onPartDeleted(result);
        }
    }
}
