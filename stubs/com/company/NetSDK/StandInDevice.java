// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One device the stand-in knows, as devices.json beside this class lists it (a kind's entries
 * first, then the device's own), and the state it keeps while the app runs.
 */
final class StandInDevice {
    static final List<StandInDevice> ALL = load();

    String serial;
    String name;
    /** camera, recorder, door or alarmhub */
    String kind;
    String model;
    int type;
    int channels = 1;
    String mac;
    String ip;
    int port;
    /** false for a new device that has no user and password until InitDevAccount */
    boolean initialized = true;
    String user;
    String password;
    int alarmIn;
    int alarmOut;
    int videoStandard;
    List<Wifi> wifi = new ArrayList<>();
    List<Disk> disks = new ArrayList<>();
    /** per channel ("0", "1", ...), recorded every day */
    Map<String, List<Record>> records = new ConcurrentHashMap<>();
    List<Part> parts = new ArrayList<>();
    /** smart locks by serial, each with its registered users */
    Map<String, List<LockUser>> locks = new ConcurrentHashMap<>();
    /** what the device reports to the capability and information queries, by call */
    Map<String, JsonElement> caps = new ConcurrentHashMap<>();

    /** the configurations written so far ("configs" of the settings file first), by name and channel, as JSON */
    final transient Map<String, String> configs = new ConcurrentHashMap<>();
    transient short[] outputStates;
    transient short[] triggerModes;
    transient long clockOffset;
    transient int failedLogins;
    transient String upgradedTo;

    static final class Wifi {
        String ssid;
        int strength;
        int auth;
        int encr;
    }

    static final class Disk {
        int volume;
        int free;
    }

    static final class Record {
        /** time of day, HH:mm:ss */
        String start;
        String end;
        int type;
        int size;
        boolean picture;
    }

    static final class Part {
        String serial;
        String name;
        int type;
        int channel;
    }

    static final class LockUser {
        String id;
        String name;
        int type;
    }

    synchronized short[] outputStates() {
        if (outputStates == null) {
            outputStates = new short[alarmOut];
        }
        return outputStates;
    }

    synchronized short[] triggerModes() {
        if (triggerModes == null) {
            triggerModes = new short[alarmOut];
        }
        return triggerModes;
    }

    List<Record> records(int channel) {
        List<Record> list = records.get(String.valueOf(channel));
        return list == null ? Collections.<Record>emptyList() : list;
    }

    static StandInDevice find(String ip, int port) {
        for (StandInDevice device : ALL) {
            if (device.ip.equals(ip) && device.port == port) {
                return device;
            }
        }
        return null;
    }

    static StandInDevice bySerial(String serial) {
        for (StandInDevice device : ALL) {
            if (device.serial.equals(serial)) {
                return device;
            }
        }
        return null;
    }

    private static List<StandInDevice> load() {
        List<StandInDevice> devices = new ArrayList<>();
        InputStream in = StandInDevice.class.getResourceAsStream("devices.json");
        if (in == null) {
            return devices;
        }
        JsonObject settings = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject kinds = settings.getAsJsonObject("kinds");
        for (JsonElement element : settings.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            JsonObject merged = kinds.has(device.get("kind").getAsString())
                    ? kinds.getAsJsonObject(device.get("kind").getAsString()).deepCopy() : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : device.entrySet()) {
                if ((entry.getKey().equals("caps") || entry.getKey().equals("configs")) && merged.has(entry.getKey())) {
                    for (Map.Entry<String, JsonElement> item : entry.getValue().getAsJsonObject().entrySet()) {
                        merged.getAsJsonObject(entry.getKey()).add(item.getKey(), item.getValue());
                    }
                } else {
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
            StandInDevice standIn = Structs.GSON.fromJson(merged, StandInDevice.class);
            if (merged.has("configs")) {
                for (Map.Entry<String, JsonElement> config : merged.getAsJsonObject("configs").entrySet()) {
                    standIn.configs.put(config.getKey(), config.getValue().toString());
                }
            }
            devices.add(standIn);
        }
        return devices;
    }
}
