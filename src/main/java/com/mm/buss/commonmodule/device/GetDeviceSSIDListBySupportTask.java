/*
 * Logs into a device over the network SDK, scans the Wi-Fi networks it can see, and reports them
 * to a listener on the UI thread. doInBackground gets a login handle for either a given Device or
 * one built from ip, user and password. It then uses the supportV3 flag to choose between the V2
 * config query and the V3 interface-plus-access-point query. Both scans turn each non-empty SSID
 * into a WlanInfo and append it to wlanInfoList, with getEncryptType folding the auth mode and
 * cipher into one encryption code. onPostExecute then passes the result code, that list and the
 * login handle to the listener.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GetDeviceSSIDListBySupportTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Shared by every instance in the process. The first buildDevice call fills it with a random
     * UUID and later calls reuse it, so every Device built here carries the same uid.
     */
    private static String deviceUid = "";
    private GetDeviceSSIDBySupportListener listener;
    private String ip;
    private String userName;
    private String password;
    private Device device;
    private LoginHandle loginHandle;
    private boolean supportV3;

    /**
     * Filled only by the scan methods on the background thread and read in onPostExecute after
     * doInBackground returns. Entries are appended, so it holds every SSID found in this task's
     * single run.
     */
    List<WlanInfo> wlanInfoList = new ArrayList<>();

    public GetDeviceSSIDListBySupportTask(GetDeviceSSIDBySupportListener listener, String ip, String userName, String password, boolean supportV3) {
        this.listener = listener;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.supportV3 = supportV3;
        // Without a given Device, one is built from the address and credentials, which must
        // already be assigned above.
        this.device = buildDevice();
    }

    public GetDeviceSSIDListBySupportTask(GetDeviceSSIDBySupportListener listener, String ip, String userName, String password, Device device, boolean supportV3) {
        this.listener = listener;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.supportV3 = supportV3;
        this.device = device;
    }

    /**
     * Builds a Device on port 37777 with device type 3 from the constructor's ip and credentials.
     */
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
        loginHandle = LoginModule.instance().getLoginHandleByINetSDK(device);
        // The error code is read before the handle is checked, so a failed login and a failed scan
        // both return this same code; only 0 means success.
        int errorCode = LoginSAASModule.instance().getErrCode(loginHandle.deviceId);
        // A handle of 0 means the login failed, and no scan is tried.
        if(loginHandle.handle == 0){
            return errorCode;
        }
        if (supportV3){
            LogHelper.d("blue", "support v3", null);
            if (scanWlanV3(loginHandle.handle)){
                return 0;
            }else {
                return errorCode;
            }
        } else {
            LogHelper.d("blue", "support v2", null);
            if (scanWlanV2(loginHandle.handle)){
                return 0;
            }else {
                return errorCode;
            }
        }
    }

    private boolean scanWlanV2(long handle){
        SDKDEV_WLAN_DEVICE_LIST_EX stuInfo = new SDKDEV_WLAN_DEVICE_LIST_EX();
        Object[] configHolder = new Object[1];
        configHolder[0] = stuInfo;
        // Fills stuInfo through the one-element holder array with command 88 and a 10000 ms
        // timeout. True means the query ran, even if no SSID came back.
        boolean bRet = INetSDK.GetDevConfig(
                handle,
                88,
                0,
                configHolder,
                new Integer(-1),
                10000
        );
        if (bRet){
            int count = stuInfo.bWlanDevCount;
            for (int i = 0; i < count; i++){
                int wlanEncry = getEncryptType(stuInfo.lstWlanDev[i].byAuthMode, stuInfo.lstWlanDev[i].byEncrAlgr);
                LogHelper.d("blue", "byAuthMode : " + stuInfo.lstWlanDev[i].byAuthMode
                        + " byEncrAlgr : " + stuInfo.lstWlanDev[i].byEncrAlgr + " encry : " + wlanEncry, null);
                // trim also drops the NUL padding of the fixed byte buffer, since it strips every
                // char at or below space. An all-zero buffer gives an empty name, and that entry
                // is skipped.
                String ssidName = new String(stuInfo.lstWlanDev[i].szSSID).trim();
                if (!TextUtils.isEmpty(ssidName)) {
                    WlanInfo wlanInfo = new WlanInfo();
                    // The RSSI quality is shifted up by 100, so a reading of -45 becomes 55; the
                    // V3 path stores nStrength unchanged.
                    wlanInfo.setWlanQuality(stuInfo.lstWlanDev[i].nRSSIQuality +100);
                    wlanInfo.setWlanSSID(ssidName);
                    wlanInfo.setWlanEncry(wlanEncry);
                    wlanInfo.setWlanAuthMode(stuInfo.lstWlanDev[i].byAuthMode);
                    wlanInfo.setWlanEncrAlgr(stuInfo.lstWlanDev[i].byEncrAlgr);
                    wlanInfoList.add(wlanInfo);
                }
            }
            return true;
        }else {
            LogHelper.d("blue", "GetDevConfig error = "  + INetSDK.GetLastError(), null);
        }
        return  false;
    }

    private boolean scanWlanV3(long handle){
        int nMaxCount = 64;
        // Sixty-four structures are allocated up front so the query has objects to fill, and only
        // the first retLen of them are read.
        SDKDEV_NETINTERFACE_INFO[] infos =  new SDKDEV_NETINTERFACE_INFO[nMaxCount];
        for (int i = 0; i < nMaxCount; ++i) {
            infos[i] = new SDKDEV_NETINTERFACE_INFO();
        }
        Integer retLen = new Integer(0);
        boolean bRet = INetSDK.QueryDevStateEx(
                handle,
                69,
                infos,
                10000,
                retLen
        );
        // Stays false when the state query fails or no interface is named wlan0 (compared ignoring
        // case). The access-point query below still runs in that case, with an empty interface
        // name.
        boolean isWlanState = false;
        if (bRet){
            for (int i = 0; i < retLen; i++){
                String name = new String(infos[i].szName).trim();
                LogHelper.d("blue", "name:" + name, null);
                if ("wlan0".equalsIgnoreCase(name)){
                    isWlanState = true;
                    break;
                }
            }
        }else {
            LogHelper.d("blue", "QueryDevStateEx error = "  + INetSDK.GetLastError(), null);
        }

        // The SSID field gets no bytes, and the interface name is set to wlan0 only when that
        // interface was found above.
        NET_IN_WLAN_ACCESSPOINT stuIn = new NET_IN_WLAN_ACCESSPOINT();
        String ssid = "";
        System.arraycopy(ssid.getBytes(), 0, stuIn.szSSID, 0, ssid.getBytes().length);
        String name = "";
        if (isWlanState){
            name = "wlan0";
        }
        System.arraycopy(name.getBytes(), 0, stuIn.szName, 0, name.getBytes().length);
        NET_OUT_WLAN_ACCESSPOINT stuOut = new NET_OUT_WLAN_ACCESSPOINT();
        if (INetSDK.QueryDevInfo(
                handle,
                25,
                stuIn,stuOut,
                null,
                10000)){
            // Zero entries still returns true, so the listener gets an empty list with code 0.
            int count = stuOut.nCount;
            for (int i = 0; i < count; ++i){
                int wlanEncry = getEncryptType(stuOut.stuInfo[i].nAuthMode, stuOut.stuInfo[i].nEncrAlgr);
                String ssidName = new String(stuOut.stuInfo[i].szSSID).trim();
                LogHelper.d("blue", "ssidName : " + ssidName + " nAuthMode : " + stuOut.stuInfo[i].nAuthMode +
                        " nEncrAlgr : " + stuOut.stuInfo[i].nEncrAlgr + " encry : " + wlanEncry, null);
                if (!TextUtils.isEmpty(ssidName)) {
                    WlanInfo wlanInfo = new WlanInfo();
                    wlanInfo.setWlanQuality(stuOut.stuInfo[i].nStrength);
                    wlanInfo.setWlanSSID(ssidName);
                    wlanInfo.setWlanEncry(wlanEncry);
                    wlanInfo.setWlanAuthMode(stuOut.stuInfo[i].nAuthMode);
                    wlanInfo.setWlanEncrAlgr(stuOut.stuInfo[i].nEncrAlgr);
                    wlanInfoList.add(wlanInfo);
                }
            }
            return true;
        }else {
            LogHelper.d("blue", "QueryDevInfo error = "  + INetSDK.GetLastError(), null);
        }
        return  false;
    }

    /**
     * Maps an auth mode and cipher pair to one encryption code through a fixed table. For types 2
     * to 5, ciphers 3 and 4 give the same code, so (3,3) and (3,4) both give 9. Types 7 to 11
     * depend only on whether the cipher is 2, or 3 or 4, and give 12 otherwise. Every branch
     * assigns a value, so any unlisted pair, such as (1,0) or (6,1), returns 12 rather than the
     * starting 8.
     */
    public static int getEncryptType(int type, int encry){
        int encrypt = 8;
        if (type == 6 && encry == 0){
            encrypt = 0;
        }else if (type == 0 && encry == 0){
            encrypt = 1;
        }else if (type == 0 && encry == 1){
            encrypt = 2;
        }else if (type == 1 && encry == 1){
            encrypt = 3;
        }else if (type == 2 && encry == 2){
            encrypt = 4;
        }else if (type == 3 && encry == 2){
            encrypt = 5;
        }else if (type == 4 && encry == 2){
            encrypt = 6;
        }else if (type == 5 && encry == 2){
            encrypt = 7;
        }else if (type == 2 && encry == 3){
            encrypt = 8;
        }else if (type == 3 && encry == 3){
            encrypt = 9;
        }else if (type == 4 && encry == 3){
            encrypt = 10;
        }else if (type == 5 && encry == 3){
            encrypt = 11;
        }else if (type == 2 && encry == 4){
            encrypt = 8;
        }else if (type == 3 && encry == 4){
            encrypt = 9;
        }else if (type == 4 && encry == 4){
            encrypt = 10;
        }else if (type == 5 && encry == 4){
            encrypt = 11;
        }else if (type == 7){
            if (encry == 2){
                encrypt = 7;
            }else if (encry == 3 || encry == 4){
                encrypt = 11;
            }else {
                encrypt = 12;
            }
        }else if (type == 8){
            if (encry == 2){
                encrypt = 6;
            }else if (encry == 3 || encry == 4){
                encrypt = 10;
            }else {
                encrypt = 12;
            }
        }else if (type == 9){
            if (encry == 2){
                encrypt = 5;
            }else if (encry == 3 || encry == 4){
                encrypt = 9;
            }else {
                encrypt = 12;
            }
        }else if (type == 10){
            if (encry == 2){
                encrypt = 7;
            }else if (encry == 3 || encry == 4){
                encrypt = 11;
            }else {
                encrypt = 12;
            }
        }else if (type == 11){
            if (encry == 2){
                encrypt = 7;
            }else if (encry == 3 || encry == 4){
                encrypt = 11;
            }else {
                encrypt = 12;
            }
        }else {
            encrypt = 12;
        }
        return encrypt;
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            // Runs on the UI thread with the handle set in doInBackground. The handle is passed on
            // even after a failed scan, and it is 0 after a failed login.
            listener.onWlanScanResult(code, wlanInfoList, loginHandle.handle);
        }
    }

    /**
     * Receives 0 or the login module's error code, the scanned networks and the device login
     * handle.
     */
    public interface GetDeviceSSIDBySupportListener {
        void onWlanScanResult(int code, List<WlanInfo> wlanInfoList, long loginHandle);
    }

}
