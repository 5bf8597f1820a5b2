package com.mm.android.deviceaddbase.model;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.ArrayList;

/**
 * What the device detail screen asks of the add model: build the local device from the typed
 * fields, and store it in the local database by its kind.
 */
public interface IAddDeviceModel {

    Device createDevice(String name, String ip, String port, String userName, String password, String model);

    int saveDirectDevice(Device device);

    int saveNetDevice(Device device, Context context, LoginHandle handle);

    int saveChannelDevice(Device device, Context context, LoginHandle handle);

    int saveAlarmBoxDevice(Device device);

    ArrayList<Integer> getChannelIds(int deviceId);

    boolean isNameExist(String name, int type);
}
