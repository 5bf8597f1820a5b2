/*
 * Builds and orders the device list of the home page. getDevicesByType gathers devices from the
 * local DeviceManager and from the account's cloud cache and fills in alarm-box and gateway parts
 * from AlarmPartManager. For the combined kinds it calls itself on the simpler kinds and joins the
 * results. queryDevicesInfo then moves the pinned device, recorded in preferences by removeDevice,
 * to the front, and queryDeviceGroups works out section headers and counts from that order. Most
 * calls run on an RxThread worker and post what 1 to the DHBaseHandler, but queryDeviceGroups
 * answers on the calling thread.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device home page's data: the local devices from the local database and the cloud devices
 * from the signed-in account's cloud cache, the device pinned to the top of the list, the parts
 * of alarm boxes and gateways, the groups the list shows under headers, and the order of the home
 * menu. Loads run on a worker thread.
 */
public class HomeModel implements IHomeModel {

    /** Preferences shared with the app's settings (DssConfigPreferencesUtils keeps the menu order there). */
    private static final String PREFS = "dss_config";
    /**
     * Holds the topKey of the one pinned device, and is absent when nothing is pinned.
     */
    private static final String KEY_TOP_DEVICE = "home_top_device";
    /**
     * JSON list of NewMenuItem read by getMenuItems.
     */
    private static final String KEY_INDEX_MENU = "indexMenu";
    /**
     * JSON of the last stream configs passed to saveStreamConfigs.
     */
    private static final String KEY_STREAM_CONFIGS = "device_stream_configs";

    private final RxThread rxThread = new RxThread();

