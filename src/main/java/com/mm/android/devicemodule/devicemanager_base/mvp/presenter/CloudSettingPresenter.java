package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * What the settings screens of a cloud device share: the device and channel they were opened for
 * ("device", "channelNum") and cloud calls made off the UI thread, whose answer (or failure code)
 * reaches the view's thread while the view is still shown.
 */
public class CloudSettingPresenter<T extends IBaseView> extends BasePresenter<T> {
    protected static final int TIMEOUT = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected Device device;
    protected int channelNum;

    public CloudSettingPresenter(T view) {
        super(view);
    }

    public interface Call<R> {
        R call() throws BusinessException;
    }

    public interface Result<R> {
        /** error 0 on success, else the cloud's code. */
        void onResult(int error, R result);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        device = (Device) intent.getSerializableExtra("device");
        channelNum = intent.getIntExtra("channelNum", 0);
    }

    public Device getDevice() {
        return device;
    }

    /** The device's serial on the cloud. */
    protected String sn() {
        return device.getCloudDevice() != null ? device.getCloudDevice().getSN() : device.getIp();
    }

    protected String channel() {
        return String.valueOf(Math.max(channelNum, 0));
    }

    protected <R> void cloud(final Call<R> call, final Result<R> result) {
        new Thread(() -> {
            R value = null;
            int error = 0;
            try {
                value = call.call();
            } catch (BusinessException e) {
                error = e.errorCode == 0 ? -1 : e.errorCode;
            }
            final int code = error;
            final R answer = value;
            handler.post(() -> {
                T view = mView.get();
                if (view != null && view.isViewActive()) {
                    view.hideProgressDialog();
                    result.onResult(code, answer);
                }
            });
        }).start();
    }
}
