/*
 * Asks a device for the register records of the smart lock with the given serial number and passes
 * them to a listener. doTask builds the request from offset 0 and calls GetSmartLockRegisterInfo.
 * It logs the returned and total counts and each record's name and type, then returns 1 on success
 * or -1 on failure. Success here is 1 rather than 0, and the SDK error code is only logged, never
 * returned. registerInfo is created before the call, so the listener receives a non-null object
 * either way.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.UnsupportedEncodingException;

public class GetSmartLockInfoTask extends BaseTask {
    private OnGetSmartLockInfoListener listener;
    /**
     * Created in doTask. On a successful call it holds the device's reply.
     */
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;
    private String serialNumber;

    public interface OnGetSmartLockInfoListener {
        public void onSmartLockInfoLoaded(int error, NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo);
    }

    public GetSmartLockInfoTask(Device device, OnGetSmartLockInfoListener l, String serialNumber) {
        this.mLoginDevice = device;
        this.listener = l;
        this.serialNumber = serialNumber;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        NET_IN_GET_SMART_LOCK_REGISTER_INFO param = new NET_IN_GET_SMART_LOCK_REGISTER_INFO();
        // Only one request is made, starting at the first record, so later records beyond this
        // single reply are not fetched.
        param.nOffset = 0;

        try {
            // The serial number's full UTF-8 byte length is copied. It must be non-null and fit in
            // szSerialNumber, or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, param.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        registerInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO();
        boolean ret = INetSDK.GetSmartLockRegisterInfo(loginHandle.handle, param,
                registerInfo, 5000);
        if(ret) {
            LogHelper.i("nxw_smart_lock1", "GetSmartLockRegisterInfo returnCount:"+registerInfo.nReturnCount
                    +";totalCount:"+registerInfo.nTotalCount, null);
            StringBuilder stringBuilder = new StringBuilder();
            // Walks the whole stuRegisterInfo array rather than nReturnCount entries. Each name is
            // decoded as UTF-8 from the entire byte field, including any trailing zero bytes.
            for (int i = 0; i < registerInfo.stuRegisterInfo.length; i++) {
                try {
                    stringBuilder.append(
                           new String(registerInfo.stuRegisterInfo[i].szName, "UTF-8") + "  ;");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            LogHelper.i("nxw_smart_lock2", stringBuilder.toString(), null);


            StringBuilder stringBuilder2 = new StringBuilder();
            for (int i = 0; i < registerInfo.stuRegisterInfo.length; i++) {
                stringBuilder2.append(registerInfo.stuRegisterInfo[i].emType + "  ;");
            }
            LogHelper.i("nxw_smart_lock22", stringBuilder2.toString(), null);

            return 1;
        } else {
            LogHelper.i("nxw_smart_lock3", "GetSmartLockRegisterInfo failed:"+
                    (INetSDK.GetLastError()&0x7fffffff), null);
            return -1;
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        // registerInfo is passed even when the result is -1.
        if (null != listener) {
            listener.onSmartLockInfoLoaded(result, registerInfo);
        }
    }
}
