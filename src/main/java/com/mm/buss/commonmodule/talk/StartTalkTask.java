/*
 * Starts a voice talk in the background. It gets the device's login handle, chooses between direct
 * talk and talk forwarded through a channel, then calls TalkServer.startTalk. The code (0 started,
 * -2 talk failed, -3 no login) and the filled TalkOutParam go to the listener in onPostExecute.
 */
package com.mm.buss.commonmodule.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.params.IN_StartTalkParam;
import com.mm.android.mobilecommon.utils.LogHelper;

@SuppressLint("UseValueOf")
public class StartTalkTask extends AsyncTask<String, Integer, Integer> {

    private IN_StartTalkParam talkParam;

    private TalkOutParam talkOutParam;

    public StartTalkTask(IN_StartTalkParam talkParam, OnStartTalkResultListener resultListener) {
        this.talkParam = talkParam;
        this.talkOutParam = new TalkOutParam();
        this.resultListener = resultListener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        LogHelper.d("blue_talk", talkParam.toString(), null);
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(talkParam.mLoginDevice);
        final long nRet = loginHandle.handle;
        // A zero handle means the login failed; its error code is copied into talkOutParam and -3
        // is returned without calling TalkServer.
        if (nRet == 0) {
            talkOutParam.mErrorCode = loginHandle.errorCode;
            return -3;
        }

        // mTalkWithDevice forces direct talk; otherwise the device's bTalkTransfer flag decides,
        // and a failed query falls back to direct talk.
        if(talkParam.mTalkWithDevice) {
            talkParam.mTalkWithChannel = false;
        }
        else {
            final SDK_PRODUCTION_DEFNITION stuProduction = new SDK_PRODUCTION_DEFNITION();
            boolean success = INetSDK.QueryProductionDefinition(nRet, stuProduction, 5000);
            if(success) {
                LogHelper.i("blue_", "bTalkTransfer:" + stuProduction.bTalkTransfer, null);
                talkParam.mTalkWithChannel = stuProduction.bTalkTransfer;
            }
            else {
                LogHelper.i("blue_", "error:" + INetSDK.GetLastError(), null);
                talkParam.mTalkWithChannel = false;
            }
        }

        TalkInParam talkInParam = new TalkInParam();
        talkInParam.mLoginHandle = loginHandle;
        // The target ID is copied only for forwarded talk, where TalkServer parses it as the int
        // talk channel.
        if (talkParam.mTalkWithChannel) {
            LogHelper.d("blue", "VTO属于NVR转发,TargetID:" + talkParam.mTargetID, null);
            talkInParam.mTargetID = talkParam.mTargetID;
        }
        else {
            LogHelper.d("blue", "VTO属于直连", null);
        }
        talkInParam.mTalkWithChannel = talkParam.mTalkWithChannel;

        boolean result = TalkServer.getInstance().startTalk(talkInParam,talkOutParam);
        if (result) {
            return 0;
        } else {
            return -2;
        }
    }

    private OnStartTalkResultListener resultListener;

    @Override
    protected void onPostExecute(Integer result) {
        // A null listener drops the result; otherwise the index and device id from the input
        // parameters come back with it.
        if (resultListener != null) {
            resultListener.onStartTalkResult(result,talkParam.mIndex,
                    talkParam.mLoginDevice.getId(),talkOutParam);
        }
    }

    public interface OnStartTalkResultListener {
        void onStartTalkResult(int result, int index, int deviceId, TalkOutParam talkOutParam);
    }
}
