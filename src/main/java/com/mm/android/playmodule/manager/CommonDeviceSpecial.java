/*
 * Queries and plays back recorded video for a device channel, and sends device commands: PTZ
 * moves, coaxial relay and rain-brush control, key frames, the auto-track request, and the
 * calendar's per-day record status. A playback fetch starts a QueryRecordFileByTypeTask, which is
 * stored per window in queryTasks. The task reports pages through the listener from
 * createQueryRecordListener, and its callbacks are posted to handler. The first page builds the
 * window's PlaybackWinCell flag and starts playback; later pages append files to the time bar.
 * When the SDK delivers a VK, attachCallback maps the attach handle back to its channel and
 * restarts matching direct-playback windows. queryTasks is shared under queryTaskLock and
 * attachHandles under attachLock, and stopFetchRecord and release tear both down.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayBackInput;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.MessagePlaybackPreviewConstract;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.constract.PlaybackDateConstract;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmpir.SetCoaxialControlIOTask;
import com.mm.buss.commonmodule.queryrecord.QueryRecordFileByTypeTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each override calls the BaseDeviceSpecial version first and then adds its own SDK or model work.
 * The class is also the result sink for coaxial IO tasks and the sync target for
 * CutDownloadProgress.
 */
public class CommonDeviceSpecial<T extends IBaseView, M extends IBasePlayModel>
        extends BaseDeviceSpecial<T, M>
        implements CutDownloadProgress.IAddQueryTaskSync, SetCoaxialControlIOTask.SetCoaxialControlIOResult {

    //每个attachHandle对应一个通道id
    private HashMap<Integer, Long> attachHandles = new HashMap<>();
    /**
     * Monitor for attachHandles. Readers clone the map under this lock and then work on the copy,
     * so slow SDK calls such as DetachVK, with its 5000 timeout, run without holding the lock.
     */
    private Object attachLock = new Object();
    /**
     * Zero-length array used only as a monitor for queryTasks. Fetch, stop, release and the posted
     * finish cleanup all reach the map under it.
     */
    private byte[] queryTaskLock = new byte[0];
    /**
     * Holds at most one task per window index. A new fetch for the same window cancels the old
     * task and replaces the entry.
     */
    private Map<Integer, QueryRecordFileByTypeTask> queryTasks = new HashMap<>();

    /**
     * Package-private, so instances are created from inside this package. It only hands the view
     * reference, presenter, play manager and model to the base class.
     */
    CommonDeviceSpecial(WeakReference<T> viewWeakReference, IBasePresenter presenter,
                        DMSSPlayManager playManager, M playModel) {
        super(viewWeakReference, presenter, playManager, playModel);
    }

    @Override
    public void controlRainBrush(WindowInfo windowInfo,boolean isRelayOutput) {
        super.controlRainBrush(windowInfo,isRelayOutput);
        Device device = windowInfo.getDevice();
        // These fixed values fill the third and fourth constructor arguments, which
        // controlCoaxialIO fills with the channel number and relay type. isTalking is passed as
        // false here. Passing this means the outcome arrives in onSetCoaxialControlIOResult.
        int relayInput = 1;
        int relayOutput = 0;

        SetCoaxialControlIOTask setCoaxialControlIOTask = new SetCoaxialControlIOTask(device, isRelayOutput ? true : false, relayOutput, relayInput, false, this);
        setCoaxialControlIOTask.execute();
    }

    @Override
    public void release() {
        super.release();
        // Every pending record query is cancelled with interruption and cleared before the map is
        // emptied, so no task outlives the release.
        synchronized (queryTaskLock) {
            for (Map.Entry<Integer, QueryRecordFileByTypeTask> entry : queryTasks.entrySet()) {
                entry.getValue().cancel(true);
                entry.getValue().clear();
            }
            queryTasks.clear();
        }
        // Detaching runs on its own thread, so release returns before the SDK detach calls finish.
        detachAllHandles();
    }

    @Override
    public void makeKeyFrame(String serialID, int videoOutputID, Context context) {
        // Empty serial IDs and an output ID of -1 return without any SDK call. A non-numeric
        // serialID makes Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(serialID) || videoOutputID == -1)
            return;
        // ids from 1000000 upward belong to cloud devices
        if (Integer.parseInt(serialID) >= 1000000) {
            // Example: serial "1000042" is looked up as cloud device 42.
            DeviceEntity deviceEntity = playModel.getCloudDeviceById(Integer.parseInt(serialID) - 1000000);
            if (deviceEntity != null) {
                String realPwd = deviceEntity.getRealPwd();
                Device device = deviceEntity.toDevice();
                // The converted Device gets the entity's real password before a login handle is
                // requested for it.
                device.setPassWord(realPwd);
                // The key frame request goes through the device's login handle. The LoginManager
                // entry keyed by the device id string is released right after.
                INetSDK.MakeKeyFrame(LoginModule.instance().getLoginHandle(device).handle, videoOutputID, 0);
                LoginManager.instance().release(String.valueOf(deviceEntity.toDevice().getId()));
            }
        } else {
            Device mDevice = playModel.getDeviceById(Integer.valueOf(serialID));
            if (mDevice != null) {
                INetSDK.MakeKeyFrame(LoginModule.instance().getLoginHandle(mDevice).handle, videoOutputID, 0);
                LoginManager.instance().release(String.valueOf(mDevice.getId()));
            }
        }
    }

    @Override
    public void onSetCoaxialControlIOResult(boolean isRelayOutput, int errorCode, int relayOutput, boolean isTalking, int relayType,
                  int relayInput) {
        // When the view is gone or inactive, the result is dropped without a toast.
        if (view != null && view.get() != null && view.get().isViewActive()) {
            view.get().hideProgressDialog();
            // The two paths use different success codes. Relay output succeeds only on errorCode
            // 20000, while the other path succeeds only on 0. So errorCode 0 on a relay-output
            // result shows the failure toast.
            if (isRelayOutput) {
                if (errorCode == 20000) {
                    view.get().showToastInfo(R.string.rain_brush_control_success, 20000);
                } else {
                    view.get().showToastInfo(R.string.device_function_control_failed, 0);
                }
            } else {
                if (errorCode == 0) {
                    view.get().showToastInfo(R.string.rain_brush_control_success, 20000);
                    // The two view checks are independent, so a view implementing both contracts
                    // gets both updates. relayOutput 0 sets window or alarm status with an empty
                    // string; any other value toggles audio with isTalking.
                    if (view.get() instanceof PreviewConstract.View) {
                        if (relayOutput == 0) {
                            ((PreviewConstract.View) view.get()).setWindowStatus("",isTalking);
                        } else {
                            ((PreviewConstract.View) view.get()).setPreviewAudio(isTalking);
                        }
                    }
                    if (view.get() instanceof MessagePlaybackPreviewConstract.View) {
                        if (relayOutput == 0) {
                            ((MessagePlaybackPreviewConstract.View) view.get()).setAlarmInfo("",isTalking);
                        } else {
                            ((MessagePlaybackPreviewConstract.View) view.get()).setMessageAudio(isTalking);
                        }
                    }
                } else {
                    view.get().showToastInfo(R.string.device_function_control_failed, 0);
                }
            }
        }
    }

    @Override
    public void setAutoTrack(int windowIndex, WindowInfo windowInfo) {
        super.setAutoTrack(windowIndex, windowInfo);
        // The handler decodes replies from the preview model. Only what == 1 is handled.
        DHBaseHandler handler = new DHBaseHandler(view) {
            @Override
            protected void handleBussiness(Message msg) {
                view.get().hideProgressDialog();
                if (msg.what == 1) {
                    // arg1 above 5001 means arg2 carries an error code, which becomes a localized
                    // error tip. Example: arg1 5002 shows the tip, while arg1 5001 falls through
                    // to the status branch.
                    if (msg.arg1 > 5001) {
                        int errorCode = msg.arg2;
                        view.get().showToastInfo(ProviderManager.getCommonProvider().getErrorTip(view.get().getContextInfo(), errorCode, ""), 0);
                        return;
                    }

                    // obj is unboxed to an int status. 4001 through 4005 each map to a toast, and
                    // any other status shows nothing.
                    int status = (int) msg.obj;
                    if (status == 4003) {
                        view.get().showToastInfo(R.string.auto_track_getting_failed, 0);
                    } else if (status == 4005) {
                        view.get().showToastInfo(R.string.auto_track_detect_off, 20000);
                    } else if (status == 4002) {
                        view.get().showToastInfo(R.string.auto_track_setting_not_support, 0);
                    } else if (status == 4004) {
                        view.get().showToastInfo(R.string.auto_track_detect_on, 20000);
                    } else if (status == 4001) {
                        view.get().showToastInfo(R.string.device_function_control_failed, 0);
                    }
                }
            }
        };

        ((IPreviewModel) playModel).openTalk(windowInfo, handler);
    }

    @Override
    public void fetchDeviceRecord(int windowIndex, Date start, Date end, int channelID, int recordSource) {
        LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, begin, " +
                String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                        windowIndex, start.toString(), end.toString(), channelID, recordSource), null);

        // 1. 更新播放的时间
        NET_TIME startNT = TimeUtils.Date2NetTime(start);
        NET_TIME endNT = TimeUtils.Date2NetTime(end);

        // 2. 查询录像
        Channel channel;
        Device device;
        // ids from 1000000 upward belong to cloud channels
        if (channelID >= 1000000) {
            // Example: channelID 1000005 reads cloud channel 5. The device is found by that
            // channel's serial number, and its stored password is AES-decrypted with the account's
            // device password key.
            channel = playModel.getCloudChannel(channelID - 1000000).toChannel();
            device = playModel.getCloudDeviceBySn(channel.getChannelEntity().getDeviceSN()).toDevice();
            device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getDevicePasswordKey(), device.getPassWord()));
        } else {
            channel = playModel.getChannelById(channelID);
            device = playModel.getDeviceByChannel(channelID);
        }
        // If either lookup yields null, nothing is queried or played.
        if (device == null || channel == null) {
            return;
        }
        // Registers this object as the sync target. onQueryTaskSync here does nothing.
        CutDownloadProgress.setAddQueryTaskSync(this);
        // Each task gets a fresh result listener plus the shared attachCallback, so VK attach
        // events from any query reach the same handle map.
        AsyncTask<String, Integer, Integer> queryRecordFileByTypeTask = new QueryRecordFileByTypeTask(windowIndex, device, channel,
                startNT, endNT, recordSource, createQueryRecordListener(), true, attachCallback);
        // Only one query runs per window. An older task for the same index is cancelled with
        // interruption and cleared before the new one takes its slot. The raw Map cast lets the
        // AsyncTask-typed variable be stored in the map.
        synchronized (queryTaskLock) {
            QueryRecordFileByTypeTask oldTask = queryTasks.get(windowIndex);
            if (oldTask != null) {
                oldTask.cancel(true);
                oldTask.clear();
            }
            ((Map) queryTasks).put(windowIndex, queryRecordFileByTypeTask);
        }
        LogHelper.d("pbopt",
                "CommonDeviceSpecial.fetchDeviceRecord, before do QueryRecordFileByTypeTask, " +
                        String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                                windowIndex, start.toString(), end.toString(), channelID, recordSource),
                null);
        // Execution starts only after the task is stored, so stopFetchRecord or a later fetch can
        // already find and cancel it.
        queryRecordFileByTypeTask.execute();

        LogHelper.d("pbopt",
                "CommonDeviceSpecial.fetchDeviceRecord, before getPBPlayParmsByChannelId, " +
                        String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                                windowIndex, start.toString(), end.toString(), channelID, recordSource),
                null);

        // 3. 播放录像
        List<Integer> ids = new ArrayList<>();
        ids.add(channelID);
        // Times are passed as whole seconds. Example: 1700000000123 ms becomes 1700000000.
        PlayParams playInfo = PlayHelper.getPBPlayParmsByChannelId(context, windowIndex, ids,
                (int) (start.getTime() / 1000), (int) (end.getTime() / 1000),
                null, recordSource, 0, "", 0, false, null, null);

        if (playInfo != null) {
            // Only the first camera in the params is attached to the window, together with the
            // extend attributes.
            playManager.addCameraToWindow(windowIndex, (Camera) playInfo.getCameras().get(0));
            playManager.addExtendAttributes(playInfo.getExtendAttributes());
            // Presenters of either contract are asked to stop the window whose index equals their
            // current window count.
            if (presenter instanceof PlaybackConstract.Presenter) {
                ((PlaybackConstract.Presenter) presenter).stopWindow(((PlaybackConstract.Presenter) presenter).getWindowCount());
            }
            if (presenter instanceof MessagePlaybackPreviewConstract.Presenter) {
                ((MessagePlaybackPreviewConstract.Presenter) presenter).stopWindow(((MessagePlaybackPreviewConstract.Presenter) presenter).getWindowCount());
            }
        }
        LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, end, " +
                        String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                                windowIndex, start.toString(), end.toString(), channelID, recordSource),
                null);
    }

    @Override
    public void controlPtz(final PTZDispatcher.PtzOperationType operationType, final boolean pressed,
                        final WindowInfo windowInfo, final boolean bTTCtrl) {
        // Commands are sent only when the model is an IPreviewModel; other models just run the
        // base behaviour. The speed is cast to byte, so values above 127 wrap, for example 200
        // becomes -56.
        super.controlPtz(operationType, pressed, windowInfo, bTTCtrl);
        int nCommand = -1;
        byte step = 0;
        byte param = 0;
        if (playModel instanceof IPreviewModel) {
            final int speed = playModel.getPlatformStatus();

            switch (operationType) {
                case left: {
                    nCommand = 2;
                    param = (byte) speed;
                }
                break;
                case right: {
                    nCommand = 3;
                    param = (byte) speed;
                }
                break;
                case up: {
                    nCommand = 0;
                    param = (byte) speed;
                }
                break;
                case down: {
                    nCommand = 1;
                    param = (byte) speed;
                }
                break;
                // Diagonal moves put the speed in both step and param. Other moves leave step at
                // 0. Example: leftUp at speed 5 sends command 32 with step 5 and param 5.
                case leftUp: {
                    nCommand = 32;
                    param = step = (byte) speed;
                }
                break;
                case rightUp: {
                    nCommand = 33;
                    param = step = (byte) speed;
                }
                break;
                case leftDown: {
                    nCommand = 34;
                    param = step = (byte) speed;
                }
                break;
                case rightDown: {
                    nCommand = 35;
                    param = step = (byte) speed;
                }
                break;
                case zoomin: {
                    nCommand = 5;
                    param = (byte) speed;
                }
                break;
                case zoomout: {
                    nCommand = 4;
                    param = (byte) speed;
                }
                break;
                case focus_add: {
                    nCommand = 6;
                    param = (byte) speed;
                }
                break;
                case focus_dec: {
                    nCommand = 7;
                    param = (byte) speed;
                }
                break;
                case aperture_add: {
                    nCommand = 8;
                    param = (byte) speed;
                }
                break;
                case aperture_dec: {
                    nCommand = 9;
                    param = (byte) speed;
                }
                break;
                default:
                    break;
            }
            // Operation types without a case keep nCommand at -1, so nothing is sent.
            if (nCommand != -1) {
                ((IPreviewModel) playModel).controlPtzDirection(nCommand, pressed, step, param, windowInfo);
            }
        }
    }

    @Override
    public void stopFetchRecord(int windowIndex) {
        super.stopFetchRecord(windowIndex);
        // The window's task is cancelled, cleared and removed under the lock. A window with no
        // task is skipped.
        synchronized (queryTaskLock) {
            if (queryTasks.containsKey(windowIndex)) {
                queryTasks.get(windowIndex).cancel(true);
                queryTasks.get(windowIndex).clear();
                queryTasks.remove(windowIndex);
            }
        }
        // The window's attach handle is detached on a worker thread after the query is stopped.
        detachHandleByWinIndex(windowIndex);
    }

    @Override
    public void queryRecordDays(Device device, int channel, final int year, final int month, String dateType) {
        super.queryRecordDays(device, channel, year, month, dateType);
            // Day status is requested only from a PlaybackModel. dateType must be a decimal
            // string, or Integer.parseInt throws.
            if(playModel instanceof PlaybackModel) {
                final int DateType = Integer.parseInt(dateType);
            DHBaseHandler queryHandler = new DHBaseHandler(view) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        // A what == 1 reply carries one boolean per day. Only a
                        // PlaybackDateConstract.View shows it, as a calendar for the captured year
                        // and month.
                        boolean[] dayRecordStatus = (boolean[]) msg.obj;
                        if(view.get() instanceof PlaybackDateConstract.View) {
                            ((PlaybackDateConstract.View)view.get()).showCalendar(year, month, dayRecordStatus);

                        }
                    }
                }
            };

            ((PlaybackModel) playModel).queryDayRecordStatus(device, channel, year, month, DateType, queryHandler);
        }
    }

    @Override
    public void controlCoaxialIO(final int winIndex, boolean doRelayOutput, final int relayType, final boolean isTalking) {
        super.controlCoaxialIO(winIndex, doRelayOutput, relayType, isTalking);
        // The device is resolved from the window's current channel info. The window's channel
        // number goes into the task in the slot that controlRainBrush fills with a fixed relay
        // output.
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
        Device device = PlayHelper.getDevice(windowInfo);
        SetCoaxialControlIOTask setCoaxialControlIOTask = new SetCoaxialControlIOTask(device, doRelayOutput, windowInfo.getChannelNum(),
                relayType, isTalking, this);
        setCoaxialControlIOTask.execute();
    }

    private void detachAllHandles() {
        // Runs on a new thread so callers are not blocked by DetachVK's 5000 timeout.
        Thread detachAllHandleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, Long> curAttachHandles = new HashMap<>();
                synchronized (attachLock) {
                    curAttachHandles = (HashMap<Integer, Long>) CloneUtils.clone(attachHandles);
                }
                for (Map.Entry<Integer, Long> entry : curAttachHandles.entrySet()) {
                    LogHelper.d("pbopt", "onDetachCallbackattachHandle:" + entry.getValue(), null);
                    // A zero handle is skipped. Every other snapshot entry gets a DetachVK call.
                    if (entry.getValue() != 0) {
                        final boolean detachResult = INetSDK.DetachVK(entry.getValue(), 5000);
                        // The SDK error is read right after the detach, and only for logging.
                        final int errorCode = INetSDK.GetLastError();
                        LogHelper.d("pbopt", "onDetachCallbackdetachResult:" + detachResult + " errorCode:" + errorCode, null);
                    }
                }
                synchronized (attachLock) {
                    // The whole map is emptied once the snapshot has been processed.
                    attachHandles.clear();
                }
            }
        });
        detachAllHandleThread.start();
    }

    private void detachHandleByWinIndex(final int winIndex) {
        Thread detachHandlelByWinThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The window lookup happens on the worker thread. If the window no longer
                // resolves, nothing is detached.
                WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
                if(null == info) {
                    return;
                }

                // Windows playing through DirectPBCamera keep their attach handle.
                if (info.getChannelInfo().getCameraParam() instanceof DirectPBCamera) {
                    return;
                }

                Channel windowChannel = PlayHelper.getChannel(info);
                if (null != windowChannel) {
                    HashMap<Integer, Long> curAttachHandles = new HashMap<>();
                    synchronized (attachLock) {
                        curAttachHandles = (HashMap<Integer, Long>) CloneUtils.clone(attachHandles);
                    }
                    // Handles are keyed by channel id. The entry is removed only after the detach
                    // call has returned.
                    if (curAttachHandles.containsKey(windowChannel.getId())) {
                        long attachHandle = curAttachHandles.get(windowChannel.getId());
                        LogHelper.d("pbopt", "onDetachCallbackByWinIndexattachHandle:" + attachHandle, null);
                        final boolean detachResult = INetSDK.DetachVK(attachHandle, 5000);
                        final int errorCode = INetSDK.GetLastError();
                        LogHelper.d("pbopt", "onDetachCallbackByWinIndexdetachResult:" + detachResult + " errorCode:" + errorCode, null);
                        synchronized (attachLock) {
                            attachHandles.remove(windowChannel.getId());
                        }
                    }
                }
            }
        });
        detachHandlelByWinThread.start();
    }

    /**
     * The SDK invokes this when a VK arrives for an attached stream.
     */
    private CB_fAttachVK attachCallback = new CB_fAttachVK() {

        @Override
        public void invoke(long loginhandle, long attachHandle, int nVideoChannel, NET_VKINFO pVKInfo) {
            String msg = "CB_fAttachVK invoke-loginhandle:" + loginhandle + " attachHanle:" + attachHandle + " channelId:" + nVideoChannel;
            LogHelper.d("pbopt", msg, null);
            HashMap<Integer, Long> curAttachHandles = new HashMap<>();
            synchronized (attachLock) {
                curAttachHandles = (HashMap<Integer, Long>) CloneUtils.clone(attachHandles);
            }
            Channel tempChannel = null;
            // Reverse lookup from attach handle to channel id over the snapshot. A handle not in
            // the map ends the callback.
            for (Map.Entry<Integer, Long> entry : curAttachHandles.entrySet()) {
                if (entry.getValue() == attachHandle) {
                    tempChannel = ChannelManager.instance().getChannelByID(entry.getKey());
                    break;
                }
            }

            if (tempChannel == null) {
                return;
            }

            List<WindowInfo> currentPlayWinInfos = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
            for (final WindowInfo windowInfo : currentPlayWinInfos) {
                // Every window playing a DirectPBCamera on the same device as the matched channel
                // is restarted. Device ids are compared after parsing the window's id string as an
                // int.
                if ((windowInfo.getChannelInfo().cameraParam instanceof DirectPBCamera)
                        && (Integer.parseInt(windowInfo.getDeviceId()) == tempChannel.getdId())) {
                    // The VK string and the playWindowStream call run on the handler's thread
                    // rather than the SDK callback thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final String vk = StringUtility.getVk(pVKInfo.szVKID, pVKInfo.szVK);
                            ((BasePlayConstract.Presenter) presenter).playWindowStream(windowInfo, vk, true);
                        }
                    });
                }
            }
        }
    };

    /**
     * Required by IAddQueryTaskSync. It does nothing here.
     */
    @Override
    public void onQueryTaskSync() {
    }

    /**
     * A fresh listener is built for each fetch. Every callback is posted to handler, so the view
     * and flag updates below run on the handler's thread.
     */
    private QueryRecordFileByTypeTask.OnQueryRecordResultByTypeListener createQueryRecordListener() {
        return new QueryRecordFileByTypeTask.OnQueryRecordResultByTypeListener() {
            @Override
            public void onQueryRecordResultByType(final int errorCode, final int winIndex, final NET_TIME endNT,
                                                  final Channel channel, final List<NET_RECORDFILE_INFO> recordFiles,
                                                  final int pageNo, final int pageSize, final boolean isFirstPage,
                                                  final String fileName, final long attachHandle,
                                                  final boolean isFinished, final List<NET_RECORDFILE_INFO> newFiles) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With the view gone or inactive, the whole result is ignored, including
                        // the finish cleanup of queryTasks below.
                        if (view.get() == null || !view.get().isViewActive()) {
                            return;
                        }

                        // The winCell flag tells the cases apart. Null means the first non-empty
                        // page for this window, which builds the cell and starts playback. A
                        // present cell means a later page, which only extends the time bar.
                        PlaybackWinCell winCell = (PlaybackWinCell) playManager.getFlag(winIndex, "winCell");
                        if ((recordFiles != null) && (recordFiles.size() > 0)) {
                            if (winCell == null) {
                                LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, try to play...", null);

                                // -1 means the query did not attach. Any other handle is stored
                                // against the channel id so that stop and release can detach it.
                                if (attachHandle != -1) {
                                    LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult" + "attachHandle:" + attachHandle, null);
                                    synchronized (attachLock) {
                                        attachHandles.put(channel.getId(), attachHandle);
                                    }
                                }
                                List<NET_RECORDFILE_INFO> recordList = new ArrayList<>();
                                NET_RECORDFILE_INFO info_tmp;
                                recordList.addAll(recordFiles);

                                winCell = new PlaybackWinCell();

                                // The first file's start time anchors the time bar. The cell date
                                // comes from NetTimeToDataEXComplete, and setZoom receives the
                                // offset in seconds from that date to the first file's start.
                                NET_TIME startNT_tmp = recordList.get(0).starttime;
                                Date startDate = TimeUtils.NetTimeToData(startNT_tmp);
                                Date finishDate = TimeUtils.NetTimeToData(endNT);
                                winCell.setDate(TimeUtils.NetTimeToDataEXComplete(startNT_tmp));
                                float firstMoveX = (startDate.getTime() - winCell.getDate().getTime()) / 1000.0f;
                                winCell.setZoom(firstMoveX);
                                // tdValue is the span in seconds from the first file's start to
                                // the query end. Zero becomes 1 so the division cannot fail.
                                // Example: a 3600 s span gives TIME_BAR_LENGTH / 3600 per second.
                                long tdValue = (finishDate.getTime() - startDate.getTime()) / 1000;
                                if (tdValue == 0) {
                                    tdValue = 1;
                                }
                                winCell.setSpeed((float) DateSeekBar.TIME_BAR_LENGTH / tdValue);
                                winCell.setRecordFiles(recordList);

                                // The cell is stored before the views are told to refresh, so they
                                // can read it.
                                playManager.addFlag(winIndex, "winCell", winCell);
                                if (view.get() instanceof PlaybackConstract.View) {
                                    ((PlaybackConstract.View) (view.get())).setPlaybackPosition(winIndex);
                                }
                                if (view.get() instanceof MessagePlaybackPreviewConstract.View) {
                                    ((MessagePlaybackPreviewConstract.View) (view.get())).setMessageCount(winIndex);
                                }
                                List<Integer> ids = new ArrayList<>();
                                ids.add(channel.getId());
                                String LOG = "start:" + startNT_tmp.toString() + "end:" + endNT.toString();
                                LogHelper.i("pbopt", LOG, null);
                                // Playback runs in whole seconds from the first file's start to
                                // the query end.
                                int start = (int) TimeUtils.NetTimeToSecode(startNT_tmp);
                                int end = (int) TimeUtils.NetTimeToSecode(endNT);
                                info_tmp = recordList.get(0);
                                // A null filename array becomes an empty string. Otherwise the
                                // char data is turned into a String.
                                String filename = "";
                                if (info_tmp.filename != null) {
                                    filename = "" + String.valueOf(info_tmp.filename);
                                }
                                PlayBackInput pointInfo = new PlayBackInput();
                                pointInfo.context = context;
                                pointInfo.winIndex = winIndex;
                                pointInfo.channelIds = ids;
                                pointInfo.startTime = start;
                                pointInfo.endTime = end;
                                pointInfo.fileName = filename;
                                pointInfo.recordFileType = info_tmp.nRecordFileType;
                                pointInfo.recType = info_tmp.bRecType;
                                // extraParam holds the listener's fileName argument, not the first
                                // file's filename.
                                pointInfo.extraParam = fileName;
                                pointInfo.extraFlag = 0;
                                pointInfo.recordFiles = recordList;
                                // Play params reach the presenter only when they could be built.
                                PlayParams playParams = PlayHelper.createPlaybackParams(pointInfo);
                                if (playParams != null) {
                                    ((BasePlayConstract.Presenter) presenter).setPlayParams(winIndex, playParams);
                                }
                            } else {
                                LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, try to update time bar, new file count:" + newFiles.size(), null);

                                // Only files new in this page are converted to RecordFileInfo,
                                // with begin and end in seconds. They are serialized to JSON and
                                // appended to the window's playback.
                                if (newFiles.size() > 0) {
                                    List<RecordFileInfo> rdNeeded = new ArrayList<>();
                                    RecordFileInfo info_add;
                                    for (NET_RECORDFILE_INFO info : newFiles) {
                                        info_add = new RecordFileInfo();
                                        info_add.ch = info.ch;
                                        info_add.size = info.size;
                                        info_add.driveNo = info.driveno;
                                        info_add.startCluster = info.startcluster;
                                        info_add.recordFileType = info.nRecordFileType;
                                        info_add.importantReCId = info.bImportantRecID;
                                        info_add.hint = info.bHint;
                                        info_add.recType = info.bRecType;
                                        info_add.fileName = new String(info.filename);
                                        info_add.beginTime = (int) TimeUtils.NetTimeToSecode(info.starttime);
                                        info_add.endTime = (int) TimeUtils.NetTimeToSecode(info.endtime);
                                        rdNeeded.add(info_add);
                                    }

                                    String rdList = Gsoner.getInstance().toJson(rdNeeded);
                                    LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, add new file, count:" + newFiles.size() + "\n, json len:\n" + rdList.length(), null);
                                    ((BasePlayConstract.Presenter) presenter).appendRecFile(winIndex, rdList);
                                }

                                // The cell then takes a fresh copy of the full list reported so
                                // far, and the flag is stored again before the views refresh.
                                List<NET_RECORDFILE_INFO> recordList = new ArrayList<>();
                                recordList.addAll(recordFiles);
                                winCell.setRecordFiles(recordList);

                                playManager.addFlag(winIndex, "winCell", winCell);
                                if (view.get() instanceof PlaybackConstract.View) {
                                    ((PlaybackConstract.View) (view.get())).setPlaybackPosition(winIndex);
                                }
                                if (view.get() instanceof MessagePlaybackPreviewConstract.View) {
                                    ((MessagePlaybackPreviewConstract.View) (view.get())).setMessageCount(winIndex);
                                }
                            }
                        }
                        // Once the query is finished, an error or an empty result is reported to
                        // the views with the channel id. A successful, non-empty query reports
                        // nothing here.
                        if (isFinished) {
                            if (errorCode != 0 || recordFiles == null || recordFiles.size() == 0) {
                                if (view.get() instanceof PlaybackConstract.View) {
                                    ((PlaybackConstract.View) view.get()).onPlaybackState(winIndex, errorCode, channel.getId());
                                }
                                if (view.get() instanceof MessagePlaybackPreviewConstract.View) {
                                    ((MessagePlaybackPreviewConstract.View) (view.get())).setMessageProgress(winIndex, errorCode, channel.getId());
                                }
                            }

                            // The finished task's entry is dropped so that stop and release no
                            // longer try to cancel it.
                            synchronized (queryTaskLock) {
                                queryTasks.remove(winIndex);
                            }
                        }
                    }
                });
            }
        };
    }
}
