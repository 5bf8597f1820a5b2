/*
 * Sets the user name and user id for the smart lock with a given serial number and reports the
 * result, along with the values sent. doTask copies the three strings into the request as UTF-8
 * and calls SetSmartLockUsername. It returns 1 on success or -1 on failure, logging the masked SDK
 * error code rather than returning it. onPostExecute passes name, id and serial number to the
 * listener together with that result.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_SMART_LOCK_USERNAME;
import com.company.NetSDK.NET_OUT_SET_SMART_LOCK_USERNAME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.UnsupportedEncodingException;

public class SetSmarLockUsername extends BaseTask {
    private OnSetSmarLockUsernameListener listener;
    private String serialNumber;
    private String userName;
    private String userId;

    public interface OnSetSmarLockUsernameListener {
        public void onUsernameSet(int error, String name, String id, String serialNumber);
    }

    public SetSmarLockUsername(Device device, OnSetSmarLockUsernameListener l, String serialNumber, String name, String id) {
        this.mLoginDevice = device;
        this.listener = l;
        this.serialNumber = serialNumber;
        this.userName = name;
        this.userId = id;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        NET_IN_SET_SMART_LOCK_USERNAME param = new NET_IN_SET_SMART_LOCK_USERNAME();
        param.emType = 2;

        try {
            // Each string must be non-null, and its full UTF-8 length must fit its target array,
            // or arraycopy throws IndexOutOfBoundsException. An encoding exception stops at the
            // first failing copy and leaves the later fields empty.
            System.arraycopy(userName.getBytes("UTF-8"), 0, param.szName, 0, userName.getBytes("UTF-8").length);
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, param.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
            System.arraycopy(userId.getBytes("UTF-8"), 0, param.szUserID, 0, userId.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        NET_OUT_SET_SMART_LOCK_USERNAME out = new NET_OUT_SET_SMART_LOCK_USERNAME();
        // This call uses a timeout argument of 3000, against 5000 for the lock info query.
        boolean ret = INetSDK.SetSmartLockUsername(loginHandle.handle, param, out, 3000);
        if(ret) {
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername ok..", null);
            return 1;
        } else {
            // Masking with 0x7fffffff clears the sign bit so the logged code prints as
            // non-negative.
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername failed:"+
                    (INetSDK.GetLastError()&0x7fffffff), null);
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != listener) {
            // The listener receives the fields as given to the constructor, whether or not the
            // call succeeded.
            listener.onUsernameSet(result, userName, userId, serialNumber);
        }
    }
}
