package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.deviceaddbase.constract.SoftAPStep7ErrorConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.Locale;
import java.util.UUID;

/**
 * model is a new AddDeviceModel, separate from the getInstance() singleton. Values are read from
 * the singleton and handed to this instance.
 */
public class SoftAPStep7ErrorPresenter<T extends SoftAPStep7ErrorConstract.View, M extends AddDeviceModel> extends BasePresenter<T> implements SoftAPStep7ErrorConstract.Presenter {
    private M model;
    Context context;

    public SoftAPStep7ErrorPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.model = (M) new AddDeviceModel();
    }

    @Override
    public void retrySetup() {
        String password = AddDeviceModel.getInstance().getPwd();
        // A null or empty password leaves the device untouched.
        if (TextUtils.isEmpty(password)) {
            return;
        } else {
            model.updateDevicePassword(AddDeviceModel.getInstance().getIp(), password);
        }
    }

    public Device createDefaultDevice() {
        Device device = new DoorDevice();
        device.setType(1);
        // Each call creates a new random UID, so two devices built here never share one.
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        // Locale.US keeps the uppercasing the same whatever the default locale is. The device
        // address must be non-null.
        device.setIp(AddDeviceModel.getInstance().getIp().toUpperCase(Locale.US));
        device.setUserName(AddDeviceModel.getInstance().getUserName());
        device.setPassWord(AddDeviceModel.getInstance().getPwd());
        device.setId(999);
        return device;
    }
}
