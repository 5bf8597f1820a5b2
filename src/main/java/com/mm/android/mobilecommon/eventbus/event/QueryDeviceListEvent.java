package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * The query of the cloud device list starts ("CODE_QUERY_DEVICE_ING") or ends
 * ("CODE_QUERY_DEVICE_OVER", with the result code under "CODE_QUERY_DEVICE_RESULT_INTEGER").
 */
public class QueryDeviceListEvent extends BaseEvent {

    private Bundle bundle;
    private boolean mIsManualRefresh;

    public QueryDeviceListEvent(String code) {
        super(code);
    }

    public QueryDeviceListEvent(String code, Bundle bundle, boolean isManualRefresh) {
        super(code);
        this.bundle = bundle;
        this.mIsManualRefresh = isManualRefresh;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean ismIsManualRefresh() {
        return mIsManualRefresh;
    }
}
