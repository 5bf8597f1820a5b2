/*
 * Declares a presenter that only adds a Wi-Fi-enabled check for a given Context; the view adds
 * nothing to IBaseView.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface OnlineSearchNoWifiConstract {
    interface Presenter extends IBasePresenter {
        boolean checkWifiEnabled(Context activity);
    }

    interface View extends IBaseView {}
}
