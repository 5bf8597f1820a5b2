package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;

import java.util.List;

/**
 * The device home page's data. Each call with a handler answers it with what 1 and the result as
 * obj, or what 2 with the error code as arg1.
 */
public interface IHomeModel {
    void getDeviceDataByType(DeviceConstantHelper.DeviceType type, boolean needAddCloudDevice, DHBaseHandler handler);

    void queryDevicesInfo(List<Device> devices, DHBaseHandler handler);

    void queryDeviceGroups(List<Device> devices, DHBaseHandler handler);

    void updateXvrAlarmboxDevices(List<Device> devices, DHBaseHandler handler);

    void removeDevice(Device device, DHBaseHandler handler);

    void loadVideoPlaySizeConfig(DHBaseHandler handler);

    void saveStreamConfigs(Context context, List<DeviceStreamConfig> configs);

    List<NewMenuItem> getMenuItems(String[] titles);
}
