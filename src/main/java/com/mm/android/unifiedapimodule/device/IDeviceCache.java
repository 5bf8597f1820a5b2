/*
 * Declares the cached device lookups: four list getters that take the same pair of flags, a lookup
 * by serial code and a per-device check.
 */
package com.mm.android.unifiedapimodule.device;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;

import java.util.List;

/**
 * The devices of the signed-in account as cached on the phone, resolved from
 * "/LogicModule/provider/DeviceCacheProvider".
 */
public interface IDeviceCache extends IBaseProvider {
    List<UniDeviceInfo> getAllDevices(boolean withShared, boolean withDeposited);

    List<UniDeviceInfo> getCCTVDevices(boolean withShared, boolean withDeposited);

    List<UniDeviceInfo> getDBDevices(boolean withShared, boolean withDeposited);

    List<UniDeviceInfo> getBoxDevices(boolean withShared, boolean withDeposited);

    /**
     * The only member declared to throw BusinessException, so callers of the serial-code lookup
     * must handle it.
     */
    UniDeviceInfo getDeviceInfoBySnCode(String snCode) throws BusinessException;

    boolean isCanLinkAp(UniDeviceInfo device);
}
