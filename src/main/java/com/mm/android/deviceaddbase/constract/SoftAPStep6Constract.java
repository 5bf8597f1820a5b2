/*
 * Contract for the sixth SoftAP step: the presenter starts configuration, checks the result and
 * exposes a WlanInfo and NET_WLAN_ACCESSPOINT_INFO. The view supplies the selected SSID and
 * password and shows configuring, integer progress and completion.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.commonmodule.device.WlanInfo;

public interface SoftAPStep6Constract {
    interface Presenter extends IBasePresenter {
        void startConfig();

        void checkResult();

        WlanInfo getWlanInfo();

        NET_WLAN_ACCESSPOINT_INFO getApInfo();
    }

    interface View extends IBaseView {
        void showConfiguring();

        void showConnectProgress(int progress);

        void showFinished();

        String getSelectedSsid();

        String getPwd();

    }
}
