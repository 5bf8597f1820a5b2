/*
 * Shared single instance that only constructs and starts the record schedule get and set tasks.
 */
package com.mm.buss.cctv.recordplan;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Starts the record schedule tasks; each reports to the listener it is given.
 */
public class RecordPlanModule {
    /**
     * Holds no callback, unlike the alarm modules: each call passes its own listener straight to
     * its task, so concurrent callers do not replace one another's.
     */
    private static final RecordPlanModule instance = new RecordPlanModule();

    public static RecordPlanModule instance() {
        return instance;
    }

    public void getRecordPlan(Device device, int channel, GetRecordPlanTask.OnGetRecordPlanResultListener listener) {
        new GetRecordPlanTask(device, channel, listener).execute();
    }

    public void setRecordPlan(Device device, int channel, CFG_RECORD_INFO recordPlan,
                              SetRecordPlanTask.OnSetRecordPlanResultListener listener) {
        new SetRecordPlanTask(device, channel, recordPlan, listener).execute();
    }
}
