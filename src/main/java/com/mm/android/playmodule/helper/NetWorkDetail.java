package com.mm.android.playmodule.helper;

/**
 * Whether the "playing over mobile data" tip is still to be shown in this run of the app.
 */
public class NetWorkDetail {
    private static final NetWorkDetail INSTANCE = new NetWorkDetail();

    private boolean showNonWifiTip = true;

    public static NetWorkDetail getInstance() {
        return INSTANCE;
    }

    public boolean isShowNonWifiTip() {
        return showNonWifiTip;
    }

    public void setShowNonWifiTip(boolean showNonWifiTip) {
        this.showNonWifiTip = showNonWifiTip;
    }
}
