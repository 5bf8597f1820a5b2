/*
 * Asks the reset API to reset a device's security code, choosing the app key from appType, and
 * reports the parsed result and any error code to a listener.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdTask extends AsyncTask<String, Integer, Integer> {
    private ResetPwdListener listener;
    private String deviceId;
    private String securityCode = "";
    private String plusAppKey = "YOUR_PLUS_APP_KEY";
    private String liteAppKey = "YOUR_LITE_APP_KEY";
    /**
     * Set only when the response parses and reports Success false; in every other case the
     * listener receives null here.
     */
    private String errorCode;
    private String appType;
    public ResetPwdTask(ResetPwdListener listener, String deviceId, String appType){
        this.listener = listener;
        this.deviceId = deviceId;
        this.appType = appType;
    }
    @Override
    protected Integer doInBackground(String ... params) {
        // The checks run in order. A Plus or Lite type, or isPlusApp returning true, picks the
        // plus key, even for the EasyViewer types. Any other type leaves securityCode empty.
        if ("Plus".equals(appType) || "Lite".equals(appType) || ProviderManager.getDMSSLocalDataProvider().isPlusApp()){
            securityCode = plusAppKey;
        } else if ("EasyViewerPlus".equals(appType) || "EasyViewerLite".equals(appType)){
            securityCode = liteAppKey;
        }
        //根据设备id返回接收结果
        String message = Easy4IpComponentApi.instance().ResetSecurityCode(deviceId, "YOUR_RESET_KEY", 1, 2, securityCode);
        LogHelper.i("nxw_reset", message, null);
        //失败返回错误码，成功仅有true
        return parseResetResult(message);
    }

    @Override
    protected void onPostExecute(Integer resetResult) {
        if (listener != null) {
            listener.onResetResult(resetResult, errorCode);
        }
    }

    public interface ResetPwdListener {
        void onResetResult(int resetResult, String errorCode);
    }

    /**
     * Returns 1 only when the JSON has Success true. Success false, a missing key or unparsable
     * text all give -1.
     */
    private int parseResetResult(String result){
        try {
            JSONObject object = new JSONObject(result);
            if (object.getBoolean("Success")){
                return 1;
            }else {
                errorCode = object.getString("ErrorCode");
                return -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;

        }
    }
}
