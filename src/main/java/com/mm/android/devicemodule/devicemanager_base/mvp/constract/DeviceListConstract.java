/*
 * Pairs a device list presenter with a view that shows devices, empty states, loading and an edit
 * mode. The presenter takes a Bundle of arguments, loads, refreshes, searches by key and switches
 * by DeviceConstantHelper.DeviceType, receives per-row checked state through setItemChecked and
 * answers hasSelection with a boolean.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class DeviceListConstract {
    public interface Presenter extends IBasePresenter {
        void handleArguments(Bundle argument, int type);

        void loadDeviceList();

        void refreshDevices();

        void addDevice(String className, String deviceAdd);

        void setEditMode(boolean isEditing);

        /**
         * Identifies a row by its layout position, not by Device, unlike deleteDevice and
         * openDeviceDetail.
         */
        void setItemChecked(int layoutPosition, boolean isChecked);

        void deleteDevice(Device device);

        void openDeviceDetail(Device entity, Context context);

        boolean hasSelection();

        void switchDeviceType(DeviceConstantHelper.DeviceType selectedDeviceType);

        void searchDevices(String searchKey);

        int getDeviceCount();
    }

    public interface View extends IBaseView {

        /**
         * The isRefreshing flag arrives with the list, apart from the separate showRefreshing and
         * onRefreshFinished calls.
         */
        void showDeviceList(List<Device> deviceEntities, boolean isRefreshing);

        void showEmpty();

        void showEditMode(boolean isEditing);

        void onRefreshFinished();

        void onDeviceDeleted(Device device);

        void showNoDevice();

        void showLoading(boolean isLoading);

        void showRefreshing(boolean isLoading);

        void showDeviceInfo(Device deviceEntity);
    }
}
