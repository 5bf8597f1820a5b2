/*
 * Backs a screen for editing a detection grid over a live view of one channel. dispatchBundleData
 * picks a mode from the bundle. Two modes take the grid from a config object passed in and hand it
 * back through buildResultIntent. The third mode loads the grid from the device through the model,
 * encoded as one decimal number per row, and writes it back the same way from clearRegions.
 * Playback of the chosen channel starts from a delayed refreshWindows. Once the play windows
 * update, initDeviceInfo reads the device and channel from window 0 and starts the load.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: motion region detect function	移动侦测区域设置
 */
public class AreaDetectPresenter<T extends BaseAreaConstract.View, M extends IPreviewModel> extends BasePlayPresenter<T, M> implements BaseAreaConstract.Presenter {
    /**
     * Overwritten by dispatchBundleData. getRegionIndexes and buildResultIntent branch on it.
     */
    int detectMode = PlayConstantHelper.TYPE_MOTION_DETECT;
    private CFG_MOTION_INFO motionInfo;
    private RegionInfo regionInfo;
    /**
     * Working grid of 0/1 cells, indexed [row][column], filled from the bundle in the two config
     * modes.
     */
    private byte[][] regionBits;
    /**
     * Becomes true only when a device response carries a region object. It is reset to false at
     * the start of every response and reported by hasRegions.
     */
    private boolean regionLoaded;
    protected MotionRegionInfo motionRegionInfo;
    /**
     * Set true only in TYPE_MOTION_REGION mode. It gates every device round trip in this class.
     */
    boolean detectEnabled = false;
    String deviceId;
    String channelNo;
    int channelId;
    public AreaDetectPresenter(T view) {
        super(view);
        model = (M) new PreviewModel();
    }

    @Override
    protected void reconnectWindow(int windowIndex) {
    }

    @Override
    protected void onWindowStopped(int windowIndex) {
    }

    @Override
    protected void onWindowClosed(int windowIndex) {
    }

    @Override
    protected void onPlayStarted(int windowIndex) {
    }

    @Override
    protected void prepareForPlay() {
    }

    @Override
    protected void onRecordStatusChanged(int recordStatus) {
    }

    @Override
    public Device getDeviceFromBundle(Bundle arguments) {
        return null;
    }

    @Override
    public void setDevice(Device device) {
    }

