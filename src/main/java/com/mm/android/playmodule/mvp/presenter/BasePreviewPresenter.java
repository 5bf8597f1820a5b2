/*
 * Drives the live-preview screen on top of BasePlayPresenter. Most actions read the selected
 * window from playManager and go ahead only if that window is opened, playing, not busy and passes
 * checkFunctionSupported. The work is then handed to one of four dispatchers (stream, talk, color,
 * PTZ), to deviceSpecialManager, to the model or to a device task. Results come back through the
 * view reference as progress dialogs and toasts. The dispatchers are created in bindPlayWindow, so
 * any method that touches them needs that call first, and uninit releases the color dispatcher.
 * Several methods also rewrite the device or channel objects cached in each window's extend
 * attributes, so later reads of those windows see new names and stream settings.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_COAXIAL_CONTROL_IO_INFO;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_OUT_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.company.NetSDK.NET_VIDEOIN_LIGHTING_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.ColorDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.TalkDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.playmodule.task.GetConfigTask;
import com.mm.android.playmodule.task.TurnNightModeConfigTask;
import com.mm.android.playmodule.views.FreamSettingView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.buss.cctv.remotedevice.SetRainBrushControlTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * T is the view contract and M the preview model. The class is also the listener handed to
 * SetRainBrushControlTask, so rain-brush results arrive in onRainBrushResult.
 */
public abstract class BasePreviewPresenter<T extends BasePreviewConstract.View, M extends IPreviewModel> extends BasePlayPresenter<T, M> implements BasePreviewConstract.Presenter, SetRainBrushControlTask.OnSetRainBrushControlListener {

    /**
     * Created in bindPlayWindow. It handles stream refresh, stream type and split changes for a
     * given window index.
     */
    protected StreamDispatcher streamDispatcher;

    /**
     * Created in bindPlayWindow. It holds the talk state (talking flag, talk window, talk channel)
     * that closeWindow, setDeviceId, prepareForPlay and stopTalk consult.
     */
    protected TalkDispatcher talkDispatcher;

    /**
     * Created in bindPlayWindow, and released and set to null in uninit.
     */
    protected ColorDispatcher colorDispatcher;

    /**
     * Created in bindPlayWindow with the model cast to IPreviewModel. It enters PTZ mode and sends
     * PTZ moves, speeds and raw commands.
     */
    protected PTZDispatcher ptzDispatcher;

    /**
     * Filled from the bundle key play_show_settings in dispatchBundleData. When true,
     * showChannelSelector opens settings instead of the channel list unless the caller forces the
     * list.
     */
    protected boolean showSettings = false;

    /**
     * Filled from the bundle key from_playactivity and passed on unchanged in the playback bundle
     * built by openPlayback.
     */
    protected boolean fromPlayActivity;

    /** Electronic zoom stays off after PTZ mode while this is set; nothing sets it yet. */
    protected boolean zoomDisabled;

    /**
     * When non-null, stopWindow and goSettings use this device directly instead of looking one up
     * from a window.
     */
    protected Device specialDevice;

    /**
     * Set through setDeviceTitle. While it is non-empty, stopWindow returns without touching the
     * view.
     */
    String deviceTitle;

