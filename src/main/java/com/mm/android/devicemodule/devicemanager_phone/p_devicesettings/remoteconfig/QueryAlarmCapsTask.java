/*
 * Runs three kinds of device query in doTask and hands all answers to a listener in onPostExecute.
 * The alarm input count comes from the IO control state query. Flash support comes from whether
 * reading the "FlashLight" config succeeds. For each of four extension boxes, it collects the
 * channel numbers of the box's inputs and outputs. Only a failed IO query stops the task, with the
 * SDK's last error; a missing flash config, or a box whose caps query or parse fails, is left out.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

import java.util.ArrayList;

/**
 * What the remote configuration list offers depends on the device: its number of alarm inputs,
 * whether it has a flash light ("FlashLight" config), and the inputs and outputs of its extension
 * alarm boxes (channel numbers box * 6 + index, as QueryAlarmboxAlarmOutTask counts them).
 */
public class QueryAlarmCapsTask extends BaseTask {
    public interface OnQueryAlarmCapsResultListener {
        void onAlarmCapsResult(int ret, int alarmIoCount, boolean hasFlash, int alarmboxIn, int alarmboxOut,
                               ArrayList<Integer> alarmboxInArr, ArrayList<Integer> alarmboxOutArr);
    }

    private static final int MAX_BOXES = 4;
    private static final int BOX_CHANNELS = 6;
    private final OnQueryAlarmCapsResultListener listener;
    /**
     * Passed to QueryIOControlState and later given to the listener as the alarm input count.
     */
    private final Integer alarmInCount = new Integer(0);
    private boolean hasFlash;
    private final ArrayList<Integer> boxInputs = new ArrayList<>();
    private final ArrayList<Integer> boxOutputs = new ArrayList<>();

    public QueryAlarmCapsTask(Device device, OnQueryAlarmCapsResultListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Failing here skips the other queries, so the listener gets the error with no flash and
        // empty box lists.
        if (!INetSDK.QueryIOControlState(loginHandle.handle, 1, null, alarmInCount, 5000)) {
            return INetSDK.GetLastError();
        }
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "FlashLight";
        in.nChannelID = 0;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = new CFG_FLASH_LIGHT();
        // The config that was read is not kept; only the success of the read counts as having a
        // flash light.
        hasFlash = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out);
        for (int box = 0; box < MAX_BOXES; box++) {
            char[] buffer = new char[1024];
            CFG_CAP_EXALARMBOX_INFO info = new CFG_CAP_EXALARMBOX_INFO();
            if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "alarm.getExAlarmBoxCaps", box, buffer, new Integer(0), 5000)
                    && INetSDK.ParseData("alarm.getExAlarmBoxCaps", buffer, info, null)) {
                for (int i = 0; i < info.nAlarmInCount; i++) {
                    // E.g. box 2 with three inputs adds 12, 13 and 14.
                    boxInputs.add(box * BOX_CHANNELS + i);
                }
                for (int i = 0; i < info.nAlarmOutCount; i++) {
                    boxOutputs.add(box * BOX_CHANNELS + i);
                }
            }
        }
        return 0;
    }

    /**
     * One more than the last channel listed: [0, 1, 12, 13, 14] gives 15, and an empty list gives
     * 0.
     */
    private static int slots(ArrayList<Integer> channels) {
        return channels.isEmpty() ? 0 : channels.get(channels.size() - 1) + 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onAlarmCapsResult(result, alarmInCount, hasFlash, slots(boxInputs), slots(boxOutputs), boxInputs, boxOutputs);
        }
    }
}
