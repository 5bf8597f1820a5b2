/*
 * A lazily created singleton that passes a channel's record plan request on to RecordPlanModule.
 * The result reaches the caller's listener and never passes through this class.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;
import com.mm.buss.cctv.recordplan.RecordPlanModule;

/**
 * Reads a channel's record schedule for the remote configuration list.
 */
public class RecordPlanManager {
    private static RecordPlanManager instance;

    /**
     * Synchronized, so that two threads making the first call cannot create two instances.
     */
    public static synchronized RecordPlanManager getInstance() {
        if (instance == null) {
            instance = new RecordPlanManager();
        }
        return instance;
    }

    /**
     * Keeps no state; each call is handed to RecordPlanModule unchanged.
     */
    public void requestRecordPlan(Device device, int channel, GetRecordPlanTask.OnGetRecordPlanResultListener listener) {
        RecordPlanModule.instance().getRecordPlan(device, channel, listener);
    }
}
