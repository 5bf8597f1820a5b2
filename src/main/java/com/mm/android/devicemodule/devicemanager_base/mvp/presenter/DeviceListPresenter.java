/*
 * Loads the devices of the current kind through HomeModel and keeps them in `devices`. It filters
 * them by a case-insensitive name search into `shown`, and tells the view whether to show the
 * list, a "no device" state or an empty search result. Picks made in edit mode are stored as
 * device ids in `checked`, so they survive new searches and reloads. Deleting removes the
 * non-cloud targets from the DeviceManager store and from the list, posts a local-delete event,
 * then filters again.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The device manager page: the devices of one kind (all at first), found by name, opened in their
 * settings, picked in edit mode and deleted (the local ones; cloud devices are deleted from their
 * settings page).
 */
public class DeviceListPresenter<T extends DeviceListConstract.View> extends BasePresenter<T> implements DeviceListConstract.Presenter {

    private final HomeModel model = new HomeModel();
    /**
     * Starts as all; handleArguments or switchDeviceType replace it before the next load.
     */
    private DeviceConstantHelper.DeviceType type = DeviceConstantHelper.DeviceType.all;
    private List<Device> devices = new ArrayList<>();
    private List<Device> shown = new ArrayList<>();
    /**
     * Holds ids, not positions, so a pick still points at the same device after the search key or
     * the list order changes.
     */
    private final Set<Integer> checked = new HashSet<>();
    private String searchKey = "";
    private boolean editing;

    public DeviceListPresenter(T view) {
        super(view);
    }

    /** The bundle's "deviceType" (a DeviceType name) picks the kind listed first. */
    @Override
    public void handleArguments(Bundle argument, int ignored) {
        if (argument != null && argument.getString("deviceType") != null) {
            // valueOf throws IllegalArgumentException if the string names no DeviceType.
            type = DeviceConstantHelper.DeviceType.valueOf(argument.getString("deviceType"));
        }
    }

    @Override
    public void loadDeviceList() {
        mView.get().showLoading(true);
        load(false);
    }

    @Override
    public void refreshDevices() {
        mView.get().showRefreshing(true);
        load(true);
    }

    private void load(final boolean refreshing) {
        model.getDeviceDataByType(type, false, new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().showLoading(false);
                // Clears both the loading spinner and the pull-to-refresh state, whichever one
                // started this load.
                mView.get().onRefreshFinished();
                // A what of 1 carries the list; any other code gives an empty list, so a failed
                // load ends in the "no device" state.
                devices = msg.what == 1 ? (List<Device>) msg.obj : new ArrayList<Device>();
                show(refreshing);
            }
        });
    }

    private void show(boolean refreshing) {
        shown = new ArrayList<>();
        // Both the key and each name are lowercased with the default locale, so "CAM" matches "Cam
        // 1"; an empty key matches every device that has a name.
        String key = searchKey.toLowerCase(Locale.getDefault());
        for (Device device : devices) {
            if (device.getDeviceName() != null && device.getDeviceName().toLowerCase(Locale.getDefault()).contains(key)) {
                // Applies the stored pick to each match, e.g. id 7 picked before searching "cam"
                // is still ticked when it shows up again.
                device.setCheck(checked.contains(device.getId()));
                shown.add(device);
            }
        }
        // An empty `devices` is checked first, so "no device" wins over an empty search result.
        if (devices.isEmpty()) {
            mView.get().showNoDevice();
        } else if (shown.isEmpty()) {
            mView.get().showEmpty();
        } else {
            mView.get().showDeviceList(shown, refreshing);
        }
    }

    /** Opens the page that adds a device of that kind (an add way: 100 scan ... 103 import). */
    @Override
    public void addDevice(String className, String deviceAdd) {
        // parseInt throws NumberFormatException on null or non-numeric text, so those inputs keep
        // 100.
        int addWay = 100;
        try {
            addWay = Integer.parseInt(deviceAdd);
        } catch (NumberFormatException ignored) {
        }
        ProviderManager.getDeviceAddProvider().openDeviceAddPage(mView.get().getContextInfo(), addWay);
    }

    @Override
    public void setEditMode(boolean isEditing) {
        editing = isEditing;
        // Entering or leaving edit mode drops every pick; the show call below then clears each
        // device's check flag.
        checked.clear();
        mView.get().showEditMode(isEditing);
        show(false);
    }

    @Override
    public void setItemChecked(int position, boolean isChecked) {
        // The position counts in `shown`, the list the view last received; out-of-range taps are
        // ignored.
        if (position < 0 || position >= shown.size()) {
            return;
        }
        int id = shown.get(position).getId();
        if (isChecked) {
            checked.add(id);
        } else {
            checked.remove(id);
        }
    }

    @Override
    public boolean hasSelection() {
        return !checked.isEmpty();
    }

    /** Deletes the device given, or with none every local device picked in edit mode. */
    @Override
    public void deleteDevice(Device device) {
        List<Device> targets = new ArrayList<>();
        if (device != null) {
            targets.add(device);
        } else {
            // Scans `devices` rather than `shown`, so picked devices hidden by the current search
            // are deleted too.
            for (Device candidate : devices) {
                if (checked.contains(candidate.getId())) {
                    targets.add(candidate);
                }
            }
        }
        for (Device target : targets) {
            if (target.isFromCloud()) {
                // Cloud devices are skipped and stay in `checked`, so they remain picked.
                continue;
            }
            DeviceManager.instance().delDevice(target.getId());
            devices.remove(target);
            checked.remove(target.getId());
            mView.get().onDeviceDeleted(target);
        }
        // The event is posted even when every target was a cloud device.
        new DeviceManagerCommonEvent("device_delete_local_action").notifyEvent();
        show(false);
    }

    @Override
    public void openDeviceDetail(Device entity, Context context) {
        // While editing, a tap opens no settings page.
        if (editing) {
            return;
        }
        Intent intent = new Intent(context, ProviderManager.getDeviceProvider().getDeviceSettingsActivityClass());
        intent.putExtra("device", entity);
        context.startActivity(intent);
        mView.get().showDeviceInfo(entity);
    }

    @Override
    public void switchDeviceType(DeviceConstantHelper.DeviceType selectedDeviceType) {
        type = selectedDeviceType;
        // Checked ids and the search key are kept across the reload.
        loadDeviceList();
    }

    @Override
    public void searchDevices(String key) {
        // Null becomes an empty key, which matches every named device.
        searchKey = key == null ? "" : key.trim();
        show(false);
    }

    @Override
    public int getDeviceCount() {
        // Counts the whole loaded list, not the filtered `shown`.
        return devices.size();
    }
}
