/*
 * Lists and deletes the parts in one area of an alarm hub through the cloud service. Each call
 * runs on an RxThread, and its message 1 result goes to an LCBusinessHandler, which closes the
 * progress dialog and updates the view if the view still exists.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDetailConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The parts of one area of an alarm hub, from the cloud.
 */
public class ArcDetailPresenter<T extends ArcDetailConstract.View> extends BasePresenter<T> implements ArcDetailConstract.Presenter {

    /**
     * Passed to both cloud calls.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final RxThread rxThread = new RxThread();

    public ArcDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void queryAlarmParts(final AreaAlarmPartListReq req) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView.get() == null) {
                    return;
                }
                // Hidden whatever the result; any outcome other than message 1 shows the empty
                // view.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showAlarmParts((List<AlarmPartEntity>) msg.obj);
                } else {
                    mView.get().showDetailEmpty();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<AlarmPartEntity> parts = ProviderManager.getSaasService().queryAlarmPartList(req.getDeviceId(),
                        req.getDevUser(), req.getDevPassword(), req.getAreaId(), TIMEOUT);
                getHander().obtainMessage(1, parts).sendToTarget();
            }
        });
    }

    @Override
    public void deleteAlarmPart(final ArcDeleteAlarmPartReq req, final int position) {
        // Opened before the call; the handler closes it on every outcome while the view still
        // exists.
        mView.get().showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Only a call that succeeded and answered true removes the row at position;
                // otherwise the list shows loading.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    mView.get().showPartDeleteResult(position);
                } else {
                    mView.get().showDetailLoading();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The part is deleted by its serial number through cancelAddDetector; the area id
                // is not sent.
                boolean deleted = ProviderManager.getSaasService().cancelAddDetector(req.getDeviceId(), req.getDevUser(),
                        req.getDevPassword(), req.getPartSn(), TIMEOUT);
                getHander().obtainMessage(1, deleted).sendToTarget();
            }
        });
    }
}
