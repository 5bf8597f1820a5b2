package com.mm.android.base.mvp.controller;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Same as the set task but calls updateSummerTimeInfo. The boolean result is posted in obj with
 * what 1, and dropped when there is no handler.
 */
class CloudDeviceTimeZoneController$8 extends BaseRxOnSubscribe {
    String sn;
    SummerTimeInfo summerTimeInfo;

    protected CloudDeviceTimeZoneController$8() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        boolean result = ProviderManager.getBusinessProvider().setSummerTimeInfo(this.sn, this.summerTimeInfo.getAreaIndex(), "" + this.summerTimeInfo.getTimeZone(), this.summerTimeInfo.getBeginSumTime(), this.summerTimeInfo.getEndSumTime(), 15000);
        Handler hander = getHander();
        if (hander != null) {
            hander.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
        }
    }
}
