/*
 * Loads one channel's encoding setup from a logged-in device: first the names of all channels,
 * then the channel's encode configuration, then its encode capabilities. doTask fills result
 * objects that the constructor creates, and onPostExecute hands those same objects and the task's
 * return code to the listener. The return code comes from the configuration read or the capability
 * read, never from the name lookup. A nonzero code from the configuration read ends the work
 * early, so the capability and video-standard objects stay as they were constructed.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.channelname.ChannelNameServer;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.util.ArrayList;

public class GetEncodeInfoEXTask extends BaseTask {

    private int channelId;

    private OnGetEncodeInfoEXResultListener listener;

    private CFG_ENCODE_INFO encodeInfo;

    private EncodeCapabilities encodeCapabilities;

    private VideoStandar videoStandard;

    private ArrayList<String> channelNames;

    public interface OnGetEncodeInfoEXResultListener {
        public void onGetEncodeInfoEXResult(int result, int channelId, CFG_ENCODE_INFO encodeInfo,
                                            EncodeCapabilities encodeCapabilities, VideoStandar videoStandard,
                                            ArrayList<String> channelNames);
    }

    public GetEncodeInfoEXTask(Device loginDevice, int channelId, OnGetEncodeInfoEXResultListener listener) {
        this.channelId = channelId;
        this.mLoginDevice = loginDevice;
        this.listener = listener;
        encodeInfo = new CFG_ENCODE_INFO();
        videoStandard = new VideoStandar();
        encodeCapabilities = new EncodeCapabilities();
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... task) {
        channelNames = new ArrayList<String>();
        // The return code of this call is not checked, so the encode reads go ahead whatever it
        // returns; channelNames is a new list on each run.
        ChannelNameServer.instance().getChannelNames(handle, -1, channelNames);

        int getEncodeRet = EncodeConfigServer.getInstance().getEncodeConfig(handle.handle, channelId, encodeInfo);
        if (getEncodeRet != 0) {
            return getEncodeRet;
        }

        // This call is passed the encodeInfo just read, so the configuration has to be fetched
        // first; its code is returned as the task result unchanged.
        int getEncodeCapabilitiesRet = EncodeConfigServer.getInstance().getEncodeCapabilities(handle.handle, channelId,
                                                                                             videoStandard, encodeInfo,
                                                                                             encodeCapabilities);

        return getEncodeCapabilitiesRet;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetEncodeInfoEXResult(result, channelId, encodeInfo, encodeCapabilities, videoStandard,
                                             channelNames);
        }
    }

}
