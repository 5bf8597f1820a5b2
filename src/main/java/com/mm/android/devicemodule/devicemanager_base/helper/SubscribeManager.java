package com.mm.android.devicemodule.devicemanager_base.helper;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarm-message subscription of one cloud device while its pages are open: which alarm types
 * (SubscribeBean alarm ids) are subscribed on which channels (-1: all), the face databases chosen
 * per channel for face alarms, and the rules of the types. Top-level types: 0 motion, 2 tampering,
 * 3 human, 6 faces, 20 device offline, and three groups opened on a second page: 7 detectors (14,
 * 15, 16), 8 linked alarms (9-13, 19, 22, 25), 1 lights (17, 18).
 */
public class SubscribeManager {
    public static final int FACE = 6;
    public static final int DETECTORS = 7;
    public static final int LINKED = 8;
    public static final int LIGHTS = 1;
    public static final int DEVICE_OFFLINE = 20;
    private static final SubscribeManager INSTANCE = new SubscribeManager();

    private DeviceEntity device;
    private boolean enabled;
    private final List<SubscribeBean> subscribeList = new ArrayList<>();
    private Map<Integer, List<String>> subscribeMap = new HashMap<>();

    public static SubscribeManager getInstance() {
        return INSTANCE;
    }

    /** The name of each type, in page order. */
    public static Map<Integer, Integer> topLevelTypes() {
        Map<Integer, Integer> types = new LinkedHashMap<>();
        types.put(0, R.string.devset_alarm_motion);
        types.put(2, R.string.devset_alarm_tampering);
        types.put(3, R.string.devset_alarm_human);
        types.put(FACE, R.string.devset_alarm_face);
        types.put(DETECTORS, R.string.devset_alarm_detectors);
        types.put(LINKED, R.string.devset_alarm_linked);
        types.put(LIGHTS, R.string.devset_alarm_lights);
        types.put(DEVICE_OFFLINE, R.string.devset_alarm_offline);
        return types;
    }

    public static Map<Integer, Integer> secondLevelTypes(int group) {
        Map<Integer, Integer> types = new LinkedHashMap<>();
        if (group == DETECTORS) {
            types.put(14, R.string.devset_alarm_door_contact);
            types.put(15, R.string.devset_alarm_pir);
            types.put(16, R.string.devset_alarm_smoke);
        } else if (group == LINKED) {
            types.put(9, R.string.devset_alarm_local_input);
            types.put(10, R.string.devset_alarm_network_input);
            types.put(11, R.string.devset_alarm_camera_external);
            types.put(12, R.string.devset_alarm_camera_offline);
            types.put(13, R.string.devset_alarm_disk_full);
            types.put(19, R.string.devset_alarm_disk_error);
            types.put(22, R.string.devset_alarm_arming);
            types.put(25, R.string.devset_alarm_sos);
        } else if (group == LIGHTS) {
            types.put(17, R.string.devset_alarm_siren_light);
            types.put(18, R.string.devset_alarm_white_light);
        }
        return types;
    }

    public void load(DeviceEntity device, boolean enabled, List<SubscribeBean> list, Map<Integer, List<String>> faces) {
        this.device = device;
        this.enabled = enabled;
        subscribeList.clear();
        if (list != null) {
            subscribeList.addAll(list);
        }
        subscribeMap = faces != null ? new HashMap<>(faces) : new HashMap<>();
    }

    public void clear() {
        device = null;
        enabled = false;
        subscribeList.clear();
        subscribeMap = new HashMap<>();
    }

    public DeviceEntity getDevice() {
        return device;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<SubscribeBean> getSubscribeList() {
        return subscribeList;
    }

    public Map<Integer, List<String>> getSubscribeMap() {
        return subscribeMap;
    }

    public boolean hasSubscribeMap() {
        return subscribeMap != null && !subscribeMap.isEmpty();
    }

    public boolean isFaceDbSupported() {
        return device != null && device.hasAbility("FaceDB");
    }

    /** Top-level types whose box switches all channels at once. */
    public boolean isTypeMultiSelectable(int type) {
        return type == 0 || type == 2 || type == 3 || type == DEVICE_OFFLINE;
    }

    /** Second-level types whose box switches all channels at once. */
    public boolean isSubTypeMultiSelectable(int type) {
        return !isSelectOnlyType(type);
    }

    /** Types of the device as a whole: only a box, no channel page. */
    public boolean isSelectOnlyType(int type) {
        return type == 22 || type == 25;
    }

    /** Camera alarms need a recorder (more than one channel). */
    public boolean isTypeDisabled(int type) {
        return (type == 11 || type == 12) && device != null && device.getChannelCount() <= 1;
    }

    /** Top-level types without a page of their own. */
    public boolean isTypeLocked(int type) {
        return type == DEVICE_OFFLINE;
    }

    public boolean isTypeLockedInSecondLevel(int type) {
        return isSelectOnlyType(type);
    }

    /** The channels subscribed to a type (-1: all). */
    public List<Integer> channelsOf(int alarmId) {
        for (SubscribeBean bean : subscribeList) {
            if (bean.getAlarmId() == alarmId && bean.getNums() != null) {
                return new ArrayList<>(bean.getNums());
            }
        }
        return new ArrayList<>();
    }

    /** Subscribes a type on those channels (-1: all); none takes the type off. */
    public void setChannels(int alarmId, List<Integer> channels) {
        for (int i = 0; i < subscribeList.size(); i++) {
            if (subscribeList.get(i).getAlarmId() == alarmId) {
                subscribeList.remove(i);
                break;
            }
        }
        if (channels != null && !channels.isEmpty()) {
            SubscribeBean bean = new SubscribeBean();
            bean.setAlarmId(alarmId);
            bean.setNums(new ArrayList<>(channels));
            subscribeList.add(bean);
        }
    }
}
