/*
 * Adapts the capability query to a second listener type: the constructor wraps the given listener
 * in a base listener that forwards all seven results unchanged and in the same order.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * The same capability query for the settings hub, which opens the remote configuration list with
 * the answer.
 */
public class QueryAlarmCapsTaskEx extends QueryAlarmCapsTask {
    public interface OnQueryAlarmCapsResultListenerEx {
        void onGetAlarmBoxSoundCaps(int result, int channelCount, boolean supportArmingLight, int alarmBoxInCount,
                                    int alarmBoxOutCount, ArrayList<Integer> alarmBoxInArr, ArrayList<Integer> alarmBoxOutArr);
    }

    public QueryAlarmCapsTaskEx(Device device, final OnQueryAlarmCapsResultListenerEx listener) {
        // The wrapper is never null, so the base class's null check does not cover the given
        // listener, and that listener must not be null.
        super(device, new OnQueryAlarmCapsResultListener() {
            @Override
            public void onAlarmCapsResult(int ret, int alarmIoCount, boolean hasFlash, int alarmboxIn, int alarmboxOut,
                                          ArrayList<Integer> alarmboxInArr, ArrayList<Integer> alarmboxOutArr) {
                listener.onGetAlarmBoxSoundCaps(ret, alarmIoCount, hasFlash, alarmboxIn, alarmboxOut, alarmboxInArr, alarmboxOutArr);
            }
        });
    }
}
