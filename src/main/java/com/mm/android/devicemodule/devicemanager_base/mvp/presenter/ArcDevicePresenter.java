/*
 * Base class for the alarm hub presenters. dispatchIntentData resolves the hub into the device
 * field. request runs a CloudCall for that hub on an RxThread and posts message 1 with the result
 * to an LCBusinessHandler. On the handler side the progress dialog is hidden first; then the
 * result goes to the Answer, and an error goes to the failure Answer or to a toast. Subclasses
 * pass their calls in as anonymous CloudCall and Answer pairs.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * What the presenters of one alarm hub's screens share: the hub (a cloud device, from the
 * intent's "deviceSN", "device" or AppConstant.DEVICE), and cloud calls run off the main thread
 * whose answer comes back on it, an error being shown as a toast.
 */
public abstract class ArcDevicePresenter<T extends IBaseView> extends BasePresenter<T> {

    /**
     * Passed by subclasses to their cloud calls.
     */
    protected static final int TIMEOUT = 15000;

    protected final Context context;
    /**
     * Null until dispatchIntentData finds a hub; request does nothing while it is null.
     */
    protected DeviceEntity device;
    private final RxThread rxThread = new RxThread();

    /**
     * Runs on the worker with the hub as captured when request was called.
     */
    protected interface CloudCall<R> {
        R call(DeviceEntity device) throws BusinessException;
    }

    /**
     * Runs on the handler, and only while the view still exists; an inner class so it can take the
     * view type T.
     */
    protected abstract class Answer<R> {
        protected abstract void done(T view, R result);
    }

    public ArcDevicePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // AppConstant.DEVICE wins over "device"; "deviceSN" is used only when neither of them
        // yields a hub, and if nothing matches, device keeps its earlier value.
        Object extra = intent.getSerializableExtra(AppConstant.DEVICE);
        if (extra == null) {
            extra = intent.getSerializableExtra("device");
        }
        if (extra instanceof DeviceEntity) {
            device = (DeviceEntity) extra;
        } else if (extra instanceof Device && ((Device) extra).getCloudDevice() != null) {
            device = ((Device) extra).getCloudDevice();
        } else if (intent.hasExtra("deviceSN")) {
            // Looks the serial up in the device table of the current account, and the lookup's
            // result becomes the hub.
            device = DeviceDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3))
                    .getDeviceBySN(intent.getStringExtra("deviceSN"));
        }
    }

    /** Runs call for the hub; answer gets the result, or failed the error (a toast when null). */
    protected <R> void request(final CloudCall<R> call, final Answer<R> answer, final Answer<BusinessException> failed) {
        if (device == null) {
            return;
        }
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                T view = mView.get();
                if (view == null) {
                    return;
                }
                view.hideProgressDialog();
                // On failure msg.obj is cast to BusinessException, and UniBusinessErrorTip gives
                // the toast its text.
                if (msg.what == 1) {
                    answer.done(view, (R) msg.obj);
                } else if (failed != null) {
                    failed.done(view, (BusinessException) msg.obj);
                } else {
                    view.showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        // Copied so the worker uses the hub as it was when request was called, even if device is
        // replaced later.
        final DeviceEntity hub = device;
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                R result = call.call(hub);
                getHander().obtainMessage(1, result).sendToTarget();
            }
        });
    }
}
