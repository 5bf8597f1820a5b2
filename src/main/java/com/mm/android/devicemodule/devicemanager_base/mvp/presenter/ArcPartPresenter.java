package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartConstract;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The name screen of one alarm part (ArcPartEditDetailActivity): shows the part of the bundle
 * ("device_part", its hub under "device") as the hub lists it, once the screen has its views, and
 * saves a new name to the hub through the cloud (modifyDeviceSettingValue, key "part/&lt;sn&gt;/name").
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

    /** The part as the hub has it now (its name may have changed since the bundle was made). */
    public void loadPartDetail() {
        final String partSn = part == null ? null : part.getSn();
        request(new CloudCall<List<AlarmPartEntity>>() {
            @Override
            public List<AlarmPartEntity> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryAlarmPartList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), null, TIMEOUT);
            }
        }, new Answer<List<AlarmPartEntity>>() {
            @Override
            protected void done(T view, List<AlarmPartEntity> parts) {
                for (AlarmPartEntity current : parts) {
                    if (current.getSn().equals(partSn)) {
                        part = current;
                        view.showAlarmPartDetail(part);
                        return;
                    }
                }
                view.showPartEmpty();
            }
        }, null);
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
