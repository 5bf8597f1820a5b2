/*
 * Stops any active talk, then starts a direct talk with the given device, in one background task.
 * A failed stop returns -1 and goes to the stop listener. Every other code (0 started, -2 start
 * failed, -3 no login) goes to the start listener, with channelIndex as the index.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * 关闭当前语音并再次打开新语音功能处理 StopAndStartTalkTask
 *
 */
@SuppressLint("UseValueOf")
public class StopAndStartTalkTask extends AsyncTask<String, Integer, Integer> {

    private StopTalkTask.OnStopTalkResultListener stopResultListener;
    private StartTalkTask.OnStartTalkResultListener startResultListener;

    private Device device;
    private int channelIndex;

    private TalkOutParam talkOutParam;

    public StopAndStartTalkTask(Device device, int channelIndex, StopTalkTask.OnStopTalkResultListener stopResultListener,
                                StartTalkTask.OnStartTalkResultListener startResultListener) {
        this.device = device;
        this.channelIndex = channelIndex;
        this.talkOutParam = new TalkOutParam();
        this.stopResultListener = stopResultListener;
        this.startResultListener = startResultListener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // stopTalk returns true when no talk is active, so only a failed stop of a live talk
        // aborts here before anything new starts.
        boolean stopResult = TalkServer.getInstance().stopTalk();
        if (!stopResult) {
            return -1;
        }

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        final long nRet = loginHandle.handle;
        if (nRet == 0) {
            talkOutParam.mErrorCode = loginHandle.errorCode;
            return -3;
        }

        TalkInParam talkInParam = new TalkInParam();
        talkInParam.mLoginHandle = loginHandle;
        // Always direct talk; unlike StartTalkTask, no target ID is set and the device is not
        // asked about forwarding.
        talkInParam.mTalkWithChannel = false;
        boolean startResult = TalkServer.getInstance().startTalk(talkInParam,talkOutParam);
        if (startResult) {
            return 0;
        } else {
            return -2;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Routing depends only on -1, the code used for a failed stop; -2 and -3 both come from
        // the start step.
        if (result == -1) {
            if (stopResultListener != null) {
                stopResultListener.onStopTalkResult(result);
            }
        } else if (startResultListener != null) {
            startResultListener.onStartTalkResult(result, channelIndex, device.getId(), talkOutParam);
        }
    }
}
