// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonArray;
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
    /** The SDK's default port, at which a device on its own hotspot is reached as well as at its own. */
    static final int HOTSPOT_PORT = 37777;
    static List<StandInDevice> ALL = load(false);
    /**
     * The devices the cloud's seed (com/mm/android/saas/cloud_seed.json) has online, reached by
     * serial through the P2P service only: no LAN search reports them and no address reaches them.
     */
    static final List<StandInDevice> CLOUD = load(true);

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

    /** devices.json's devices afresh, as each test (a new process on the same LAN) finds them. */
    static void reset() {
        ALL = load(false);
    }

    /**
     * The device whose own hotspot ("DAP-" and its serial) the phone's Wi-Fi has joined, as the
     * phone's WifiManager tells it, or null: on it that device is the only one the phone reaches.
     */
    static StandInDevice onHotspot() {
        Application app = ActivityThread.currentApplication();
        WifiInfo wifi = app == null ? null : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        String ssid = wifi == null || wifi.getSSID() == null ? "" : wifi.getSSID().replace("\"", "");
        for (StandInDevice device : ALL) {
            if (ssid.equals("DAP-" + device.serial)) {
                return device;
            }
        }
        return null;
    }

    static StandInDevice find(String ip, int port) {
        StandInDevice hotspot = onHotspot();
        if (hotspot != null) {
            return hotspot.ip.equals(ip) && (hotspot.port == port || port == HOTSPOT_PORT) ? hotspot : null;
        }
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
        for (StandInDevice device : CLOUD) {
            if (device.serial.equals(serial)) {
                return device;
            }
        }
        return null;
    }

    /** devices.json's devices, or (cloud) the cloud seed's online ones, each of its kind. */
    private static List<StandInDevice> load(boolean cloud) {
        List<StandInDevice> devices = new ArrayList<>();
        InputStream in = StandInDevice.class.getResourceAsStream("devices.json");
        if (in == null) {
            return devices;
        }
        JsonObject settings = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject kinds = settings.getAsJsonObject("kinds");
        for (JsonElement element : cloud ? cloudSeedOnline() : settings.getAsJsonArray("devices")) {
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

    /**
     * Each online device of the cloud seed's accounts with its serial, name, user, password and
     * channels, of the kind its type names (0 camera, 11 alarm hub, else a recorder).
     */
    private static JsonArray cloudSeedOnline() {
        JsonArray devices = new JsonArray();
        InputStream in = StandInDevice.class.getResourceAsStream("/com/mm/android/saas/cloud_seed.json");
        if (in == null) {
            return devices;
        }
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            JsonArray seeded = account.getAsJsonObject().getAsJsonArray("devices");
            for (JsonElement element : seeded == null ? new JsonArray() : seeded) {
                JsonObject cloudDevice = element.getAsJsonObject();
                if (!cloudDevice.has("online") || !cloudDevice.get("online").getAsBoolean()) {
                    continue;
                }
                int type = cloudDevice.get("deviceType").getAsInt();
                JsonObject device = new JsonObject();
                device.addProperty("serial", cloudDevice.get("deviceId").getAsString());
                device.addProperty("name", cloudDevice.get("name").getAsString());
                device.addProperty("kind", type == 0 ? "camera" : type == 11 ? "alarmhub" : "recorder");
                device.addProperty("ip", "");
                device.addProperty("user", cloudDevice.get("userName").getAsString());
                device.addProperty("password", cloudDevice.get("password").getAsString());
                device.addProperty("channels", cloudDevice.has("channels") ? cloudDevice.getAsJsonArray("channels").size() : 0);
                devices.add(device);
            }
        }
        return devices;
    }
}
