package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.solar.GetSolarSystemTask;

import java.util.ArrayList;

/**
 * The solar power systems of the recorder the settings page opened ("getsolarsystem"), read from
 * the recorder through the device SDK.
 */
public class SolarSystemPresenter<T extends SolarSystemConstract.View> extends BasePresenter<T> implements SolarSystemConstract.Presenter {
    private Device device;

    public SolarSystemPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        device = (Device) intent.getSerializableExtra("getsolarsystem");
        if (device != null) {
            Device stored = DeviceManager.instance().getDeviceByID(device.getId());
            if (stored != null) {
                device = stored;
            }
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void loadSolarSystem() {
        if (device == null) {
            mView.get().showSolarSystemList(new ArrayList<>(), -1);
            return;
        }
        new GetSolarSystemTask(device, (result, systems) -> {
            if (mView.get() == null) {
                return;
            }
            // total -1 tells the screen the read failed (result is the SDK's error)
            mView.get().showSolarSystemList(systems, result == 0 ? systems.size() : -1);
        }).execute();
    }
}
