package com.mm.android.messagemodule.common;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's push registration: the push token the app got from the push service, and the
 * subscription that tells a device which of its events to push to this phone. A subscription is
 * the device's "MobilePushNotification" configuration: the phone's registration (uid, device name,
 * push info), how long it stays valid, the event types with their channels, and, where the device
 * takes them, the receive schedule and the face groups per channel.
 */
public class PushHelper {

    public static final String PUSH_CONFIG = "MobilePushNotification";

    private static PushHelper instance;

    public static synchronized PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    /**
     * The token the push service gave this phone (kept by MyApplication and the push service), ""
     * while none came.
     */
    public String getPushToken(Context context) {
        String token = SharedPreferUtility.getFcmToken(context);
        return token == null ? "" : token;
    }

    /**
     * {"way": the push service in use ("google", or "null" without one), "token": the push token}.
     */
    public String getPushInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("way", SharedPreferUtility.getPushType(context));
            info.put("token", getPushToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * The event types stored for the channel, each with that channel's number.
     */
    public HashMap<String, ArrayList<Integer>> getChannelPushMap(String channelId) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        Channel channel = ChannelManager.instance().getChannelByID(Integer.parseInt(channelId));
        if (channel == null) {
            return map;
        }
        for (PushItem item : PushManager.instance().getPushItemsByDid(channel.getdId())) {
            if (item.getChannelId() == channel.getId()) {
                addChannel(map, item.getType(), channel.getNum());
            }
        }
        return map;
    }

    /**
     * The event types stored for every local device, each with the channel numbers subscribed.
     */
    public HashMap<String, ArrayList<Integer>> getAllPushMap() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        List<Device> devices = DeviceManager.instance().getAllDevice(0);
        for (Device device : devices) {
            for (PushItem item : PushManager.instance().getPushItemsByDid(device.getId())) {
                Channel channel = ChannelManager.instance().getChannelByID(item.getChannelId());
                addChannel(map, item.getType(), channel == null ? 0 : channel.getNum());
            }
        }
        return map;
    }

    private static void addChannel(HashMap<String, ArrayList<Integer>> map, String type, int num) {
        ArrayList<Integer> channels = map.get(type);
        if (channels == null) {
            channels = new ArrayList<>();
            map.put(type, channels);
        }
        if (!channels.contains(num)) {
            channels.add(num);
        }
    }

    /**
     * Writes the subscription to the device behind the login handle. An empty type map clears it
     * (nothing is pushed any more). Returns false when the device refuses it.
     */
    public boolean subscribePush(long loginHandle, String token, long validity, HashMap<String, ArrayList<Integer>> subMap,
                                 String uid, String deviceName, SDK_TSECT[][] schedule, HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap) {
        try {
            JSONObject config = buildSubscription(token, validity, subMap, uid, deviceName);
            if (schedule != null) {
                JSONArray days = new JSONArray();
                for (SDK_TSECT[] day : schedule) {
                    JSONArray sections = new JSONArray();
                    for (SDK_TSECT s : day) {
                        sections.put(String.format("%d %02d:%02d:%02d-%02d:%02d:%02d", s.bEnable,
                                s.iBeginHour, s.iBeginMin, s.iBeginSec, s.iEndHour, s.iEndMin, s.iEndSec));
                    }
                    days.put(sections);
                }
                config.put("TimeSection", days);
            }
            if (faceDbMap != null) {
                JSONObject groups = new JSONObject();
                for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                    JSONArray ids = new JSONArray();
                    for (FaceDBInfo info : entry.getValue()) {
                        if (info.isSelected()) {
                            ids.put(info.getGroupId());
                        }
                    }
                    groups.put(String.valueOf(entry.getKey()), ids);
                }
                config.put("FaceGroups", groups);
            }
            return writeSubscription(loginHandle, config);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The same subscription with the receive period as text and the kind of subscription (1 the
     * alarm types of the channels, 2 the channels of the device list).
     */
    public boolean subscribePush(long loginHandle, String token, String receivePeriod, long validity,
                                 HashMap<String, ArrayList<Integer>> subMap, String uid, String deviceName, int subscribeType) {
        try {
            JSONObject config = buildSubscription(token, validity, subMap, uid, deviceName);
            config.put("ReceivePeriod", receivePeriod);
            config.put("SubscribeType", subscribeType);
            return writeSubscription(loginHandle, config);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private JSONObject buildSubscription(String token, long validity, HashMap<String, ArrayList<Integer>> subMap,
                                         String uid, String deviceName) throws JSONException {
        JSONObject config = new JSONObject();
        config.put("RegisterID", uid);
        config.put("DeviceName", deviceName);
        config.put("PushInfo", token);
        config.put("PeriodOfValidity", validity);
        JSONObject subscribes = new JSONObject();
        if (subMap != null) {
            for (Map.Entry<String, ArrayList<Integer>> entry : subMap.entrySet()) {
                subscribes.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        }
        config.put("Subscribes", subscribes);
        return config;
    }

    private boolean writeSubscription(long loginHandle, JSONObject config) {
        char[] buffer = config.toString().toCharArray();
        boolean ok = INetSDK.SetNewDevConfig(loginHandle, PUSH_CONFIG, -1, buffer, buffer.length, new Integer(0), new Integer(0), 5000);
        if (!ok) {
            LogHelper.d("blue", "subscribe push failed, LastError:" + INetSDK.GetLastError(), null);
        }
        return ok;
    }
}
