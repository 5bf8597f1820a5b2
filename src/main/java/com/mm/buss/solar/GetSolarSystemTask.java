/*
 * Reads the recorder's "SolarSystem" array with SolarSystemConfig.read. Each JSON object in it
 * becomes a SolarSystemItem of its ID, Name and a status mapped from State. The list is handed to
 * the listener with the result code. When the read fails, the code is INetSDK.GetLastError() and
 * the list stays empty; an unparsable config gives 0 and an empty list.
 */
package com.mm.buss.solar;

import com.company.NetSDK.INetSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the solar power systems of a recorder (its "SolarSystem" config).
 */
public class GetSolarSystemTask extends BaseTask {
    public interface OnGetSolarSystemListener {
        void onGetSolarSystemResult(int result, List<SolarSystemItem> systems);
    }

    private final OnGetSolarSystemListener listener;
    /**
     * Filled by doTask and passed to the listener in onPostExecute as this same list instance.
     */
    private final List<SolarSystemItem> systems = new ArrayList<>();

    public GetSolarSystemTask(Device device, OnGetSolarSystemListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        JsonArray config = SolarSystemConfig.read(loginHandle.handle);
        if (config == null) {
            return INetSDK.GetLastError();
        }
        for (JsonElement element : config) {
            // Entries that are not JSON objects are skipped, not reported.
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject system = element.getAsJsonObject();
            // SolarSystemConfig.text gives "" for a missing or null key. The comparison ignores
            // case: "online" maps to SOLAR_ONLINE and "ALARM" to SOLAR_ALARM. Anything else,
            // including "", maps to SOLAR_OFFLINE.
            String state = SolarSystemConfig.text(system, "State");
            SolarSystemItem.SOLAR_STATUS status = "Online".equalsIgnoreCase(state) ? SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE
                    : "Alarm".equalsIgnoreCase(state) ? SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM : SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE;
            // ID and Name may be "" when the entry lacks them.
            systems.add(new SolarSystemItem(SolarSystemConfig.text(system, "ID"), SolarSystemConfig.text(system, "Name"), status));
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetSolarSystemResult(result, systems);
        }
    }
}
