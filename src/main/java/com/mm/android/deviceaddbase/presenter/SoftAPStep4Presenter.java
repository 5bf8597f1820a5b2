/*
 * Logs in to the device on the SoftAP hotspot with the credentials in the shared add model, on a
 * worker thread, and posts the outcome to the view. If the device's address is not yet known, it
 * first searches for the device. A successful login's handle replaces any earlier one in the
 * model, and the online flag keeps the last result for isDeviceOnline.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.constract.SoftAPStep4Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Checks that the device on the hotspot takes the user and password typed: on success its login
 * stays for the Wi-Fi list (the SoftAP handle), else the SDK's error is shown.
 */
public class SoftAPStep4Presenter<T extends SoftAPStep4Constract.View> extends BasePresenter<T> implements SoftAPStep4Constract.Presenter {

    /**
     * Search time passed to searchDevice when the device's address is not yet known.
     */
    private static final int SEARCH_TIME = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile: written on the worker thread and read on the main thread; false before any check
     * completes and after a failed one.
     */
    private volatile boolean online;

    public SoftAPStep4Presenter(T view, Context context) {
        super(view);
    }

    @Override
    public void checkConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AddDeviceModel model = AddDeviceModel.getInstance();
                if (TextUtils.isEmpty(model.getIp())) {
                    // no search found the device yet: the device on the hotspot answers it (by its
                    // serial when known), and the pages after it reach it at its address
                    DEVICE_NET_INFO_EX found = AddDeviceModel.searchDevice(model.getSn(), SEARCH_TIME);
                    // A miss leaves the model unchanged, and the login below falls back to the
                    // SoftAP address.
                    if (found != null) {
                        model.setIp(StringUtility.byteArray2String(found.szIP));
                        model.setSn(StringUtility.byteArray2String(found.szSerialNo));
                    }
                }
                Device device = new Device();
                // Uses the found or stored address, else the model's SoftAP address, always on
                // port 37777.
                device.setIp(TextUtils.isEmpty(model.getIp()) ? model.getSoftapIp() : model.getIp());
                device.setPort("37777");
                device.setUserName(model.getUserName());
                device.setPassWord(model.getPwd());
                final LoginHandle handle = LoginModule.instance().getLoginHandleByINetSDK(device);
                // A zero handle means the login failed; its errorCode is shown to the view later.
                online = handle.handle != 0;
                if (online) {
                    long old = model.getSoftapLoginHandle();
                    // The earlier hotspot login is logged out before its handle is replaced, so
                    // the model keeps one open login. A failed check leaves the old handle in
                    // place.
                    if (old > 0) {
                        INetSDK.Logout(old);
                    }
                    model.setSoftapLoginHandle(handle.handle);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = mView.get();
                        if (view == null || !view.isViewActive()) {
                            // A closed page drops the result, but the new handle stays stored in
                            // the model.
                            return;
                        }
                        if (online) {
                            view.showResult();
                        } else {
                            view.showCheckFailed(handle.errorCode);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean isDeviceOnline() {
        return online;
    }
}
