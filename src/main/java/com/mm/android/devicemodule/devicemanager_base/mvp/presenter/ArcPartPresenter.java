package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartConstract;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The name screen of one alarm part (ArcPartEditDetailActivity): shows the part of the bundle
 * ("device_part", its hub under "device") and saves a new name to the hub through the cloud
 * (modifyDeviceSettingValue, key "part/&lt;sn&gt;/name").
 */
public class ArcPartPresenter<T extends ArcPartConstract.View> extends ArcDevicePresenter<T> implements ArcPartConstract.Presenter {

    private AlarmPartEntity part;

    public ArcPartPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Object hub = bundle.getSerializable("device");
        if (hub instanceof DeviceEntity) {
            device = (DeviceEntity) hub;
        }
        part = (AlarmPartEntity) bundle.getSerializable("device_part");
    }

    public void loadPartDetail() {
        T view = mView.get();
        if (view == null) {
            return;
        }
        if (part == null) {
            view.showPartEmpty();
        } else {
            view.showAlarmPartDetail(part);
        }
    }

    public void modifyPartName(final String name) {
        if (part == null) {
            return;
        }
        final String partSn = part.getSn();
        T view = mView.get();
        if (view != null) {
            view.showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        }
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().modifyDeviceSettingValue(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                        "part/" + partSn + "/name", name, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                part.setName(name);
                view.showPartBinding(device.toDevice(), name, partSn);
            }
        }, null);
    }
}
