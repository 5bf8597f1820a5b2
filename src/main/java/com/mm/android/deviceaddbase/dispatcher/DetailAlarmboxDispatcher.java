package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * Reads an alarm box's state right after it was added; the handler gets 1 with the number of
 * alarm outputs, or -1 when the box did not answer.
 */
public class DetailAlarmboxDispatcher {

    private final Handler handler;

    public DetailAlarmboxDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void loadAlarmBoxInfo(LoginHandle handle) {
        Integer outputs = new Integer(0);
        if (INetSDK.QueryIOControlState(handle.handle, 2, null, outputs, 5000)) {
            handler.obtainMessage(1, outputs).sendToTarget();
        } else {
            handler.obtainMessage(-1, INetSDK.GetLastError()).sendToTarget();
        }
    }
}
