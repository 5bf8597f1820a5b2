/*
 * Writes a chosen Wi-Fi network and its password to a device through an existing login handle and
 * reports the SDK result. With supportV3, it reads the device's WLan JSON config, parses it,
 * rewrites the first entry with the new SSID, key and encryption, packs it back to JSON and sends
 * it. Otherwise it sends one legacy structure with command 21. The encryption code comes from
 * WlanInfo, as produced by getEncryptType in the scan task. The listener gets 0 on success or
 * INetSDK.GetLastError().
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_WLAN_INFO;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDeviceSSIDBySupportTask extends AsyncTask<String, Integer, Integer> {
    private SetDeviceSSIDBySupportListener listener;
    private WlanInfo wlanInfo;
    private String password;
    private long deviceHandle;
    private boolean supportV3;

    public SetDeviceSSIDBySupportTask(long handle, SetDeviceSSIDBySupportListener listener, String ip, String user, String psw, WlanInfo wlanInfo, String password, boolean supportV3) {
        this.deviceHandle = handle;
        this.listener = listener;
        this.wlanInfo = wlanInfo;
        this.password = password;
        this.supportV3 = supportV3;

    }
    @Override
    protected Integer doInBackground(String ... params) {
        if (supportV3){
            LogHelper.d("blue", "support v3", null);
            //v3设备
            CFG_NETAPP_WLAN stuInfo = new CFG_NETAPP_WLAN();
            //fetch
            LogHelper.d("blue", "v3 get start", null);
            // Reads with channel -1 into a buffer of 1048576 chars. If the read or the parse
            // fails, nothing is sent and the SDK's last error is returned.
            if (fetchWlanConfig(deviceHandle, -1, "WLan", 1048576, stuInfo)){
                LogHelper.d("blue", "v3 get end", null);
                // Fresh zeroed buffers of 36 and 32 bytes mean a shorter new value leaves no bytes
                // of the old one. A longer SSID makes arraycopy throw; a longer password is cut.
                stuInfo.stuWlanInfo[0].szSSID = new byte[32 + 4];
                stuInfo.stuWlanInfo[0].szKeys[0] = new byte[32];
                System.arraycopy(wlanInfo.getWlanSSID().getBytes(), 0, stuInfo.stuWlanInfo[0].szSSID, 0, wlanInfo.getWlanSSID().getBytes().length);
                System.arraycopy(password.getBytes(), 0, stuInfo.stuWlanInfo[0].szKeys[0], 0, Math.min(password.getBytes().length, stuInfo.stuWlanInfo[0].szKeys[0].length));
                // Only entry 0 is changed; every other entry keeps the values read from the
                // device.
                stuInfo.stuWlanInfo[0].nEncryption = wlanInfo.getWlanEncry();
                stuInfo.stuWlanInfo[0].bEnable = true;
                stuInfo.stuWlanInfo[0].bConnectEnable = true;
                stuInfo.stuWlanInfo[0].nKeyID = 0;
                stuInfo.stuWlanInfo[0].bKeyFlag = true;
                stuInfo.stuWlanInfo[0].bLinkEnable = false;
                for (int i = 0; i < stuInfo.stuWlanInfo.length; i++){
                    String szWlanName = new String(stuInfo.stuWlanInfo[i].szWlanName).trim();
                    LogHelper.d("blue", "szWlanName : " + szWlanName, null);
                }
                //Parameters that are delivered to the device
                Integer error = new Integer(0);
                Integer restart = new Integer(0);
                //deliver json length
                int jsonBufferSize = 1048576;
                //configuration buffer
                char[] jsonBuffer = new char[jsonBufferSize];
                for (int i = 0; i < jsonBufferSize; ++i)
                    jsonBuffer[i] = 0;
                // Packs the edited structure back into jsonBuffer; if that fails, the SDK error is
                // returned without sending anything.
                if(!INetSDK.PacketData("WLan", stuInfo, jsonBuffer, jsonBufferSize)) {
                    LogHelper.d("blue", "v3 set false1", null);
                    return INetSDK.GetLastError();
                }
                LogHelper.d("blue", "v3 set start", null);
                //encryption type 12: replace empty "Encryption" values with "AUTO"
                if (stuInfo.stuWlanInfo[0].nEncryption == 12){
                    String result = new String(jsonBuffer);
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // Each top-level value must be a JSON object. Otherwise getJSONObject
                        // throws, and the catch below leaves the packed buffer unchanged, so it is
                        // sent as is.
                        for (int i = 0; i < jsonObject.names().length(); i++) {
                            String key = jsonObject.names().getString(i);
                            if (jsonObject.getJSONObject(key).has("Encryption") && jsonObject.getJSONObject(key).getString("Encryption").equals("")) {
                                jsonObject.getJSONObject(key).put("Encryption", "AUTO");
                                LogHelper.d("blue", "key  " + key +"   put value =>   Encryption : " + jsonObject.getJSONObject(key).getString("Encryption"), null);
                            }
                        }

                        String putResult = jsonObject.toString();
                        // The buffer is cleared first so that no chars of the packed text remain
                        // past the end of the rewritten JSON, which must fit in 1048576 chars.
                        Arrays.fill(jsonBuffer, (char) 0);
                        for (int i = 0; i < putResult.length(); i++) {
                            jsonBuffer[i] = putResult.charAt(i);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                LogHelper.d("blue", "Parameters that are delivered to the device OVER :  " + new String(jsonBuffer), null);
                // Sends the buffer with channel -1 and a 3000 ms timeout; a failure returns the
                // SDK's last error.
                if(!INetSDK.SetNewDevConfig(deviceHandle, "WLan", -1, jsonBuffer, 1048576L, error, restart, 3000)) {
                    LogHelper.d("blue", "v3 set false2", null);
                    return INetSDK.GetLastError();
                }
                LogHelper.d("blue", "v3 set true", null);
                return 0;
            }
            LogHelper.d("blue", "v3 set false3", null);
            // Reached only when fetchWlanConfig failed.
            return INetSDK.GetLastError();
        }else {
            //v2设备
            LogHelper.d("blue", "support v2", null);
            // Unlike the V3 path, this builds one entry from scratch instead of reading the
            // current config.
            SDKDEV_WLAN_INFO[] ssidList = new SDKDEV_WLAN_INFO[1];
            ssidList[0] = new SDKDEV_WLAN_INFO();
            ssidList[0].nEncryption = wlanInfo.getWlanEncry();
            ssidList[0].byConnectedFlag = 1;
            ssidList[0].szSSID = new byte[32 + 4];
            // All four key slots are reset to 32 zero bytes and the WPA key to 128. The password
            // goes into slot 0, cut to 32 bytes, and whole into szWPAKeys, where more than 128
            // bytes makes arraycopy throw.
            ssidList[0].szKeys[0] = new byte[32];
            ssidList[0].szKeys[1] = new byte[32];
            ssidList[0].szKeys[2] = new byte[32];
            ssidList[0].szKeys[3] = new byte[32];
            ssidList[0].szWPAKeys = new byte[128];
            System.arraycopy(wlanInfo.getWlanSSID().getBytes(), 0, ssidList[0].szSSID, 0, wlanInfo.getWlanSSID().getBytes().length);
            System.arraycopy(password.getBytes(), 0, ssidList[0].szKeys[0], 0, Math.min(password.getBytes().length, ssidList[0].szKeys[0].length));
            System.arraycopy(password.getBytes(), 0, ssidList[0].szWPAKeys, 0, password.getBytes().length);
            // Uses command 21 with channel -1 and a 5000 ms timeout.
            if(INetSDK.SetDevConfig(deviceHandle, 21, -1, ssidList, 5*1000)) {
                return 0;
            }else {
                return INetSDK.GetLastError();
            }
        }

    }

    /**
     * Reads the named JSON config into a buffer, then parses it into wlanConfig. Returns false if either
     * step fails, in which case wlanConfig may be only partly filled.
     */
    public  boolean fetchWlanConfig(long m_LoginHandle, int channelId, String command, int bufferSize, CFG_NETAPP_WLAN wlanConfig) {
        Integer error = new Integer(0);
        char[] jsonBuffer = new char[bufferSize];
        // bufferSize is both the allocated length and the limit given to the SDK, with a 5000 ms
        // timeout.
        if(!INetSDK.GetNewDevConfig(m_LoginHandle, command, channelId, jsonBuffer, bufferSize, error,5000)) {
            return false;
        }
        if(!INetSDK.ParseData(command, jsonBuffer, wlanConfig, null)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The result is logged and forwarded only when a listener is set.
        if (listener != null) {
            LogHelper.d("blue", "set result = " + result, null);
            listener.onSetSsidBySupportResult(result);
        }

    }

    public interface SetDeviceSSIDBySupportListener {
        void onSetSsidBySupportResult(int result);
    }
}
