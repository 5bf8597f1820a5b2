package com.mm.android.base.provider;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Random;

/**
 * The manufacturer's service behind "forgot the device password": the QR code a device shows on its
 * password-reset page is sent to the service, which gives the device a new security code (mailed to the
 * device's reserved address by the real service). Used by the me tab's scan (UniSettingFragment) and the
 * check tool (PwdResetToolActivity).
 */
public class DahuaServiceProvider {

    /** The service's answer: resultCode 1 when the request was accepted, else 0 and the service's error code. */
    public interface OnResultListener {
        void onResult(int resultCode, String resultMsg);
    }

    private DahuaServiceProvider() {
    }

    /**
     * Sends the reset request off the main thread and answers on the main thread. The QR text is the
     * device's reset code (JSON holding its "sn"); appName names the asking app to the service.
     */
    public static void requestPasswordReset(final OnResultListener listener, final String qrText, final String appName) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String message;
                String sn = snOf(qrText);
                if (sn == null) {
                    message = "InvalidQRCode";
                } else {
                    String securityCode = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
                    String reply = Easy4IpComponentApi.instance().ResetSecurityCode(sn, appName, 0, 0, securityCode);
                    message = "";
                    try {
                        JSONObject json = new JSONObject(reply);
                        if (json.optBoolean("Success")) {
                            code = 1;
                        } else {
                            message = json.optString("ErrorCode");
                        }
                    } catch (Exception e) {
                        message = "InvalidReply";
                    }
                }
                final int resultCode = code;
                final String resultMsg = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(resultCode, resultMsg);
                        }
                    }
                });
            }
        }, "DahuaServiceProvider").start();
    }

    /** The device's SN in the reset QR code, or null when the text holds none. */
    static String snOf(String qrText) {
        if (TextUtils.isEmpty(qrText)) {
            return null;
        }
        try {
            DeviceRelateEncryptInfo info = JsonUtil.parseJSON(qrText, DeviceRelateEncryptInfo.class);
            return info == null || TextUtils.isEmpty(info.getSn()) ? null : info.getSn();
        } catch (Exception e) {
            return null;
        }
    }
}
