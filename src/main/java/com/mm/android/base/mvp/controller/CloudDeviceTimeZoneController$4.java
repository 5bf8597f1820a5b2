package com.mm.android.base.mvp.controller;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Fetches the summer time info for sn off the main thread. It posts the result as what 1 even when
 * it is null, and drops it when there is no handler.
 */
class CloudDeviceTimeZoneController$4 extends BaseRxOnSubscribe {
    String sn;

    protected CloudDeviceTimeZoneController$4() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        SummerTimeInfo summerTimeInfo = ProviderManager.getBusinessProvider().querySummerTimeInfo(this.sn, 15000);
        Handler hander = getHander();
        if (hander != null) {
            hander.obtainMessage(1, summerTimeInfo).sendToTarget();
        }
    }
}
