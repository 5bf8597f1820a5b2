/*
 * Lazily created singleton that starts a fresh get or set task for blind (shelter) detection on
 * each call. Results go only to the listener passed with that call, so the module keeps no state
 * besides its instance.
 */
package com.mm.buss.cctv.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Description: 遮挡检测
 */
public class BlindDetectModule {

    private static BlindDetectModule instance;

    public static BlindDetectModule getInstance() {

        if (instance == null) {
            instance = new BlindDetectModule();
        }

        return instance;
    }

    public void queryBlindDetect(Device device, int channel,
                                 GetBlindDetectTask.OnGetBlindDetectResultListener listener) {
        // A new task object is built per call because `execute` starts that task; earlier tasks
        // are unaffected.
        new GetBlindDetectTask(device, channel, listener).execute();
    }

    public void setBlindDetect(Device device, int channel, CFG_SHELTER_INFO shelterInfo,
                               SetBlindDetectTask.OnSetBlindDetectResultListener listener) {
        new SetBlindDetectTask(device, channel, shelterInfo, listener).execute();
    }
}
