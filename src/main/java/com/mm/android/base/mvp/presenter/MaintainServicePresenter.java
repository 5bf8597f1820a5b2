/*
 * Fetches the account's maintenance services in the background and shows them. loadServices builds
 * a handler for the answer, then starts a task on the presenter's RxThread that queries the cloud
 * and posts the result as a message with code 1, which the handler turns into the view's list or
 * its no-service view.
 */
package com.mm.android.base.mvp.presenter;

import android.os.Message;

import com.mm.android.base.mvp.constract.MaintainServiceConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The maintenance services of the account (their name and phone), from the cloud
 * (ISaasService.queryMaintainServiceList). The wait dialog the screen shows goes away with the answer.
 */
public class MaintainServicePresenter<T extends MaintainServiceConstract.View> extends BasePresenter<T>
        implements MaintainServiceConstract.Presenter {
    private final RxThread rxThread = new RxThread();

    public MaintainServicePresenter(T view) {
        super(view);
    }

    @Override
    public void loadServices() {
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleBusiness(Message msg) {
                T view = mView.get();
                // The view may be gone by the time the answer arrives; then nothing is shown.
                if (view == null) {
                    return;
                }
                // The wait dialog closes first, so it goes away on success and failure alike.
                view.hideProgressDialog();
                if (msg.what == 1) {
                    List<MaintainServiceInfo> list = (List<MaintainServiceInfo>) msg.obj;
                    // A null answer still counts as success and shows an empty list, not the
                    // no-service view.
                    view.showServiceList(list == null ? new ArrayList<MaintainServiceInfo>() : list);
                } else {
                    view.showNoService();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The answer is posted with code 1 whatever it holds, null included.
                getHander().obtainMessage(1, ProviderManager.getSaasService().queryMaintainServiceList(10000)).sendToTarget();
            }
        });
    }
}
