/*
 * Builds a Device for the given address and logs in with LoginModule. It then does a
 * read-modify-write of the "WLan" config: it reads and parses the whole config, overwrites only
 * entry 0 with the chosen SSID, key and encryption, packs it, and writes it back. Every setting
 * the device already had in that config is therefore kept. Any failing step stops the task and its
 * error code is reported. The listener gets 0 only after the write succeeds.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Access-point mode of the SoftAP flow: logs in to the device at its access-point address (as
 * GetDeviceSSIDListTask does) and writes the chosen network and its password into the device's
 * "WLan" config. 0 on success, else the login's or the SDK's error.
 */
public class SetDeviceSSIDTask extends AsyncTask<String, Integer, Integer> {
    public interface SetDeviceSSIDListener {
        void onSetResult(int result);
    }

    private static final int BUFFER_SIZE = 1024 * 64;
    private final SetDeviceSSIDListener listener;
    private final Device device;
    private final NET_WLAN_ACCESSPOINT_INFO accessPoint;
    private final String wifiPassword;

    public SetDeviceSSIDTask(SetDeviceSSIDListener listener, String ip, String userName, String password,
                             NET_WLAN_ACCESSPOINT_INFO accessPoint, String wifiPassword) {
        this.listener = listener;
        this.accessPoint = accessPoint;
        // A null Wi-Fi password becomes "", so the later getBytes() call cannot fail and an open
        // network gets an empty key.
        this.wifiPassword = wifiPassword == null ? "" : wifiPassword;
        this.device = new Device();
        // The address serves as both the uid and the ip of this Device.
        device.setUid(ip);
        device.setIp(ip);
        device.setPort("37777");
        device.setUserName(userName);
        device.setPassWord(password);
        device.setDeviceType(3);
    }

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // A zero handle means the login failed; its errorCode is returned and no config call is
        // made.
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode;
        }
        char[] buffer = new char[BUFFER_SIZE];
        CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
        // Both the read and the ParseData into wlan must succeed before entry 0 can be edited;
        // either failure returns INetSDK.GetLastError().
        if (!INetSDK.GetNewDevConfig(loginHandle.handle, "WLan", -1, buffer, BUFFER_SIZE, new Integer(0), 5000)
                || !INetSDK.ParseData("WLan", buffer, wlan, null)) {
            return INetSDK.GetLastError();
        }
        // Fresh zero-filled arrays replace the parsed ones, so no bytes of the old SSID or key
        // remain after a shorter value. The SSID array is 36 long while at most 32 bytes are
        // copied, so it always ends in zeros.
        wlan.stuWlanInfo[0].szSSID = new byte[32 + 4];
        wlan.stuWlanInfo[0].szKeys[0] = new byte[32];
        int ssidLength = 0;
        // SSID length is counted up to the first zero byte or the array end. For example, "Home"
        // followed by zeros gives 4.
        while (ssidLength < accessPoint.szSSID.length && accessPoint.szSSID[ssidLength] != 0) {
            ssidLength++;
        }
        System.arraycopy(accessPoint.szSSID, 0, wlan.stuWlanInfo[0].szSSID, 0, Math.min(ssidLength, 32));
        // The key is cut to 32 bytes to fit szKeys[0].
        byte[] key = wifiPassword.getBytes();
        System.arraycopy(key, 0, wlan.stuWlanInfo[0].szKeys[0], 0, Math.min(key.length, 32));
        // Encryption is derived from the scanned network's auth mode and algorithm with the same
        // mapping the scan list uses.
        wlan.stuWlanInfo[0].nEncryption = GetDeviceSSIDListBySupportTask.getEncryptType(accessPoint.nAuthMode, accessPoint.nEncrAlgr);
        wlan.stuWlanInfo[0].bEnable = true;
        wlan.stuWlanInfo[0].bConnectEnable = true;
        wlan.stuWlanInfo[0].nKeyID = 0;
        wlan.stuWlanInfo[0].bKeyFlag = true;
        char[] out = new char[BUFFER_SIZE];
        // The edited struct is packed into text and then written; a failure of either returns
        // INetSDK.GetLastError().
        if (!INetSDK.PacketData("WLan", wlan, out, BUFFER_SIZE)
                || !INetSDK.SetNewDevConfig(loginHandle.handle, "WLan", -1, out, BUFFER_SIZE, new Integer(0), new Integer(0), 5000)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetResult(result);
        }
    }
}