    /**
     * The application context from the provider, so preference and string lookups do not depend on
     * an Activity.
     */
    private static Context context() {
        return ProviderManager.getAppProvider().getAppContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** What the pinned device is known by: the uid (a cloud device's serial), else its id. */
    private static String topKey(Device device) {
        // A device with uid "ABC" is keyed "ABC", and one with an empty uid and id 8 is keyed "8".
        return TextUtils.isEmpty(device.getUid()) ? String.valueOf(device.getId()) : device.getUid();
    }

    @Override
    public void getDeviceDataByType(final DeviceConstantHelper.DeviceType type, final boolean needAddCloudDevice, DHBaseHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The whole gather, recursion included, runs on the worker thread, along with its
                // database reads and P2P registration.
                List<Device> devices = getDevicesByType(type, needAddCloudDevice);
                if (getHander() != null) {
                    getHander().obtainMessage(1, devices).sendToTarget();
                }
            }
        });
    }

    /**
     * One kind of devices. The combined kinds list the cloud devices before the local ones, the
     * local ones ordered by their sort value; with needAddCloudDevice, and when the edition has a
     * cloud account, entries with id -1 and -2 stand before and after the cloud devices.
     */
    public List<Device> getDevicesByType(DeviceConstantHelper.DeviceType type, boolean needAddCloudDevice) {
        List<Device> devices = new ArrayList<>();
        switch (type) {
            case local_common:
                devices = DeviceManager.instance().getAllDevice(0);
                // Every common local device gets its gateway camera and USB parts attached before
                // it is returned.
                for (Device device : devices) {
                    setGatewayParts(device);
                }
                break;
            case local_door:
                devices = DeviceManager.instance().getAllDevice(1);
                break;
            case local_alarmbox:
                devices = DeviceManager.instance().getAllDevice(2);
                // Alarm boxes also get their child parts, and setAlarmParts changes only
                // AlarmBoxDevice instances.
                for (Device device : devices) {
                    setAlarmParts(device);
                }
                break;
            case local_wired_alarm:
                devices = DeviceManager.instance().getAllDevice(3);
                break;
            case local_door_access:
                devices = DeviceManager.instance().getAllDevice(4);
                break;
            case cloud:
            case cloud_common:
            case cloud_door:
                DeviceDao dao = cloudDao();
                // The DAO is null when signed out or in local mode, and then the three cloud kinds
                // return an empty list.
                if (dao != null) {
                    List<DeviceEntity> entities = type == DeviceConstantHelper.DeviceType.cloud ? dao.getALLDeviceList()
                            : type == DeviceConstantHelper.DeviceType.cloud_door ? dao.getDoorDeviceList() : dao.getDeviceList();
                    // Only the full cloud list registers P2P login params, using the current user
                    // token. The common and door subsets do not.
                    if (type == DeviceConstantHelper.DeviceType.cloud) {
                        List<DeviceLoginParams> params = LoginSAASModule.instance().getDeviceLoginParams(entities, ProviderManager.getUserProvider().getUserToken());
                        LoginSAASModule.instance().addP2PDevices(params);
                    }
                    for (DeviceEntity entity : entities) {
                        Device device = entity.toDevice();
                        // Cloud entries of device type 3 get gateway parts, as local common
                        // devices do.
                        if (entity.getDeviceType() == 3) {
                            setGatewayParts(device);
                        }
                        devices.add(device);
                    }
                }
                break;
            case all:
                List<Device> localDevices = new ArrayList<>();
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common, needAddCloudDevice));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door, needAddCloudDevice));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox, needAddCloudDevice));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm, needAddCloudDevice));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door_access, needAddCloudDevice));
                // The five local kinds are fetched separately and then sorted together by getSort
                // in ascending order, so sorts 3, 1, 2 come out 1, 2, 3 whatever their kind.
                Collections.sort(localDevices, new Comparator<Device>() {
                    @Override
                    public int compare(Device d1, Device d2) {
                        return d1.getSort() - d2.getSort();
                    }
                });
                // Local devices are registered for P2P only when there is at least one.
                if (localDevices.size() > 0) {
                    LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDevices));
                }
                // The cloud kind fetched here also registers its devices for P2P, so both halves
                // of the combined list are registered.
                addGroups(devices, getDevicesByType(DeviceConstantHelper.DeviceType.cloud, needAddCloudDevice), localDevices, needAddCloudDevice);
                break;
            case all_alarm:
                // Alarm kinds are joined without placeholders or sorting.
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox, needAddCloudDevice));
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm, needAddCloudDevice));
                break;
            case all_door:
                addGroups(devices, getDevicesByType(DeviceConstantHelper.DeviceType.cloud_door, needAddCloudDevice),
                        getDevicesByType(DeviceConstantHelper.DeviceType.local_door, needAddCloudDevice), needAddCloudDevice);
                break;
            case all_common:
                addGroups(devices, getDevicesByType(DeviceConstantHelper.DeviceType.cloud_common, needAddCloudDevice),
                        getDevicesByType(DeviceConstantHelper.DeviceType.local_common, needAddCloudDevice), needAddCloudDevice);
                break;
            case common_with_door:
                // Each half goes through addGroups on its own, so with placeholders on, -1 and -2
                // appear once for the common part and once again for the door part.
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_common, needAddCloudDevice));
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_door, needAddCloudDevice));
                break;
        }
        return devices;
    }

    /** The cloud cache of the signed-in account; null without a token or in local mode. */
    private DeviceDao cloudDao() {
        // Without a token no account cache is opened, and local mode also skips the cloud even
        // when signed in.
        if (TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken()) || DeviceRuntime.getInstance().isLocalMode()) {
            return null;
        }
        return DeviceDao.getInstance(context(), ProviderManager.getApiAccountCustomProvider().getUsername(3));
    }

    private void addGroups(List<Device> devices, List<Device> cloudDevices, List<Device> localDevices, boolean needAddCloudDevice) {
        // Placeholders need both the caller's flag and an edition that uses a cloud account. With
        // cloud devices A and B and local device L, the list is -1, A, B, -2, L, and otherwise A,
        // B, L.
        boolean groups = needAddCloudDevice && OEMMoudle.instance().isNeedCloudAccount();
        if (groups) {
            devices.add(placeholder(-1));
        }
        devices.addAll(cloudDevices);
        if (groups) {
            devices.add(placeholder(-2));
        }
        devices.addAll(localDevices);
    }

    /**
     * A bare Device with only its id set. Its negative id is what the other methods check in order
     * to skip it.
     */
    private static Device placeholder(int id) {
        Device device = new Device();
        device.setId(id);
        return device;
    }

    private static void setGatewayParts(Device device) {
        // Copies the manager's parts, looked up by the device's ip, into new lists: one for camera
        // parts and one for USB parts.
        device.setGatewayCameraPartInfos(new ArrayList<GatewayInfo>(AlarmPartManager.getInstance().getGatewayPartInfos(device.getIp(), AlarmPart.CAMERACAP)));
        device.setGatewayUsbPartInfos(new ArrayList<GatewayInfo>(AlarmPartManager.getInstance().getGatewayPartInfos(device.getIp(), AlarmPart.USBCAP)));
    }

    private static void setAlarmParts(Device device) {
        if (device instanceof AlarmBoxDevice) {
            ((AlarmBoxDevice) device).setChildDevices(new ArrayList<AlarmPart>(AlarmPartManager.getInstance().getAlarmParts(device.getIp())));
        }
    }

    /**
     * The list as the home page shows it: the pinned device marked and moved to the front, the
     * others in the given order.
     */
    @Override
    public void queryDevicesInfo(final List<Device> devices, DHBaseHandler handler) {
        // Copied on the caller's thread so that later changes to the caller's list do not reach
        // the worker. The Device objects themselves are shared and get their top flag set.
        final List<Device> source = new ArrayList<>(devices);
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String topKey = prefs().getString(KEY_TOP_DEVICE, null);
                ArrayList<Device> shown = new ArrayList<>();
                for (Device device : source) {
                    // Negative ids are never pinned. Every device's flag is reset here, so a
                    // device that no longer matches the key loses the mark. If several match, each
                    // goes to index 0 and the last one ends up first.
                    boolean top = topKey != null && device.getId() >= 0 && topKey.equals(topKey(device));
                    device.setTopDevice(top);
                    if (top) {
                        shown.add(0, device);
                    } else {
                        shown.add(device);
                    }
                }
                if (getHander() != null) {
                    getHander().obtainMessage(1, shown).sendToTarget();
                }
            }
        });
    }

    /** Reads again the parts of the alarm boxes and gateways in the list. */
    @Override
    public void updateXvrAlarmboxDevices(final List<Device> devices, DHBaseHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                for (Device device : devices) {
                    // Placeholders and devices without an ip are skipped.
                    if (device.getId() < 0 || device.getIp() == null) {
                        continue;
                    }
                    // Type 2 devices get alarm parts, and any other local device, or a cloud
                    // device of type 3, gets gateway parts. Other cloud devices are left as they
                    // are.
                    if (device.getType() == 2) {
                        setAlarmParts(device);
                    } else if (!device.isFromCloud() || device.getCloudDevice().getDeviceType() == 3) {
                        setGatewayParts(device);
                    }
                }
                if (getHander() != null) {
                    // Posts the same list, whose devices were updated in place.
                    getHander().obtainMessage(1, devices).sendToTarget();
                }
            }
        });
    }

    /** Pins the device to the top of the home list, or unpins it when it is the pinned one. */
    @Override
    public void removeDevice(final Device device, DHBaseHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                SharedPreferences.Editor editor = prefs().edit();
                // Toggles on the device's current flag, so the device passed should carry the
                // isTopDevice set by queryDevicesInfo. Pinning a new device replaces the old key,
                // because only one is stored.
                if (device.isTopDevice()) {
                    editor.remove(KEY_TOP_DEVICE);
                } else {
                    editor.putString(KEY_TOP_DEVICE, topKey(device));
                }
                // commit writes synchronously, so the preference is stored before what 1 is posted
                // and the next queryDevicesInfo sees it.
                editor.commit();
                if (getHander() != null) {
                    getHander().obtainMessage(1).sendToTarget();
                }
            }
        });
    }

    /** The titles of the home list's groups: the pinned device, the account's own, shared with it, on the phone. */
    private static final int[] GROUP_TITLES = {R.string.device_group_top, R.string.device_group_mine,
            R.string.device_group_shared, R.string.device_group_local};

    /**
     * An index into GROUP_TITLES: pinned first, then local, then shared cloud, and otherwise the
     * account's own cloud device.
     */
    private static int groupOf(Device device) {
        if (device.isTopDevice()) {
            return 0;
        }
        if (!device.isFromCloud()) {
            return 3;
        }
        return device.getCloudDevice().getIsShared() == 1 ? 2 : 1;
    }

    /**
     * The groups of the list as shown: each run of devices of one group (see GROUP_TITLES) gets a
     * header. Answers what 1 with a map: 0 the headers (their titles), 1 the number of devices under
     * each (num), in list order.
     */
    @Override
    public void queryDeviceGroups(List<Device> devices, DHBaseHandler handler) {
        List<ListElement> sections = new ArrayList<>();
        List<ListElement> counts = new ArrayList<>();
        // -1 matches no group, so the first device always opens a header.
        int last = -1;
        for (Device device : devices) {
            int group = groupOf(device);
            // Headers follow runs, not kinds. A list ordered top, mine, mine, local gives headers
            // top, mine, local with counts 1, 2, 1, while mine, local, mine gives three headers
            // with mine twice.
            if (group != last) {
                // The second argument is the header's position among the headers: 0, 1, 2 and so
                // on in order.
                sections.add(new ListElement(group, sections.size(), context().getString(GROUP_TITLES[group]), false, true, -1, null, 0, true, 1, 0, -1));
                counts.add(new ListElement(group, 0, null, false, false, -1, null, 0, false, 1, 0, -1));
                last = group;
            }
            ListElement count = counts.get(counts.size() - 1);
            count.setNum(count.getNum() + 1);
        }
        Map<Integer, List<ListElement>> groups = new HashMap<>();
        groups.put(0, sections);
        groups.put(1, counts);
        // The handler must be non-null here, and an empty device list answers two empty lists.
        handler.obtainMessage(1, groups).sendToTarget();
    }

    /** The play sizes of the account's device streams, from the cloud. */
    @Override
    public void loadVideoPlaySizeConfig(DHBaseHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Queried under the current account's username.
                List<DeviceStreamConfig> configs = ProviderManager.getSaasService()
                        .queryDeviceStreamConfigs(ProviderManager.getApiAccountCustomProvider().getUsername(3), 15000);
                if (getHander() != null) {
                    getHander().obtainMessage(1, configs).sendToTarget();
                }
            }
        });
    }

    @Override
    public void saveStreamConfigs(Context context, List<DeviceStreamConfig> configs) {
        // Overwrites the stored JSON on each call, and apply writes it in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_STREAM_CONFIGS, new Gson().toJson(configs)).apply();
    }

    /**
     * One item per title, in the order the user last dragged them to (kept by HomeMenuAdapter),
     * else in the titles' order.
     */
    @Override
    public List<NewMenuItem> getMenuItems(String[] titles) {
        String json = prefs().getString(KEY_INDEX_MENU, null);
        // With no saved order, every title appears in title order.
        List<NewMenuItem> saved = json == null ? null
                : new Gson().<List<NewMenuItem>>fromJson(json, new TypeToken<List<NewMenuItem>>() { }.getType());
        List<NewMenuItem> items = new ArrayList<>();
        if (saved != null) {
            for (NewMenuItem item : saved) {
                // Saved items whose index no longer points at a title are dropped, which copes
                // with a shorter titles array.
                if (item.getIndex() >= 0 && item.getIndex() < titles.length) {
                    items.add(item);
                }
            }
        }
        // Titles missing from the saved order are appended in index order: with 4 titles and a
        // saved order of 2, 0, the result is 2, 0, 1, 3.
        for (int i = 0; i < titles.length; i++) {
            boolean present = false;
            for (NewMenuItem item : items) {
                present |= item.getIndex() == i;
            }
            if (!present) {
                NewMenuItem item = new NewMenuItem();
                item.setIndex(i);
                items.add(item);
            }
        }
        return items;
    }
}
