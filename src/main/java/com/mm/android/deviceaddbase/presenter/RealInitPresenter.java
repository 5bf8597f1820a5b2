/*
 * Initialises a device found uninitialised on the LAN; the search result arrives in the bundle.
 * initDevice checks password strength, then a worker thread sends the MAC, the fixed admin user,
 * the password and a reset contact to the device through the NetSDK. The outcome is posted to the
 * main thread. On success the shared add model gets the device's serial, address and credentials,
 * and the next page is chosen; on failure the SDK's error message is shown. cancelInit suppresses
 * a pending result.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.mm.android.deviceaddbase.constract.RealInitConstract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * Gives a device found uninitialised on the LAN its first password ("admin" with the password
 * typed) and a contact for resetting it. On success the add model holds the credentials and
 * the flow goes on to the detail page, or on the device's hotspot to its Wi-Fi set-up.
 */
public class RealInitPresenter<T extends RealInitConstract.View> extends BasePresenter<T> implements RealInitConstract.Presenter {

    private static final String ADMIN = "admin";
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The search result for the device; initDevice refuses to run while it is null.
     */
    private DEVICE_NET_INFO_EX netInfo;
    /**
     * Volatile: set by startInit, cancelInit and initDevice, and checked when the result is
     * posted.
     */
    private volatile boolean canceled;

    public RealInitPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            netInfo = (DEVICE_NET_INFO_EX) bundle.getSerializable("devicNetInfo");
        }
    }

    @Override
    public void startInit() {
        canceled = false;
    }

    @Override
    public void cancelInit() {
        canceled = true;
    }

    @Override
    public void initDevice(final String pwd, final String contact) {
        // a weak password (under 8 characters, or of one kind only) is refused
        if (StringHelper.getPwdStrength(pwd) < 2) {
            mView.get().showToastInfo(R.string.device_password_rule);
            return;
        }
        if (netInfo == null) {
            mView.get().showToastInfo(R.string.device_init_search_failed);
            return;
        }
        // Cleared again so that a cancel from an earlier attempt does not swallow this result.
        canceled = false;
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_INIT_DEVICE_ACCOUNT in = new NET_IN_INIT_DEVICE_ACCOUNT();
                // Copies only as many MAC bytes as both arrays hold.
                System.arraycopy(netInfo.szMac, 0, in.szMac, 0, Math.min(netInfo.szMac.length, in.szMac.length));
                copy(ADMIN, in.szUserName);
                copy(pwd, in.szPwd);
                // A contact containing @ goes into the mail field with reset way 2; anything else,
                // such as a bare number, goes into the phone field with reset way 1.
                boolean mail = contact.contains("@");
                copy(contact, mail ? in.szMail : in.szCellPhone);
                in.byPwdResetWay = (byte) (mail ? 2 : 1);
                final boolean ok = INetSDK.InitDevAccount(in, new NET_OUT_INIT_DEVICE_ACCOUNT(), 5000, null);
                // The error code is read only after a failure, on the same thread that made the
                // call.
                final int error = ok ? 0 : INetSDK.GetLastError();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = mView.get();
                        // A cancelled or closed page drops the result without hiding the progress
                        // dialog.
                        if (canceled || view == null || !view.isViewActive()) {
                            return;
                        }
                        view.hideProgressDialog();
                        if (ok) {
                            AddDeviceModel model = AddDeviceModel.getInstance();
                            model.setSn(StringUtility.byteArray2String(netInfo.szSerialNo));
                            model.setIp(StringUtility.byteArray2String(netInfo.szIP));
                            model.setUserName(ADMIN);
                            model.setPwd(pwd);
                            model.setInit(false);
                            // on the device's hotspot (its kind's way, or joined by hand) its
                            // Wi-Fi is set up next; else it is added
                            WifiInfo wifi = WifiHelper.getConnectedWifiInfo();
                            // && binds before ||, so AP mode alone is enough; otherwise the
                            // current SSID must contain the AP name, which also matches an SSID
                            // wrapped in quotes.
                            if (model.isApMode() || wifi != null && wifi.getSSID().contains(AddDeviceModel.getApSsid())) {
                                view.showInitDone();
                            } else {
                                view.goDeviceDetail();
                            }
                        } else {
                            // The SDK error code is turned into a message using the view's
                            // context.
                            view.showToastInfo(com.mm.android.deviceaddbase.helper.ErrorHelper.getErrorMessage(error, view.getContextInfo()));
                        }
                    }
                });
            }
        }).start();
    }

    private static void copy(String text, byte[] target) {
        // getBytes uses the platform default charset. At most target.length - 1 bytes are copied,
        // so the last byte is never written and longer text is cut. Example: a 20-byte password in
        // a 16-byte field keeps its first 15 bytes.
        byte[] bytes = text.getBytes();
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }
}
