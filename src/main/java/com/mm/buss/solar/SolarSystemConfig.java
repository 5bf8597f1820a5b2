package com.mm.buss.solar;

import com.company.NetSDK.INetSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The recorder's named config "SolarSystem": {"SolarSystem": [{"ID": serial, "Name": name,
 * "State": "Online" | "Offline" | "Alarm"}, ...]}, read and written as JSON text.
 */
public final class SolarSystemConfig {
    public static final String NAME = "SolarSystem";
    private static final int BUFFER = 64 * 1024;
    private static final int WAIT = 5000;

    private SolarSystemConfig() {
    }

    /** The systems of the config, or null (INetSDK.GetLastError() tells why) when the read failed. */
    static JsonArray read(long loginHandle) {
        char[] buffer = new char[BUFFER];
        Integer error = 0;
        if (!INetSDK.GetNewDevConfig(loginHandle, NAME, -1, buffer, BUFFER, error, WAIT)) {
            return null;
        }
        int length = 0;
        while (length < buffer.length && buffer[length] != 0) {
            length++;
        }
        JsonArray systems = new JsonArray();
        try {
            JsonElement root = JsonParser.parseString(new String(buffer, 0, length));
            if (root.isJsonObject() && root.getAsJsonObject().has(NAME) && root.getAsJsonObject().get(NAME).isJsonArray()) {
                systems = root.getAsJsonObject().getAsJsonArray(NAME);
            }
        } catch (RuntimeException ignored) {
            // an unreadable config lists nothing
        }
        return systems;
    }

    static boolean write(long loginHandle, JsonArray systems) {
        JsonObject root = new JsonObject();
        root.add(NAME, systems);
        char[] text = root.toString().toCharArray();
        Integer error = 0;
        Integer restart = 0;
        return INetSDK.SetNewDevConfig(loginHandle, NAME, -1, text, text.length, error, restart, WAIT);
    }

    static String text(JsonObject system, String key) {
        return system.has(key) && !system.get(key).isJsonNull() ? system.get(key).getAsString() : "";
    }
}
