package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AlarmBoxArcHomeConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Arms, disarms and queries the areas of an alarm hub through the cloud. An arm request made
 * "Delayed" starts the hub's exit delay (armResult 2), which the screen counts down and then ends
 * "Immediate" or "Cancel"; a request the hub refuses comes back with the faults and open zones
 * (armResult 1), which a "Force" request may override.
 */
public class AlarmBoxArcHomePresenter<T extends AlarmBoxArcHomeConstract.View> extends BasePresenter<T> implements AlarmBoxArcHomeConstract.Presenter {

    /** The hub is counting its exit delay down. */
    public static final int ARM_PENDING = 2;
    /** The hub refused: see the faults. */
    public static final int ARM_REFUSED = 1;
    /** Seconds of the exit delay the screen counts down. */
    public static final int EXIT_DELAY_SECONDS = 30;
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final RxThread rxThread = new RxThread();
    private boolean lastRequestFailed;

    public AlarmBoxArcHomePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /** The operation a request asks for: the one set last, else the one it was made with. */
    static String operation(ArcDeviceAreaModeReq req) {
        if (req.getArmOperate() == null) {
            req.setArmOperate(req.getDelay());
        }
        return req.getArmOperate();
    }

    static boolean hasIssues(ArcSetModeBean bean) {
        return bean != null && ((bean.getDeviceFault() != null && !bean.getDeviceFault().isEmpty())
                || (bean.getDetail() != null && !bean.getDetail().isEmpty()));
    }

    static ArcSetModeBean setMode(ArcDeviceAreaModeReq req) throws BusinessException {
        return ProviderManager.getSaasService().queryArcSetMode(req.getDeviceId(), req.getDevUser(), req.getDevPassword(),
                req.getProfile(), req.getMode(), operation(req), req.getRoomIds(), TIMEOUT);
    }

    private void request(final ArcDeviceAreaModeReq req) {
        final String operation = operation(req);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView.get() == null) {
                    return;
                }
                if (msg.what != 1) {
                    lastRequestFailed = true;
                    mView.get().showSetModeResult(req.getMode(), null);
                    return;
                }
                lastRequestFailed = false;
                ArcSetModeBean bean = (ArcSetModeBean) msg.obj;
                if (bean.getArmResult() == ARM_REFUSED || hasIssues(bean)) {
                    if ("Query".equalsIgnoreCase(operation) || "Immediate".equalsIgnoreCase(operation)) {
                        mView.get().showSetModeResult(req.getMode(), bean);
                    } else {
                        mView.get().showModeUpdated(req.getMode(), bean);
                    }
                } else if (bean.getArmResult() == ARM_PENDING) {
                    if ("Delayed".equalsIgnoreCase(operation)) {
                        mView.get().showAreaModeRequest(EXIT_DELAY_SECONDS, req);
                    }
                } else {
                    mView.get().showAreaModeChanged(req.getMode(), req.getRoomIds(), operation);
                    mView.get().showSetModeResult(req.getMode(), null);
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ArcSetModeBean bean = setMode(req);
                getHander().obtainMessage(1, bean).sendToTarget();
            }
        });
    }

    /** A "Query" made while the exit delay runs. */
    @Override
    public void setAreaMode(ArcDeviceAreaModeReq modeRequest) {
        request(modeRequest);
    }

    @Override
    public void submitAreaMode(ArcDeviceAreaModeReq modeRequest) {
        request(modeRequest);
    }

    /** Whether the last request could not reach the hub, so its state is unknown. */
    @Override
    public boolean isModeSupported() {
        return lastRequestFailed;
    }

    /**
     * Shows whether a company holds the hub in deposit, which it does for as long as the deposit
     * lasts ("-1": until it is ended).
     */
    @Override
    public void queryModeStatus(String deviceSn) {
        DeviceDao dao = DeviceDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        DeviceEntity device = dao.getDeviceBySN(deviceSn);
        if (device != null && device.getIsShared() == 4) {
            mView.get().showModeStatus("-1", View.VISIBLE);
        } else {
            mView.get().showModeStatus(null, View.GONE);
        }
    }

    @Override
    public void deleteMode(String deviceSn) {
        queryModeStatus(deviceSn);
    }
}
