/*
 * Reads the deposit id from the personal message's JSON content and asks the cloud for that
 * deposit's detail on a worker thread. It then shows the deposited and failed devices, or an error
 * tip. Everything starts from dispatchIntentData: a missing message does nothing, and unreadable
 * content shows the raw content as the error.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.messagemodulebase.mvp.constract.DepositMessageDetailConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The result of depositing several devices with a company (a personal message, "detail", whose
 * content names the deposit): which devices were deposited and which failed, from the cloud.
 */
public class DepositMessageDetailPresenter<T extends DepositMessageDetailConstract.View> extends BasePresenter<T> implements DepositMessageDetailConstract.Presenter {

    private final Context context;
    private final RxThread rxThread = new RxThread();

    public DepositMessageDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        UniUserPushMessageInfo info = (UniUserPushMessageInfo) intent.getSerializableExtra("detail");
        if (info == null) {
            return;
        }
        final String depositId;
        try {
            // The content must be a JSON object with a "depositId" key, so {"depositId":"d1"}
            // gives "d1". Any other shape throws, and the raw content is shown instead.
            depositId = new JSONObject(info.getContent()).getString("depositId");
        } catch (JSONException e) {
            mView.get().showDepositError(info.getContent());
            return;
        }
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The answer can arrive after the screen has gone; then nothing is shown.
                if (!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    MultiDepositDetailBean detail = (MultiDepositDetailBean) msg.obj;
                    mView.get().showDepositId(detail.getDepositId());
                    // Missing lists become empty ones, so the view always gets two lists.
                    mView.get().showDepositDetails(detail.getSuccessList() == null ? new ArrayList<MultiDepositBean>() : detail.getSuccessList(),
                            detail.getFailedList() == null ? new ArrayList<MultiDepositBean>() : detail.getFailedList());
                } else {
                    // Any result other than 1 is taken as a failure whose object is a
                    // BusinessException, turned into a readable tip.
                    mView.get().showDepositError(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context));
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs off the main thread. The query's result goes to the handler as what 1, with
                // 15000 passed as the query timeout.
                handler.obtainMessage(1, ProviderManager.getSaasService().queryMultiDepositDetail(depositId, 15000)).sendToTarget();
            }
        });
    }
}
