/*
 * Pairs a presenter that cancels a deposit with a free-text reason and a view that receives the
 * outcome as an Android Intent.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDepositCancelReasonConstract {
    interface View extends IBaseView {

        void showCancelResult(Intent intent);
    }

    interface Presenter extends IBasePresenter {

        void cancelDeposit(String content);

    }
}
