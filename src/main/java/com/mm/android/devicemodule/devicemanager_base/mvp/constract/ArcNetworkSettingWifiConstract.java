package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Contract for the Wi-Fi network settings screen.
 */
public interface ArcNetworkSettingWifiConstract {

    /**
     * Declares no methods, so any IBaseView satisfies it.
     */
    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
        void loadWifiSettings();
    }

}
