package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import android.content.Context;
import android.text.TextUtils;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A wired alarm host through the device SDK (blocking, off the main thread): its zones are its
 * alarm inputs (the "Alarm" config of each: name, armed), shown as one area; its programmable
 * outputs (PGM) are its alarm outputs, switched with IOControl.
 */
public class WiredAlarmModel {

    private static final int ALARM_INPUT = 1;
    private static final int ALARM_OUTPUT = 2;
    private static final int WAIT = 5000;

    private static LoginHandle login(Device device) throws BusinessException {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle == null || handle.handle == 0) {
            throw new BusinessException(handle == null ? -1 : handle.errorCode);
        }
        return handle;
    }

    public static CFG_ALARMIN_INFO readZone(LoginHandle handle, int channel) throws BusinessException {
        CFG_ALARMIN_INFO zone = new CFG_ALARMIN_INFO();
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "Alarm";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = zone;
        if (!CommonConfigServer.instance().getNewDevConfig(handle.handle, in, out)) {
            throw new BusinessException(out.nErrorCode);
        }
        return zone;
    }

    /** The host's one area with its zones. */
    public static List<DataBean> loadAreas(Context context, Device device) throws BusinessException {
        LoginHandle handle = login(device);
        Integer count = new Integer(0);
        if (!INetSDK.QueryIOControlState(handle.handle, ALARM_INPUT, null, count, WAIT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        DataBean area = new DataBean();
        area.setParentAreaName(device.getDeviceName());
        int armed = 0;
        for (int channel = 0; channel < count; channel++) {
            CFG_ALARMIN_INFO zone = readZone(handle, channel);
            DataBean.ChildBean child = new DataBean.ChildBean();
            child.setChannel(channel);
            child.setArmed(zone.bEnable);
            child.setChildZoneName(TextUtils.isEmpty(zone.szChnName)
                    ? context.getString(R.string.device_wired_zone_name, channel + 1) : zone.szChnName);
            child.setChildZoneState(context.getString(zone.bEnable ? R.string.device_wired_zone_armed : R.string.device_wired_zone_disarmed));
            child.setChildZoneBypassState(context.getString(zone.bEnable ? R.string.device_wired_zone_not_bypassed : R.string.device_wired_zone_bypassed));
            child.setChildZoneRelativeIPC("");
            area.getChildBeanArrayList().add(child);
            if (zone.bEnable) {
                armed++;
            }
        }
        area.setParentZoneOpenNum(armed);
        area.setParentArmingState(armed == 0 ? 6 : armed == count ? 1 : 4);
        List<DataBean> areas = new ArrayList<>();
        areas.add(area);
        return areas;
    }

    /** Writes a zone's name and whether it is armed. */
    public static void saveZone(Device device, int channel, String name, boolean armed) throws BusinessException {
        LoginHandle handle = login(device);
        CFG_ALARMIN_INFO zone = readZone(handle, channel);
        zone.nChannelID = channel;
        zone.bEnable = armed;
        zone.szChnName = name;
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "Alarm";
        in.nChannelID = channel;
        in.nCommandObject = zone;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        if (!CommonConfigServer.instance().setNewDevConfig(handle.handle, in, out)) {
            throw new BusinessException(out.nErrorCode);
        }
    }

    /** The on/off states of the host's programmable outputs. */
    public static boolean[] loadOutputs(Device device) throws BusinessException {
        LoginHandle handle = login(device);
        Integer count = new Integer(0);
        if (!INetSDK.QueryIOControlState(handle.handle, ALARM_OUTPUT, null, count, WAIT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        ALARM_CONTROL[] controls = new ALARM_CONTROL[count];
        for (int i = 0; i < controls.length; i++) {
            controls[i] = new ALARM_CONTROL();
        }
        if (!INetSDK.QueryIOControlState(handle.handle, ALARM_OUTPUT, controls, new Integer(0), WAIT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        boolean[] states = new boolean[controls.length];
        for (ALARM_CONTROL control : controls) {
            if (control.index >= 0 && control.index < states.length) {
                states[control.index] = control.state == 1;
            }
        }
        return states;
    }

    public static void switchOutput(Device device, int index, boolean on) throws BusinessException {
        LoginHandle handle = login(device);
        ALARM_CONTROL control = new ALARM_CONTROL();
        control.index = (short) index;
        control.state = (short) (on ? 1 : 0);
        if (!INetSDK.IOControl(handle.handle, ALARM_OUTPUT, new ALARM_CONTROL[]{control})) {
            throw new BusinessException(INetSDK.GetLastError());
        }
    }
}
