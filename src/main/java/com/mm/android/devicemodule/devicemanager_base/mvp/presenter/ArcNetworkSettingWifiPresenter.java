/*
 * Asks the cloud, through queryArcWifiList with the hub's SN and credentials, which Wi-Fi networks
 * the hub sees. The answer is kept in networks and handed to the view's list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingWifiConstract;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The Wi-Fi networks an alarm hub sees, from the cloud.
 */
public class ArcNetworkSettingWifiPresenter<T extends ArcNetworkSettingWifiConstract.View> extends ArcDevicePresenter<T> implements ArcNetworkSettingWifiConstract.Presenter {

    /**
     * This is null before the first answer and is replaced by each answered load.
     */
    private List<ArcWifiNetWorkBean> networks;

    public ArcNetworkSettingWifiPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void loadWifiSettings() {
        // Every call queries the cloud again, and nothing from an earlier answer is shown first.
        request(new CloudCall<List<ArcWifiNetWorkBean>>() {
            @Override
            public List<ArcWifiNetWorkBean> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcWifiList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), TIMEOUT);
            }
        }, new Answer<List<ArcWifiNetWorkBean>>() {
            @Override
            protected void done(T view, List<ArcWifiNetWorkBean> result) {
                // The field is stored before the view is updated, so it matches the list the
                // screen shows.
                networks = result;
                view.showWifiList(result);
            }
        }, null);
    }
}
