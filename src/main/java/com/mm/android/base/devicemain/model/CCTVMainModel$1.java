package com.mm.android.base.devicemain.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Fetches update and advert info with a 15000 timeout; the result reaches hander with what == 1
 * only when hander is set before doTask runs.
 */
class CCTVMainModel$1 extends BaseRxOnSubscribe {
    Handler hander;

    protected CCTVMainModel$1() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        UpdateAndAdInfo updateAndAdInfo = ProviderManager.getPlatformProvider().queryUpdateAndAdInfo(15000);
        if (this.hander != null) {
            this.hander.obtainMessage(1, updateAndAdInfo).sendToTarget();
        }
    }

    @Override
    public Handler getHander() {
        return this.hander;
    }
}
