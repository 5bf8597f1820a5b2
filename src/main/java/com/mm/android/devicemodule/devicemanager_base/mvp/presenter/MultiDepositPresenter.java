/*
 * Filters the devices passed in the launch intent down to those that can be deposited, and reads
 * back the ticks the user sets on them. dispatchIntentData fills the device list and the mode.
 * loadDepositDevices rebuilds the depositable list and shows it or an empty state.
 * getSelectedDevices reads the check flags from that same list, so it returns an empty list until
 * loadDepositDevices has run.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.MultiDepositConstract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking devices to deposit with a company at once: of the devices handed over ("devices"), the
 * account's own cloud devices that are online can be deposited. Opened by a company's request
 * ("companyId" present) the mode is 1, else 0 (the company is scanned afterwards).
 */
public class MultiDepositPresenter<T extends MultiDepositConstract.View> extends BasePresenter<T> implements MultiDepositConstract.Presenter {
    private final List<Device> devices = new ArrayList<>();
    private final List<Device> depositable = new ArrayList<>();
    private int mode;

    public MultiDepositPresenter(T view, Context context) {
        super(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dispatchIntentData(Intent intent) {
        // Cleared first so a second intent replaces the list rather than adding to it; a missing
        // extra leaves it empty.
        devices.clear();
        ArrayList<Device> given = (ArrayList<Device>) intent.getSerializableExtra("devices");
        if (given != null) {
            devices.addAll(given);
        }
        mode = intent.hasExtra("companyId") ? 1 : 0;
    }

    @Override
    public void loadDepositDevices() {
        depositable.clear();
        for (Device device : devices) {
            DeviceEntity cloud = device.getCloudDevice();
            // A device counts only if it has a cloud record, its isShared value is anything but 1,
            // and it reports online as the string "true" in any letter case; a null isOnline fails
            // the check.
            if (cloud != null && cloud.getIsShared() != 1 && "true".equalsIgnoreCase(cloud.getIsOnline())) {
                depositable.add(device);
            }
        }
        if (depositable.isEmpty()) {
            mView.get().showDepositEmpty();
        } else {
            mView.get().showDepositDevices(depositable);
        }
    }

    @Override
    public ArrayList<Device> getSelectedDevices() {
        ArrayList<Device> selected = new ArrayList<>();
        for (Device device : depositable) {
            if (device.isCheck()) {
                selected.add(device);
            }
        }
        return selected;
    }

    @Override
    public int getMode() {
        return mode;
    }
}
