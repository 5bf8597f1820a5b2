package com.mm.android.mobilecommon.eventbus.event;

/**
 * The network changed. mIsShowDownloadNetworkTip says whether the tip about downloading over a
 * mobile network is still to be shown.
 */
public class NetworkChangeEvent extends BaseEvent {

    public static boolean mIsShowDownloadNetworkTip = true;

    public NetworkChangeEvent(String code) {
        super(code);
    }
}
