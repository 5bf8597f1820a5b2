/*
 * Loads an alarm hub's areas and the detectors of one area from the cloud, changes or queries an
 * area's mode, and removes a detector. Each request goes through run(), which does the Task on an
 * RxThread worker and posts message 1 with its result. Each reply then passes through a
 * ViewHandler, which drops it if the view is gone, hides the progress dialog, and lets the
 * request's own handle branch on msg.what. AlarmBoxArcHomePresenter's static helpers build and
 * send the mode requests and read their answers.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceArcAreaConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The areas and the parts of an alarm hub, from the cloud, and the mode of single areas (see
 * AlarmBoxArcHomePresenter for how a mode request runs).
 */
public class DeviceArcAreaPresenter<T extends DeviceArcAreaConstract.View> extends BasePresenter<T> implements DeviceArcAreaConstract.Presenter {

    /**
     * Passed as the timeout argument of every cloud call here.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final RxThread rxThread = new RxThread();

    public DeviceArcAreaPresenter(Context context, T view) {
        super(view);
        this.context = context;
    }

    /**
     * Lets a request throw BusinessException. A throw skips the posting of message 1 in run(), so
     * handlers see what 1 only for a finished request.
     */
    private interface Task {
        Object run() throws BusinessException;
    }

    /** Runs the task off the main thread; result handles what 1 (obj the result) or 2 (obj the error). */
    private void run(final Task task, final LCBusinessHandler result) {
        rxThread.createThread(new BaseRxOnSubscribe(result) {
            @Override
            public void doTask() throws BusinessException {
                Object value = task.run();
                // Message 1 carries the task's return value as obj.
                getHander().obtainMessage(1, value).sendToTarget();
            }
        });
    }

    /**
     * Built on the presenter's Context; every request's reply passes through handleBusiness first.
     */
    private abstract class ViewHandler extends LCBusinessHandler {
        ViewHandler() {
            super(context);
        }

        @Override
        public void handleBusiness(Message msg) {
            // The view may be released before the reply arrives; the reply is then dropped, and
            // the dialog is not hidden.
            if (mView.get() == null) {
                return;
            }
            // Hidden before handle runs, so no branch below needs to hide it.
            mView.get().hideProgressDialog();
            handle(mView.get(), msg);
        }

        abstract void handle(T view, Message msg);
    }

    @Override
    public void loadAreaList(final ArcDeviceReq req) {
        run(new Task() {
            @Override
            public Object run() throws BusinessException {
                return ProviderManager.getSaasService().queryAreaRoomList(req.getDeviceId(), req.getDevUser(), req.getDevPassword(), TIMEOUT);
            }
        }, new ViewHandler() {
            @Override
            void handle(T view, Message msg) {
                if (msg.what == 1) {
                    // The cast assumes queryAreaRoomList returns a List of AreaRoomBean; a failure
                    // only hides the area loading indicator.
                    view.showAreaRoomList((List<AreaRoomBean>) msg.obj);
                } else {
                    view.hideAreaLoading();
                }
            }
        });
    }

    @Override
    public void loadAlarmParts(final AreaAlarmPartListReq req) {
        run(new Task() {
            @Override
            public Object run() throws BusinessException {
                return ProviderManager.getSaasService().queryAlarmPartList(req.getDeviceId(), req.getDevUser(), req.getDevPassword(), req.getAreaId(), TIMEOUT);
            }
        }, new ViewHandler() {
            @Override
            void handle(T view, Message msg) {
                if (msg.what == 1) {
                    view.showAlarmPartList((List<AlarmPartEntity>) msg.obj);
                } else {
                    view.onError();
                }
            }
        });
    }

    /** Sends the request as it is made ("Delayed", "Immediate", "Cancel", or "Force" profile). */
    @Override
    public void queryAreaMode(final ArcDeviceAreaModeReq req) {
        // Read before sending so the reply can tell a delayed arm from the others; "Delayed" is
        // compared without regard to case.
        final String operation = AlarmBoxArcHomePresenter.operation(req);
        run(new Task() {
            @Override
            public Object run() throws BusinessException {
                return AlarmBoxArcHomePresenter.setMode(req);
            }
        }, new ViewHandler() {
            @Override
            void handle(T view, Message msg) {
                if (msg.what != 1) {
                    view.showAreaLoading();
                    return;
                }
                ArcSetModeBean bean = (ArcSetModeBean) msg.obj;
                // Case order matters: a refused arm or any reported issue wins over a pending
                // result. Example: ARM_PENDING with "Delayed" shows the exit-delay countdown of
                // EXIT_DELAY_SECONDS, while ARM_PENDING with "Immediate" falls through to
                // showModeDetail.
                if (bean.getArmResult() == AlarmBoxArcHomePresenter.ARM_REFUSED || AlarmBoxArcHomePresenter.hasIssues(bean)) {
                    view.showModeSetFailed(req, bean);
                } else if (bean.getArmResult() == AlarmBoxArcHomePresenter.ARM_PENDING && "Delayed".equalsIgnoreCase(operation)) {
                    view.showModeChanged(AlarmBoxArcHomePresenter.EXIT_DELAY_SECONDS, req);
                } else {
                    view.showModeDetail(req);
                }
            }
        });
    }

    /** A "Query" made while the exit delay runs: answers only once the hub has finished (1: not armed). */
    @Override
    public void setAreaMode(final ArcDeviceAreaModeReq req) {
        AlarmBoxArcHomePresenter.operation(req);
        run(new Task() {
            @Override
            public Object run() throws BusinessException {
                return AlarmBoxArcHomePresenter.setMode(req);
            }
        }, new ViewHandler() {
            @Override
            void handle(T view, Message msg) {
                if (msg.what != 1) {
                    return;
                }
                ArcSetModeBean bean = (ArcSetModeBean) msg.obj;
                if (bean.getArmResult() == AlarmBoxArcHomePresenter.ARM_REFUSED || AlarmBoxArcHomePresenter.hasIssues(bean)) {
                    view.showModeSetSuccess(req, bean);
                } else if (bean.getArmResult() != AlarmBoxArcHomePresenter.ARM_PENDING) {
                    view.showModeDetail(req);
                }
            }
        });
    }

    /** Removes the part from the hub; the list then drops the row at position. */
    @Override
    public void deleteAlarmPart(final ArcDeleteAlarmPartReq req, final int position) {
        run(new Task() {
            @Override
            public Object run() throws BusinessException {
                // The detector is named by its serial, and the answer is a Boolean success flag.
                return ProviderManager.getSaasService().cancelAddDetector(req.getDeviceId(), req.getDevUser(), req.getDevPassword(), req.getPartSn(), TIMEOUT);
            }
        }, new ViewHandler() {
            @Override
            void handle(T view, Message msg) {
                // The && keeps a failure message's obj from being cast and unboxed; only what 1
                // with true drops the row at position.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    view.showAlarmPartDeleted(position);
                } else {
                    view.showAlarmPartDeleteFailed();
                }
            }
        });
    }
}
