package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartSensorTypeContract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The input type ("Sensor" or "Tamper") of a wireless input module, saved to its hub through the
 * cloud (modifyDeviceSettingValue, key "part/&lt;sn&gt;/inputType"). Made by the screen itself
 * (AbstractMultiPresenterActivity), which is its view and context.
 */
public class ArcPartWirelessPresenter<T extends ArcPartSensorTypeContract.View> extends ArcDevicePresenter<T>
        implements ArcPartSensorTypeContract.Presenter {

    public ArcPartWirelessPresenter(T view) {
        super(view, (Context) view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        Object hub = bundle == null ? null : bundle.getSerializable("device");
        if (hub instanceof DeviceEntity) {
            device = (DeviceEntity) hub;
        }
    }

    /** The hub is named by its serial and credentials as the screen has them. */
    public void modifyInputType(final String deviceSn, final String user, final String password, final String partSn, final String inputType) {
        if (device == null) {
            device = new DeviceEntity();
            device.setSN(deviceSn);
        }
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().modifyDeviceSettingValue(deviceSn, user, password,
                        "part/" + partSn + "/inputType", inputType, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                view.showSensorType(inputType);
            }
        }, null);
    }
}
