/*
 * Shows a cloud device's name and its two push switches, and sends each switch change to the cloud
 * on a worker thread. deviceSn comes from the intent and is needed before either setter runs. The
 * title falls back to the serial when the device is not in the local table. Each reply reaches the
 * view with the requested state and a flag telling whether it failed.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.messagemodulebase.mvp.constract.PushCloudEnableConfigConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The cloud push switches of a cloud device ("deviceSn"): its alarm (motion) messages and its
 * state messages, each set on the cloud; a switch shows its new state once the cloud took it.
 */
public class PushCloudEnableConfigPresenter<T extends PushCloudEnableConfigConstract.View> extends BasePresenter<T> implements PushCloudEnableConfigConstract.Presenter {

    /**
     * Passed to each cloud call as its timeout.
     */
    private static final int TIMEOUT = 15000;
    private final Context context;
    private final RxThread rxThread = new RxThread();
    private String deviceSn;

    public PushCloudEnableConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        deviceSn = intent.getStringExtra("deviceSn");
        DeviceEntity device = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
        // Without a stored device, the serial number is the title.
        mView.get().showTitle(device != null ? device.getDeviceName() : deviceSn);
        mView.get().showMotionLayout();
        mView.get().showSmdLayout();
    }

    @Override
    public void setCloudEnabled(final boolean isChecked) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // Skipped when the screen has gone before the cloud answered.
                if (mView.get().isViewActive()) {
                    // The flag is true when the call failed or the cloud answered false, and false
                    // only when the cloud confirmed the change.
                    mView.get().updateMotionSwitch(isChecked, msg.what != 1 || !((Boolean) msg.obj));
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Channel "0" and empty strings are sent with the switch state. The Boolean reply
                // says whether the cloud accepted it.
                handler.obtainMessage(1, ProviderManager.getSaasService().setDeviceAlarmPush(deviceSn, "0", "", "", "", isChecked, TIMEOUT)).sendToTarget();
            }
        });
    }

    @Override
    public void setPushEnabled(final boolean isChecked) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView.get().isViewActive()) {
                    mView.get().updateSmdSwitch(isChecked, msg.what != 1 || !((Boolean) msg.obj));
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Same pattern for state pushes; its reply drives the state switch the same way.
                handler.obtainMessage(1, ProviderManager.getSaasService().setDeviceStatusPush(deviceSn, "0", "", isChecked, TIMEOUT)).sendToTarget();
            }
        });
    }
}
