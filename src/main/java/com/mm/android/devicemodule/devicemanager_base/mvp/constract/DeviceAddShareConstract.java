/*
 * Pairs a presenter that shares a device to an account, given an Android Context, with a view that
 * shows the share result, a success with a friend type, or an integer error code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceAddShareConstract {
    interface View extends IBaseView {
        void showShareResult(int friendType, String friendDesc, String content);

        void onShareSuccess(int friendType);

        void onShareError(int errorCode);
    }

    interface Presenter extends IBasePresenter {

        void shareDevice(String account, String purn, Context context);

    }
}
