/*
 * Background task that reads, in sequence, the device's network link status and then its "Network"
 * config for one channel. It reports both to a listener on completion. doTask stops at the first
 * failed call and returns that call's error code. The result fields are filled only when both
 * reads succeed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ipsetting;

import com.company.NetSDK.CFG_NETWORK_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * Reads how the device is linked (wired, Wi-Fi) and its "Network" config (the addresses of its
 * interfaces) for the IP settings screen.
 */
public class QueryNetAPPLinkStat extends BaseTask {
    public interface OnQueryNetAPPLinkStatResultListener {
        void onLinkStatResult(int result, NET_OUT_NETAPP_LINK_STATUS linkStatus, CFG_NETWORK_INFO networkInfo);
    }

    /** QueryDevInfo type of the link status. */
    public static final int NET_QUERY_NETAPP_LINK_STATUS = 53;
    private final int channel;
    private final OnQueryNetAPPLinkStatResultListener listener;
    /**
     * Stays null unless both reads succeed, so the listener gets nulls along with any error code.
     */
    private NET_OUT_NETAPP_LINK_STATUS linkStatus;
    private CFG_NETWORK_INFO networkInfo;

    public QueryNetAPPLinkStat(Device device, int channel, OnQueryNetAPPLinkStatResultListener listener) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_OUT_NETAPP_LINK_STATUS status = new NET_OUT_NETAPP_LINK_STATUS();
        // The wait is 5000 ms; on failure the SDK's last error is returned and the config is not
        // read.
        if (!INetSDK.QueryDevInfo(loginHandle.handle, NET_QUERY_NETAPP_LINK_STATUS, new NET_IN_NETAPP_LINK_STATUS(), status, null, 5000)) {
            return INetSDK.GetLastError();
        }
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "Network";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        CFG_NETWORK_INFO network = new CFG_NETWORK_INFO();
        out.outData = network;
        // On failure the config call's own error code is returned instead.
        if (!CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out)) {
            return out.nErrorCode;
        }
        // Both are stored only after both calls succeed.
        linkStatus = status;
        networkInfo = network;
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The listener is optional; the result code is passed on unchanged, with 0 meaning
        // success.
        if (listener != null) {
            listener.onLinkStatResult(result, linkStatus, networkInfo);
        }
    }
}
