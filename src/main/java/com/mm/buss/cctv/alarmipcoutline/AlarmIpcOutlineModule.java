/*
 * Shared single instance that starts the camera-offline get and set tasks. It receives their
 * results itself, as the listener of both, and forwards them to whichever callback is registered
 * when each task finishes. A result that arrives while no callback is set is dropped.
 */
package com.mm.buss.cctv.alarmipcoutline;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * Starts the camera-offline alarm tasks and hands each result to the one registered callback.
 */
public class AlarmIpcOutlineModule implements GetAlarmIpcOutlineTask.OnGetAlarmIpcOutlineResultListener,
        SetAlarmIpcOutlineTask.OnSetAlarmIpcOutlineResultListener {
    public interface AlarmIpcOutlineCallBack {
        void onGetResult(int result, LoginHandle handle, Integer inputCount, Integer outputCount,
                         CFG_NET_MONITOR_ABORT_INFO alarmInfo);

        void onAlarmIpcOutlineSet(int result);
    }

    private static final AlarmIpcOutlineModule instance = new AlarmIpcOutlineModule();
    /**
     * One callback serves every caller of the shared instance: a later setCallback replaces it,
     * and tasks already running then report to the new one.
     */
    private AlarmIpcOutlineCallBack callBack;

    public static AlarmIpcOutlineModule getInstance() {
        return instance;
    }

    public void setCallback(AlarmIpcOutlineCallBack callBack) {
        this.callBack = callBack;
    }

    public void fetchAlarmIpcOutline(Device device, int channelId) {
        new GetAlarmIpcOutlineTask(device, channelId, this).execute();
    }

    public void setAlarmIpcOutline(Device device, int channelId, CFG_NET_MONITOR_ABORT_INFO alarmInfo) {
        new SetAlarmIpcOutlineTask(device, channelId, alarmInfo, this).execute();
    }

    @Override
    public void onGetResult(int result, LoginHandle handle, Integer inputCount, Integer outputCount,
                            CFG_NET_MONITOR_ABORT_INFO alarmInfo) {
        if (callBack != null) {
            callBack.onGetResult(result, handle, inputCount, outputCount, alarmInfo);
        }
    }

    @Override
    public void onSetResult(int result) {
        // The set result goes out under a different method name, onAlarmIpcOutlineSet, than the
        // task's onSetResult.
        if (callBack != null) {
            callBack.onAlarmIpcOutlineSet(result);
        }
    }
}
