/*
 * Serves device lists from the cloud cache: each query gets a DeviceDao through dao, reads one
 * list from it, drops shared or deposited devices as the flags ask in toInfos, and converts each
 * entity with toInfo. Without a user token dao yields null, so every list query answers an empty
 * list and the lookup by serial answers null. init must run first to set the context.
 */
package com.mm.android.devicemodule.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.device.IDeviceCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's cloud devices as cached on the phone (the cloud cache that the device
 * list task fills). Cameras and recorders are the CCTV devices, door stations (cloud types 5, 6,
 * 12, 15) the DB devices, alarm hubs (type 11) the box devices. The two flags let in the devices
 * shared with the account and those a company deposited with it (share state 4).
 */
@Route(path = "/LogicModule/provider/DeviceCacheProvider")
public class DeviceCacheProvider implements IDeviceCache {

    /**
     * Application context set by init and passed to each DAO lookup.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void uninit() {
    }

    /**
     * Package-visible and static so ChannelCacheProvider can reuse the same sign-in check and
     * account.
     */
    static DeviceDao dao(Context context) {
        // An empty or missing token means no one is signed in, so there is no account's cache to
        // open.
        if (TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
            return null;
        }
        return DeviceDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
    }

    static UniDeviceInfo toInfo(DeviceEntity entity) {
        UniDeviceInfo info = new UniDeviceInfo();
        // Ids are shifted by 1000000: entity id 42 becomes 1000042.
        info.setId(entity.getId() + 1000000);
        // The serial fills the serial, uuid, uid and ip fields alike.
        info.setSnCode(entity.getSN());
        info.setUuid(entity.getSN());
        info.setUid(entity.getSN());
        info.setIp(entity.getSN());
        info.setName(entity.getDeviceName());
        info.setShareState(entity.getIsShared());
        // Only type 11 gets a type here; other devices keep UniDeviceInfo's default.
        if (entity.getDeviceType() == 11) {
            info.setType(UniDeviceInfo.DeviceType.BOX);
        }
        return info;
    }

    private List<UniDeviceInfo> toInfos(List<DeviceEntity> entities, boolean withShared, boolean withDeposited) {
        List<UniDeviceInfo> infos = new ArrayList<>();
        for (DeviceEntity entity : entities) {
            // Share state 1 is dropped unless withShared, state 4 unless withDeposited, and any
            // other state is kept: with (false, true) a state 1 device is skipped while states 0
            // and 4 stay.
            if ((entity.getIsShared() == 1 && !withShared) || (entity.getIsShared() == 4 && !withDeposited)) {
                continue;
            }
            infos.add(toInfo(entity));
        }
        return infos;
    }

    @Override
    public List<UniDeviceInfo> getAllDevices(boolean withShared, boolean withDeposited) {
        DeviceDao dao = dao(context);
        // A fresh empty list, never null, when no one is signed in.
        return dao == null ? new ArrayList<UniDeviceInfo>() : toInfos(dao.getALLDeviceList(), withShared, withDeposited);
    }

    @Override
    public List<UniDeviceInfo> getCCTVDevices(boolean withShared, boolean withDeposited) {
        DeviceDao dao = dao(context);
        return dao == null ? new ArrayList<UniDeviceInfo>() : toInfos(dao.getDeviceList(), withShared, withDeposited);
    }

    @Override
    public List<UniDeviceInfo> getDBDevices(boolean withShared, boolean withDeposited) {
        DeviceDao dao = dao(context);
        return dao == null ? new ArrayList<UniDeviceInfo>() : toInfos(dao.getDoorDeviceList(), withShared, withDeposited);
    }

    @Override
    public List<UniDeviceInfo> getBoxDevices(boolean withShared, boolean withDeposited) {
        DeviceDao dao = dao(context);
        return dao == null ? new ArrayList<UniDeviceInfo>() : toInfos(dao.getARCDeviceList(), withShared, withDeposited);
    }

    @Override
    public UniDeviceInfo getDeviceInfoBySnCode(String snCode) {
        DeviceDao dao = dao(context);
        DeviceEntity entity = dao == null ? null : dao.getDeviceBySN(snCode);
        return entity == null ? null : toInfo(entity);
    }

    /** Alarm hubs report the alarms of their parts (alarm peripherals) too. */
    @Override
    public boolean isCanLinkAp(UniDeviceInfo device) {
        // Null gives false; only devices of type BOX pass, which toInfo sets for cloud type 11.
        return device != null && device.getType() == UniDeviceInfo.DeviceType.BOX;
    }
}
