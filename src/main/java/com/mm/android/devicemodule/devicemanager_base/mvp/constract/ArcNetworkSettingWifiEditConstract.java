/*
 * Declares a Wi-Fi edit screen whose view shows a network name and whose presenter saves a
 * password string.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcNetworkSettingWifiEditConstract {

    interface View extends IBaseView {

        void showWifiName(String wifiName);

    }

    interface Presenter extends IBasePresenter {

        void saveWifiPassword(String wifiPassword);

    }
}
