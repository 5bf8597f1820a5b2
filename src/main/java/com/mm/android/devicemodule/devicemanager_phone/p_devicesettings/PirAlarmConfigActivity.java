/*
 * Gives CloudSwitchActivity its title and its save step for the body-heat detection switch. The
 * switch state becomes 1 or 0 for setDeviceHumanDetect, whose boolean answer is returned as is.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The PIR (body heat) detection of a cloud camera: on or off.
 */
public class PirAlarmConfigActivity extends CloudSwitchActivity {
    @Override
    protected int titleRes() {
        return R.string.devset_pir;
    }

    @Override
    protected boolean save(String deviceSn, String channel, boolean on) throws BusinessException {
        // on → 1, off → 0; a BusinessException from the service passes up to the base class.
        return ProviderManager.getSaasService().setDeviceHumanDetect(deviceSn, channel, on ? 1 : 0);
    }
}
