package com.mm.android.devicemodule.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.device.IDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the device part tells the other parts about devices: the account's cloud devices (through
 * the device cache), their ids, names, kinds and online states, and the device last opened.
 */
@Route(path = "/apiModule/provider/DeviceProvider")
public class DeviceProvider implements IDevice<UniDeviceInfo> {

    private Context context;
    private final DeviceCacheProvider cache = new DeviceCacheProvider();
    private final RxThread rxThread = new RxThread();
    /** Online states pushed since the cache was written, by serial. */
    private final Map<String, String> onlineStates = new HashMap<>();
    private String currentSn;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        cache.init(context);
    }

    @Override
    public void uninit() {
        rxThread.uninit();
    }

    private DeviceEntity entity(String snCode) {
        DeviceDao dao = DeviceCacheProvider.dao(context);
        DeviceEntity entity = dao == null || snCode == null ? null : dao.getDeviceBySN(snCode);
        if (entity != null && onlineStates.containsKey(snCode)) {
            entity.setIsOnline(onlineStates.get(snCode));
        }
        return entity;
    }

    @Override
    public List<UniDeviceInfo> getAllDevices(boolean withShared, boolean withDeposited) {
        return cache.getAllDevices(withShared, withDeposited);
    }

    @Override
    public List<UniDeviceInfo> getCCTVDevices(boolean withShared, boolean withDeposited) {
        return cache.getCCTVDevices(withShared, withDeposited);
    }

    @Override
    public List<UniDeviceInfo> getDBDevices(boolean withShared, boolean withDeposited) {
        return cache.getDBDevices(withShared, withDeposited);
    }

    @Override
    public List<UniDeviceInfo> getBoxDevices(boolean withShared, boolean withDeposited) {
        return cache.getBoxDevices(withShared, withDeposited);
    }

    @Override
    public UniDeviceInfo getDeviceInfoBySnCode(String snCode) {
        return cache.getDeviceInfoBySnCode(snCode);
    }

    @Override
    public DeviceEntity getDeviceInfo(String deviceId) {
        return entity(deviceId);
    }

    /** The id the screens know the device by (cloud ids from 1000000), -1 when it is unknown. */
    @Override
    public int getDeviceIdBySn(String snCode) {
        DeviceEntity entity = entity(snCode);
        if (entity != null) {
            return entity.getId() + 1000000;
        }
        Device local = snCode == null ? null : DeviceManager.instance().getDeviceBySN(snCode);
        return local == null ? -1 : local.getId();
    }

    @Override
    public String getDeviceName(String snCode) {
        DeviceEntity entity = entity(snCode);
        return entity == null ? "" : entity.getDeviceName();
    }

    /** The device's id as the message playback pages take it in their "msg" text. */
    @Override
    public String getDeviceLabel(String snCode) {
        return String.valueOf(getDeviceIdBySn(snCode));
    }

    @Override
    public boolean isCanLinkAp(UniDeviceInfo deviceInfo) {
        return cache.isCanLinkAp(deviceInfo);
    }

    /** An alarm hub's sounding alarm may be silenced by its owner, not by whom it is shared with. */
    @Override
    public boolean canIgnoreAlarm(UniDeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.getType() == UniDeviceInfo.DeviceType.BOX && deviceInfo.getShareState() == 0;
    }

    /** Recorders: a device with more than one channel. */
    @Override
    public boolean isNvrDevice(String snCode) {
        DeviceEntity entity = entity(snCode);
        return entity != null && entity.getChannelCount() > 1;
    }

    @Override
    public boolean isDeviceTypeOne(String snCode) {
        DeviceEntity entity = entity(snCode);
        return entity != null && entity.getDeviceType() == 1;
    }

    /** Devices whose abilities (as the cloud reports them) name the YST platform. */
    @Override
    public boolean isYSTDevice(String snCode) {
        DeviceEntity entity = entity(snCode);
        return entity != null && entity.hasAbility("YST");
    }

    @Override
    public boolean isSharedDevice(String snCode) {
        DeviceEntity entity = entity(snCode);
        return entity != null && entity.getIsShared() == 1;
    }

    /** The messages of devices that are not the account's own stay. */
    @Override
    public boolean isDeleteForbidden(String snCode) {
        DeviceEntity entity = entity(snCode);
        return entity != null && entity.getIsShared() != 0;
    }

    @Override
    public boolean isCloudAccount() {
        return !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken());
    }

    /** Channel states come from the cloud, so they are known when signed in to it. */
    @Override
    public boolean isChannelStatusSupported() {
        return isCloudAccount();
    }

    /** Answers what 1 with the device's UniDeviceInfo, or what 2 when the account has no such device. */
    @Override
    public void requestDeviceInfo(final String snCode, boolean refresh, Handler callback) {
        rxThread.createThread(new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                UniDeviceInfo info = cache.getDeviceInfoBySnCode(snCode);
                if (info == null) {
                    throw new BusinessException(ChannelCacheProvider.ERROR_NO_CHANNEL, "no device " + snCode);
                }
                if (getHander() != null) {
                    getHander().obtainMessage(1, info).sendToTarget();
                }
            }
        });
    }

    /** Turns the device's alarm sound on or off in the cloud; what 1 carries whether it took. */
    @Override
    public void setAlarmAudio(final String snCode, final boolean enable, Handler callback) {
        rxThread.createThread(new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                boolean done = ProviderManager.getSaasService().setDeviceMuteState(snCode, enable ? "off" : "on", 15000);
                if (getHander() != null) {
                    getHander().obtainMessage(1, done).sendToTarget();
                }
            }
        });
    }

    /** Writes the online state into the cloud cache. */
    @Override
    public void saveOnlineState(String deviceId, String online) {
        DeviceEntity entity = entity(deviceId);
        if (entity != null) {
            entity.setIsOnline(online);
            DeviceCacheProvider.dao(context).updateDevice(entity);
            onlineStates.remove(deviceId);
        }
    }

    /** Keeps a pushed online state for the device until the cache is written. */
    @Override
    public void updateOnlineState(String deviceId, String online) {
        onlineStates.put(deviceId, online);
    }

    /** The device last opened from a list; an alarm hub's becomes the selected alarm hub. */
    @Override
    public void saveCurrentDeviceSn(String snCode) {
        currentSn = snCode;
        UniDeviceInfo info = cache.getDeviceInfoBySnCode(snCode);
        if (info != null && info.getType() == UniDeviceInfo.DeviceType.BOX) {
            ProviderManager.getDMSSLocalDataProvider().setSelectedAlarmBoxSn(snCode);
        }
    }

    /** The abilities of the device last opened, "" when none is known. */
    @Override
    public String getCapabilities() {
        DeviceEntity entity = entity(currentSn);
        return entity == null || entity.getAbility() == null ? "" : entity.getAbility();
    }

    @Override
    public String getSupportedAbilities() {
        DeviceEntity entity = entity(currentSn);
        return entity == null || entity.getCaps() == null ? "" : entity.getCaps();
    }

    @Override
    public Class getDeviceSettingsActivityClass() {
        return DeviceFunctionCombineActivity.class;
    }

    @Override
    public void showSnapshotResult(Fragment fragment) {
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), R.string.device_snapshot_saved, Toast.LENGTH_SHORT).show();
        }
    }

    /** The device pages keep nothing that depends on the player's orientation. */
    @Override
    public void onScreenLandscape(Fragment fragment) {
    }
}
