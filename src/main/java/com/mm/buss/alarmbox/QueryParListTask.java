/*
 * Lists the wireless devices attached to a logged-in device and sends them, with a status code and
 * the device id, to a listener. queryDeviceList pages through QueryDevState results into a list.
 * doTask turns a null list into the SDK's last error code and otherwise returns 0.
 */
package com.mm.buss.alarmbox;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class QueryParListTask extends BaseTask {
    private OnQueryParListListener listener;
    private List<NET_WIRELESS_DEVICE_INFO> deviceInfos;

    public interface OnQueryParListListener {
        public void onParListQueried(int error, int deviceId, List<NET_WIRELESS_DEVICE_INFO> devices);
    }

    public QueryParListTask(Device device, OnQueryParListListener l) {
        this.mLoginDevice = device;
        this.listener = l;
    }

    private List<NET_WIRELESS_DEVICE_INFO> queryDeviceList(LoginHandle loginHandle, int deviceID) {
        // Passed to the query struct's constructor. It is also the stop point: the loop ends once
        // nStartIndex reaches 40.
        int ReqCount = 40;
        NET_GET_WIRELESS_DEVICE_STATE stuQuery = new NET_GET_WIRELESS_DEVICE_STATE(ReqCount);

        List<NET_WIRELESS_DEVICE_INFO> infoList = null;

        stuQuery.nStartIndex = 0;
        // A failed query ends the loop and keeps the last page read, or null if none was read
        while(true) {
            if(INetSDK.QueryDevState(loginHandle.handle, 5497, stuQuery, 10000)) {
                // A fresh list is made for every successful read. Example: if nQueryNum is 20,
                // reads start at 0 and then at 20, nStartIndex becomes 40 and stops the loop, and
                // only the entries from the second read are returned.
                infoList = new ArrayList<NET_WIRELESS_DEVICE_INFO>();
                for (int i = 0; i < stuQuery.nRetQueryNum; i++) {
                    infoList.add(stuQuery.pstuDeviceInfo[i]);
                }

                // Advances by nQueryNum as reported in the struct, not by the nRetQueryNum entries
                // copied above.
                stuQuery.nStartIndex += stuQuery.nQueryNum;

                if(stuQuery.nStartIndex >= ReqCount) {
                    break;
                }
            } else {
                break;
            }
        }

        return infoList;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        LogHelper.i("info", "login ok", null);

        int error = 0;
        deviceInfos = queryDeviceList(loginHandle, 0x14);
        // Null here means the first query failed, so the SDK's last error is reported.
        if(null == deviceInfos) {
            error = INetSDK.GetLastError();
            return error;
        } else {
            return error;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != listener) {
            // The device id comes from mLoginDevice, set in the constructor.
            listener.onParListQueried(result, mLoginDevice.getId(), deviceInfos);
        }
    }
}
