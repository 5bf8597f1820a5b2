package com.mm.android.mobilecommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to objects and back, for the answers of the platform and the settings it keeps.
 */
public class JsonUtil {

    /** The object the JSON describes; Gson's exception when it does not fit the class. */
    public static <T> T parseJSON(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /** The response the JSON describes, or null when it is not one. */
    public static <T> T getResponseFromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The int under the key of a JSON object, or 0 when there is none. */
    public static int parseJSONToInt(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (JSONException e) {
            return 0;
        }
    }

    /** The time settings of a cloud device as the platform takes them. */
    public static String makeDeviceTimeInfo(DeviceEntity device) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("areaIndex", device.getAreaIndex());
        info.put("timeZone", device.getTimeZone());
        info.put("beginSunTime", device.getBeginSunTime());
        info.put("endSumTime", device.getEndSumTime());
        return info.toString();
    }
}
