package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;

/**
 * The voice messages of a door station, a page at a time. A page answers what 1 with the data
 * "leaveWordInfos", "recordfile_infos" and "findHandle" (the query to go on with); a failure
 * answers another what.
 */
public interface ILeaveWordModel {
    void queryLeaveWords(long startYear, long startMonth, long startDay, int endYear, int endMonth, int endDay, int deviceId, DHBaseHandler handler);

    void loadMoreLeaveWords(int deviceId, DHBaseHandler handler, long findHandle);

    void deleteLeaveWord(long findHandle, DHBaseHandler handler);
}
