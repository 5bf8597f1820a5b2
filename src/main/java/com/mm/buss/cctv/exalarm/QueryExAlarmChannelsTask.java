/*
 * Queries the capabilities of each possible extension alarm box by index and parses each answer.
 * Boxes with at least one alarm input are collected into a SparseArray keyed by box index, which
 * the listener gets in onPostExecute.
 */
package com.mm.buss.cctv.exalarm;

import android.util.SparseArray;

import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Lists the extension alarm boxes of a device: for each box that answers its capability query,
 * its index and its number of alarm inputs.
 */
public class QueryExAlarmChannelsTask extends BaseTask {
    public interface QueryExAlarmChannelsListener {
        void onQueryResult(int errorCode, SparseArray<Integer> alarmBoxInfo);
    }

    /** A device takes up to four extension alarm boxes. */
    private static final int MAX_BOXES = 4;
    private final QueryExAlarmChannelsListener listener;
    private final SparseArray<Integer> alarmBoxInfo = new SparseArray<>();

    public QueryExAlarmChannelsTask(Device mLoginDevice, QueryExAlarmChannelsListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        for (int box = 0; box < MAX_BOXES; box++) {
            char[] buffer = new char[1024];
            Integer error = new Integer(0);
            // A box that does not answer is skipped rather than failing the task, so the result is
            // 0 even when no box answers and the array is empty.
            if (!INetSDK.QueryNewSystemInfo(loginHandle.handle, "alarm.getExAlarmBoxCaps", box, buffer, error, 5000)) {
                continue;
            }
            CFG_CAP_EXALARMBOX_INFO info = new CFG_CAP_EXALARMBOX_INFO();
            // Example: boxes 0 and 2 answering with 8 and 4 inputs give {0: 8, 2: 4}. A box that
            // parses with 0 inputs is left out, like one that failed.
            if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", buffer, info, null) && info.nAlarmInCount > 0) {
                alarmBoxInfo.put(box, info.nAlarmInCount);
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onQueryResult(result, alarmBoxInfo);
        }
    }
}
