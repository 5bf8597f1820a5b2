/*
 * Stops the current talk in the background and reports 0 on success or -1 when TalkServer.stopTalk
 * fails.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.mm.android.mobilecommon.mm.params.IN_StopTalkParam;
import com.mm.android.mobilecommon.utils.LogHelper;

@SuppressLint("UseValueOf")
public class StopTalkTask extends AsyncTask<String, Integer, Integer> {

    private IN_StopTalkParam talkParam;

    public StopTalkTask(IN_StopTalkParam talkParam, OnStopTalkResultListener resultListener) {
        this.talkParam = talkParam;
        this.resultListener = resultListener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LogHelper.d("talk", talkParam.toString(), null);
        // stopTalk also returns true when no talk was running, so a redundant stop reports 0.
        boolean result = TalkServer.getInstance().stopTalk();

        if (result) {
            return 0;
        } else {
            return -1;
        }
    }

    private OnStopTalkResultListener resultListener;

    @Override
    protected void onPostExecute(Integer result) {
        // With a null listener the result is dropped.
        if (resultListener != null) {
            resultListener.onStopTalkResult(result);
        }
    }

    public interface OnStopTalkResultListener {
        void onStopTalkResult(int result);
    }
}
