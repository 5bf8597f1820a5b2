/*
 * Defines the home screen's device-list contract inside a plain class, not an interface. The
 * presenter switches device type, builds menu items, refreshes, removes or deletes devices,
 * toggles per-device flags and saves stream configs. The view controls refresh and progress
 * indicators, the edit button, search bar and empty state. It renders devices as a flat list, an
 * editable list or groups, and can update a single device by id.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class HomeConstract {
    public interface Presenter extends IBasePresenter {
        void switchDeviceType(DeviceConstantHelper.DeviceType type);
        /**
         * Builds NewMenuItem entries from the given array of strings.
         */
        List<NewMenuItem> getMenuItems(String[] strings);
        void refreshPage();
        void removeDevice(Device device);
        void deleteDevices(List<Device> deviceList);
        /**
         * Reports whether there are pending changes, without taking any argument.
         */
        boolean hasPendingChanges();
        /**
         * Identifies the device by an int uid, unlike updateOnlineState, which uses the serial
         * string.
         */
        void setDeviceFlag(int deviceUid, boolean enable);
        void saveStreamConfigs(Context context, List<DeviceStreamConfig> deviceStreamConfigs);
        void refreshDevices(List<Device> deviceList);
        /**
         * Takes the online state as a String, not a boolean, so callers pass it in whatever
         * textual form the caller side uses.
         */
        void updateOnlineState(String deviceSn, String isOnline);
    }
    public interface View extends IBaseView {
        void setRefreshing(boolean isRefresh);
        void showProgress(boolean toShow);
        void showDevices(List<Device> deviceList);
        /**
         * Receives the devices plus two ListElement lists for selected elements and positions, and
         * two flags. The flags are the floating-button visibility and whether edit mode is on.
         */
        void showDeviceList(List<Device> devices, List<ListElement> selectedElements, List<ListElement> positions, boolean showFlab, boolean isEditeMode);
        void showEditButton(boolean isEditing);
        /**
         * The two booleans choose whether positions and statuses are shown with each group.
         */
        void showDeviceGroups(List<Device> deviceList, boolean showPos, boolean showStatus);
        void updateDevice(String deviceId);
        void showSearchBar(boolean toShow);
        void showEmptyView(boolean visibility);
        void showStreamConfigs(List<DeviceStreamConfig> deviceStreamConfigs);
    }
}
