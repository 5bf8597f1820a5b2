/*
 * Binds three wheels (resolution, frame rate, bit rate) and a confirm button inside a given parent
 * layout to the EncodeManager singleton, which reads and writes the encode configuration of one
 * device channel. refreshEncode shows a loading overlay and requests the configuration.
 * onEncodeInfoLoaded then stores the configuration, capabilities and video standard and fills the
 * wheels through updateWheels. Turning a wheel sends the new value to EncodeManager, and confirm
 * saves the stored encodeInfo. The main or extra stream flag chooses which stream's settings and
 * limits the wheels show.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.manager.encode.EncodeManager;
import com.mm.android.mobilecommon.widget.wheel.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.wheel.WheelView;
import com.mm.buss.cctv.encode.ResolutionTransform;

import java.util.ArrayList;
import java.util.List;

public class FreamSettingView implements EncodeManager.EncodeCallback {

    /**
     * Candidate bit rates; buildBitRateList keeps those inside the device's reported minimum and
     * maximum.
     */
    public static int[] bitRateValues = new int[]{1, 4, 9, 10, 20, 32, 48, 64, 80, 96, 128, 160, 192, 224, 256, 320, 384,448, 512, 640, 768, 896, 1024, 1280,1536, 1792, 2048, 4096, 6144,8192};

    private View parentView;
    private Device device;
    private boolean isMainStream;
    private int channel;

    private WheelView resolutionWheel;
    private ArrayWheelAdapter<String> resolutionAdapter;

    private WheelView frameRateWheel;
    private ArrayWheelAdapter<String> frameRateAdapter;

    private WheelView bitRateWheel;
    private ArrayWheelAdapter<Integer> bitRateAdapter;

    private ProgressBar progressBar;

    private View emptyView;
    private View confirmView;

    private CFG_ENCODE_INFO encodeInfo;

    private int textSize;
    private EncodeCapabilities capabilities;
    private List<String> resolutions = new ArrayList<String>();
    private List<Integer> bitRates;
    VideoStandar standar;

    private FrameSettingCallback callback;

    private View contentView;

    public FreamSettingView(Context context, Device device, int channel, int position, View parentView) {
        this.device = device;
        // Position 2 selects the main stream; any other value selects the extra stream.
        this.isMainStream = position == 2;
        this.parentView = parentView;
        // Wheel text is one eighth of the stream_view_height dimension.
        textSize = context.getResources().getDimensionPixelOffset(R.dimen.stream_view_height) / 8;
        this.channel = channel;
        initViews();
    }

    /**
     * Keeps the table entries in [min, max] in ascending order, so min 100 and max 500 yield 128
     * through 448; when no entry fits, for example min 2 and max 3, it returns min, current and
     * max.
     */
    private List<Integer> buildBitRateList(int min, int max , int current) {
        List<Integer> values = new ArrayList<Integer>();
        for (int i = 0; i < bitRateValues.length; i++) {
            if (bitRateValues[i] >= min && bitRateValues[i] <= max) {
                values.add(bitRateValues[i]);
            }
        }
        if (values.size() == 0) {
            values.add(min);
            values.add(current);
            values.add(max);
        }
        return values;
    }

    @Override
    public void onEncodeError(int errorCode) {
        hideLoading();
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    @Override
    public void onEncodeInfoLoaded(int errorCode, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        hideLoading();
        // On a failed load the error goes through onResult, and the wheels and content view are
        // left untouched.
        if (errorCode != 0) {
            if (callback != null) {
                callback.onResult(errorCode);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(errorCode);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        // These fields must be set before updateWheels, which reads all three.
        this.encodeInfo = encodeInfo;
        capabilities = encodeCapabilities;
        this.standar = videoStandar;
        updateWheels(videoStandar.videoStandar);

    }

    @Override
    public void onEncodeInfoListChanged(int errorCode, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, ArrayList<String> changeList) {

    }

    @Override
    public void onEncodeSaved(int errorCode) {

    }


    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void refreshEncode() {
        showLoading();
        // The result arrives later through onEncodeInfoLoaded or onEncodeError, and both of them
        // hide the overlay.
        EncodeManager.getInstance().getEncodeConfig(device, channel);
    }

    public void initViews() {
        // Registers this instance as the singleton's callback, so results for the requests made
        // below come back to this object's EncodeCallback methods.
        EncodeManager.getInstance().setCallback(this);
        this.contentView = parentView.findViewById(R.id.content_view);
        progressBar = (ProgressBar) parentView.findViewById(R.id.progress_bar);
        resolutionWheel = (WheelView) parentView.findViewById(R.id.wheel_resolution);
        resolutionWheel.setTextSize(textSize);
        resolutionWheel.setCyclic(true);
        resolutionWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int position) {
                showLoading();
                try {
                    // The index matches the wheel position, because the wheel adapter is built
                    // from resolutions in the same order.
                    String resolution = resolutions.get(position);
                    EncodeManager.getInstance().setResolution(device, channel, isMainStream, resolution);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        frameRateWheel = (WheelView) parentView.findViewById(R.id.wheel_fream_rate);
        frameRateWheel.setTextSize(textSize);
        frameRateWheel.setCyclic(true);
        frameRateWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int position) {
                showLoading();
                // Wheel position 0 shows 1 fps, so the position plus 1 is the frame rate that gets
                // sent.
                EncodeManager.getInstance().setFrameRate(device, channel, isMainStream, position + 1);
            }
        });
        bitRateWheel = (WheelView) parentView.findViewById(R.id.wheel_bit_rate);
        bitRateWheel.setTextSize(textSize);
        bitRateWheel.setCyclic(true);
        bitRateWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int position) {
                // Before the first load there are no bit rates, so any wheel change is ignored;
                // unlike the other wheels, this one shows no loading overlay.
                if (bitRates == null || bitRates.size() <= 0) {
                    return;
                }
                int bitRate = bitRates.get(position);
                EncodeManager.getInstance().setBitRate(isMainStream, bitRate);
            }
        });
        emptyView = parentView.findViewById(R.id.empty_view);
        confirmView = parentView.findViewById(R.id.conform);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                EncodeManager.getInstance().saveEncodeConfig(device, channel, encodeInfo);
            }
        });
    }

    public void setCallback(FrameSettingCallback callback) {
        this.callback = callback;
    }

    public void updateWheels(int videoStandar) {
        //先更新清晰度
        CFG_VIDEOENC_OPT encodeOpt =  null;
        EncodeCapOption resourceList = null;
        if (isMainStream) {
            // Only the first entry of each stream and capability array is used.
            encodeOpt = encodeInfo.stuMainStream[0];
            resourceList = capabilities.mainFormat[0];
        } else {
            encodeOpt = encodeInfo.stuExtraStream[0];
            resourceList = capabilities.extraFormat[0];
        }
        resolutions.clear();
        List<String> resolutionStr = new ArrayList<String>();
        // resolutions holds the capability names, while resolutionStr holds their width*height
        // labels in the same order.
        resolutions.addAll(resourceList.VideoResolutionTypes);
        int resolutionCurrent = 0;
        String currentResolution = ResolutionTransform.nameOfResolution(encodeOpt.stuVideoFormat.nWidth, encodeOpt.stuVideoFormat.nHeight);
        for (int i = 0; i < resolutions.size(); i++) {
            String resolution = resolutions.get(i);
            int[] resolutionValue = ResolutionTransform.parseResolution(resolution, videoStandar);
            String currentResolutionValue = resolutionValue[0] + "*" +  resolutionValue[1];
            resolutionStr.add(currentResolutionValue);
            // When no name matches the current format, the selection stays at index 0.
            if (currentResolution.equals(resolution)) {
                resolutionCurrent = i;
            }
        }
        resolutionAdapter = new ArrayWheelAdapter<String>(resolutionStr);
        resolutionWheel.setAdapter(resolutionAdapter);
        if (resourceList.VideoResolutionTypes.size() > 0) {
            resolutionWheel.setCurrentItem(resolutionCurrent);
        }

        //更新帧率
        List<String> values = new ArrayList<String>();
        int maxFPS = resourceList.FPSMax;
        // The frame rate wheel lists 1 to FPSMax, and it is empty when FPSMax is below 1.
        for (int i = 1; i <= maxFPS; i++) {
            values.add(String.valueOf(i));
        }
        frameRateAdapter = new ArrayWheelAdapter<String>(values);
        frameRateWheel.setAdapter(frameRateAdapter);
        int currentFPS = (int)encodeOpt.stuVideoFormat.nFrameRate;
        if (currentFPS > maxFPS) {
            currentFPS = maxFPS;
        }
        // Converts fps to a zero-based index clamped to [0, maxFPS-1]; with maxFPS 25, a current
        // value of 30 gives 24 and a current value of 0 gives 0.
        currentFPS -= 1;
        currentFPS = currentFPS < 0 ? 0 : currentFPS;
        frameRateWheel.setCurrentItem(currentFPS);

        //码率
        int bitRate = encodeOpt.stuVideoFormat.nBitRate;
        int min = resourceList.BitRateMin;
        int max = resourceList.BitRateMax;
        // Also stored in the field, so that the wheel listener can map a position back to its
        // value; the local variable hides the static table.
        List<Integer> bitRateValues = bitRates= buildBitRateList(min, max, bitRate);
        bitRateAdapter = new ArrayWheelAdapter<Integer>(bitRateValues);
        bitRateWheel.setAdapter(bitRateAdapter);
        int currentBitRate = 0;
        // The out-of-range fallbacks are set first, and an exact match overrides them; with the
        // list 128..448 and a bit rate of 300, no case applies and index 0 is kept.
        if (bitRate > max) {
            currentBitRate =  bitRates.size() -1;
        }
        if (bitRate < min) {
            currentBitRate = 0;
        }
        for (int i = 0; i < bitRates.size(); i++) {
            if (bitRate == bitRates.get(i)) {
                currentBitRate = i;
                break;
            }
        }
        if (bitRates.size() > 0) {
            bitRateWheel.setCurrentItem(currentBitRate);
        }

    }

    /**
     * Refills the wheels from the cached configuration once one has been loaded; before that it
     * only records the flag.
     */
    public void setMainStream(boolean isMainStream) {
        this.isMainStream = isMainStream;
        if (this.standar != null) {
            updateWheels(this.standar.videoStandar);
        }
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Raises the overlay above its siblings so that it covers the wheels and the confirm
            // button.
            emptyView.bringToFront();
            // swallow clicks while loading
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    public void cancelEncode() {
        EncodeManager.getInstance().clear();
    }


    /**
     * onResult reports the outcome of a configuration load, where 0 means success, and onError
     * passes on the codes from onEncodeError.
     */
    public static interface FrameSettingCallback {
        public void onResult(int errorCode);

        public void onError(int errorCode);

    }

}
