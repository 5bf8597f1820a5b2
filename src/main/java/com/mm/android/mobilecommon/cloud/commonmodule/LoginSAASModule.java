package com.mm.android.mobilecommon.cloud.commonmodule;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices that may be logged in to over P2P for this run of the app, by SN, and the error of
 * each device's last login, by device id.
 */
public class LoginSAASModule {

    private static LoginSAASModule sInstance;

    private final Map<String, DeviceLoginParams> p2pDevices = new HashMap<>();
    private final Map<String, Integer> errCodes = new HashMap<>();

    public static synchronized LoginSAASModule instance() {
        if (sInstance == null) {
            sInstance = new LoginSAASModule();
        }
        return sInstance;
    }

    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> devices, String token) {
        List<DeviceLoginParams> params = new ArrayList<>();
        for (DeviceEntity device : devices) {
            DeviceLoginParams param = new DeviceLoginParams();
            param.setSn(device.getSN());
            param.setUserName(device.getUserName());
            param.setPassword(device.getRealPwd());
            param.setToken(token);
            params.add(param);
        }
        return params;
    }

    /**
     * A local device added by SN keeps the SN as its address.
     */
    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(List<Device> devices) {
        List<DeviceLoginParams> params = new ArrayList<>();
        for (Device device : devices) {
            DeviceLoginParams param = new DeviceLoginParams();
            param.setSn(device.getIp());
            param.setPort(device.getPort());
            param.setUserName(device.getUserName());
            param.setPassword(device.getPassWord());
            params.add(param);
        }
        return params;
    }

    public synchronized void addP2PDevices(List<DeviceLoginParams> params) {
        for (DeviceLoginParams param : params) {
            p2pDevices.put(param.getSn(), param);
        }
    }

    public synchronized void setErrCode(String deviceId, int errCode) {
        errCodes.put(deviceId, errCode);
    }

    /**
     * The error of the device's last login, 0 when none failed.
     */
    public synchronized int getErrCode(String deviceId) {
        Integer errCode = errCodes.get(deviceId);
        return errCode == null ? 0 : errCode;
    }
}
