/*
 * Reads the hub's wired network settings into the view and writes back the bean the view gives it.
 * A wait dialog is shown before saving, and the view hears only of a confirmed save.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcWiredNetWorkSettingConstract;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The wired network of an alarm hub (DHCP or a fixed address), read from and saved to the cloud.
 */
public class ArcWiredNetWorkSettingPresenter<T extends ArcWiredNetWorkSettingConstract.View> extends ArcDevicePresenter<T> implements ArcWiredNetWorkSettingConstract.Presenter {

    public ArcWiredNetWorkSettingPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void loadWiredNetWork() {
        request(new CloudCall<ArcWiredNetWorkBean>() {
            @Override
            public ArcWiredNetWorkBean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcWiredNetwork(hub.getSN(), hub.getUserName(), hub.getRealPwd(), TIMEOUT);
            }
        }, new Answer<ArcWiredNetWorkBean>() {
            @Override
            protected void done(T view, ArcWiredNetWorkBean bean) {
                // The bean is passed on as received, null included.
                view.showWiredNetWork(bean);
            }
        }, null);
    }

    @Override
    public void saveWiredNetWork(final ArcWiredNetWorkBean bean) {
        // The dialog is shown before the request is sent.
        mView.get().showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().setArcWiredNetwork(hub.getSN(), hub.getUserName(), hub.getRealPwd(), bean, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                // Only TRUE counts as saved; any other result, null included, gives the view no
                // callback from here.
                if (Boolean.TRUE.equals(saved)) {
                    view.onSaveSuccess();
                }
            }
        }, null);
    }
}
