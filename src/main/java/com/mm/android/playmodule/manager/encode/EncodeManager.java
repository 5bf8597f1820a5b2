/*
 * Singleton bridge between EncodeConfigModule and one registered EncodeCallback. It keeps two
 * copies of the encode configuration: encodeInfo, set from accepted results, and backupInfo, the
 * working copy that setFrameRate and setResolution edit and pass to getEncodeCaps. Results come
 * back through the EncodeConfigModule callback methods. On success these replace both copies with
 * clones of the returned info; on failure they restore one copy from the other, and then they
 * notify the callback. A successful result must arrive before the setters are used, because the
 * setters dereference both copies and videoStandard.
 */
package com.mm.android.playmodule.manager.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeConfigModule;
import com.mm.buss.cctv.encode.ResolutionTransform;

import java.util.ArrayList;

public class EncodeManager implements EncodeConfigModule.EncodeCallback {

    /**
     * Created lazily under the class lock in getInstance; the private constructor registers the
     * instance with EncodeConfigModule when it is created.
     */
    private static EncodeManager instance;
    private EncodeCallback callback;
    private EncodeCapabilities capabilities;
    private CFG_ENCODE_INFO encodeInfo;
    private CFG_ENCODE_INFO backupInfo;
    private VideoStandar videoStandard;

    private EncodeManager() {
        EncodeConfigModule.getInstance().setEncodeCallback(this);
    }

    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO info) {
        // Only entry 0 of stuMainStream or stuExtraStream is touched. info must be non-null and
        // hold at least one entry, or this throws.
        return isMainStream ? info.stuMainStream[0].stuVideoFormat : info.stuExtraStream[0].stuVideoFormat;
    }

    public static synchronized EncodeManager getInstance() {
        if (instance == null) {
            instance = new EncodeManager();
        }
        return instance;
    }

    @Override
    public void onEncodeInfo(int resultCode) {
        // When no callback is registered the result is dropped and nothing changes.
        if (null == this.callback) {
            return;
        }
        this.callback.onEncodeError(resultCode);
    }

    @Override
    public void onEncodeCapsResult(int resultCode, CFG_ENCODE_INFO info, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        // Without a callback, even a successful result is dropped, so encodeInfo, backupInfo,
        // capabilities and videoStandard keep their old values.
        if (null == this.callback) {
            return;
        }
        if (resultCode == 0) {
            // Each copy comes from its own clone call rather than one shared reference, so edits
            // made through backupInfo go to a separate object from encodeInfo.
            this.encodeInfo = CloneUtils.clone(info);
            this.backupInfo = CloneUtils.clone(info);
            this.capabilities = encodeCapabilities;
            this.videoStandard = videoStandar;
        }else {
            // On failure the rejected edit in backupInfo goes back to the last good configuration;
            // capabilities and videoStandard keep their earlier values.
            this.backupInfo = CloneUtils.clone(this.encodeInfo);
        }
        this.callback.onEncodeInfoLoaded(resultCode, this.encodeInfo, this.capabilities, this.videoStandard);
    }

    @Override
    public void onSetEncodeInfo(int resultCode) {
        if (null == this.callback) {
            return;
        }
        this.callback.onEncodeSaved(resultCode);
    }

    @Override
    public void onEncodeInfoEx(int resultCode, CFG_ENCODE_INFO info, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, ArrayList<String> arrayList) {
        if (null == this.callback) {
            return;
        }
        if (resultCode == 0) {
            this.encodeInfo = CloneUtils.clone(info);
            this.backupInfo = CloneUtils.clone(info);
            this.capabilities = encodeCapabilities;
            this.videoStandard = videoStandar;
        } else {
            // The direction here is the reverse of onEncodeCapsResult: on failure, encodeInfo is
            // replaced by a clone of backupInfo.
            this.encodeInfo = CloneUtils.clone(this.backupInfo);
        }
        // arrayList is passed through unchanged. The other three values can still be null if no
        // successful result has arrived since construction or clear.
        this.callback.onEncodeInfoListChanged(resultCode, this.encodeInfo, this.capabilities, this.videoStandard, arrayList);
    }

    public void getEncodeConfig(Device device, int index) {
        EncodeConfigModule.getInstance().getEncodeInfo(device, index);
    }

    public void setCallback(EncodeCallback callback) {
        this.callback = callback;
    }

    public void saveEncodeConfig(Device device, int index, CFG_ENCODE_INFO encode_info) {
        EncodeConfigModule.getInstance().setEncodeInfo(device, index, encode_info);
    }
    /**
     * With the callback set to null, every later result from EncodeConfigModule is ignored until
     * setCallback runs again. The singleton and its registration stay in place.
     */
    public void clear(){
        this.encodeInfo = null;
        this.backupInfo = null;
        this.capabilities = null;
        this.videoStandard = null;
        callback = null;
    }
    /**
     * Writes the same bit rate into both copies locally, without any request to the device;
     * saveEncodeConfig sends a configuration separately. This throws if no configuration has
     * loaded, because both copies are null.
     */
    public void setBitRate(boolean isMainStream, int rate){
        CFG_VIDEO_FORMAT mainFormat = getVideoFormat(isMainStream, this.encodeInfo);
        CFG_VIDEO_FORMAT backupFormat = getVideoFormat(isMainStream, this.backupInfo);
        mainFormat.nBitRate = rate;
        backupFormat.nBitRate = rate;
    }
    /**
     * Only backupInfo gets the new frame rate. encodeInfo keeps the old one until a result
     * replaces it.
     */
    public void setFrameRate(Device device, int channel, boolean isMainStream, int rate){
        getVideoFormat(isMainStream, this.backupInfo).nFrameRate = rate;
        EncodeConfigModule.getInstance().getEncodeCaps(device, channel, this.backupInfo);
    }
    public void setResolution(Device device, int channel, boolean isMainStream, String resolution){
        CFG_VIDEO_FORMAT backupFormat = getVideoFormat(isMainStream, this.backupInfo);
        // The returned array is read as width at index 0 and height at index 1. videoStandard must
        // come from an earlier successful result, or this throws.
        int[] resolutions = ResolutionTransform.parseResolution(resolution, this.videoStandard.videoStandar);
        backupFormat.nWidth = resolutions[0];
        backupFormat.nHeight = resolutions[1];
        EncodeConfigModule.getInstance().getEncodeCaps(device, channel, this.backupInfo);
    }


    /**
     * Each method is fed by one EncodeManager handler: onEncodeError by onEncodeInfo,
     * onEncodeInfoLoaded by onEncodeCapsResult, onEncodeInfoListChanged by onEncodeInfoEx, and
     * onEncodeSaved by onSetEncodeInfo.
     */
    public interface EncodeCallback {
        void onEncodeError(int result);

        void onEncodeInfoLoaded(int result, CFG_ENCODE_INFO encode_info, EncodeCapabilities caps, VideoStandar videoStandar);
        void onEncodeInfoListChanged(int result, CFG_ENCODE_INFO encode_info, EncodeCapabilities caps, VideoStandar videoStandar, ArrayList<String> mainBitStream);
        void onEncodeSaved(int result);
    }
}
