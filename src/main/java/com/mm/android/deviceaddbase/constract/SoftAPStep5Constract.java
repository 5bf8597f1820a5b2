/*
 * Contract for the fifth SoftAP step, choosing a Wi-Fi network. The presenter scans for and
 * refreshes a WlanInfo list, selects one by integer item, reports WLAN support and exposes a
 * NET_OUT_WLAN_ACCESSPOINT. The view toggles loading and refreshing and shows the list.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public interface SoftAPStep5Constract {
    interface Presenter extends IBasePresenter {
        void startScan();

        void selectWifi(int item);

        void refreshWlanList();

        List<WlanInfo> getWlanList();

        boolean isWlanSupported();

        NET_OUT_WLAN_ACCESSPOINT getAccessPointInfo();
    }

    interface View extends IBaseView {
        void showLoading();

        void hideLoading();

        void showWifiList();

        void setRefreshing(boolean isRefreshing);
    }
}
