/*
 * Builds the list of the account's door devices that can be offered for linking.
 * dispatchIntentData reads the already-linked serials from the launching intent once. Each
 * getDeviceList call then reads the door devices from the current account's local store and
 * filters them again.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.deviceaddbase.constract.AddDSConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The door devices of the account the device being added may ring with: all but itself and the
 * ones already linked ("aboutedRingList", their serials).
 */
public class AddDSPresenter<T extends AddDSConstract.View> extends BasePresenter<T> implements AddDSConstract.Presenter {

    private final Context context;
    /**
     * Starts empty so getDeviceList works when the intent brings no list; dispatchIntentData
     * replaces it rather than merging into it.
     */
    private List<String> aboutedSns = new ArrayList<>();

    public AddDSPresenter(T view) {
        super(view);
        this.context = view.getContextInfo();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        ArrayList<String> linked = intent.getStringArrayListExtra("aboutedRingList");
        // A missing extra keeps the empty list, so no device is dropped on that account.
        if (linked != null) {
            aboutedSns = linked;
        }
    }

    @Override
    public List<DeviceEntity> getDeviceList() {
        List<DeviceEntity> devices = new ArrayList<>();
        for (DeviceEntity device : DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getDoorDeviceList()) {
            // Drops the already-linked serials and the device being added, whose serial the shared
            // AddDeviceModel holds; both checks are exact string matches.
            if (!aboutedSns.contains(device.getSN()) && !device.getSN().equals(AddDeviceModel.getInstance().getSn())) {
                devices.add(device);
            }
        }
        return devices;
    }
}
