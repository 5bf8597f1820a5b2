/*
 * Polls a device that has been given its network until a login to it succeeds. finishSetup resets
 * retryCount and posts pollTask on the handler created in the constructor; each run may try a
 * login and reposts itself a second later until the count stops it. A cloud login through
 * model.loginDevice is used when a user token, a device SSID and the cloud-login flag are all
 * present; otherwise a direct login runs on a new thread and reports success as message 0.
 * businessHandler turns message 0 into the end of polling and the loading view, and cancelSetup
 * stops polling with a timeout view instead.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.deviceaddbase.constract.SoftAPStep7Constract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Locale;
import java.util.UUID;

public class SoftAPStep7Presenter<T extends SoftAPStep7Constract.View, M extends AddDeviceModel> extends BasePresenter<T> implements SoftAPStep7Constract.Presenter {
    /**
     * Counts pollTask runs since finishSetup; both the constructor and finishSetup reset it to 0.
     */
    private int retryCount;
    LCBusinessHandler businessHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            // Message 0 means a login succeeded. Pending polls are removed, then showLoading runs.
            if (msg.what == 0) {
                SoftAPStep7Presenter.this.handler.removeCallbacks(pollTask);
                mView.get().showLoading();
            }
        }
    };

    // 每秒执行一次,每5次尝试登录设备,共120次
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Worked count: runs happen at retryCount 0 through 120, which is 121 runs, and logins
            // are tried at 0, 5, …, 120, which is 25 attempts.
            if (SoftAPStep7Presenter.this.retryCount % 5 == 0) {
                String token = ProviderManager.getUserProvider().getToken();
                if (!TextUtils.isEmpty(token) && AddDeviceModel.getInstance().getDeviceSsid() != null && AddDeviceModel.getInstance().isCloudLogin()) {

                    // The cloud login receives businessHandler, the same handler the direct path
                    // posts to.
                    model.loginDevice(businessHandler);
                    String registerTag = token + "";
                } else {// 直接登录设备
                    // The login and the type query run on their own thread, not on the handler's
                    // thread; a new thread starts on every fifth run whether or not an earlier one
                    // has finished.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Device device = createLoginDevice();
                            LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                            String registerTag = handle.handle + "";
                            if (handle.handle != 0) {
                                StringBuffer sb = new StringBuffer();
                                SDKDEV_VERSION_INFO stuInfo = new SDKDEV_VERSION_INFO();
                                // 查询设备版本信息
                                if (INetSDK.QueryDevState(handle.handle, 15, stuInfo, 5000)) {
                                    sb.append(StringUtility.byteArray2String(stuInfo.szDevType));
                                    if (sb.toString().contains("DB") || sb.toString().contains("DS")) {
                                        AddDeviceModel.getInstance().setDoorDevice(true);
                                    }
                                }
                                // Only a success is posted; a failed login sends nothing, and
                                // polling goes on.
                                businessHandler.obtainMessage(0).sendToTarget();
                            }
                        }
                    }).start();
                }
            }
            // After the run with retryCount 120 nothing is reposted, so polling ends with no
            // message or view change unless a login succeeded.
            if (SoftAPStep7Presenter.this.retryCount != 120) {
                SoftAPStep7Presenter.this.retryCount++;
                SoftAPStep7Presenter.this.handler.postDelayed(this, 1000);
            }
        }
    };
    private M model;
    private Handler handler;

    public SoftAPStep7Presenter(T view) {
        super(view);
        retryCount = 0;
        this.model = (M) new AddDeviceModel();
        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // pollTask and its reposts run on that thread.
        this.handler = new Handler();
    }

    @Override
    public void finishSetup() {
        this.retryCount = 0;
        this.handler.post(pollTask);
    }

    @Override
    public void openDevicePage(Context context) {
        WifiHelper.openWifiSettings(context);
    }

    @Override
    public void retry() {
        String password = AddDeviceModel.getInstance().getPwd();
        if (TextUtils.isEmpty(password)) {
            return;
        } else {
            model.updateDevicePassword(AddDeviceModel.getInstance().getIp(), password);
        }
    }

    @Override
    public void cancelSetup() {
        mView.get().showTimeout();
        // Removing pollTask stops further reposts, but a login thread that has already started can
        // still post message 0 afterwards.
        this.handler.removeCallbacks(pollTask);
    }

    public Device createLoginDevice() {
        Device device = new DoorDevice();
        device.setType(1);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        device.setIp(AddDeviceModel.getInstance().getIp().toUpperCase(Locale.US));
        device.setUserName(AddDeviceModel.getInstance().getUserName());
        device.setPassWord(AddDeviceModel.getInstance().getPwd());
        // Unlike the record built on the error screen, the id here is one past the current value
        // of the devices sequence from DBHelper.
        device.setId(DBHelper.instance().getSequence("devices") + 1);
        return device;
    }
}
