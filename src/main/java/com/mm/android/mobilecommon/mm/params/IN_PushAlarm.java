package com.mm.android.mobilecommon.mm.params;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;

/**
 * What a push subscription on a device needs: the device's push capabilities and, where it
 * supports a schedule, the time sections (7 days x 6) in which events are pushed.
 */
public class IN_PushAlarm {

    public NET_OUT_GET_MOBILE_PUSHER_CAPS RPCCaps;
    public SDK_TSECT[][] stuAllEventPushTime;
}
