package com.mm.android.mobilecommon.eventbus.event;

/**
 * The query of the devices' cloud state starts ("CODE_QUERY_ING") or ends ("CODE_QUERY_OVER").
 */
public class QueryDeviceCloudStateEvent extends BaseEvent {

    public QueryDeviceCloudStateEvent(String code) {
        super(code);
    }
}
