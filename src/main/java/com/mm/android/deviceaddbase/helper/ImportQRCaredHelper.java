package com.mm.android.deviceaddbase.helper;

import android.util.Base64;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.AESHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Reads a scanned code. A device card (what DeviceModule.encodeDevices writes: the Base64 of a
 * JSON list of devices with name, ip, port, user, password and channels, or that list
 * AES-encrypted with the card's password, AESHelper) is imported into the local device list. The
 * answer's keys: 100 imported, 0 the indexes imported and -1 those refused (already there or
 * without an address), -11 a card that cannot be read (or needs its password), -100 a
 * detector's code, -99 a text that names no device; a device's own code gives 0 and -1 empty.
 */
public class ImportQRCaredHelper {

    /** Base64 text long enough to be a card rather than a serial. */
    private static final Pattern CARD = Pattern.compile("[A-Za-z0-9+/]{20,}={0,2}");

    private static final ImportQRCaredHelper INSTANCE = new ImportQRCaredHelper();

    public static ImportQRCaredHelper getInstance() {
        return INSTANCE;
    }

    public HashMap<Integer, List<Integer>> parse(String text) {
        return parse(text, null);
    }

    public HashMap<Integer, List<Integer>> parse(String text, String password) {
        HashMap<Integer, List<Integer>> result = new HashMap<>();
        String code = text == null ? "" : text.trim();
        if (code.length() % 4 == 0 && CARD.matcher(code).matches()) {
            String json = null;
            try {
                json = new String(Base64.decode(code, Base64.NO_WRAP), StandardCharsets.UTF_8);
                if (!json.startsWith("[") && password != null) {
                    json = AESHelper.decrypt(code, password);
                }
                if (json == null || !json.startsWith("[")) {
                    result.put(-11, new ArrayList<Integer>());
                } else {
                    importCards(new JSONArray(json), result);
                }
            } catch (IllegalArgumentException | JSONException e) {
                result.put(-11, new ArrayList<Integer>());
            }
        } else if (code.contains("INDEX:") || code.split(",").length == 4) {
            result.put(-100, new ArrayList<Integer>());
        } else if (code.isEmpty() || code.contains("://") || code.contains(" ")) {
            result.put(-99, new ArrayList<Integer>());
        } else {
            result.put(0, new ArrayList<Integer>());
            result.put(-1, new ArrayList<Integer>());
        }
        return result;
    }

    private void importCards(JSONArray cards, HashMap<Integer, List<Integer>> result) throws JSONException {
        List<Integer> imported = new ArrayList<>();
        List<Integer> refused = new ArrayList<>();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            String ip = card.optString("ip");
            String port = card.optString("port", "37777");
            if (ip.isEmpty() || DeviceManager.instance().isDevExist(ip, port, 0)) {
                refused.add(i);
                continue;
            }
            Device device = new Device();
            device.setUid(UUID.randomUUID().toString());
            device.setDeviceName(card.optString("name", ip));
            device.setIp(ip);
            device.setPort(port);
            device.setUserName(card.optString("user", "admin"));
            device.setPassWord(card.optString("password"));
            device.setChannelCount(card.optInt("channels"));
            int id = DeviceManager.instance().addDevice(device);
            String[] names = new String[device.getChannelCount()];
            for (int c = 0; c < names.length; c++) {
                names[c] = String.format("%s-%d", device.getDeviceName(), c + 1);
            }
            ChannelManager.instance().updateChannelNames(id, names);
            imported.add(i);
        }
        result.put(0, imported);
        result.put(-1, refused);
        if (!imported.isEmpty()) {
            result.put(100, imported);
        }
    }
}
