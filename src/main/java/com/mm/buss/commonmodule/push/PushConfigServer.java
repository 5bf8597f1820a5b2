package com.mm.buss.commonmodule.push;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;

/**
 * Device calls of the push configuration.
 */
public class PushConfigServer {
    private static final PushConfigServer instance = new PushConfigServer();

    public static PushConfigServer getInstance() {
        return instance;
    }

    /**
     * What the device's mobile push supports. A device that cannot tell answers with every
     * capability off (INetSDK.GetLastError() says why).
     */
    public NET_OUT_GET_MOBILE_PUSHER_CAPS getMobilePusherCaps(long loginHandle) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
        if (!INetSDK.GetMobilePusherCaps(loginHandle, new NET_IN_GET_MOBILE_PUSHER_CAPS(), caps, 5000)) {
            return new NET_OUT_GET_MOBILE_PUSHER_CAPS();
        }
        return caps;
    }
}
