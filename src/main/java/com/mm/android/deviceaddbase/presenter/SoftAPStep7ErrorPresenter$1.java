package com.mm.android.deviceaddbase.presenter;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.deviceaddbase.constract.SoftAPStep7ErrorConstract;
import com.mm.android.deviceaddbase.helper.ErrorHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * presenter must be assigned before run(); the constructor leaves it null.
 */
class SoftAPStep7ErrorPresenter$1 implements Runnable {
    SoftAPStep7ErrorPresenter presenter;

    SoftAPStep7ErrorPresenter$1() {
    }

    public void run() {

        Device device = presenter.createDefaultDevice();
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // A non-zero handle means the login worked. Only then is the device type read.
        if (handle.handle != 0) {
            StringBuffer sb = new StringBuffer();
            SDKDEV_VERSION_INFO stuInfo = new SDKDEV_VERSION_INFO();
            // 查询设备版本信息
            if (INetSDK.QueryDevState(handle.handle, 15, stuInfo, 5000)) {
                sb.append(StringUtility.byteArray2String(stuInfo.szDevType));
                // Substring match anywhere in the type. The door flag is only ever set to true
                // here, never cleared.
                if (sb.toString().contains("DB") || sb.toString().contains("DS")) {
                    AddDeviceModel.getInstance().setDoorDevice(true);

                }
            }
        }

        ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).hideProgressDialog();

        // With handle 0 the toast text comes from errorCode. A successful login still ends in the
        // error dialog.
        if (handle.handle == 0) {
            ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showToastInfo(ErrorHelper.getErrorMessage(handle.errorCode, presenter.context), 0);
        } else {
            ((SoftAPStep7ErrorConstract.View) presenter.mView.get()).showErrorDialog();
        }
    }
}
