package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.ArrayList;

/**
 * Reads the parts (alarm inputs) of an alarm box that was just logged in to.
 */
public class AlarmBoxHelper {

    /** One part per alarm input the box reports (type 1 of QueryIOControlState); null when none. */
    public static ArrayList<AlarmPart> getAlarmParts(Context context, LoginHandle handle, AlarmBoxDevice device) {
        Integer count = new Integer(0);
        if (!INetSDK.QueryIOControlState(handle.handle, 1, null, count, 5000) || count <= 0) {
            return null;
        }
        ArrayList<AlarmPart> parts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AlarmPart part = new AlarmPart();
            part.setDeviceSn(device.getIp());
            part.setChannelID(i);
            part.setName(device.getDeviceName() + "-" + (i + 1));
            part.setEnable(true);
            parts.add(part);
        }
        device.setChildDevices(parts);
        return parts;
    }
}
