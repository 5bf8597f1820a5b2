/*
 * Defines the contract for a subscription spinner. The presenter loads and sets the items and
 * reports the selected index. The view shows the items with a show-all flag, errors and loading
 * state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeSpinnerBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface SubscribeSpinnerConstract {

    interface View extends IBaseView {

        void showSpinnerItems(List<SubscribeSpinnerBean> spinnerBeans, boolean isShowAll);

        void showSpinnerError(String errorMessage);

        void setSpinnerLoading(boolean loading);

    }

    interface Presenter extends IBasePresenter {

        /**
         * Returns the selection as an int index into the items the presenter holds.
         */
        int getSelectedIndex();

        /**
         * Replaces the items the presenter holds, which getSelectedIndex then indexes into.
         */
        void setSpinnerItems(List<SubscribeSpinnerBean> spinnerBeans);

        void loadSpinnerItems();
    }
}
