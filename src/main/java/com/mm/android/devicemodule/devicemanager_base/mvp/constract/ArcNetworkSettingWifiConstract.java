/*
 * Declares a Wi-Fi settings screen whose presenter loads settings and returns void, so results
 * come back through view methods such as showWifiList.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcNetworkSettingWifiConstract {

    interface View extends IBaseView {
        void showWifiList(List<ArcWifiNetWorkBean> networks);
    }

    interface Presenter extends IBasePresenter {
        void loadWifiSettings();
    }

}
