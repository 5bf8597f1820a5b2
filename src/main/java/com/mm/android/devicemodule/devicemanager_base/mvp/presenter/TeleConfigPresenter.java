/*
 * Holds the device this screen configures and runs two queries on background threads. One asks the
 * cloud for a serial's storage; the other reads the disk state through a login handle and the
 * device SDK. Each query shows a wait dialog first and posts its outcome to the main thread
 * through one shared Handler. There the outcome is dropped if the view is gone or inactive.
 * dispatchIntentData must run before queryDiskState, which reads the device field at call time.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.TeleConfigConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The remote-configuration list's device and its storage: the disks of a directly connected
 * device (through the device SDK) or the storage the cloud reports for a cloud device.
 */
public class TeleConfigPresenter<T extends TeleConfigConstract.View> extends BasePresenter<T> implements TeleConfigConstract.Presenter {
    /** The device SDK's query of the disks' state. */
    private static final int DEVSTATE_DISK = 4;
    /**
     * Bound to the main looper, so results posted from the worker threads reach the view on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Device device;

    public TeleConfigPresenter(T view) {
        super(view);
    }

    /**
     * The device comes with the screen ("device"); without one it is read from the store by "id".
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        device = (Device) intent.getSerializableExtra("device");
        if (device == null) {
            // When the id extra is also absent, the lookup is made with -1.
            device = DeviceManager.instance().getDeviceByID(intent.getIntExtra("id", -1));
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void queryCloudDiskSpace(final String deviceSn) {
        mView.get().showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 0 stands for success; a BusinessException replaces it with its error code and
                // leaves space null.
                int error = 0;
                List<Long> space = null;
                try {
                    // Waits up to 15000 ms for the cloud's answer.
                    space = ProviderManager.getSaasService().queryDeviceIdList(deviceSn, 15000);
                } catch (BusinessException e) {
                    error = e.errorCode;
                }
                // Copied into finals so the posted Runnable can capture them.
                final int result = error;
                final List<Long> answer = space;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = mView.get();
                        if (view == null || !view.isViewActive()) {
                            return;
                        }
                        // The dialog is hidden only for a live view. Success shows the list; any
                        // non-zero code shows the status instead.
                        view.hideProgressDialog();
                        if (result == 0) {
                            view.showTeleChannels(answer);
                        } else {
                            view.showTeleStatus(result);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void queryDiskState() {
        mView.get().showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        // Captured before the thread starts, so a later change to the device field does not affect
        // this query.
        final Device target = device;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(target);
                int error;
                // A zero handle means the login failed, so its error code is reported without
                // querying.
                if (loginHandle.handle == 0) {
                    error = loginHandle.errorCode;
                } else {
                    // Asks for the disk state with a 5000 ms wait; on false, the SDK's last error
                    // becomes the result.
                    error = INetSDK.QueryDevState(loginHandle.handle, DEVSTATE_DISK, state, 5000) ? 0 : INetSDK.GetLastError();
                }
                final int result = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = mView.get();
                        // The view receives the code and the state object together; on a non-zero
                        // code the state holds whatever the SDK left in it.
                        if (view != null && view.isViewActive()) {
                            view.showDiskHealth(result, state);
                        }
                    }
                });
            }
        }).start();
    }
}
