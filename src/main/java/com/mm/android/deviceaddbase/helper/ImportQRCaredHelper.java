package com.mm.android.deviceaddbase.helper;

import android.util.Base64;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AESHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Reads a scanned code. A device card ("DEVICECARD:" and the Base64 of a JSON list of devices
 * with sn, name, ip, port, user, pwd; "DEVICECARD-PWD:" when the list is encrypted with a
 * password, AESHelper) is imported into the local device list. The answer's keys:
 * 100 imported, 0 the indexes imported and -1 those refused (already there or incomplete),
 * -11 a card that cannot be read (or needs its password), -100 a detector's code, -99 a text that
 * names no device; a device's own code gives 0 and -1 empty.
 */
public class ImportQRCaredHelper {

    public static final String CARD_PREFIX = "DEVICECARD:";
    public static final String CARD_PWD_PREFIX = "DEVICECARD-PWD:";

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
        if (code.startsWith(CARD_PREFIX) || code.startsWith(CARD_PWD_PREFIX)) {
            String json = null;
            try {
                if (code.startsWith(CARD_PREFIX)) {
                    json = new String(Base64.decode(code.substring(CARD_PREFIX.length()), Base64.NO_WRAP), StandardCharsets.UTF_8);
                } else if (password != null) {
                    json = AESHelper.decrypt(code.substring(CARD_PWD_PREFIX.length()), password);
                }
                if (json == null) {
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
            String sn = card.optString("sn");
            String ip = card.optString("ip");
            if ((sn.isEmpty() && ip.isEmpty()) || (!sn.isEmpty() && DeviceManager.instance().isDevExistBySN(sn))) {
                refused.add(i);
                continue;
            }
            Device device = new Device();
            device.setUid(UUID.randomUUID().toString());
            device.setSN(sn);
            device.setDeviceName(card.optString("name", sn));
            device.setIp(ip.isEmpty() ? sn : ip);
            device.setPort(card.optString("port", "37777"));
            device.setUserName(card.optString("user", "admin"));
            device.setPassWord(card.optString("pwd"));
            DeviceManager.instance().addDevice(device);
            imported.add(i);
        }
        result.put(0, imported);
        result.put(-1, refused);
        if (!imported.isEmpty()) {
            result.put(100, imported);
        }
    }
}
