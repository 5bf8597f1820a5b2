/*
 * Declares cellular settings. The presenter loads SIM network data, saves three SIM entries,
 * switches card and toggles data. The view shows loading, the data flag, the network bean, an
 * ICCID and caps.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcNetworkSettingCellularConstract {

    interface View extends IBaseView {

        void showSimLoading();

        void showDataEnabled(boolean dataEnabled);

        void showSimNetwork(ArcSIMNetWorkBean netWorkBean);

        void showSimIccid(String simIccid);

        void showCellularCaps(DeviceCaps deviceCaps);
    }

    interface Presenter extends IBasePresenter {

        void loadSimNetwork();

        /**
         * Each save call carries all three SIM entries together, so a caller must supply every
         * argument even to change one.
         */
        void saveSimSettings(ArcSIMNetWorkBean.ArcSIMBean simOne, ArcSIMNetWorkBean.ArcSIMBean simTwo, ArcSIMNetWorkBean.ArcSIMBean simThree);

        void switchSimCard();

        void setDataEnabled(boolean enabled);
    }
}
