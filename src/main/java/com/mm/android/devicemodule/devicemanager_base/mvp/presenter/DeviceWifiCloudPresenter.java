package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * What the Wi-Fi screens of a cloud device share: cloud calls off the UI thread whose answer (or
 * failure code) reaches the view's thread while the view is shown.
 */
public class DeviceWifiCloudPresenter<T extends IBaseView> extends BasePresenter<T> {
    protected static final int TIMEOUT = 15000;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public DeviceWifiCloudPresenter(T view) {
        super(view);
    }

    protected <R> void cloud(final CloudSettingPresenter.Call<R> call, final CloudSettingPresenter.Result<R> result) {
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
