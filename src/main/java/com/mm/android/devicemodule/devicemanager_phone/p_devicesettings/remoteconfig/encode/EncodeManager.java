/*
 * Keeps the video encoding configuration of one device channel between the encoding screens and
 * EncodeConfigModule, with this object set as the module's encode callback when the singleton is
 * first built. Callers ask for data with requestConfig or requestCapabilities, and the module's
 * answers arrive in the four result methods, which store clones and pass results on to the single
 * EncodeCallback. Two copies are held: encodeInfo, the accepted state, and encodeInfoBackup, a
 * working copy. Simple setters write both copies, while compression, frame rate and resolution
 * edits touch only the working copy and then send it to the module for a capability check.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeConfigModule;
import com.mm.buss.cctv.encode.LocalConfigCapUtil;
import com.mm.buss.cctv.encode.ResolutionTransform;

import java.util.ArrayList;

public class EncodeManager implements EncodeConfigModule.EncodeCallback {

    private static EncodeManager instance;

    /**
     * Accepted configuration, replaced with a fresh clone on each successful result and handed to
     * the callback.
     */
    private CFG_ENCODE_INFO encodeInfo;
    /**
     * Working copy: edits that need a capability check are made here first, so a failed check can
     * reset it from encodeInfo.
     */
    private CFG_ENCODE_INFO encodeInfoBackup;
    /**
     * Set only by a successful result; setResolution reads it, so it must not be called before one
     * has arrived.
     */
    private VideoStandar videoStandard;
    private EncodeCapabilities capabilities;

    private EncodeCallback callback;

    /**
     * Registration happens once, because getInstance builds the instance once; the module keeps
     * reporting to this object even after clearState.
     */
    private EncodeManager() {
        EncodeConfigModule.getInstance().setEncodeCallback(this);
    }

    /**
     * Only the first entry of each stream array is read or edited, for both the accepted and the
     * working copy.
     */
    private CFG_VIDEOENC_OPT getStream(boolean isMainStream, CFG_ENCODE_INFO encode){
        return isMainStream?encode.stuMainStream[0]:encode.stuExtraStream[0];
    }

    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO encode) {
        return isMainStream?encode.stuMainStream[0].stuVideoFormat:encode.stuExtraStream[0].stuVideoFormat;
    }

    public static synchronized EncodeManager getInstance(){
        if(instance == null){
            instance = new EncodeManager();
        }
        return instance;
    }

    @Override
    public void onEncodeInfo(int result) {
        if(callback == null){
            return;
        }
        callback.onEncodeStateChanged(result);
    }

    @Override
    public void onEncodeCapsResult(int result, CFG_ENCODE_INFO info, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        // Without a callback the result is dropped entirely and the incoming info is not stored
        // either, so setCallback must come before a request.
        if(callback == null){
            return;
        }
        // On success both copies become independent clones of the device's answer. On failure the
        // working copy is reset from encodeInfo, which throws away pending compression, frame rate
        // or resolution edits.
        if(result == 0){
            encodeInfo = CloneUtils.clone(info);
            encodeInfoBackup = CloneUtils.clone(info);
            capabilities = encodeCapabilities;
            videoStandard = videoStandar;
        }else{
            encodeInfoBackup = CloneUtils.clone(encodeInfo);
        }
        callback.onEncodeConfigResult(result, encodeInfo, capabilities, videoStandard);
    }

    @Override
    public void onSetEncodeInfo(int result) {
        if(callback == null){
            return;
        }
        // The set result is passed on through the callback's capabilities-result method.
        callback.onEncodeCapabilitiesResult(result);
    }

    @Override
    public void onEncodeInfoEx(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> iIrFilterList) {
        if(callback == null){
            return;
        }
        // Mirrors onEncodeCapsResult, except that a failure here restores encodeInfo from the
        // working copy, and the IR filter list is passed on without being kept.
        if(result == 0){
            this.encodeInfo = CloneUtils.clone(encodeInfo);
            this.encodeInfoBackup = CloneUtils.clone(encodeInfo);
            this.capabilities = capabilities;
            this.videoStandard = videoStandar;
        }else{
            this.encodeInfo = CloneUtils.clone(encodeInfoBackup);
        }
        callback.onEncodeConfigListResult(result, this.encodeInfo, this.capabilities, this.videoStandard, iIrFilterList);
    }

    public EncodeCapabilities getCapabilities() {
        return capabilities;
    }

    public void requestConfig(Device device, int channel) {
        // The answer arrives later through one of the result methods above, not as a return value.
        EncodeConfigModule.getInstance().getEncodeInfo(device, channel);
    }

    public void requestCapabilities(Device device, int channel) {
        EncodeConfigModule.getInstance().getEncodeInfoEx(device, channel);
    }

    public CFG_ENCODE_INFO getEncodeInfo() {
        return encodeInfo;
    }

    public void setCallback(EncodeCallback callback) {
        this.callback = callback;
    }

    public void saveConfig(Device device, int channel, String streamType, CFG_ENCODE_INFO encodeInfo) {
        // Sends the object it is given, not necessarily either held copy, tagged with streamType.
        EncodeConfigModule.getInstance().setEncodeInfoWithName(device, channel, encodeInfo, streamType);
    }

    public void clearState() {
        encodeInfo = null;
        encodeInfoBackup = null;
        capabilities = null;
        videoStandard = null;
        // With the callback cleared, later module results are ignored and not stored until
        // setCallback is called again, and any setter used before a new successful result
        // dereferences null.
        callback = null;
    }

    /****************************************** 修改配置 *************************************/
    public void setAudioEnable(boolean isMainStream, boolean enable) {
        // Both copies change together here, because these fields need no capability check, so a
        // later failed check keeps them.
        CFG_VIDEOENC_OPT streamInfo = getStream(isMainStream, encodeInfo);
        CFG_VIDEOENC_OPT streamInfoBackup = getStream(isMainStream, encodeInfoBackup);
        streamInfo.bAudioEnable = enable;
        streamInfoBackup.bAudioEnable = enable;
    }

    public void setBitRate(boolean isMainStream, int bitRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT videoFormatBackup = getVideoFormat(isMainStream, encodeInfoBackup);
        videoFormat.nBitRate = bitRate;
        videoFormatBackup.nBitRate = bitRate;
    }

    public void setBitRateControl(boolean isMainStream, int bitRateControl) {
        CFG_VIDEO_FORMAT format = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT formatBackup = getVideoFormat(isMainStream, encodeInfoBackup);
        format.emBitRateControl = bitRateControl;
        formatBackup.emBitRateControl = bitRateControl;
    }

    public void setCompression(Device device, int channel, boolean isMainStream, String data) {
        // Only the working copy is edited, and the value reaches encodeInfo only through a
        // successful capability result.
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfoBackup);
        // A plain codec name stores its list index, so the name at index 2 sets emCompression to
        // 2.
        for(int i = 0; i < LocalConfigCapUtil.CODEC_NAMES.length; i++){
            if(LocalConfigCapUtil.CODEC_NAMES[i].equals(data)){
                videoFormat.emCompression = i;
                break;
            }
        }

        // An H.264 profile name overrides that: emCompression becomes 7, the profile flag is set
        // and emProfile is the index plus one, so index 0 gives 1. A name found in neither list
        // leaves the format unchanged, but the check is still sent.
        for(int i = 0; i < LocalConfigCapUtil.H264_PROFILE_NAMES.length; i++){
            if(LocalConfigCapUtil.H264_PROFILE_NAMES[i].equals(data)){
                videoFormat.emCompression = 7;
                videoFormat.abProfile = true;
                videoFormat.emProfile = i + 1;
                break;
            }
        }
        EncodeConfigModule.getInstance().getEncodeCaps(device, channel, encodeInfoBackup);
    }

    public void setFrameRate(Device device, int channel, boolean isMainStream, int frameRate) {
        CFG_VIDEO_FORMAT videoFormatBackup = getVideoFormat(isMainStream, encodeInfoBackup);
        videoFormatBackup.nFrameRate = frameRate;
        EncodeConfigModule.getInstance().getEncodeCaps(device, channel, encodeInfoBackup);
    }

    public void setImageQuality(boolean isMainStream, int selectedIndex) {
        CFG_VIDEO_FORMAT format = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT formatBackup = getVideoFormat(isMainStream, encodeInfoBackup);
        // The selected list position is shifted by one, so position 0 stores 1.
        format.emImageQuality = selectedIndex+1;
        formatBackup.emImageQuality = selectedIndex+1;
    }

    public void setResolution(Device device, int channel, boolean isMainStream, String data) {
        CFG_VIDEO_FORMAT videoFormatBackup = getVideoFormat(isMainStream, encodeInfoBackup);
        // Needs videoStandard from an earlier successful result; the parser returns the width
        // first and the height second.
        int[] size = ResolutionTransform.parseResolution(data, videoStandard.videoStandar);
        videoFormatBackup.nWidth =  size[0];
        videoFormatBackup.nHeight =  size[1];
        EncodeConfigModule.getInstance().getEncodeCaps(device, channel, encodeInfoBackup);
    }

    public void setVideoEnable(boolean isMainStream, boolean enable){
        CFG_VIDEOENC_OPT stream = getStream(isMainStream, encodeInfo);
        CFG_VIDEOENC_OPT streamBackup = getStream(isMainStream, encodeInfoBackup);
        stream.bVideoEnable = enable;
        streamBackup.bVideoEnable = enable;
        // Turning video off also turns audio off in both copies, while turning it on leaves audio
        // as it was.
        if(enable == false){
            stream.bAudioEnable = enable;
            streamBackup.bAudioEnable = enable;
        }
    }

    /**
     * Implemented by the screen passed to setCallback; each method gets a result code, and 0 is
     * the value the state logic above treats as success.
     */
    public interface EncodeCallback {
        void onEncodeConfigResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar);

        void onEncodeConfigListResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> aiIrFilterList);

        void onEncodeCapabilitiesResult(int result);

        void onEncodeStateChanged(int result);
    }
}
