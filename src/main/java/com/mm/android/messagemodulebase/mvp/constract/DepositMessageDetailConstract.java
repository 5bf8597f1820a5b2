/*
 * Declares a view that shows deposit details as two MultiDepositBean lists, public key info and
 * owner info, plus the deposit id or an error text. The presenter adds nothing to IBasePresenter.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DepositMessageDetailConstract {
    interface View extends IBaseView {

        void showDepositError(String result);

        void showDepositDetails(List<MultiDepositBean> publicKeyInfo, List<MultiDepositBean> ownerInfo);

        void showDepositId(String depositId);

    }

    interface Presenter extends IBasePresenter {
    }
}
