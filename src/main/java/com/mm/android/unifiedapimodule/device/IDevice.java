/*
 * Declares a device provider, an IBaseProvider generic over a UniDeviceInfo subtype T. Most
 * lookups take a serial-code string, and a few take a device ID instead. Each list getter takes
 * two booleans that, by their names, include shared and deposited devices. Requests such as
 * requestDeviceInfo and setAlarmAudio return nothing and take an Android Handler named callback,
 * while getDeviceInfoBySnCode and isCloudAccount may throw BusinessException.
 */
package com.mm.android.unifiedapimodule.device;

import com.mm.android.mobilecommon.exception.BusinessException;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

/**
 * 设备模块对外提供的接口
 */
public interface IDevice<T extends UniDeviceInfo> extends IBaseProvider {

    List<T> getAllDevices(boolean withShared, boolean withDeposited);

    List<T> getCCTVDevices(boolean withShared, boolean withDeposited);

    List<T> getDBDevices(boolean withShared, boolean withDeposited);

    List<T> getBoxDevices(boolean withShared, boolean withDeposited);

    T getDeviceInfoBySnCode(String snCode) throws BusinessException;

    /**
     * Returns a DeviceEntity rather than T, and takes a device ID rather than a serial code.
     */
    DeviceEntity getDeviceInfo(String deviceId);

    /**
     * Returns the device ID as an int, whereas getDeviceInfo and the online-state methods take a
     * device ID as a String.
     */
    int getDeviceIdBySn(String snCode);

    String getDeviceName(String snCode);

    String getDeviceLabel(String snCode);

    boolean isCanLinkAp(UniDeviceInfo deviceInfo);

    boolean canIgnoreAlarm(UniDeviceInfo deviceInfo);

    boolean isNvrDevice(String snCode);

    boolean isDeviceTypeOne(String snCode);

    boolean isYSTDevice(String snCode);

    boolean isSharedDevice(String snCode);

    boolean isDeleteForbidden(String snCode);

    boolean isCloudAccount() throws BusinessException;

    boolean isChannelStatusSupported();

    void requestDeviceInfo(String snCode, boolean refresh, Handler callback);

    void setAlarmAudio(String snCode, boolean enable, Handler callback);

    void saveOnlineState(String deviceId, String online);

    void updateOnlineState(String deviceId, String online);

    void saveCurrentDeviceSn(String snCode);

    String getCapabilities();

    String getSupportedAbilities();

    Class getDeviceSettingsActivityClass();

    void showSnapshotResult(Fragment fragment);

    void onScreenLandscape(Fragment fragment);
}
