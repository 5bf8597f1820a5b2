/*
 * Logs into a device and queries its Wi-Fi access points, then hands the raw SDK output structure
 * to a listener. Unlike GetDeviceSSIDListBySupportTask, it logs in through getLoginHandle, does no
 * per-entry parsing and always builds its own Device.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class GetDeviceSSIDListTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Separate from the uid of GetDeviceSSIDListBySupportTask. It is generated once per process on
     * first use and then shared by every instance of this class.
     */
    private static String deviceUid = "";
    private GetDeviceSSIDListener listener;
    private String ip;
    private String userName;
    private String password;
    private Device device;
    private LoginHandle loginHandle;

    /**
     * Stays null when the login or the query fails or the query reports no entries, so the
     * listener must handle null.
     */
    private NET_OUT_WLAN_ACCESSPOINT accessPointInfo;

    public GetDeviceSSIDListTask(GetDeviceSSIDListener listener, String ip, String userName, String password) {
        this.listener = listener;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.device = buildDevice();
    }

    private Device buildDevice() {
        if (TextUtils.isEmpty(deviceUid)) {
            deviceUid = UUID.randomUUID().toString() +"";
        }
        Device device = new Device();
        device.setUid(deviceUid);
        device.setIp(ip);
        device.setPort(37777 + "");
        device.setUserName(userName);
        device.setPassWord(password);
        device.setDeviceType(3);
        return device;
    }

    @Override
    protected Integer doInBackground(String ... params) {
        //登录设备，获取用户句柄
        loginHandle = LoginModule.instance().getLoginHandle(device);
        int errorCode = LoginSAASModule.instance().getErrCode(loginHandle.deviceId);
        // A handle of 0 means the login failed, and the error code read above is returned.
        if(loginHandle.handle == 0){
            return errorCode;
        }else {
            NET_IN_WLAN_ACCESSPOINT stuIn = new NET_IN_WLAN_ACCESSPOINT();
            try {
                String ssid = "*";
                // Puts the single character * into the SSID field as UTF-8 bytes before the query.
                System.arraycopy(ssid.getBytes("UTF-8"), 0, stuIn.szSSID, 0, ssid.getBytes("UTF-8").length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            NET_OUT_WLAN_ACCESSPOINT stuOut = new NET_OUT_WLAN_ACCESSPOINT();
            // Uses command 25 with a 10000 ms timeout, the same as the V3 scan. Success returns 0
            // however many entries came back.
            if (INetSDK.QueryDevInfo(loginHandle.handle,
                    25,
                    stuIn,stuOut,
                    null,
                    10000)){
                for (int i = 0; i < stuOut.nCount; ++i){
                    accessPointInfo = stuOut;
                }
                return 0;
            }
            // A failed query returns the login module's error code, not the SDK's last error.
            return errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.onAccessPointResult(code, accessPointInfo, loginHandle.handle);
        }
    }

    public interface GetDeviceSSIDListener {
        void onAccessPointResult(int code, NET_OUT_WLAN_ACCESSPOINT info, long loginHandle);
    }
}
