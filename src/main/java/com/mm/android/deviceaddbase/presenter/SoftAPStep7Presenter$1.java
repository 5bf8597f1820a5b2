package com.mm.android.deviceaddbase.presenter;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.deviceaddbase.constract.SoftAPStep7Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * presenter must be assigned before run(); the constructor leaves it null.
 */
class SoftAPStep7Presenter$1 implements Runnable {
    SoftAPStep7Presenter presenter;

    SoftAPStep7Presenter$1() {
    }

    public void run() {

        Device device = presenter.createLoginDevice();
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // Non-zero handle means logged in. Only then is the device type read.
        if (handle.handle != 0) {
            StringBuffer sb = new StringBuffer();
            SDKDEV_VERSION_INFO stuInfo = new SDKDEV_VERSION_INFO();
            // 查询设备版本信息
            if (INetSDK.QueryDevState(handle.handle, 15, stuInfo, 5000)) {
                sb.append(StringUtility.byteArray2String(stuInfo.szDevType));
                // Substring match anywhere in the type. The door flag is only ever set to true
                // here.
                if (sb.toString().contains("DB") || sb.toString().contains("DS")) {
                    AddDeviceModel.getInstance().setDoorDevice(true);

                }
            }
        }

        ((SoftAPStep7Constract.View) presenter.mView.get()).hideProgressDialog();

        // Handle 0 shows the login failure; any other handle shows success.
        if (handle.handle == 0) {
            ((SoftAPStep7Constract.View) presenter.mView.get()).showLoginFailed();
        } else {
            ((SoftAPStep7Constract.View) presenter.mView.get()).showSuccess();
        }
    }
}
