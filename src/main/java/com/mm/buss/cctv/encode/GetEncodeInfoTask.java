/*
 * Reads one channel's encode configuration and then its encode capabilities over a login handle,
 * filling objects created in the constructor. onPostExecute passes those objects and the return
 * code to the listener. A nonzero code from the first read skips the second, so the capability and
 * video-standard objects stay as constructed.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

public class GetEncodeInfoTask extends BaseTask {

    private int channelId;

    private OnGetEncodeInfoResultListener listener;

    private CFG_ENCODE_INFO encodeInfo;

    private EncodeCapabilities encodeCapabilities;

    private VideoStandar videoStandard;

    public interface OnGetEncodeInfoResultListener {
        public void onGetEncodeInfoResult(int result, int channelId, CFG_ENCODE_INFO encodeInfo,
                                          EncodeCapabilities encodeCapabilities, VideoStandar videoStandard);
    }

    public GetEncodeInfoTask(Device loginDevice, int channelId, OnGetEncodeInfoResultListener listener) {
        this.channelId = channelId;
        this.mLoginDevice = loginDevice;
        this.listener = listener;
        // These are allocated once here and filled in place by doTask, so the listener receives
        // these same instances.
        encodeInfo = new CFG_ENCODE_INFO();
        videoStandard = new VideoStandar();
        encodeCapabilities = new EncodeCapabilities();
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... task) {

        int getEncodeRet = EncodeConfigServer.getInstance().getEncodeConfig(handle.handle, channelId, encodeInfo);
        if (getEncodeRet != 0) {
            return getEncodeRet;
        }

        // This call depends on the encodeInfo filled by the previous call, which is why the
        // configuration is read first and why a failure there returns before this point.
        int getEncodeCapabilitiesRet = EncodeConfigServer.getInstance().getEncodeCapabilities(handle.handle, channelId,
                                                                                             videoStandard, encodeInfo,
                                                                                             encodeCapabilities);

        return getEncodeCapabilitiesRet;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetEncodeInfoResult(result, channelId, encodeInfo, encodeCapabilities, videoStandard);
        }
    }
}
