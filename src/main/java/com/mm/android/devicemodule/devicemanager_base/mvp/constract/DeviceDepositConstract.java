/*
 * Pairs a presenter that loads, applies for, queries and submits a deposit with a view that shows
 * deposit details and messages, reports success, and opens a page from an Intent.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDepositConstract {
    interface View extends IBaseView {
        void showDepositInfo(int method, String payAcountInfo, String name, String phoneNum);

        void showDepositMessage(String message);

        void onDepositSuccess();

        void openDepositPage(Intent intent);
    }

    interface Presenter extends IBasePresenter {
        void loadDepositInfo();

        void applyDeposit(String accountInfo);

        void queryDeposit(String accountInfo);

        void submitDeposit();
    }
}
