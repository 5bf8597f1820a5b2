/*
 * Drives the error screen of the wireless setup. retrySetup sends the password stored on the
 * AddDeviceModel singleton to its stored IP through a separate model instance, and
 * createDefaultDevice builds a login record from the same singleton data. DeviceLoginTask logs in
 * with that record, flags door devices and reports the outcome to the view. ErrorDialogHandler
 * closes the progress dialog and shows the error dialog for message 0. Both helpers reach the view
 * and context through a presenter field that must be set before they run.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.deviceaddbase.constract.SoftAPStep7ErrorConstract;
import com.mm.android.deviceaddbase.helper.ErrorHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.Locale;
import java.util.UUID;

public class SoftAPStep7ErrorPresenter<T extends SoftAPStep7ErrorConstract.View, M extends AddDeviceModel> extends BasePresenter<T> implements SoftAPStep7ErrorConstract.Presenter {
    private M model;
    Context context;

    public SoftAPStep7ErrorPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // model is a new object, distinct from AddDeviceModel.getInstance(), which supplies the IP
        // and password that retrySetup passes to it.
        this.model = (M) new AddDeviceModel();
    }

    @Override
    public void retrySetup() {
        String password = AddDeviceModel.getInstance().getPwd();
        // An empty or null password returns without any feedback to the view.
        if (TextUtils.isEmpty(password)) {
            return;
        } else {
            model.updateDevicePassword(AddDeviceModel.getInstance().getIp(), password);
        }
    }

    public Device createDefaultDevice() {
        Device device = new DoorDevice();
        device.setType(1);
        // A random UUID gives every record built here a new uid, even for the same device.
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        // Locale.US keeps the uppercasing independent of the phone's language; the IP must already
        // be set in the model.
        device.setIp(AddDeviceModel.getInstance().getIp().toUpperCase(Locale.US));
        device.setUserName(AddDeviceModel.getInstance().getUserName());
        device.setPassWord(AddDeviceModel.getInstance().getPwd());
        device.setId(999);
        return device;
    }

    static class DeviceLoginTask implements Runnable {
        SoftAPStep7ErrorPresenter presenter;

        DeviceLoginTask() {
        }

        public void run() {

            Device device = presenter.createDefaultDevice();
            LoginHandle handle = LoginModule.instance().getLoginHandle(device);
            // A handle of 0 means the login failed; the device type is queried, and the door flag
            // set, only for a nonzero handle. A type string containing DB or DS marks a door
            // device, and the flag is never cleared here.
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
            }

            ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).hideProgressDialog();

            // The progress dialog closes on both outcomes; a failure shows the message mapped from
            // handle.errorCode, and a success still ends in showErrorDialog.
            if (handle.handle == 0) {
                ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showToastInfo(ErrorHelper.getErrorMessage(handle.errorCode, presenter.context), 0);
            } else {
                ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showErrorDialog();
            }
        }
    }

    static class ErrorDialogHandler extends Handler {
        SoftAPStep7ErrorPresenter presenter;

        ErrorDialogHandler() {
        }

        public void handleMessage(Message msg) {
            ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).hideProgressDialog();

            // Any message closes the progress dialog, but only what 0 opens the error dialog.
            if (msg.what == 0) {
                ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showErrorDialog();
            }
        }
    }
}
