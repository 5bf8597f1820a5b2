/*
 * Lets a view show and edit detection regions over one live-preview channel, and saves them.
 * dispatchBundleData reads a region type from the bundle and acts on it. For the two grid types it
 * loads a grid mask from the passed motion config or region info; for the detect-area type it only
 * marks the screen read-only. It then schedules refreshWindows to start playback in window 0. Grid
 * masks move as byte rows, which encodeRegionMask turns into comma-separated decimals and
 * parseRegionMask turns back; buildDetectRegion packs polygons from the view into a DetectRegion.
 * Network work runs through BusinessRunnable or the model and answers on handlers, where message
 * what 1 means success and obj holds the payload.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Shared state: regionMask holds the current grid for the motion-detect and region-info types.
 * readOnly becomes true only for the detect-area type. detectRegionHandler and saveHandler each
 * keep at most one pending handler and are cancelled before being replaced.
 */
public class AreaPersonPresenter<T extends BaseAreaConstract.View, M extends IPreviewModel> extends BasePlayPresenter<T, M> implements BaseAreaConstract.Presenter {
    private Device device;
    protected DetectRegion detectRegion;
    protected LCBusinessHandler detectRegionHandler;
    private byte[][] regionMask;
    String userName;
    String deviceSn;
    int channelId;
    private RegionInfo regionInfo;
    private CFG_MOTION_INFO motionConfig;
    private String channelName;
    /**
     * Starts as motion detect until dispatchBundleData overwrites it with the bundle's
     * integer_param.
     */
    int regionType = PlayConstantHelper.REGION_TYPE_MOTION_DETECT;
    boolean readOnly = false;
    protected MotionRegionInfo motionRegionInfo;
    /**
     * Set by requestMotionRegion's handler and read by hasRegions.
     */
    boolean regionLoaded;
    protected LCBusinessHandler saveHandler;

    public AreaPersonPresenter(T v) {
        super(v);
        // The model is always a PreviewModel cast to M; refreshWindows, requestMotionRegion and
        // clearRegions use it through IPreviewModel.
        model = (M) new PreviewModel();
    }

