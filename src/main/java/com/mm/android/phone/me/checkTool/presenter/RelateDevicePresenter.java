/*
 * Checks a scanned device's user and password against the device record stored for the current
 * account, counting wrong attempts. Only on a match does it ask the SaaS service, in the
 * background, to bind the device by SN, then reports success, already-related or failure to the
 * view.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.phone.me.checkTool.constract.RelateDeviceConstract;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Relates a scanned device to the account once its user and password match the device's.
 */
public class RelateDevicePresenter<T extends RelateDeviceConstract.View> extends BasePresenter<T> implements RelateDeviceConstract.Presenter {
    private static final int MAX_FAILURES = 5;
    private final Context context;
    private final RxThread rxThread = new RxThread();
    private LCBusinessHandler handler;
    /**
     * Wrong attempts since the last match, kept per presenter instance; once it reaches
     * MAX_FAILURES, every later relate call is refused before any check.
     */
    private int failures;

    public RelateDevicePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void relate(final DeviceRelateEncryptInfo relateInfo, final String username, final String password) {
        // Example: five wrong tries leave failures at 5, so the sixth call shows onVerifyLocked;
        // only a correct match resets the count, and no match can be checked while locked.
        if (failures >= MAX_FAILURES) {
            mView.get().onVerifyLocked();
            return;
        }
        final String account = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        final DeviceEntity device = DeviceDao.getInstance(context, account).getDeviceBySN(relateInfo.getSn());
        // An unknown SN counts as a wrong attempt, the same as a mismatched user or password; the
        // check is local, against getUserName and getRealPwd of the stored entity.
        if (device == null || !username.equals(device.getUserName()) || !password.equals(device.getRealPwd())) {
            failures++;
            mView.get().onLoginIncorrect();
            return;
        }
        failures = 0;
        handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                T view = mView.get();
                if (view == null) {
                    return;
                }
                if (msg.what == 1) {
                    view.onRelateSucceeded();
                } else if (msg.what == 3) {
                    view.onDeviceAlreadyRelated();
                } else {
                    view.onRelateFailed();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean related = ProviderManager.getSaasService().bindRelatedDevice(Device.RelateType.device, relateInfo.getSn(), username, 0, 10000);
                // A false bind result is reported as 3 (already related); the handler sends any
                // what other than 1 and 3 to onRelateFailed.
                getHander().obtainMessage(related ? 1 : 3).sendToTarget();
            }
        });
    }
}
