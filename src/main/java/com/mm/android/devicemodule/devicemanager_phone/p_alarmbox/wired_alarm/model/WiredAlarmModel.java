/*
 * Reads and writes a wired alarm host through blocking device SDK calls, so every public method
 * must run off the main thread and throws BusinessException on any failed call. Each public method
 * logs in first through login. loadAreas counts the alarm inputs and reads each input's config
 * through readZone to build one area. saveZone reads one input's config, changes three fields and
 * writes the whole object back. loadOutputs and switchOutput query and set the alarm outputs
 * through the IO control calls.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import android.content.Context;
import android.text.TextUtils;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.List;

/**
 * A wired alarm host through the device SDK (blocking, off the main thread): its zones are its
 * alarm inputs (the "Alarm" config of each, read and written as the device's JSON: "szChnName"
 * the zone's name, "bEnable" armed), shown as one area; its programmable
 * outputs (PGM) are its alarm outputs, switched with IOControl.
 */
public class WiredAlarmModel {

    /**
     * The IO type passed when counting zones.
     */
    private static final int ALARM_INPUT = 1;
    /**
     * The IO type used for the programmable outputs.
     */
    private static final int ALARM_OUTPUT = 2;
    /**
     * The wait passed to each SDK call; it is in milliseconds if the SDK takes milliseconds.
     */
    private static final int WAIT = 5000;
    /**
     * Size in chars of the buffer each zone config is read into.
     */
    private static final int BUFFER = 64 * 1024;

    /**
     * A null handle fails with error code -1; a handle of 0 fails with the code the login
     * recorded.
     */
    private static LoginHandle login(Device device) throws BusinessException {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle == null || handle.handle == 0) {
            throw new BusinessException(handle == null ? -1 : handle.errorCode);
        }
        return handle;
    }

    /** One zone as the host's "Alarm" config of that input has it (its JSON; "szChnName" the name). */
    private static JsonObject readZone(LoginHandle handle, int channel) throws BusinessException {
        char[] buffer = new char[BUFFER];
        Integer error = new Integer(0);
        if (!INetSDK.GetNewDevConfig(handle.handle, "Alarm", channel, buffer, BUFFER, error, WAIT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        // The SDK leaves the JSON in the buffer as a NUL-ended string; only the chars before the
        // first 0 are parsed, and all 65536 are used when no 0 is found.
        int end = 0;
        while (end < buffer.length && buffer[end] != 0) {
            end++;
        }
        try {
            return JsonParser.parseString(new String(buffer, 0, end)).getAsJsonObject();
        } catch (RuntimeException e) {
            // Text that is not a JSON object becomes an empty object, so the zone reads as unarmed
            // with no name, and saveZone then sends only the three fields it sets.
            return new JsonObject();
        }
    }

    private static boolean armed(JsonObject zone) {
        // A zone without "bEnable" counts as not armed.
        return zone.has("bEnable") && zone.get("bEnable").getAsBoolean();
    }

    private static String name(JsonObject zone) {
        // A missing name becomes "", which loadAreas replaces with a numbered default.
        return zone.has("szChnName") ? zone.get("szChnName").getAsString() : "";
    }

    /** The host's one area with its zones. */
    public static List<DataBean> loadAreas(Context context, Device device) throws BusinessException {
        LoginHandle handle = login(device);
        Integer count = new Integer(0);
        // The array is null here, so this call only counts the inputs; each input is then one
        // zone.
        if (!INetSDK.QueryIOControlState(handle.handle, ALARM_INPUT, null, count, WAIT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        DataBean area = new DataBean();
        area.setParentAreaName(device.getDeviceName());
        int armed = 0;
        for (int channel = 0; channel < count; channel++) {
            JsonObject zone = readZone(handle, channel);
            boolean on = armed(zone);
            DataBean.ChildBean child = new DataBean.ChildBean();
            child.setChannel(channel);
            child.setArmed(on);
            // An empty name is replaced with the numbered resource, for example "Zone 3" for
            // channel 2 if the resource is worded that way.
            child.setChildZoneName(TextUtils.isEmpty(name(zone))
                    ? context.getString(R.string.device_wired_zone_name, channel + 1) : name(zone));
            child.setChildZoneState(context.getString(on ? R.string.device_wired_zone_armed : R.string.device_wired_zone_disarmed));
            // The bypass text follows the armed flag: an armed zone shows as not bypassed, a
            // disarmed one as bypassed.
            child.setChildZoneBypassState(context.getString(on ? R.string.device_wired_zone_not_bypassed : R.string.device_wired_zone_bypassed));
            child.setChildZoneRelativeIPC("");
            area.getChildBeanArrayList().add(child);
            if (on) {
                armed++;
            }
        }
        area.setParentZoneOpenNum(armed);
        // Order matters: none armed gives 6 even when count is 0. Otherwise all armed gives 1 and
        // some armed gives 4; for example, 2 of 3 armed gives 4.
        area.setParentArmingState(armed == 0 ? 6 : armed == count ? 1 : 4);
        List<DataBean> areas = new ArrayList<>();
        areas.add(area);
        return areas;
    }

    /** Writes a zone's name and whether it is armed (the rest of its "Alarm" config kept). */
    public static void saveZone(Device device, int channel, String name, boolean armed) throws BusinessException {
        LoginHandle handle = login(device);
        // The current config is read first, so fields other than the three set below are written
        // back unchanged.
        JsonObject zone = readZone(handle, channel);
        zone.addProperty("nChannelID", channel);
        zone.addProperty("bEnable", armed);
        zone.addProperty("szChnName", name);
        char[] json = zone.toString().toCharArray();
        Integer error = new Integer(0);
        Integer restart = new Integer(0);
        if (!INetSDK.SetNewDevConfig(handle.handle, "Alarm", channel, json, json.length, error, restart, WAIT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
    }

    /** The on/off states of the host's programmable outputs. */
    public static boolean[] loadOutputs(Device device) throws BusinessException {
        LoginHandle handle = login(device);
        Integer count = new Integer(0);
        if (!INetSDK.QueryIOControlState(handle.handle, ALARM_OUTPUT, null, count, WAIT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        // The first query gives the count, and the array is built to that size, each slot made up
        // front so the second query has objects to fill.
        ALARM_CONTROL[] controls = new ALARM_CONTROL[count];
        for (int i = 0; i < controls.length; i++) {
            controls[i] = new ALARM_CONTROL();
        }
        if (!INetSDK.QueryIOControlState(handle.handle, ALARM_OUTPUT, controls, new Integer(0), WAIT)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        boolean[] states = new boolean[controls.length];
        for (ALARM_CONTROL control : controls) {
            // Each state lands at the output's own index, not its place in the array; an index out
            // of range is skipped, and its slot stays false.
            if (control.index >= 0 && control.index < states.length) {
                states[control.index] = control.state == 1;
            }
        }
        return states;
    }

    public static void switchOutput(Device device, int index, boolean on) throws BusinessException {
        LoginHandle handle = login(device);
        ALARM_CONTROL control = new ALARM_CONTROL();
        // The index and state are narrowed to short, the field type of ALARM_CONTROL.
        control.index = (short) index;
        control.state = (short) (on ? 1 : 0);
        if (!INetSDK.IOControl(handle.handle, ALARM_OUTPUT, new ALARM_CONTROL[]{control})) {
            throw new BusinessException(INetSDK.GetLastError());
        }
    }
}
