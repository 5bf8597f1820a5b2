package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Registers the phone's push token with the cloud for the signed-in account, so that alarms and
 * messages are pushed to it. The listener gets 1 when the cloud took the token, else the cloud's
 * error code.
 */
public class SendPushIdTask extends AsyncTask<String, Integer, Integer> {

    public interface SendPushIdListener {
        void onSendPushIdResult(int result);
    }

    private final String senderId;
    private final String pushToken;
    private final String clientId;
    private final int timeOffset;
    private final SendPushIdListener listener;

    public SendPushIdTask(String senderId, String pushToken, String clientId, int timeOffset, SendPushIdListener listener) {
        this.senderId = senderId;
        this.pushToken = pushToken;
        this.clientId = clientId;
        this.timeOffset = timeOffset;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            return ProviderManager.getSaasService().setAccountPushEnabled(true, pushToken, 15000) ? 1 : 0;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSendPushIdResult(result);
        }
    }
}
