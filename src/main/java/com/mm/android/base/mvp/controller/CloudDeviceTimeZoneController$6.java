package com.mm.android.base.mvp.controller;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Sends the summer time settings for sn, with the time zone turned into text by string
 * concatenation. The boolean result travels in obj, what is always 1, and the result is dropped
 * when there is no handler.
 */
class CloudDeviceTimeZoneController$6 extends BaseRxOnSubscribe {
    String sn;
    SummerTimeInfo summerTimeInfo;

    protected CloudDeviceTimeZoneController$6() {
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
