/*
 * Reads and writes an alarm hub's mobile-network settings through the cloud service from
 * ProviderManager, passing the hub's SN, user name and password with TIMEOUT. Each action hands
 * request a CloudCall, which receives the hub, and an Answer for the result; only setDataEnabled
 * also passes an Answer for a BusinessException. loadSimNetwork first shows the capabilities
 * parsed from the held device, then the queried SIM bean. The dataEnabled flag changes only after
 * a setDataEnabled call is answered, and switchSimCard replays it to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingCellularConstract;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The mobile network of an alarm hub: whether it uses it, the two SIM profiles and their data
 * counters, and whether mobile data is preferred, kept in the cloud.
 */
public class ArcNetworkSettingCelluarPresenter<T extends ArcNetworkSettingCellularConstract.View> extends ArcDevicePresenter<T> implements ArcNetworkSettingCellularConstract.Presenter {

    /**
     * This is the last mobile-data preference the cloud answered for. It stays false until
     * setDataEnabled gets a result, because loading never reads it from the cloud.
     */
    private boolean dataEnabled;

    public ArcNetworkSettingCelluarPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void loadSimNetwork() {
        // Caps are shown only when the base presenter already holds a device; without one the
        // screen gets only the cloud's SIM answer.
        if (device != null) {
            mView.get().showCellularCaps(Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class));
        }
        // The null third argument means no error answer is given for this query.
        request(new CloudCall<ArcSIMNetWorkBean>() {
            @Override
            public ArcSIMNetWorkBean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcSimNetwork(hub.getSN(), hub.getUserName(), hub.getRealPwd(), TIMEOUT);
            }
        }, new Answer<ArcSIMNetWorkBean>() {
            @Override
            protected void done(T view, ArcSIMNetWorkBean bean) {
                view.showSimNetwork(bean);
            }
        }, null);
    }

    /** The first bean is the mobile network switch; a SIM left empty keeps no profile. */
    @Override
    public void saveSimSettings(ArcSIMNetWorkBean.ArcSIMBean cellular, ArcSIMNetWorkBean.ArcSIMBean sim1, ArcSIMNetWorkBean.ArcSIMBean sim2) {
        // The three beans travel in one ArcSIMNetWorkBean, so a single cloud call writes the
        // switch and both SIM profiles together. The bean is final because the anonymous CloudCall
        // captures it.
        final ArcSIMNetWorkBean bean = new ArcSIMNetWorkBean();
        bean.setSimBean(cellular);
        bean.setSim1Bean(sim1);
        bean.setSim2Bean(sim2);
        // The wait dialog goes up before the request starts.
        mView.get().showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().setArcSimNetwork(hub.getSN(), hub.getUserName(), hub.getRealPwd(), bean, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                view.showSimLoading();
            }
        }, null);
    }

    /** Shows whether mobile data is the preferred link. */
    @Override
    public void switchSimCard() {
        // No cloud call is made here, so the view gets whatever the last answered setDataEnabled
        // stored.
        mView.get().showDataEnabled(dataEnabled);
    }

    @Override
    public void setDataEnabled(final boolean enabled) {
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                // The setting is written as the string "true" or "false" from String.valueOf under
                // the key "mobileDataPriority".
                return ProviderManager.getSaasService().modifyDeviceSettingValue(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                        "mobileDataPriority", String.valueOf(enabled), TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                // The cache is updated only in the result answer, so a call that ends in a
                // BusinessException keeps the previous value.
                dataEnabled = enabled;
                view.showDataEnabled(enabled);
            }
        }, new Answer<BusinessException>() {
            @Override
            protected void done(T view, BusinessException error) {
                view.showSimIccid(null);
            }
        });
    }
}
