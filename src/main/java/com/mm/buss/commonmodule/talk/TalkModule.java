/*
 * Adapts the start and stop talk task listeners to one TalkCallBack, forwarding each result
 * unchanged, so one object can be handed to both StartTalkTask and StopTalkTask.
 */
package com.mm.buss.commonmodule.talk;

public class TalkModule implements StartTalkTask.OnStartTalkResultListener,
        StopTalkTask.OnStopTalkResultListener {
    private TalkCallBack callBack = null;

    public TalkModule(TalkCallBack callBack) {
        this.callBack = callBack;
    }

    public interface TalkCallBack {

        void onStopTalkResult(int result);

        void onStartTalkResult(int result, int index, int deviceId, TalkOutParam talkOutParam);
    }

    @Override
    public void onStopTalkResult(int result) {
        // A null callback drops the result, here and in onStartTalkResult.
        if (callBack != null) {
            callBack.onStopTalkResult(result);
        }
    }

    @Override
    public void onStartTalkResult(int result, int index, int deviceId, TalkOutParam talkOutParam) {
        if (callBack != null) {
            callBack.onStartTalkResult(result, index, deviceId, talkOutParam);
        }
    }

}
