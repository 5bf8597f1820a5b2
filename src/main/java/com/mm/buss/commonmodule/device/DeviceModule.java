package com.mm.buss.commonmodule.device;

import android.util.Base64;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AESHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Device-card encoding: the devices a user shares as a QR code.
 */
public class DeviceModule {
    private static final DeviceModule instance = new DeviceModule();

    public static DeviceModule getInstance() {
        return instance;
    }

    /**
     * The devices (name, address, port, user, password, channel count) as JSON; with a card
     * password the JSON is AES-encrypted with it, else only Base64-encoded. "" when a device
     * cannot be written.
     */
    public String encodeDevices(List<Device> devices, String password) {
        JSONArray array = new JSONArray();
        try {
            for (Device device : devices) {
                JSONObject item = new JSONObject();
                item.put("name", device.getDeviceName());
                item.put("ip", device.getIp());
                item.put("port", device.getPort());
                item.put("user", device.getUserName());
                item.put("password", device.getPassWord());
                item.put("channels", device.getChannelCount());
                array.put(item);
            }
        } catch (JSONException e) {
            return "";
        }
        String json = array.toString();
        if (password == null || password.isEmpty()) {
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        return AESHelper.encrypt(json, password);
    }
}
