/*
 * Reads the "SolarSystem" array and looks for the entry whose ID matches. It refuses the rename
 * when any other entry already has the new name. Otherwise it sets Name on the matched object and
 * writes the whole array back with SolarSystemConfig.write. Result codes are RENAMED, NAME_IN_USE,
 * -1 when no entry has the ID, or INetSDK.GetLastError() when the read or write fails.
 */
package com.mm.buss.solar;

import com.company.NetSDK.INetSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Renames one solar power system of a recorder in its "SolarSystem" config. Result RENAMED when
 * written, NAME_IN_USE when another system of the recorder has that name already, else the SDK's
 * error.
 */
public class RenameSolarSystemTask extends BaseTask {
    /**
     * These two codes share the listener's int with SDK error codes.
     */
    public static final int RENAMED = 3149880;
    public static final int NAME_IN_USE = 3149881;

    public interface OnRenameSolarSystemListener {
        void onRenameSolarSystemResult(int result);
    }

    private final String id;
    private final String name;
    private final OnRenameSolarSystemListener listener;

    public RenameSolarSystemTask(Device device, String id, String name, OnRenameSolarSystemListener listener) {
        this.mLoginDevice = device;
        this.id = id;
        this.name = name;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        JsonArray config = SolarSystemConfig.read(loginHandle.handle);
        if (config == null) {
            return INetSDK.GetLastError();
        }
        JsonObject target = null;
        // The loop returns NAME_IN_USE at the first other entry with the new name, even before the
        // target is reached. The entry with the matching ID is never counted as a clash, so
        // renaming to its current name still writes. If several entries share the ID, the last one
        // is renamed.
        for (JsonElement element : config) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject system = element.getAsJsonObject();
            if (id.equals(SolarSystemConfig.text(system, "ID"))) {
                target = system;
            } else if (name.equals(SolarSystemConfig.text(system, "Name"))) {
                return NAME_IN_USE;
            }
        }
        if (target == null) {
            // No entry has this ID, so nothing is written.
            return -1;
        }
        // target is the JsonObject held inside config, so this change is part of the array that
        // write sends.
        target.addProperty("Name", name);
        return SolarSystemConfig.write(loginHandle.handle, config) ? RENAMED : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onRenameSolarSystemResult(result);
        }
    }
}
