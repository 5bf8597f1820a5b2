package com.mm.android.devicemodule.devicebase.helper;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The local alarm boxes and the video channels their parts are linked to.
 */
public class AlarmBoxHelper {

    /**
     * For each local alarm box (device type 2), keyed by its uid: the ids of the channels that its
     * parts are linked to, each once, leaving out links to channels that are no longer stored.
     */
    public static HashMap<String, ArrayList<Integer>> getDeviceChannelMap() {
        HashMap<String, ArrayList<Integer>> map = new HashMap<>();
        for (Device box : DeviceManager.instance().getAllDevice(2)) {
            ArrayList<Integer> channelIds = new ArrayList<>();
            List<AlarmPart> parts = AlarmPartManager.getInstance().getAlarmParts(box.getIp());
            for (AlarmPart part : parts) {
                int channelId = part.getAssDeviceChannelId();
                if (!channelIds.contains(channelId) && ChannelManager.instance().getChannelByID(channelId) != null) {
                    channelIds.add(channelId);
                }
            }
            map.put(box.getUid(), channelIds);
        }
        return map;
    }
}
