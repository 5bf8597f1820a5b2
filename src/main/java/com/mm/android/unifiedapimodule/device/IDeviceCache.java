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
    List<UniDeviceInfo> getAllDevices(boolean flag1, boolean flag2);

    List<UniDeviceInfo> getCCTVDevices(boolean flag1, boolean flag2);

    List<UniDeviceInfo> getDBDevices(boolean flag1, boolean flag2);

    List<UniDeviceInfo> getBoxDevices(boolean flag1, boolean flag2);

    UniDeviceInfo getDeviceInfoBySnCode(String snCode) throws BusinessException;

    boolean isCanLinkAp(UniDeviceInfo device);
}
