/*
 * Defines the contract for a device's subscription detail. The presenter loads, refreshes and
 * pages the items, reports subscription state and count, exposes the device entity, and subscribes
 * or unsubscribes. The view shows the name, items, result, button state and a hint.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShowBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface SubscribeConstract {

    interface View extends IBaseView {

        void showDeviceName(String deviceName);

        /**
         * isMore tells the view whether loadNextSubscribePage can bring further items.
         */
        void showSubscribeItems(List<SubscribeShowBean> showBeans, boolean isMore);

        /**
         * Lets the presenter read the checkbox state from the view instead of receiving it as an
         * argument.
         */
        boolean isSubscribeChecked();

        void onSubscribeSuccess();

        void showSubscribeFailure(String errorInfo);

        void setSubscribeButton(boolean isSubscribed);

        void showSubscribeHint(String deviceName);

    }

    interface Presenter extends IBasePresenter {

        void loadSubscribeDetail();

        void refreshSubscribe();

        void loadNextSubscribePage();

        boolean isSubscribed();

        DeviceEntity getDeviceEntity();

        int getSubscribeCount();

        /**
         * subscribe and unsubscribe take no arguments, so the target comes from presenter state
         * such as getDeviceEntity.
         */
        void subscribe();

        void unsubscribe();
    }
}
