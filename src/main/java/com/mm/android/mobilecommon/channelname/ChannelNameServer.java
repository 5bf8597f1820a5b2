/*
 * Fetches channel titles from a device through CommonConfigServer, with one "ChannelTitle" request
 * per channel, and appends each decoded name to the caller's list. For the all-channels case, the
 * channel count comes from LoginModule.
 */
package com.mm.android.mobilecommon.channelname;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.List;

/**
 * Reads the names of a device's channels (its "ChannelTitle" configuration).
 */
public class ChannelNameServer {

    private static final ChannelNameServer INSTANCE = new ChannelNameServer();

    public static ChannelNameServer instance() {
        return INSTANCE;
    }

    /** Adds the name of the channel, or of every channel for -1, to names; 0 or the SDK's error. */
    public int getChannelNames(LoginHandle handle, int channel, List<String> names) {
        int first = channel < 0 ? 0 : channel;
        // Any negative channel means all channels. With 4 channels, first 0 and last 3 give four
        // requests. With 0 channels, last is -1, nothing is read and 0 is returned.
        int last = channel < 0 ? LoginModule.instance().getChannelCount(handle.handle) - 1 : channel;
        for (int i = first; i <= last; i++) {
            // A new name object per channel is handed to the request as its output, and its szName
            // bytes become the string added.
            AV_CFG_ChannelName name = new AV_CFG_ChannelName();
            IN_GetNewDevConfig in = new IN_GetNewDevConfig();
            in.nStrCommand = "ChannelTitle";
            in.nChannelID = i;
            OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
            out.outData = name;
            // The first failure ends the loop with that error code; names read before it stay in
            // the list.
            if (!CommonConfigServer.instance().getNewDevConfig(handle, in, out)) {
                return out.nErrorCode;
            }
            names.add(StringUtility.byteArray2String(name.szName));
        }
        return 0;
    }
}
