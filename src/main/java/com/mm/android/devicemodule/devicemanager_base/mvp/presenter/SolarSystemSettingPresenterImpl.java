/*
 * Takes the solar item and the recorder from the launch intent, swapping the recorder for the copy
 * stored in DeviceManager when its id is found there, then renames the item with
 * RenameSolarSystemTask. The local item takes the new name only when the task reports RENAMED. The
 * view gets every result code as long as it is still present.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemSettingConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.solar.RenameSolarSystemTask;

/**
 * Renames one solar power system ("solar_item") of a recorder ("device") on the recorder itself;
 * the view gets RenameSolarSystemTask's result code.
 */
public class SolarSystemSettingPresenterImpl<T extends SolarSystemSettingConstract.View> extends BasePresenter<T> implements SolarSystemSettingConstract.Presenter {
    private SolarSystemItem item;
    private Device device;

    public SolarSystemSettingPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        item = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        device = (Device) intent.getSerializableExtra("device");
        // The stored device replaces the intent's copy when one exists; otherwise the deserialized
        // copy is kept.
        if (device != null) {
            Device stored = DeviceManager.instance().getDeviceByID(device.getId());
            if (stored != null) {
                device = stored;
            }
        }
    }

    @Override
    public SolarSystemItem getSolarSystemItem() {
        return item;
    }

    @Override
    public void saveSolarSetting(String name) {
        // dispatchIntentData must have run with a "solar_item" extra, because item.getId() is read
        // here before the task starts.
        new RenameSolarSystemTask(device, item.getId(), name, result -> {
            if (result == RenameSolarSystemTask.RENAMED) {
                item.setName(name);
            }
            if (mView.get() != null) {
                mView.get().showSolarSetting(result);
            }
        }).execute();
    }
}
