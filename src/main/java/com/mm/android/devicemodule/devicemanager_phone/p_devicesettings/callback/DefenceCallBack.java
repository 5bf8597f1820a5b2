package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.callback;

import com.mm.android.mobilecommon.utils.AppConstant;

/**
 * Hears whether an alarm device is armed (defence), disarmed, or could not tell.
 */
public interface DefenceCallBack {
    void onDefenceResult(AppConstant.Defence defence);
}
