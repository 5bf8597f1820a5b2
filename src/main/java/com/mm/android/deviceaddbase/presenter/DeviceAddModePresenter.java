package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.constract.DeviceAddModeConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The add-mode dialog of the detail page: the way picked becomes the flow's add way, and the
 * detail page redraws for it.
 */
public class DeviceAddModePresenter<T extends DeviceAddModeConstract.View> extends BasePresenter<T> implements DeviceAddModeConstract.Presenter {

    public DeviceAddModePresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void selectMode(int addWay) {
        AddDeviceModel.getInstance().setAddWay(addWay);
        AddDeviceModel.getInstance().setAddMode(addWay);
        new AddDeviceEvent(AddDeviceEvent.DEVICE_INFO_UPDATED).notifyEvent();
    }

    @Override
    public int getCurrentMode() {
        return AddDeviceModel.getInstance().getAddWay();
    }
}
