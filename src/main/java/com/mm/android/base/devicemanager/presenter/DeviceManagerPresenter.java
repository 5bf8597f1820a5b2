/*
 * Reacts to a device-list task's result code: 20000 makes the view reload its list, 40004 and
 * 40005 are passed over silently, and any other code shows a refresh-failure toast.
 */
package com.mm.android.base.devicemanager.presenter;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.devicemanager.constract.DeviceManagerConstract;
import com.mm.android.base.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.logic.R;

public class DeviceManagerPresenter<T extends DeviceManagerConstract.View,F extends DeviceManagerModel> extends BasePresenter<T> implements DeviceManagerConstract.Presenter, DeviceListTask.DeviceListCallBack {

    @Override
    public void deviceListResult(int result) {
        LogHelper.i("blue", "deviceListResult over", null);
        if (result == 20000) {
            mView.get().refreshDeviceList();
        } else if (result != 40004 && result != 40005) {
            mView.get().showToastInfo(R.string.cloud_device_list_refresh_fail_toast, 0);
        }
    }

    /**
     * The only constructor; it passes null as the view to BasePresenter.
     */
    protected DeviceManagerPresenter() {
        super(null);
    }
}