    /**
     * Queries the region with the channel's SN, user name and password, then posts message what 1
     * with the DetectRegion in obj. Nothing is posted when getHander() returns null.
     */
    public void fetchDetectRegion(final DeviceEntity channel, final Handler hander) {
        new BusinessRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                String deviceSn = channel.getSN();
                String userName = channel.getUserName();
                String psw = channel.getPassWord();
                DetectRegion data = ProviderManager.getSaasService().queryDetectRegion(deviceSn, userName, psw, 15000);
                final Handler hd = getHander();
                if (hd != null) {
                    hd.obtainMessage(1, data).sendToTarget();
                }
            }
        };
    }

    // Each row of the mask is written as the decimal value of its bit string, rows separated by commas.
    private String encodeRegionMask(byte[][] regionMask) {
        StringBuilder buffer = new StringBuilder();
        String[] strs = new String[regionMask.length];
        for (int i = 0; i < regionMask.length; i++) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < regionMask[i].length; j++) {
                builder.append(regionMask[i][j]);
            }
            // The bits are read as a base-2 number, so the row {1,0,1} gives "101" and then 5, and
            // the rows {1,0,1},{0,1,1} encode as "5,3". Leading zeros are lost here and restored
            // by parseRegionMask's padding.
            strs[i] = Long.toString(Long.parseLong(builder.toString(), 2));
            buffer.append(strs[i]).append(",");
        }
        // Drops the comma appended after the last row.
        return buffer.substring(0, buffer.length() - 1);
    }

    // Reverse of encodeRegionMask; row values larger than the column count allows are clamped.
    public byte[][] parseRegionMask(int row, int coloumn, String mask) {
        // A null or empty mask yields null, which requestMotionRegion treats as nothing to draw.
        if (!TextUtils.isEmpty(mask)) {
            // Largest value a row of coloumn bits can hold, for example 7 for three columns.
            long size = (long) Math.pow(2, coloumn) - 1;
            String[] decode = mask.split(",");
            Long data;
            String str;
            StringBuilder sb;
            // Sized row by coloumn whatever the string holds; rows with no matching value stay all
            // zero.
            byte[][] regions = new byte[row][coloumn];
            int length = coloumn;
            // Reused for every row; for values from 0 to size the padded string has exactly
            // coloumn characters, so each row overwrites it fully.
            byte[] eleEach = new byte[length];
            for (int i = 0; i < decode.length; i++) {
                data = Long.valueOf(decode[i]);
                // Worked case for three columns: "5,9" gives 5 as "101", while 9 is clamped to 7
                // and becomes "111".
                data = size < data ? size : data;
                str = Long.toBinaryString(data);
                sb = new StringBuilder();
                int k;
                // Left-pads with zeros, so for three columns the value 1 goes from "1" to "001"
                // and becomes the row {0,0,1}.
                for (k = 0; k < coloumn - str.length(); k++) {
                    sb.append("0");
                }
                str = sb.toString().concat(str);
                for (int j = 0; j < str.length(); j++) {
                    eleEach[j] = (byte) (str.charAt(j) - '0');
                }
                System.arraycopy(eleEach, 0, regions[i], 0, coloumn);
            }
            return regions;
        }
        return null;
    }

    /**
     * Turns each polygon the view reports into a JSON array of rounded [x, y] pairs; the points
     * (10.6, 20.4) and (30, 40) give "[[11,20],[30,40]]". Only the first three polygons are kept,
     * in IVS1, IVS2 and IVS3. With no polygons the returned DetectRegion has none of them set.
     */
    public DetectRegion buildDetectRegion() {
        List<List<Point>> regionPoints = mView.get().getRegionPoints();
        DetectRegion detectRegion = new DetectRegion();
        if (regionPoints.size() > 0) {
            for (int i = 0; i < regionPoints.size(); i++) {
                JSONArray regionPointsJson = new JSONArray();
                List<Point> points = regionPoints.get(i);
                for (Point point : points) {
                    float x = point.getX();
                    float y = point.getY();
                    JSONArray pointJson = new JSONArray();
                    pointJson.put(Math.round(x));
                    pointJson.put(Math.round(y));
                    regionPointsJson.put(pointJson);
                }
                if (i == 0) {
                    detectRegion.setIVS1(regionPointsJson.toString());
                } else if (i == 1) {
                    detectRegion.setIVS2(regionPointsJson.toString());
                } else if (i == 2) {
                    detectRegion.setIVS3(regionPointsJson.toString());
                }
            }
        }
        return detectRegion;
    }

    /**
     * Sends the DetectRegion with the channel's credentials and posts the boolean result as
     * message what 1 to the handler, if getHander() returns one.
     */
    public void saveDetectRegion(final DeviceEntity channel, final String channelId, final DetectRegion pointStr, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String deviceSn = channel.getSN();
                String userName = channel.getUserName();
                String psw = channel.getPassWord();
                boolean data = ProviderManager.getSaasService().setDetectRegion(deviceSn, userName, psw, pointStr, 15000);
                final Handler hd = getHander();
                if (hd != null) {
                    hd.obtainMessage(1, data).sendToTarget();
                }
            }
        };
    }

    @Override
    public void refreshWindows() {
        // If the model has no channel for channelId (which is -1 when the bundle lacked
        // channel_id), a toast is shown and nothing plays. Otherwise window 0 is set up for that
        // single channel.
        if (((IPreviewModel) model).getChannelById(channelId) == null) {
            mView.get().showToastInfo(R.string.push_chn_not_exist, 0);
            return;
        } else {
            List<Integer> channelIds = new ArrayList<>();
            channelIds.add(channelId);
            PlayParams params = PlayHelper.buildPlayParams(mView.get().getContextInfo(), 0, playManager, channelIds);
            if (params != null) {
                startPlayMultiple(params);
            }
        }
    }

    @Override
    public boolean isRegionEnabled() {
        // Returns readOnly, so it is true only after a detect-area bundle. dispatchBundleData uses
        // it to enable clearing and to skip drawing a grid.
        return readOnly;
    }

    @Override
    public boolean isDetecting() {
        return true;
    }

    /**
     * Only the motion-detect and region-info types fill the intent; any other type returns an
     * empty Intent.
     */
    @Override
    public Intent buildResultIntent(byte[][] region) {
        Intent intent = new Intent();
        if (regionType == PlayConstantHelper.REGION_TYPE_MOTION_DETECT) {
            // The edited grid is stored through saveBinaryState together with the serialized
            // motion config, and the config is returned under "motionDetect".
            regionMask = region;
            Bundle bundle = new Bundle();
            bundle.putSerializable("seria_param", motionConfig);
            ProviderManager.getDMSSMainProvider().saveBinaryState(bundle, regionMask);
            intent.putExtra("motionDetect", motionConfig);
        } else if (regionType == PlayConstantHelper.REGION_TYPE_REGION_INFO) {
            regionMask = region;
            // The grid replaces regionInfo.byRegion, which needs an earlier region-info bundle to
            // have set regionInfo.
            regionInfo.byRegion = regionMask;
            intent.putExtra("regionInfo", regionInfo);
        }
        return intent;
    }

    @Override
    public void dispatchBundleData(Bundle paramsBundle) {
        super.dispatchBundleData(paramsBundle);
        // The value of integer_param decides which of the three branches below loads state.
        regionType = paramsBundle.getInt("integer_param");
        if (regionType == PlayConstantHelper.REGION_TYPE_MOTION_DETECT) {
            motionConfig = (CFG_MOTION_INFO) paramsBundle.getSerializable("motionDetect");
            // When abDetectRegion is set, the grid and its size come from the first stuRegion
            // entry; otherwise they come from the config's own nMotionRow, nMotionCol and
            // byRegion. Either way the cells are copied into a new rows-by-columns array.
            if (motionConfig.abDetectRegion) {
                int regionRow = motionConfig.stuRegion[0].nMotionRow;
                int regionColumn = motionConfig.stuRegion[0].nMotionCol;
                regionMask = new byte[regionRow][regionColumn];
                for (int i = 0; i < regionMask.length; i++) {
                    for (int j = 0; j < regionMask[i].length; j++) {
                        regionMask[i][j] = motionConfig.stuRegion[0].byRegion[i][j];
                    }
                }
            }else {
                int regionRow = motionConfig.nMotionRow;
                int regionColumn = motionConfig.nMotionCol;
                regionMask = new byte[regionRow][regionColumn];
                for (int i = 0; i < regionMask.length; i++) {
                    for (int j = 0; j < regionMask[i].length; j++) {
                        regionMask[i][j] = motionConfig.byRegion[i][j];
                    }
                }
            }
        } else if (regionType == PlayConstantHelper.REGION_TYPE_REGION_INFO) {
            regionInfo = (RegionInfo) paramsBundle.getSerializable("regionInfo");
            // regionMask points at the same array as regionInfo.byRegion, so edits to one show in
            // the other.
            regionMask = regionInfo.byRegion;
        } else if (regionType == PlayConstantHelper.REGION_TYPE_DETECT_AREA) {
            // Loads no grid; it only sets readOnly, which clearRegions requires.
            readOnly = true;
        }
        mView.get().setClearEnabled(isRegionEnabled());
        // A grid is drawn only for the two grid types, and showRegions also receives whether
        // window 0 is already streaming.
        if (!isRegionEnabled()) {
            mView.get().showRegions(regionMask, playManager.isStreamPlayed(0));
        }
        if (paramsBundle != null && paramsBundle.containsKey(AppConstant.DEVICE)) {
            device = (Device) paramsBundle.getSerializable(AppConstant.DEVICE);
        }
        channelId = paramsBundle.getInt("channel_id", -1);
        // Playback starts sessionStamp milliseconds later, after the state above is in place.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshWindows();
            }
        }, sessionStamp);
    }

    /**
     * These playback lifecycle hooks from BasePlayPresenter need no work in this presenter.
     */
    @Override
    protected void prepareForPlay() {
    }

    @Override
    protected void onPlayStarted(int playWindow) {
    }

    @Override
    protected void onPlayWindowsUpdated() {
    }

    @Override
    protected void onRecordStatusChanged(int status) {
    }

    @Override
    protected void reconnectWindow(int wndIndex) {

    }

    @Override
    protected void onWindowStopped(int wndIndex) {

    }

    @Override
    protected void onWindowClosed(int index) {

    }


    @Override
    public void saveRegions() {
        // Any earlier save handler is cancelled and dropped, so only the newest one gets results.
        if (saveHandler != null) {
            saveHandler.cancle();
            saveHandler = null;
        }
        saveHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // Responses that arrive after the view is gone are ignored.
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        // On success, editing is turned off and a toast is shown; one second later
                        // the regions are reloaded, but only if the view is still active.
                        mView.get().setDetectEnabled(false);
                        mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.motion_area_save_succeed));
                        saveHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mView.get().isViewActive()) {
                                    return;
                                }
                                mView.get().refreshRegions();
                            }
                        }, 1000);
                    } else {
                        mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.motion_area_save_failed));
                    }
                } else {
                    mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.motion_area_save_failed));
                }
            }
        };
        // The region is always built and logged. The progress dialog and the request happen only
        // when a Device with a cloud device came from the bundle.
        DetectRegion pointStr = buildDetectRegion();
        LogUtil.d("32752", "save area pointStr -> " + pointStr.toString());
        if (device != null && device.getCloudDevice() != null) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            saveDetectRegion(device.getCloudDevice(), String.valueOf(channelId), pointStr, saveHandler);
        }
    }

    @Override
    public int[] getRegionIndexes() {
        // Returns {rows, columns}. For motion detect these are the dimensions of regionMask, which
        // needs at least one row, so a 3-by-4 mask gives {3, 4]. For region info they are
        // regionInfo's counts, and any other type gives {0, 0}.
        int[] regionIds = new int[2];
        if (regionType == PlayConstantHelper.REGION_TYPE_MOTION_DETECT) {
            regionIds[0] = regionMask.length;
            regionIds[1] = regionMask[0].length;
        } else if (regionType == PlayConstantHelper.REGION_TYPE_REGION_INFO) {
            regionIds[0] = regionInfo.nRegionRow;
            regionIds[1] = regionInfo.nRegionCol;
        }
        return regionIds;
    }

    @Override
    public Device getDeviceFromBundle(Bundle initParamsBundle) {
        // Reads the bundle only while no device is cached, so a device already set by
        // dispatchBundleData is kept.
        if (device == null && initParamsBundle != null && initParamsBundle.containsKey(AppConstant.DEVICE)) {
            device = (Device) initParamsBundle.getSerializable(AppConstant.DEVICE);
        }
        return device;
    }

    @Override
    public boolean hasRegions() {
        return regionLoaded;
    }

    /**
     * Handles the result of loading a MotionRegionInfo (what 1) and draws its grid in window 0.
     */
    public void requestMotionRegion(String deviceId, String channel) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Reset on every response, so hasRegions is true only after a non-null
                // MotionRegionInfo has arrived.
                regionLoaded = false;
                if (msg.what == 1) {
                    motionRegionInfo = (MotionRegionInfo) msg.obj;
                    if (motionRegionInfo == null) {
                        ((BaseAreaConstract.View) mView.get()).showToastInfo(R.string.motion_area_get_region_failed);
                        return;
                    }
                    regionLoaded = true;
                    // A null decoded grid, from an empty region string, draws nothing but still
                    // counts as loaded.
                    byte[][] region = parseRegionMask(motionRegionInfo.getRow(), motionRegionInfo.getColumn(), motionRegionInfo.getRegion());
                    if (region != null) {
                        ((BaseAreaConstract.View) mView.get()).showRegions(region, playManager.isStreamPlayed(0));
                        return;
                    }
                    return;
                }
                ((BaseAreaConstract.View) mView.get()).showToastInfo(R.string.motion_area_get_region_failed);
            }
        };
        ((IPreviewModel) model).loadDeviceInfo(deviceId, channel, handler);
    }

    @Override
    public void setDevice(Device device) {
        // The device parameter shadows the field, so the fetch below uses the argument. Without a
        // network only a timeout toast is shown.
        if (!NetWorkHelper.isNetworkAvailable(mView.get().getContextInfo())) {
            mView.get().showToastInfo(R.string.mobile_common_bec_common_timeout);
            return;
        }
        // Only the newest fetch handler is kept.
        if (detectRegionHandler != null) {
            detectRegionHandler.cancle();
            detectRegionHandler = null;
        }
        detectRegionHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    detectRegion = (DetectRegion) msg.obj;
                    // channelName is passed to the view together with the fetched region.
                    mView.get().showRegionInfo(channelName, detectRegion);
                } else {
                    mView.get().showToastInfo(R.string.text_get_failed);
                }
            }
        };
        if (device != null && device.getCloudDevice() != null) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            fetchDetectRegion(device.getCloudDevice(), detectRegionHandler);
        }
    }

    @Override
    public void clearRegions() {
        // Goes on only when readOnly is true, which dispatchBundleData sets for the detect-area
        // type.
        if (!readOnly) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The view's masks are encoded with encodeRegionMask and sent through the model's
        // connectDevice with the deviceSn and userName fields. On success editing is turned off
        // and the regions are refreshed; on failure UniBusinessErrorTip turns the code in arg1
        // into a message.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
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
        ((IPreviewModel)model).connectDevice(deviceSn, userName, encodeRegionMask(mView.get().getRegionMasks()), handler);
    }

    @Override
    public void stopWindow(int index) {
        playManager.stopWindow(index);
    }
}