    /**
     * The play mode is set to preview right after the base constructor, before any other presenter
     * call can read it.
     */
    public BasePreviewPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.preview);
    }

    /**
     * Stops the special stream of the selected window, but only when it is opened, playing and not
     * busy. Open popups are closed and a wait dialog is shown first; nothing here hides that
     * dialog.
     */
    public void stopCurrentWindow() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }
        // A busy window or a stopped player returns silently, with no dialog and no event.
        if (!isPlaying() || PlayHelper.isWindowBusy(playManager.getWindowChannelInfo(index))) {
            return;
        }
        PlayHelper.postEvent(PlayEvent.CLOSE_POPUP);
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        deviceSpecialManager.stopSpecialStream(index);
    }

    @Override
    protected void onPlayWindowsUpdated() {
    }

    @Override
    protected void onPlayStarted(int windowIndex) {
    }


    /**
     * Updates only the view's message text for the window at index; no stream is touched. The
     * special device's name wins over the window's device, and an unresolved window or device
     * shows an empty string.
     */
    @Override
    public void stopWindow(int index) {
        if (!TextUtils.isEmpty(deviceTitle)) {
            return;
        }

        if (specialDevice != null) {
            mView.get().showMessage(specialDevice.getDeviceName());
        } else {
            Device device = null;
            // toWindowInfo can yield null for an empty window, so the device lookup is guarded
            // before use.
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));

            if (windowInfo != null) {
                device = PlayHelper.getDevice(windowInfo);
            }

            if (device != null) {
                mView.get().showMessage(device.getDeviceName());
                int deviceId = device.getId();
                // cloud devices use ids starting at 1000000
                if (deviceId >= 1000000) {
                    // The sound control is shown only when the cloud device's online flag is not
                    // the string true, compared ignoring case. For example "TRUE" hides it, while
                    // "false" or null shows it, because equalsIgnoreCase(null) is false.
                    mView.get().setSoundVisible(!"true".equalsIgnoreCase(device.getCloudDevice().getIsOnline()));
                }
            } else {
                mView.get().showMessage("");
            }
        }
    }

    /**
     * Closes the selected window's audio and signals the view that the preview is ready, then
     * closes audio on every window. A selectedWindow of -1 means nothing is selected, so only the
     * global close runs. The talk-start methods call this before starting talk.
     */
    public void resetWindow() {
        if (selectedWindow != -1) {
            playManager.closeAudio(selectedWindow);
            mView.get().onPreviewReady();
        }
        playManager.closeAllAudio();
    }

    /**
     * Result of SetRainBrushControlTask. Code 0 shows the success toast with duration 20 * 1000
     * (20000). Any other code is turned into text by the main provider and shown with duration 0.
     * The wait dialog from setRainBrushControl is hidden first in both cases.
     */
    @Override
    public void onRainBrushResult(int errorCode) {
        mView.get().hideProgressDialog();
        if (errorCode == 0) {
            mView.get().showToastInfo(R.string.rain_brush_control_success, 20 * 1000);
        } else {
            String msg = ProviderManager.getDMSSMainProvider().getStringWithArgs(mView.get().getContextInfo(), errorCode, "");
            mView.get().showToastInfo(msg, 0);
        }
    }

    /**
     * Sends the color command for the selected window to colorDispatcher only while playing. The
     * opened check used elsewhere is not made here.
     */
    public void setColorValue(int cmd, boolean isLeft) {
        int index = playManager.getSelectedWindowIndex();
        if (!isPlaying()) {
            return;
        }
        colorDispatcher.setColorValue(index, cmd, isLeft);
    }


    /**
     * Sends a synchronous coaxial IO control for the selected window's device and returns 0. It
     * returns the login error code only when no login handle could be obtained.
     */
    public int setCoaxialLight(int light) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return 0;
        }
        Device device = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index)).getDevice();

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // A handle of 0 means the login failed. In that case the login module's error code is
        // returned and no control is sent.
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode;
        }

        NET_IN_CONTROL_COAXIAL_CONTROL_IO msg = new NET_IN_CONTROL_COAXIAL_CONTROL_IO();
        msg.nChannel = 0;
        msg.nInfoCount = 2;

        NET_COAXIAL_CONTROL_IO_INFO stInfo = msg.stInfo[0];
        stInfo.emType = 1;
        // Mapping of light: 2 gives switch value 2 and any other value gives 1. Light 0 gives
        // light mode 1 and light 1 gives light mode 2; other values leave the light mode at its
        // default. For example, light 1 gives switch 1, mode 2 and light mode 2.
        if (light == 2) {
            stInfo.emSwicth = 2;
        } else {
            stInfo.emSwicth = 1;
        }

        stInfo.emMode = 2;
        if (light == 0) {
            stInfo.emLightMode = 1;
        } else if (light == 1) {
            stInfo.emLightMode = 2;
        }

        NET_OUT_CONTROL_COAXIAL_CONTROL_IO msgOut = new NET_OUT_CONTROL_COAXIAL_CONTROL_IO();
        // Blocking SDK call with a 3000 ms timeout, made on the calling thread. On failure the
        // SDK's last error is shown instead of a success toast.
        boolean result = INetSDK.ControlDeviceEx(loginHandle.handle, 65559, msg, msgOut, 3000);
        if (result) {
            switch (light) {
                case 0:
                    mView.get().showToastInfo("Light On");
                    break;
                case 1:
                    mView.get().showToastInfo("Flash On");
                    break;
                case 2:
                    mView.get().showToastInfo("OFF");
                    break;
                default:
                    break;
            }
        } else {
            mView.get().showToastInfo(INetSDK.GetLastError());
        }
        // Returns 0 whether the control succeeded or failed. Only a login failure produces a
        // non-zero return.
        return 0;
    }

    /**
     * Maps the playManager window count 1, 4, 9 or 16 to the enum. Any other count falls back to
     * four.
     */
    public PlayHelper.SpliteMode getSplitMode() {
        PlayHelper.SpliteMode splitMode = PlayHelper.SpliteMode.four;
        switch (playManager.getSplitMode()) {
            case 1:
                splitMode = PlayHelper.SpliteMode.one;
                break;
            case 4:
                splitMode = PlayHelper.SpliteMode.four;
                break;
            case 9:
                splitMode = PlayHelper.SpliteMode.nine;
                break;
            case 16:
                splitMode = PlayHelper.SpliteMode.sixteen;
                break;
            default:
                break;
        }
        return splitMode;
    }

    /**
     * Does nothing unless the current mode is PTZ. Otherwise it turns PTZ off on the selected
     * window and returns to common mode. Electronic zoom is re-enabled unless zoomDisabled is set.
     */
    public void exitPtzMode() {
        if (getWindowMode() == PlayHelper.WindowMode.ptz) {
            int index = playManager.getSelectedWindowIndex();
            playManager.setPTZEnable(index, false);
            setCurrentWindowMode(PlayHelper.WindowMode.common);
            if (!zoomDisabled) {
                playManager.setEZoomEnable(index, true);
            }
        }
    }

    /**
     * Posts OPEN_FUNCTION_PANEL only when checkFunctionSupported(index, true) is false, the player
     * is playing and the window is not busy. Otherwise it returns without feedback.
     */
    public void openFunctionPanel() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }
        if (!checkFunctionSupported(index, true) && isPlaying() && !PlayHelper.isWindowBusy(playManager.getWindowChannelInfo(index))) {
            PlayHelper.postEvent(PlayEvent.OPEN_FUNCTION_PANEL);
        }
    }

    /**
     * Applies new stream settings to every window whose camera is a direct, RTSP or HTTP real-time
     * camera and whose device serial matches deviceId ignoring case. Each matching window's stream
     * is then refreshed.
     */
    @Override
    public void startStreamPreview(String deviceId, int winNum, int win, int streamType, boolean onlyPreview) {
        boolean isPlaying;
        // String.valueOf turns a null deviceId into the text "null", so the equalsIgnoreCase calls
        // below never run on a null receiver.
        String deviceIdCopy = String.valueOf(deviceId);
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        if (windowInfoList == null || windowInfoList.size() <= 0) {
            return;
        }
        for (WindowInfo windowInfo : windowInfoList) {
            Camera camera = windowInfo.getChannelInfo().cameraParam;
            if (camera != null) {
                // Here isPlaying only records that the camera is a DirectRTCamera. Direct windows
                // are skipped while busy; RTSP and HTTP windows are refreshed even when busy.
                isPlaying = camera instanceof DirectRTCamera;
                if (!(isPlaying || (camera instanceof RTSPRTCamera) || (camera instanceof HttpRTCamera)) || !deviceIdCopy.equalsIgnoreCase(windowInfo.getDeviceSn())) {
                    continue;
                }
                if (!isPlaying || !PlayHelper.isWindowBusy(windowInfo.getChannelInfo())) {
                    Device device = windowInfo.getDevice();
                    if (device != null) {
                        // The local device stores winNum - 2 as its preview type, while the cloud
                        // copy (ids of 1000000 and up) stores winNum unchanged. For example,
                        // winNum 3 gives 1 locally and 3 on the cloud device.
                        device.setPreviewType(winNum - 2);
                        device.setPlaybackType(win);
                        device.setVideoPlayStreamSize(streamType);
                        if (device.getId() >= 1000000) {
                            device.getCloudDevice().setPreviewType(winNum);
                            device.getCloudDevice().setPlaybackType(win);
                            device.getCloudDevice().setVideoPlayStreamSize(streamType);
                        }

                        ((Hashtable) windowInfo.getExtendAttributes().get(windowInfo.getChannelInfo().winIndex)).put("deviceInfo", device);
                    }
                    // The refresh uses the matching window's own index, not the selected one, so
                    // several windows of one device are all refreshed.
                    streamDispatcher.refreshStream(windowInfo.getChannelInfo().getWinIndex(), winNum, onlyPreview, false);
                }
            }
        }
    }

    /**
     * Starts no talk. It renames the channel in every window showing channel channelParam of
     * deviceId, and stores the channel back under channelInfo in that window's extend attributes.
     * Cloud channels also get the name on their channel entity.
     */
    @Override
    public void startTalkWithDevice(String deviceId, int channelParam, String channelName) {
        String deviceIdCopy = String.valueOf(deviceId);

        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        if (windowInfoList == null || windowInfoList.size() <= 0) {
            return;
        }
        for (WindowInfo windowInfo : windowInfoList) {
            if (!deviceIdCopy.equalsIgnoreCase(windowInfo.getDeviceSn())) {
                continue;
            }
            if (channelParam == windowInfo.getChannelNum()) {
                Channel channel = windowInfo.getChannel();
                if (channel != null) {
                    channel.setName(channelName);
                    if (channel.getId() >= 1000000) {
                        channel.getChannelEntity().setName(channelName);
                    }
                    ((Hashtable) windowInfo.getExtendAttributes().get(windowInfo.getChannelInfo().winIndex)).put("channelInfo", channel);
                }
            }
        }
    }

    /**
     * Returns DEFAULT_STREAM_TYPE when the selected window is not opened. Otherwise it asks
     * streamDispatcher, passing checkFunctionSupported(index, false) as the main-stream flag, the
     * same flag the other stream and PTZ methods pass.
     */
    public int getStreamType() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return StreamDispatcher.DEFAULT_STREAM_TYPE;
        }

        boolean isMainStream = checkFunctionSupported(index, false);
        return streamDispatcher.queryStreamType(index, isMainStream);
    }

    /**
     * Cycles 4 to 9 to 16 and back to 4. A count of 1, or any other count, also yields four.
     */
    public PlayHelper.SpliteMode getNextSplitMode() {
        PlayHelper.SpliteMode nextMode = PlayHelper.SpliteMode.four;
        int curSplit = playManager.getSplitMode();
        if (curSplit == 4) {
            nextMode = PlayHelper.SpliteMode.nine;
        } else if (curSplit == 9) {
            nextMode = PlayHelper.SpliteMode.sixteen;
        } else if (curSplit == 16) {
            nextMode = PlayHelper.SpliteMode.four;
        }
        return nextMode;
    }

    /**
     * Builds the frame-setting dialog, wires its callback and starts refreshEncode before
     * returning it; the dialog is not shown here. The wait dialog appears only if the compatible
     * provider asks for loading, but onResult always hides it.
     */
    public FreamSettingView showFrameSetting(Context context, Device device, int channel, int streamType, View streamToast) {

        if (ProviderManager.getDMSSCompatibleProvider().needShowLoading()) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }

        FreamSettingView streamDialog = new FreamSettingView(context, device, channel, streamType, streamToast);
        streamDialog.setCallback(new FreamSettingView.FrameSettingCallback() {
            @Override
            public void onResult(int errorCode) {
                mView.get().hideProgressDialog();
                if (errorCode == 0) {
                    mView.get().setRecordEnabled(true);
                } else if (errorCode == -2147483623) {
                    mView.get().showToastInfo(R.string.common_msg_no_permission, 0);
                    mView.get().setRecordEnabled(false);
                } else {
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
                    mView.get().setRecordEnabled(false);
                }
            }


            @Override
            public void onError(int error) {
                if (error == 0) {
                    mView.get().setRecordEnabled(false);
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_success, 20 * 1000);
                } else if (error == -2147483623) {
                    mView.get().showToastInfo(R.string.common_msg_no_permission, 0);
                } else {
                    mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, 0);
                }
            }
        });
        streamDialog.refreshEncode();
        return streamDialog;
    }

    /**
     * Applies streamType to the selected window through streamDispatcher with the same main-stream
     * flag that getStreamType uses. A window that is not opened is ignored.
     */
    public void setStreamType(int streamType) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }

        boolean isMainStream = checkFunctionSupported(index, false);
        streamDispatcher.applyStreamType(index, isMainStream, streamType);
    }

    public int getTalkChannel() {
        return talkDispatcher.getTalkChannel();
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    /**
     * Passes the id of the selected window's device to the view's setPageCount. It only runs when
     * the window is opened.
     */
    public void openDeviceInfo() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }

        Device device = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index)).getDevice();
        mView.get().setPageCount(device.getId());
    }


    /**
     * Unlike startStreamPreview, the split change goes to streamDispatcher without a window index,
     * only with the main-stream flag taken from the selected window.
     */
    @Override
    public void setPreviewSplit(int winNum) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }
        boolean isMainStream = checkFunctionSupported(index, false);
        streamDispatcher.applySplit(isMainStream, winNum);
    }

    /**
     * Uses the same camera and busy filtering as startStreamPreview, plus a channel match compared
     * as text. For example, channelNum "2" matches channel 2 but "02" does not. Device stream
     * settings are not rewritten here.
     */
    @Override
    public void startPreviewChannel(String deviceId, String channelNum, int winNum, int win, int streamType, boolean onlyPreview) {
        boolean isPlaying;

        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        if (windowInfoList == null || windowInfoList.size() <= 0) {
            return;
        }
        for (WindowInfo windowInfo : windowInfoList) {
            Camera camera = windowInfo.getChannelInfo().cameraParam;
            if (camera != null) {
                isPlaying = camera instanceof DirectRTCamera;
                if (!(isPlaying || (camera instanceof RTSPRTCamera) || (camera instanceof HttpRTCamera)) || !deviceId.equalsIgnoreCase(windowInfo.getDeviceSn()) || !channelNum.equalsIgnoreCase(String.valueOf(windowInfo.getChannelNum()))) {
                    continue;
                }
                if (!isPlaying || !PlayHelper.isWindowBusy(windowInfo.getChannelInfo())) {
                    streamDispatcher.refreshStream(windowInfo.getChannelInfo().getWinIndex(), winNum, onlyPreview, false);
                }
            }
        }
    }


    /**
     * Maximizes the window at index; the selected window is not consulted.
     */
    public void setWindowMode(int index) {
        playManager.maximizeWindow(index);
    }

    /**
     * Toggles the channel light in two steps. It first reads the lighting config; if that reports
     * mode 0 it flips infrared in the video-in options, otherwise a night-mode task switches the
     * mode. Each guard that fails returns before the wait dialog is shown.
     */
    public void toggleLight() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }

        if (checkFunctionSupported(index, true)) {
            return;
        }

        if (!isPlaying()) {
            return;
        }

        if (PlayHelper.isWindowBusy(playManager.getWindowChannelInfo(index))) {
            return;
        }

        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        final NET_VIDEOIN_LIGHTING_INFO lightingInfoConfig = new NET_VIDEOIN_LIGHTING_INFO();
        // GetConfigTask fills the lighting struct using command 1311 for the window's channel, and
        // the decision below reads its emLightMode.
        GetConfigTask getLightingInfoTask = new GetConfigTask(windowInfo.getDevice(), windowInfo.getChannelNum(), 1311, lightingInfoConfig, new GetConfigTask.OnGetConfigResultListener() {
            @Override
            public void onResult(int errorCode, int channel, Object result) {
                NET_VIDEOIN_LIGHTING_INFO msg = (NET_VIDEOIN_LIGHTING_INFO) result;
                // without a lighting mode, toggle infrared through the video-in options
                if (msg.emLightMode == 0) {
                    final NET_VIDEOIN_IMAGE_INFO imageInfoConfig = new NET_VIDEOIN_IMAGE_INFO();
                    // The callback is set on the shared ConfigManager instance before the async
                    // read, and cleared again when a result arrives so later requests are not
                    // routed here.
                    ConfigManager.instance().setCallback(new ConfigManager.ConfigCallback() {
                        @Override
                        public void onGetNewDevConfigResult(int err, int chn, Object result) {
                            // The dialog is hidden before the error check, so a failed read only
                            // removes the spinner and shows no toast.
                            mView.get().hideProgressDialog();
                            ConfigManager.instance().setCallback(null);
                            if (err != 0) {
                                return;
                            }
                            // Only a CFG_VIDEO_IN_OPTIONS result is acted on; any other result
                            // type ends the flow silently.
                            if (result instanceof CFG_VIDEO_IN_OPTIONS) {
                                CFG_VIDEO_IN_OPTIONS videoOption = (CFG_VIDEO_IN_OPTIONS) result;
                                // Infrared on shows the auto tip and writes false; infrared off
                                // shows the off tip and writes true. The toast appears before the
                                // write completes, and since the callback is cleared first, the
                                // write's result reaches no handler here.
                                if (videoOption.bInfraRed) {
                                    mView.get().showToastInfo(R.string.preview_light_auto_tip, 0);
                                    videoOption.bInfraRed = false;
                                } else {
                                    mView.get().showToastInfo(R.string.preview_light_off_tip, 0);
                                    videoOption.bInfraRed = true;
                                }
                                ConfigManager.instance().setCallback(null);
                                ConfigManager.instance().setNewDevConfigAsync(windowInfo.getDevice(), chn, "VideoInOptions", videoOption);
                            }
                        }

                        @Override
                        public void OnSetNewDevConfigResult(int err) {
                        }

                        @Override
                        public void OnQueryNewSystemInfoResult(int err, int channel, Object result) {
                        }
                    });
                    ConfigManager.instance().getNewDevConfigAsync3(context, windowInfo.getDevice(), windowInfo.getChannelNum(), 1302, imageInfoConfig);
                } else {
                    // The night-mode task reports whether the mode is now open. Code 0 shows the
                    // auto or off tip to match; other codes show the get-config failure.
                    final TurnNightModeConfigTask turnNightModeConfigTask = new TurnNightModeConfigTask(windowInfo.getDevice(), windowInfo.getChannelNum(), new TurnNightModeConfigTask.OnSetConfigResultListener() {
                        @Override
                        public void onResult(int errorCode, boolean isOpen) {
                            mView.get().hideProgressDialog();
                            if (errorCode == 0) {
                                if (isOpen) {
                                    mView.get().showToastInfo(R.string.preview_light_auto_tip, 0);
                                } else {
                                    mView.get().showToastInfo(R.string.preview_light_off_tip, 0);
                                }
                            } else {
                                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, 0);
                            }
                        }
                    });
                    turnNightModeConfigTask.execute();
                }
            }
        });
        getLightingInfoTask.execute();
    }

    /**
     * When showSettings is on and the list is not forced, it opens settings. Otherwise it collects
     * the channel id of every window in window order, duplicates included, and shows the list for
     * deviceId. With no windows the list is empty but still shown.
     */
    public void showChannelSelector(String deviceId, boolean forceOptions) {
        if (showSettings && !forceOptions) {
            goSettings();
        } else {
            ArrayList<Integer> channelList = new ArrayList<>();
            List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
            if (windowInfoList != null && windowInfoList.size() > 0) {
                for (WindowInfo windowInfo : windowInfoList) {
                    channelList.add(windowInfo.getChannelId());
                }
            }
            mView.get().showWindowList(channelList, deviceId);
        }
    }

    /**
     * Requests play info for the selected window through model.playAudio, after the same opened,
     * playing and not-busy guards used by toggleLight. The wait dialog is hidden by whichever
     * message returns.
     */
    public void fetchPlayInfo() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }

        if (!isPlaying()) {
            return;
        }

        if (PlayHelper.isWindowBusy(playManager.getWindowChannelInfo(index))) {
            return;
        }

        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        mView.get().showProgressDialog(R.string.common_msg_get_cfg, false);
        boolean isMainStream = checkFunctionSupported(index, false);
        DHBaseHandler mHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // Message 1 carries a result code: 6001 posts SHOW_PLAY_INFO, 6002 shows the
                // not-supported toast, and other codes only close the dialog. Message 2 carries an
                // error code that the main provider turns into text.
                switch (msg.what) {
                    case 1:
                        int result = (Integer) msg.obj;
                        if (result == 6001) {
                            PlayHelper.postEvent(PlayEvent.SHOW_PLAY_INFO);
                        } else if (result == 6002) {
                            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, 0);
                        }
                        break;
                    case 2:
                        if (msg.obj instanceof Integer) {
                            int errorCode = (Integer) msg.obj;
                            mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getStringWithArgs(context, errorCode, ""), 0);
                        }
                        break;
                }
            }
        };
        model.playAudio(windowInfo, isMainStream, mHandler);
    }

    /**
     * Shows a wait dialog and asks deviceSpecialManager to set the special stream for the selected
     * window. The dialog is not hidden in this method.
     */
    public void changeStreamMode(int winNums, boolean isFluency) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }

        boolean isMainStream = checkFunctionSupported(index, false);
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        deviceSpecialManager.setSpecialStream(index, isMainStream, winNums, isFluency);
    }

    /**
     * The base binding runs first. All four dispatchers are then rebuilt on each bind, sharing
     * this presenter's model, playManager and deviceSpecialManager. State held by an earlier
     * talkDispatcher is not carried into the new one.
     */
    @Override
    public void bindPlayWindow(int targetIndex, int targetSplit, PlayWindow playWindow) {
        super.bindPlayWindow(targetIndex, targetSplit, playWindow);
        talkDispatcher = new TalkDispatcher<>(mView, model, playManager, deviceSpecialManager, this);
        streamDispatcher = new StreamDispatcher<>(mView, model, playManager, deviceSpecialManager, this);
        ptzDispatcher = new PTZDispatcher<>(mView, (IPreviewModel) model, playManager, deviceSpecialManager, this);
        colorDispatcher = new ColorDispatcher<>(mView, model, playManager, deviceSpecialManager, this);
    }

    /**
     * When checked, the view marks window winNum as talking. When unchecked, changeStreamMode runs
     * with winNum and isFluency false.
     */
    public void onStreamSwitch(int winNum, boolean isChecked) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index))
            return;
        if (isChecked) {
            mView.get().setWindowTalking(winNum, isChecked);
        } else {
            changeStreamMode(winNum, isChecked);
        }
    }

    /**
     * While playing, it reselects the current window. Otherwise it starts play, unless the
     * selected window's status is still STATUS_REQUESTING, so a pending request is not sent twice.
     */
    public void playOrResume() {
        if (isPlaying()) {
            selectSplitWindow(PlayConstantHelper.CURRENT_WINDOW);
        } else {
            int pos = playManager.getSelectedWindowIndex();
            if (playManager.getPlayerStatus(pos) == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                return;
            }
            play(PlayConstantHelper.CURRENT_WINDOW);
        }
    }

    /**
     * With no opened window, it opens the home page with the device id and the empty-playback
     * flag. Otherwise, for a window that is not busy, it opens playback for the window's channel
     * with type -1, from the begin to the end date TimeUtils computes for now.
     */
    public void openPlayback(String deviceId) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            Bundle params = new Bundle();
            params.putString("data_form_param", deviceId);
            params.putBoolean("empty_pb_param", true);
            ProviderManager.getDMSSMainProvider().openHomePage(params);
            return;
        }

        if (PlayHelper.isWindowBusy(playManager.getWindowChannelInfo(index))) {
            return;
        }

        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        Bundle params = new Bundle();
        params.putInt("channelId", windowInfo.getChannelId());
        params.putInt("playbackType", -1);
        Date curDate = new Date();
        params.putSerializable("startTime", TimeUtils.getBeginDate(curDate));
        params.putSerializable("endTime", TimeUtils.getEndDate(curDate));
        params.putBoolean("from_playactivity", fromPlayActivity);
        params.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
        ProviderManager.getDMSSMainProvider().openHomePage(params);
    }

    /**
     * The ability check runs only when the main-stream flag is true. A camera without the PTZ
     * ability then gets the not-supported toast and nothing else happens.
     */
    public void togglePtz() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }

        boolean isMainStream = checkFunctionSupported(index, false);
        Camera camera = playManager.getWindowChannelInfo(index).cameraParam;
        if (isMainStream && !PlayHelper.isAbilitySupported(mView.get().getContextInfo(), camera, DeviceEntity.Ability.PTZ.name())) {
            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, 0);
            return;
        }
        // Already in PTZ mode: the view's onRecordStop is called. Otherwise the dispatcher enters
        // PTZ mode for this window and camera.
        if (getWindowMode() == PlayHelper.WindowMode.ptz) {
            mView.get().onRecordStop();
        } else {
            ptzDispatcher.enterPtzMode(index, isMainStream, camera);
        }
    }

    /**
     * Only while playing. Zoom in, zoom out and focus up or down always go through; any other
     * operation is dropped when checkFunctionSupported(index, true) is true.
     */
    public void controlPtz(PTZDispatcher.PtzOperationType operation, boolean begin, boolean speedIsFast) {
        int index = playManager.getSelectedWindowIndex();
        if (!isPlaying()) {
            return;
        }
        if (operation != PTZDispatcher.PtzOperationType.zoomout && operation != PTZDispatcher.PtzOperationType.zoomin && operation != PTZDispatcher.PtzOperationType.focus_add && operation != PTZDispatcher.PtzOperationType.focus_dec && checkFunctionSupported(index, true)) {
            return;
        }
        ptzDispatcher.ptzControl(index, operation, begin, speedIsFast);
    }

    /**
     * Stops an active talk before the base starts a new playback.
     */
    @Override
    protected void prepareForPlay() {
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    /**
     * Sends a raw PTZ message with two byte parameters to the selected window, only while playing.
     */
    public void sendPtzCommand(int msgType, byte param1, byte param2) {
        int index = playManager.getSelectedWindowIndex();
        if (!isPlaying()) {
            return;
        }
        ptzDispatcher.sendPtzRaw(index, msgType, param1, param2);
    }

    /**
     * Passes the speed straight to the dispatcher with the main-stream flag. No playing or opened
     * check is made in this method.
     */
    public void setPtzSpeed(PTZDispatcher.PtzOperationType operation, int speed, boolean draggerOver) {
        int index = playManager.getSelectedWindowIndex();
        boolean isMainStream = checkFunctionSupported(index, false);
        ptzDispatcher.applyPtzSpeed(index, operation, isMainStream, speed, draggerOver);
    }


    /**
     * After the base stops the streams, it ends any talk, then calls exitFishEyeMode and
     * stopWindow, both with getWindowCount() as the index.
     */
    @Override
    public void stopAllStreams() {
        super.stopAllStreams();
        stopTalk();
        exitFishEyeMode(getWindowCount());
        stopWindow(getWindowCount());
    }

    /**
     * Uses the same guards as toggleLight, then closes popups and calls the model's closeTalk with
     * a handler. Message 1 carries a Boolean: true posts SHOW_RAIN_BRUSH and false shows the
     * unsupported toast. Message 2 carries an error code shown as provider text.
     */
    public void toggleRainBrush() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }

        if (checkFunctionSupported(index, true)) {
            return;
        }

        if (!isPlaying()) {
            return;
        }

        if (PlayHelper.isWindowBusy(playManager.getWindowChannelInfo(index))) {
            return;
        }

        PlayHelper.postEvent(PlayEvent.CLOSE_POPUP);
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        DHBaseHandler mHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        boolean result = (Boolean) msg.obj;
                        if (result == true) {
                            PlayHelper.postEvent(PlayEvent.SHOW_RAIN_BRUSH);
                        } else {
                            mView.get().showToastInfo(R.string.rain_brush_unsupport, 0);
                        }
                        break;
                    case 2:
                        if (msg.obj instanceof Integer) {
                            int errorCode = (Integer) msg.obj;
                            mView.get().showToastInfo(ProviderManager.getDMSSMainProvider().getStringWithArgs(mView.get().getContextInfo(), errorCode, ""), 0);
                        }
                        break;
                }
            }
        };
        ((IPreviewModel) model).closeTalk(windowInfo, mHandler);
    }

    /**
     * After the base close, the window's custom view is deactivated, the waiting_preview flag is
     * reset to FALSE and the full_screen_guide flag is set to null. Talk is stopped only if this
     * window is the talk window; -1 means there is none.
     */
    @Override
    public void closeWindow(int index) {
        super.closeWindow(index);
        getCustomView(index).setActive(false);
        playManager.addFlag(index, "waiting_preview", Boolean.FALSE);
        playManager.addFlag(index, "full_screen_guide", null);
        if (talkDispatcher.getTalkWindow() != -1 && index == talkDispatcher.getTalkWindow()) {
            stopTalk();
        }
    }

    /**
     * Runs the rain-brush task with the count limit and interval for the window's channel, after
     * the same guards as toggleRainBrush. The wait dialog shown here is hidden in
     * onRainBrushResult.
     */
    public void setRainBrushControl(int countLimit, int timeInterval) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }

        if (checkFunctionSupported(index, true)) {
            return;
        }

        if (!isPlaying()) {
            return;
        }

        if (PlayHelper.isWindowBusy(playManager.getWindowChannelInfo(index))) {
            return;
        }

        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        Device device = PlayHelper.getDevice(windowInfo);
        SetRainBrushControlTask task = new SetRainBrushControlTask(device, countLimit, this, windowInfo.getChannelNum(), timeInterval);
        task.execute();
    }

    /**
     * Applies fisheye mode with the selected window index, the given index and the given mode.
     */
    public void updateWindowState(int index, int mode) {
        applyFishEyeMode(playManager.getSelectedWindowIndex(), index, mode);
    }

    public void setDeviceTitle(String deviceTitle) {
        this.deviceTitle = deviceTitle;
    }

    /**
     * A null bundle keeps both flags as they are. A bundle missing a key resets that flag to
     * false.
     */
    @Override
    public void dispatchBundleData(Bundle params) {
        if (params == null) {
            return;
        }
        showSettings = params.getBoolean("play_show_settings", false);
        fromPlayActivity = params.getBoolean("from_playactivity", false);
    }

    /**
     * Builds play params from the channel ids starting at window position 0. A null result starts
     * nothing.
     */
    @Override
    public void setChannelList(List<Integer> channelIds) {
        PlayParams params = PlayHelper.buildPlayParams(context, 0, playManager, channelIds);
        if (params != null) {
            startPlayMultiple(params);
        }
    }

    /**
     * Offsets each entity id by 1000000 into the range the other methods treat as cloud ids; for
     * example, entity 5 becomes 1000005. A null list from the model yields an empty list.
     */
    @Override
    public List<Integer> getChannelsOf(String deviceSn) {
        List<Integer> channelIds = new ArrayList<>();
        List<ChannelEntity> channelEntityList = ((IPreviewModel) model).getChannelListBySn(deviceSn);
        if (channelEntityList != null) {
            for (ChannelEntity channelEntity : channelEntityList) {
                channelIds.add(channelEntity.getId() + 1000000);
            }
        }
        return channelIds;
    }

    /**
     * After the base stores the serial, an active talk is stopped when devSN equals the talk
     * channel number as text, ignoring case. For example, talk channel 3 matches devSN "3".
     */
    @Override
    public void setDeviceId(String devSN) {
        super.setDeviceId(devSN);
        int talkSN = talkDispatcher.getTalkChannel();
        if (devSN.equalsIgnoreCase(String.valueOf(talkSN))) {
            if (talkDispatcher.isTalking()) {
                talkDispatcher.stopTalk();
            }
        }
    }


    /**
     * RECORD_STARTED enables fisheye and shows the start toast. Any other status disables fisheye,
     * and only RECORD_STOPPED also shows the stop toast.
     */
    @Override
    protected void onRecordStatusChanged(int status) {
        if (status == DeviceSpecialManager.RECORD_STARTED) {
            mView.get().setFishEyeEnabled(true);
            mView.get().showToastInfo(R.string.record_start, 20 * 1000);
        } else {
            mView.get().setFishEyeEnabled(false);
            if (status == DeviceSpecialManager.RECORD_STOPPED) {
                mView.get().showToastInfo(R.string.record_stop_success, 20 * 1000);
            }
        }
    }

    /**
     * index is the adaptation value given to switchStream; the window used is the selected one.
     * The handler reads msg.obj as a Long and unboxes it, so 0 means success and any other value
     * means failure.
     */
    public void setNetAdapt(int index) {
        final int winIndex = playManager.getSelectedWindowIndex();
        mView.get().showProgressDialog(R.string.preview_netadapt_setting, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                Long errorCode = (Long) msg.obj;
                if (errorCode == 0) {
                    mView.get().showToastInfo(R.string.preview_netadapt_setting_succeed, 20 * 1000);
                } else {
                    mView.get().showToastInfo(R.string.preview_netadapt_setting_failed, 0);
                }
            }
        };
        ((IPreviewModel) model).switchStream(winIndex, playManager, index, handler);
    }

    /**
     * resetWindow closes all window audio before channel-mode talk starts through talkDispatcher.
     */
    public void startChannelTalk() {
        resetWindow();
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk, false, false);
    }

    /**
     * Renames the device in every window with that serial, including the cloud copy for ids of
     * 1000000 and up. Each renamed device is stored back under deviceInfo so later window reads
     * see the new name.
     */
    @Override
    public void setDeviceConfig(String deviceId, String deviceName) {
        String deviceIdCopy = String.valueOf(deviceId);

        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        if (windowInfoList == null || windowInfoList.size() <= 0) {
            return;
        }

        for (WindowInfo windowInfo : windowInfoList) {
            if (!deviceIdCopy.equalsIgnoreCase(windowInfo.getDeviceSn())) {
                continue;
            }
            Device device = windowInfo.getDevice();
            if (device != null) {
                device.setDeviceName(deviceName);
                if (device.getId() >= 1000000) {
                    device.getCloudDevice().setDeviceName(deviceName);
                }
                ((Hashtable) windowInfo.getExtendAttributes().get(windowInfo.getChannelInfo().winIndex)).put("deviceInfo", device);
            }
        }
    }

    /**
     * Like startChannelTalk, but starts talk in device mode.
     */
    public void startDeviceTalk() {
        resetWindow();
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, false, false);
    }

    /**
     * Opens the channel settings. It uses the special device at channel 0, or else the device of
     * window getWindowCount(); cloud devices are converted with toDevice first. A missing window
     * or device does nothing.
     */
    @ClickEvent
    public void goSettings() {
        if (specialDevice != null) {
            mView.get().showDeviceChannel(specialDevice, 0);
        } else {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(getWindowCount()));
            if (windowInfo != null) {
                Device device = PlayHelper.getDevice(windowInfo);
                if (device != null) {
                    if (device.getId() >= 1000000) {
                        Device deviceData = device.getCloudDevice().toDevice();
                        mView.get().showDeviceChannel(deviceData, windowInfo.getChannelNum());
                    } else {
                        mView.get().showDeviceChannel(device, windowInfo.getChannelNum());
                    }
                }
            }
        }
    }

    /**
     * Applies the window option to the selected window through the base's netSdkDispatcher, only
     * while playing.
     */
    public void applyWindowOption(int winOption) {
        int index = playManager.getSelectedWindowIndex();
        if (!isPlaying()) {
            return;
        }
        netSdkDispatcher.setWindowOption(index, winOption);
    }

    /**
     * Resets audio, then starts device talk with pageIndex as the dispatcher's argument.
     */
    @Override
    public void setCurrentPage(int pageIndex) {
        resetWindow();
        talkDispatcher.startDeviceTalk(pageIndex);
    }

    @Override
    public void setWindowChannel(int index, int channel) {
        // CURRENT_WINDOW is resolved to the selected window before its position is looked up for
        // the play params.
        if (index == PlayConstantHelper.CURRENT_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        List<Integer> list = new ArrayList<>();
        list.add(channel);
        // Builds params for a single channel at that window's position. A null result leaves the
        // window unchanged.
        PlayParams params = PlayHelper.buildPlayParams(context, playManager.getWinPosition(index), playManager, list);
        if (params != null) {
            setPlayParams(index, params);
        }
    }

    @Override
    public void stopTalk() {
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        }
    }

    /**
     * The base is torn down first. The null check keeps a second uninit, or one before
     * bindPlayWindow, from failing on colorDispatcher.
     */
    @Override
    public void uninit() {
        super.uninit();
        if (colorDispatcher != null) {
            colorDispatcher.release();
            colorDispatcher = null;
        }
    }

    /**
     * Handles a key event for windows whose stream has not yet played, whose device serial matches
     * the event's device id and whose camera is a DirectRTCamera. It either starts the stream or
     * hands the window the new key.
     */
    @Override
    public void handleVKEvent(VKEvent vkEvent) {
        LogHelper.d("dmssopt", "LivePreviewManager, receive vkevent: " + vkEvent.toString(), null);

        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        for (WindowInfo windowInfo : windowInfoList) {
            int winIndex = windowInfo.getChannelInfo().getWinIndex();
            if (playManager.isStreamPlayed(winIndex))
                continue;
            boolean curWindow = isWindowInCurrentPage(winIndex);

            Camera camera = windowInfo.getChannelInfo().cameraParam;
            if (!windowInfo.getDeviceSn().equalsIgnoreCase(String.valueOf(vkEvent.getDid())) || !(camera instanceof DirectRTCamera)) {
                continue;
            }
            // The key getcapsbutclosed, or an empty key, starts the stream with an empty key.
            if ("getcapsbutclosed".equals(vkEvent.getVk()) || TextUtils.isEmpty(vkEvent.getVk())) {
                playWindowStream(windowInfo, "", curWindow);
                continue;
            }

            int state = playManager.getPlayerStatus(winIndex);
            // A window off the current page, or one not in STATUS_PLAYING, restarts with the event
            // key. A playing window on the current page only gets the new encrypt key, and is
            // restarted if its stream still has not played.
            if (!curWindow || state != PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
                playWindowStream(windowInfo, vkEvent.getVk(), curWindow);
            } else {
                playManager.setEncryptKey(winIndex, vkEvent.getVk());
                if (!playManager.isStreamPlayed(winIndex)) {
                    playWindowStream(windowInfo, vkEvent.getVk(), curWindow);
                }
            }
        }
    }

    /**
     * Switches the window camera's light (type 0) or siren (type 1) on or off through its coaxial
     * control (coaxial IO type 1 the white light, 2 the speaker).
     */
    public void setLightState(int type, boolean on) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index) || checkFunctionSupported(index, true)) {
            return;
        }
        // Any type other than 1, not just 0, selects coaxial IO type 1. The window must be opened
        // and checkFunctionSupported(index, true) false.
        deviceSpecialManager.getSpecial().controlCoaxialIO(index, false, type == 1 ? 2 : 1, on);
    }

    /**
     * Flips or rotates the picture of the window's channel on the device (9 normal, 10 mirror,
     * 12 flip, 13 rotate 90, 14 rotate 180).
     */
    public void setPictureFlip(final int flipType) {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index) || checkFunctionSupported(index, true)) {
            return;
        }
        WindowInfo windowInfo = getWindowInfo(index);
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 counts as saved and shows success with duration 20000. Any other what
                // shows failure with duration 0.
                mView.get().showToastInfo(msg.what == 1 ? R.string.common_msg_save_cfg_success : R.string.common_msg_save_cfg_failed, msg.what == 1 ? 20000 : 0);
            }
        };
        ((PreviewModel) model).setPictureFlip(windowInfo, flipType, handler);
    }
}
