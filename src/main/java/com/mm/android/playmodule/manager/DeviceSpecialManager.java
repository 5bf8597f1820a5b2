package com.mm.android.playmodule.manager;

import android.os.Message;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.api.IDeviceSpecial;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PlaybackDateConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * What a play screen does with the devices of its windows that depends on the device: recording a
 * window to a file, switching its stream, and the device requests of CommonDeviceSpecial (records,
 * PTZ, lights, wiper), which it hands on.
 */
public class DeviceSpecialManager<T extends IBaseView, M extends IBasePlayModel> {

    /** Record codes the presenters' onRecordStatusChanged read. */
    public static final int RECORD_STARTED = 2000;
    public static final int RECORD_STOPPED = 2001;
    public static final int RECORD_NO_SDCARD = 2002;
    public static final int RECORD_SDCARD_FULL = 2003;
    public static final int RECORD_FAILED = 2004;

    private final WeakReference<T> view;
    private final DMSSPlayManager playManager;
    private final M model;
    private final CommonDeviceSpecial<T, M> special;

    public DeviceSpecialManager(WeakReference<T> view, IBasePresenter presenter, DMSSPlayManager playManager, M model) {
        this.view = view;
        this.playManager = playManager;
        this.model = model;
        this.special = new CommonDeviceSpecial<>(view, presenter, playManager, model);
    }

    public IDeviceSpecial getSpecial() {
        return special;
    }

    public boolean isFishEyeStream(int index) {
        return playManager.isFishEyeStream(index);
    }

    /**
     * Records a window into the video folder of its source (a fisheye stream as DAV, which keeps
     * the fisheye data, else MP4), with a thumbnail beside it.
     */
    public int startRecord(int index, WindowInfo windowInfo, String source, boolean isFishEyeStream) {
        if (!SDCardUtil.hasSDCardExist()) {
            return RECORD_NO_SDCARD;
        }
        if (!SDCardUtil.checkSDCard()) {
            return RECORD_SDCARD_FULL;
        }
        String[] paths = ProviderManager.getDMSSMainProvider().getDeviceNames(source, isFishEyeStream);
        new File(paths[0]).getParentFile().mkdirs();
        return playManager.startRecording(index, paths, isFishEyeStream) == 0 ? RECORD_STARTED : RECORD_FAILED;
    }

    /** Stops a window's stream on the user's request; it can be opened again with refresh. */
    public void stopSpecialStream(int index) {
        playManager.stopWindow(index);
        playManager.updateWindowState(PlayHelper.WinState.REFRESH, index, "");
        if (view.get() != null) {
            view.get().hideProgressDialog();
        }
    }

    /**
     * Plays a window's channel in its main (clear) or sub (fluent) stream and keeps the choice for
     * the channel. A stream from the cloud platform (isPaasStream) keeps its stream.
     */
    public void setSpecialStream(int index, boolean isPaasStream, int winNums, boolean isFluency) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        Camera camera = windowInfo == null ? null : windowInfo.getChannelInfo().cameraParam;
        if (!isPaasStream && camera instanceof DirectRTCamera) {
            int streamType = isFluency ? 1 : 0;
            ((DirectRTCamera) camera).getCameraParam().setStreamType(streamType);
            int channelId = windowInfo.getChannelId();
            if (channelId >= 1000000) {
                model.updateCloudChannelStreamType(channelId, streamType);
            } else {
                model.updateChannelStreamType(channelId, streamType);
            }
            playManager.addCameraToWindow(index, camera);
            playManager.playSingleWindow(index);
        }
        if (view.get() != null) {
            view.get().hideProgressDialog();
        }
    }

    /**
     * The days of a month that have records of a type: asked of the device itself, or of the
     * cloud platform for a platform device.
     */
    public void searchMonthRecords(Device device, int channelNum, boolean isPaas, final int year, final int month, String recordType) {
        if (!isPaas) {
            special.queryRecordDays(device, channelNum, year, month, recordType);
            return;
        }
        if (!(model instanceof PlaybackModel)) {
            return;
        }
        DHBaseHandler handler = new DHBaseHandler(view) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1 && view.get() instanceof PlaybackDateConstract.View) {
                    ((PlaybackDateConstract.View) view.get()).showCalendar(year, month, (boolean[]) msg.obj);
                }
            }
        };
        ((PlaybackModel) model).queryRecordStatusRemote(device, channelNum, year, month, Integer.parseInt(recordType), handler);
    }

    public void release() {
        special.release();
    }
}