    /**
     * Runs only in device mode. It takes the device id and channel number from play window 0, so
     * playback must already be set up.
     */
    private void initDeviceInfo() {

        if (isRegionEnabled()) {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(0));
            if (windowInfo != null) {
                deviceId = windowInfo.getDeviceId();
                channelNo = String.valueOf(windowInfo.getChannelNum());
                requestMotionRegion();
            }
        }
    }

    @Override
    public void dispatchBundleData(Bundle playInfo) {
        super.dispatchBundleData(playInfo);
        // Bundle.getInt returns 0 when the key is absent, which matches none of the three modes
        // handled here.
        detectMode = playInfo.getInt("integer_param");
        if (detectMode == PlayConstantHelper.TYPE_MOTION_DETECT) {
            motionInfo = (CFG_MOTION_INFO) playInfo.getSerializable("motionDetect");
            // When abDetectRegion is set, the grid comes from the first stuRegion entry instead of
            // the top-level fields. Either way only the rows and columns named by the counts are
            // copied into a new array.
            if (motionInfo.abDetectRegion) {
                int rowCount = motionInfo.stuRegion[0].nMotionRow;
                int columnCount = motionInfo.stuRegion[0].nMotionCol;
                regionBits = new byte[rowCount][columnCount];
                for (int i = 0; i < regionBits.length; i++) {
                    for (int j = 0; j < regionBits[i].length; j++) {
                        regionBits[i][j] = motionInfo.stuRegion[0].byRegion[i][j];
                    }
                }
            } else {
                int rowCount = motionInfo.nMotionRow;
                int columnCount = motionInfo.nMotionCol;
                regionBits = new byte[rowCount][columnCount];
                for (int i = 0; i < regionBits.length; i++) {
                    for (int j = 0; j < regionBits[i].length; j++) {
                        regionBits[i][j] = motionInfo.byRegion[i][j];
                    }
                }

            }
        } else if (detectMode == PlayConstantHelper.TYPE_REGION_INFO) {
            regionInfo = (RegionInfo) playInfo.getSerializable("regionInfo");
            // The array is shared, not copied, so later writes to regionBits also show in
            // regionInfo.byRegion.
            regionBits = regionInfo.byRegion;
        } else if (detectMode == PlayConstantHelper.TYPE_MOTION_REGION) {
            detectEnabled = true;
        }
        // Clearing is offered only in device mode. The config modes show their grid at once, while
        // device mode waits for requestMotionRegion to load it.
        mView.get().setClearEnabled(isRegionEnabled());
        if (!isRegionEnabled()) {
            mView.get().showRegions(regionBits, playManager.isStreamPlayed(0));
        }
        // Defaults to -1 when the key is absent, and refreshWindows then looks that id up in the
        // model.
        channelId = playInfo.getInt("channel_id", -1);
        // Playback starts later, delayed by the inherited sessionStamp value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshWindows();
            }
        }, sessionStamp);
    }

    @Override
    public int[] getRegionIndexes() {
        // Holds {rows, columns}. In device mode neither branch runs, so it stays {0, 0}.
        int[] indexes = new int[2];
        if (detectMode == PlayConstantHelper.TYPE_MOTION_DETECT) {
            indexes[0] = regionBits.length;
            indexes[1] = regionBits[0].length;
        } else if (detectMode == PlayConstantHelper.TYPE_REGION_INFO) {
            indexes[0] = regionInfo.nRegionRow;
            indexes[1] = regionInfo.nRegionCol;
        }
        return indexes;
    }

    @Override
    public boolean isRegionEnabled() {
        return detectEnabled;
    }

    @Override
    public Intent buildResultIntent(byte[][] regions) {
        Intent intent = new Intent();
        // Motion mode passes the edited grid to the device config provider with motionInfo bundled
        // under "seria_param", then returns motionInfo. Region mode writes the grid into
        // regionInfo. Any other mode yields an empty intent.
        if (detectMode == PlayConstantHelper.TYPE_MOTION_DETECT) {
            regionBits = regions;
            Bundle params = new Bundle();

            params.putSerializable("seria_param", motionInfo);
            ProviderManager.getDeviceConfigProvider().saveBinaryState(params,
                    regionBits);

            intent.putExtra("motionDetect", motionInfo);
        } else if (detectMode == PlayConstantHelper.TYPE_REGION_INFO) {
            regionBits = regions;
            regionInfo.byRegion = regionBits;
            intent.putExtra("regionInfo", regionInfo);
        }
        return intent;
    }

    @Override
    protected void onPlayWindowsUpdated() {
        // Ties the device fetch to playback, so the region is requested only after the play
        // windows exist.
        initDeviceInfo();
    }

    /**
     * Rebuilds a grid from comma-joined decimal row values, where each bit of a value is one cell
     * and the highest bit is the leftmost column. For example, 4 columns and "5,15,20" give a cap
     * of 15. 5 becomes "101", padded to "0101", giving [0,1,0,1]. 15 gives [1,1,1,1], and 20 is
     * capped to 15. Rows with no number stay all zero.
     */
    public byte[][] decodeRegion(int regionRows, int regionCols, String regionConfig) {
        if (TextUtils.isEmpty(regionConfig)) {
            return null;
        }
        long maxValue = (long) Math.pow(2, regionCols) - 1;
        String numbers[] = regionConfig.split(",");
        byte[][] regions = new byte[regionRows][regionCols];

        byte[] bits = new byte[regionCols];
        for (int i = 0; i < numbers.length; i++) {
            // Each item must parse as a plain decimal long, or Long.valueOf throws
            // NumberFormatException.
            long value = Long.valueOf(numbers[i]);
            // Capping the value keeps the binary string no longer than regionCols. That lets the
            // shared bits buffer be overwritten in full for every row.
            if (maxValue < value) {
                value = maxValue;
            }
            String binary = Long.toBinaryString(value);
            // fill up 0
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < regionCols - binary.length(); j++) {
                builder.append("0");
            }
            binary = builder.toString().concat(binary);
            for (int j = 0; j < binary.length(); j++) {
                bits[j] = (byte) (binary.charAt(j) - '0');
            }
            System.arraycopy(bits, 0, regions[i], 0, regionCols);
        }
        return regions;
    }

    /**
     * request motion region info
     */
    public void requestMotionRegion() {
        if (!detectEnabled) {
            return;
        }
        // A response with what == 1 counts as success. Its obj is then read as the region, and
        // null means nothing to show.
        DHBaseHandler motionRegionHandler = new DHBaseHandler<T>(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                regionLoaded = false;
                if (msg.what == 1) {
                    motionRegionInfo = (MotionRegionInfo) msg.obj;
                    if (motionRegionInfo == null) {
                        mView.get().showToastInfo(R.string.motion_area_get_region_failed);
                    } else {
                        regionLoaded = true;
                        byte[][] regions = decodeRegion(motionRegionInfo.getRow(), motionRegionInfo.getColumn(), motionRegionInfo.getRegion());
                        if (regions != null) {
                            mView.get().showRegions(regions, playManager.isStreamPlayed(0));
                        }
                    }
                } else {
                    mView.get().showToastInfo(R.string.motion_area_get_region_failed);
                }
            }
        };
        model.loadDeviceInfo(deviceId, channelNo, motionRegionHandler);
    }


    @Override
    public void saveRegions() {

    }

    /**
     * play camera view of the device
     */
    @Override
    public void refreshWindows() {
        // Stops with a toast when the model has no channel for channelId. Otherwise it builds play
        // params for window 0 holding this single channel.
        if (model.getChannelById(channelId) == null) {
            mView.get().showToastInfo(R.string.push_chn_not_exist, 0);
            return;
        }
        List<Integer> channelsId = new ArrayList<Integer>();
        channelsId.add(channelId);
        PlayParams param = PlayHelper.buildPlayParams(mView.get().getContextInfo(), 0, playManager, channelsId);
        if (param != null) {
            startPlayMultiple(param);
        }
    }

    @Override
    public boolean hasRegions() {
        return regionLoaded;
    }

    @Override
    public void clearRegions() {
        if (!detectEnabled) {
            return;
        }
        // The dialog is hidden in every branch of the response handler.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler<T> saveResultHandler = new DHBaseHandler<T>(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // On success the grid is locked and the view reloads its regions. For a what other
                // than 1, arg1 is read as an error code for the tip text.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().setRegionEditable(false);
                        mView.get().showToastInfo(R.string.motion_area_save_succeed);
                        mView.get().refreshRegions();
                    } else {
                        mView.get().showToastInfo(R.string.motion_area_save_failed);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo()));
                }
            }
        };
        // Sends the view's current masks in the same encoding the load path decodes.
        model.connectDevice(deviceId,
                channelNo, decodeRegion(mView.get().getRegionMasks()), saveResultHandler);
    }

    /**
     * joins each row's bits, read as a binary number, into a comma-separated string
     */
    private String decodeRegion(byte[][] regions) {
        // Each byte is appended as its decimal text, so cells must be 0 or 1 for base-2 parsing to
        // work. For example, [[0,1,0,1],[1,1,1,1]] gives "0101" → 5 and "1111" → 15, then "5,15"
        // once the trailing comma is cut.
        StringBuilder builder = new StringBuilder();
        String[] numbers = new String[regions.length];
        for (int i = 0; i < regions.length; i++) {
            StringBuilder mBuilder = new StringBuilder();

            for (byte mBits : regions[i]) {
                mBuilder.append(mBits);
            }
            numbers[i] = String.valueOf(Long.parseLong(mBuilder.toString(), 2));
            builder.append(numbers[i]);
            builder.append(",");
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * check if region values have been changed
     */
    @Override
    public boolean isDetecting() {
        // Reports no change until a device region has been loaded.
        if (motionRegionInfo == null) {
            return false;
        }
        // The match is textual. The loaded string therefore counts as unchanged only if it uses
        // the same comma-joined decimal form without spaces or leading zeros.
        String userRegionStr = decodeRegion(mView.get().getRegionMasks());
        return userRegionStr != null && !userRegionStr.equalsIgnoreCase(motionRegionInfo.getRegion()) ? true : false;
    }


    @Override
    public void stopWindow(int index) {
        // Delegates directly to the play manager for the given window index.
        playManager.stopWindow(index);
    }
}
