/*
 * Formats one disk of a device in the background. doInBackground fills a DISKCTRL_PARAM with the
 * disk index and its state, gets the login handle from LoginModule, and calls
 * INetSDK.ControlDevice. It returns 0 on success, the login error when there is no handle, or
 * INetSDK.GetLastError. onPostExecute then reports that code together with the disk index on the
 * main thread.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.AsyncTask;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

public class FormatDiskTask extends AsyncTask<String, String, Integer> {
    protected Device device;
    private OnFormatDiskListener listener;
    private NET_DEV_DISKSTATE diskState;
    private int diskIndex;

    public FormatDiskTask(Device device, NET_DEV_DISKSTATE diskState, OnFormatDiskListener listener, int diskIndex) {
        this.listener = listener;
        this.device = device;
        this.diskState = diskState;
        this.diskIndex = diskIndex;
    }

    @Override
    protected Integer doInBackground(String... params) {
        DISKCTRL_PARAM diskControl = new DISKCTRL_PARAM();
        diskControl.nIndex = diskIndex;
        diskControl.ctrlType = 0;
        diskControl.stuDisk = diskState;
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long lLoginHandle = loginHandle.handle;
        // A handle of 0 means the login failed; its error code is returned and no control call is
        // made.
        if (lLoginHandle == 0) {
            return loginHandle.errorCode;
        }
        // control type 2: format disk
        boolean ret = INetSDK.ControlDevice(lLoginHandle, 2, diskControl, 20 * 1000);
        if (!ret) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // The index comes back with the code so a caller running one task per disk can tell
            // the results apart.
            listener.onFormatResult(result, diskIndex);
        }
    }

    public interface OnFormatDiskListener {
        void onFormatResult(Integer result, int diskIndex);
    }
}
