package com.mm.android.messagemodulebase.dispatcher;

import android.content.Context;
import android.os.Handler;

import com.company.NetSDK.SDK_TSECT;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Changes the push subscription of a local device (its id) on a worker thread: logs into the
 * device and writes the subscription (PushHelper) built from the push items stored for it, or an
 * empty one that stops the pushes (removing or clearing also forgets the stored items).
 */
public class SubscribeAsyncDispatcher {

    /** How long a subscription stays valid on the device, in seconds. */
    private static final long VALIDITY = 500654080L;

    public void enablePushType(int deviceId) {
        dispatch(deviceId, true, false, null, null, null);
    }

    public void disablePushType(int deviceId) {
        dispatch(deviceId, false, false, null, null, null);
    }

    public void setPushEnabled(int deviceId, boolean enable) {
        dispatch(deviceId, enable, false, null, null, null);
    }

    /**
     * Subscribes with the receive schedule of pushAlarm.
     */
    public void setPushAlarm(int deviceId, IN_PushAlarm pushAlarm) {
        dispatch(deviceId, true, false, pushAlarm == null ? null : pushAlarm.stuAllEventPushTime, null, null);
    }

    /**
     * The same under another registration id.
     */
    public void updatePushAlarm(int deviceId, IN_PushAlarm pushAlarm, String registerId) {
        dispatch(deviceId, true, false, pushAlarm == null ? null : pushAlarm.stuAllEventPushTime, registerId, null);
    }

    public void removePushAlarm(int deviceId) {
        dispatch(deviceId, false, true, null, null, null);
    }

    /**
     * Stops the pushes and forgets the stored items; the callback (if any) gets what 1 with true
     * when the device took it.
     */
    public void clearPushSetting(int deviceId, Handler callback) {
        dispatch(deviceId, false, true, null, null, callback);
    }

    private void dispatch(final int deviceId, final boolean subscribe, final boolean forget, final SDK_TSECT[][] schedule, final String registerId, final Handler callback) {
        new Thread(() -> {
            boolean ok = subscribe(deviceId, subscribe, forget, schedule, registerId);
            if (callback != null) {
                callback.obtainMessage(ok ? 1 : 2, ok).sendToTarget();
            }
        }).start();
    }

    private boolean subscribe(int deviceId, boolean subscribe, boolean forget, SDK_TSECT[][] schedule, String registerId) {
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        if (device == null) {
            return false;
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0) {
            return false;
        }
        HashMap<String, ArrayList<Integer>> subMap = new HashMap<>();
        if (subscribe) {
            for (PushItem item : PushManager.instance().getPushItemsByDid(deviceId)) {
                Channel channel = ChannelManager.instance().getChannelByID(item.getChannelId());
                ArrayList<Integer> channels = subMap.get(item.getType());
                if (channels == null) {
                    channels = new ArrayList<>();
                    subMap.put(item.getType(), channels);
                }
                channels.add(channel == null ? 0 : channel.getNum());
            }
        }
        Context context = ProviderManager.getAppProvider().getAppContext();
        String uid = registerId != null ? registerId : device.getUid();
        boolean ok = PushHelper.getInstance().subscribePush(loginHandle.handle, ProviderManager.getAppProvider().getChannelName(context),
                subscribe ? VALIDITY : 1000L, subMap, uid, device.getDeviceName(), schedule, null);
        if (ok && forget) {
            PushManager.instance().delPushByDeviceId(deviceId);
        }
        return ok;
    }
}
