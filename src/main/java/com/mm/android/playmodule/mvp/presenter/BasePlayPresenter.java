/*
 * Drives a multi-window video player for live preview and playback. View requests go to a
 * playManager created in bindPlayWindow, alongside device, dispatcher and fish-eye helpers that
 * share that manager and the model. Most window operations accept
 * PlayConstantHelper.SELECTED_WINDOW and resolve it to the manager's selected index; they then act
 * on one window or loop over the positions of a page, mapping each position to a window index.
 * Per-window state lives in manager flags such as startTime and recordSnapshotPath, while the
 * presenter holds the audio window, fish-eye mode, split state and a one-second snapshot timer.
 * Credential changes re-attach the updated cameras to their windows and can replay them, and
 * subclasses supply hooks for play, stop, close, record and reconnect events. bindPlayWindow must
 * run before any method that touches playManager.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.FishEyeComputeHelper;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.NetSDKDispatcher;
import com.mm.android.playmodule.dipatcher.PlayDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * model is read here but never assigned, so it has to be set before bindPlayWindow, which hands
 * its current value to every manager and dispatcher.
 */
public abstract class BasePlayPresenter<T extends BasePlayConstract.View, M extends IBasePlayModel> extends BasePresenter<T> implements BasePlayConstract.Presenter {

    private static final String TAG = "BasePlayPresenter";

    protected M model;

    /**
     * Created in bindPlayWindow and null until then.
     */
    protected PlayDispatcher playDispatcher;
    /**
     * The no-argument Handler constructor binds to the looper of the thread running this
     * constructor.
     */
    protected Handler handler;

    /**
     * Released and set to null by uninit, so a second uninit skips it.
     */
    protected NetSDKDispatcher netSdkDispatcher;
    /**
     * In preview mode, play, startPlayMultiple and setPlayParams post their work to the UI thread
     * through the view; other modes run it on the caller's thread.
     */
    protected PlayHelper.PlayMode playMode = PlayHelper.PlayMode.preview;
    protected PlayHelper.PlayDeviceType playDeviceType = PlayHelper.PlayDeviceType.common;
    /**
     * Set to fisheye by toggleFishEyeMode and back to common by exitFishEyeMode, which only undoes
     * fish-eye state while this is fisheye.
     */
    protected PlayHelper.WindowMode currentWindowMode = PlayHelper.WindowMode.common;
    protected PlayHelper.WindowMode defaultWindowMode = PlayHelper.WindowMode.common;
    protected Context context;
    /**
     * Null until bindPlayWindow; almost every method dereferences it.
     */
    protected DMSSPlayManager playManager;
    protected DeviceSpecialManager deviceSpecialManager;

    /**
     * The timer, its task and captureRunning change together under the presenter's lock, in
     * cancelCaptureTimer and in the running task.
     */
    private Timer captureTimer;
    private TimerTask captureTimerTask;
    /**
     * Written by each CaptureTimerTask constructor with the window it will shoot.
     */
    protected int captureWindowIndex;
    /**
     * While true, startCaptureOrSnapshot ignores new requests.
     */
    private boolean captureRunning = false;

    /**
     * Set true after a recording ends and false after a still snapshot; isFullScreen returns it
     * and notifySnapshot passes it to the view.
     */
    protected boolean snapshotSaved;
    protected static long sessionStamp;

    /**
     * Tells exitFishEyeMode whether to undo the maximize that toggleFishEyeMode did on entry;
     * false means the window was maximized then.
     */
    protected boolean singleSplit = false;
    protected PlayHelper.SpliteMode spliteMode = PlayHelper.SpliteMode.one;
    protected PlayHelper.ScreenMode screenMode = PlayHelper.ScreenMode.port;
    /**
     * Window index whose audio restartWindow opened, or -1 when none; closeAudio and restartWindow
     * reset it.
     */
    protected int selectedWindow = -1;
    /**
     * Created in the constructor so getFishEyeComputeHelper works early, but it only receives the
     * manager proxy in bindPlayWindow.
     */
    private FishEyeComputeHelper fishEyeComputeHelper;
    public BasePlayPresenter(T view) {
        super(view);
        PlayHelper.FunctionMode functionMode = PlayHelper.FunctionMode.camera;

        InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL);
        CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION);

        // The context is taken from the view, so the view reference must still be alive when the
        // presenter is built.
        context = mView.get().getContextInfo();
        handler = new Handler();
        fishEyeComputeHelper = new FishEyeComputeHelper();
    }

    /**
     * Verifies a device password asynchronously. The user name and password are encoded for the
     * device serial and passed to model.verifyDevicePassword. The reply arrives on a handler that
     * posts DEVICE_PASSWORD_RESULT with the result, the window index and the plain password.
     */
    @Override
    public void setWindowStream(final WindowInfo windowInfo, final String password) {
        String enUser = "";
        String enPassword = "";
        // App type 101 uses the SDK crypter, keyed by the device serial and the app's crypt key;
        // other app types use the RTSP auth string helper.
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            // Buffer size is the length rounded down to a multiple of 16, plus one 16 block, times
            // 4/3, plus 5. An 8-character password gives (0+16)*4/3+5 = 26 bytes, and a
            // 16-character one gives (16+16)*4/3+5 = 47.
            byte[] out = new byte[(password.length() / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            // Single-element array used as an out-parameter; the crypter writes the number of
            // bytes it produced, which bounds the String built below.
            int[] outLen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length, windowInfo.getDeviceSn(), ProviderManager.getAppProvider().getCryptKey(), out, outLen);
            try {
                enPassword = new String(out, 0, outLen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // On an encoding failure the password is sent empty; the user name falls back to
                // its initial empty value the same way.
                enPassword = "";
            }
            byte[] outUser = new byte[(windowInfo.getDevice().getUserName().length() / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            int[] outUserLen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(windowInfo.getDevice().getUserName().getBytes(), windowInfo.getDevice().getUserName().getBytes().length, windowInfo.getDeviceSn(), ProviderManager.getAppProvider().getCryptKey(), outUser, outUserLen);
            try {
                enUser = new String(outUser, 0, outUserLen[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            enPassword = StringUtils.getRTSPAuthPassword(password, windowInfo.getDeviceSn());
            enUser = StringUtils.getRTSPAuthPassword(windowInfo.getDevice().getUserName(), windowInfo.getDeviceSn());
        }
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                Bundle data = new Bundle();
                int result = -1;
                switch (msg.what) {
                    // Message 1 carries a Boolean: true becomes result 0 and false becomes -1.
                    case 1:
                        boolean needClose = (Boolean) msg.obj;
                        result = needClose ? 0 : -1;
                        break;
                    default:
                        // Other messages carry the code in arg1; 3036 is folded into -1, and every
                        // other code passes through unchanged.
                        result = msg.arg1;
                        result = (result == 3036) ? -1 : result;
                        break;
                }
                data.putInt("result", result);
                // The window index lets the event's receiver match the result to the window that
                // asked.
                data.putInt("integer_param", windowInfo.getChannelInfo().getWinIndex());
                data.putString("devPassword", password);
                PlayHelper.postEvent(PlayEvent.DEVICE_PASSWORD_RESULT, data);
            }
        };

        model.verifyDevicePassword(windowInfo.getDeviceSn(), enUser, enPassword, dhBaseHandler);
    }

    /**
     * Returns isFunctionSupported for the window; needToast only decides whether the toast is also
     * shown when that result is true.
     */
    public boolean checkFunctionSupported(int index, boolean needToast) {
        boolean isSupported = isFunctionSupported(index);
        if (isSupported && needToast) {
            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, 0);
        }
        return isSupported;
    }

    /**
     * Preview mode defers startPlayMultipleWindows to the UI thread via the view; other modes run
     * it at once on the caller's thread.
     */
    public void startPlayMultiple(final PlayParams params) {
        if (playMode == PlayHelper.PlayMode.preview) {
            Runnable ru = new Runnable() {

                @Override
                public void run() {
                    startPlayMultipleWindows(params);
                }
            };
            mView.get().postOnUi(ru);
        } else {
            startPlayMultipleWindows(params);
        }
    }

    @Override
    public void setScreenMode(PlayHelper.ScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    /**
     * Opens audio on index only when it equals the window stored in selectedWindow; selectedWindow
     * itself is left unchanged.
     */
    public void pauseIfSelected(int index) {
        if (selectedWindow == index) {
            playManager.openAudioWindow(index);
        }
    }

    @Override
    public void startAllWindows() {
        // Page p with n cells covers positions p*n to p*n+n-1; page 1 of 4 cells is positions
        // 4..7, and each position is mapped to a window index. Each window gets its view reset and
        // any recording stopped, and is then paused; talk is disabled after the loop.
        int winPage = playManager.getCurrentPage();
        int winMaxNumber = playManager.getPageCellNumber();
        int endWindow = (winPage + 1) * winMaxNumber;
        for (int i = winPage * winMaxNumber; i < endWindow; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            if (getCustomView(index) != null) {
                getCustomView(index).resetStatus();
            }
            stopRecordIfRunning(index);
            // Cancelling is idempotent, so repeating it for every window changes nothing; it ends
            // a snapshot burst running on any window.
            cancelCaptureTimer();
            playManager.pauseWindow(index);
        }
        mView.get().setTalkEnabled(false);
    }

    public void refreshFishEyeResolution() {
        updateFishEyeResolution();
    }

    /**
     * SELECTED_WINDOW resolves to selectedWindow, the audio window, not to the manager's
     * selection. Only the channel's audio flag is cleared, and selectedWindow becomes -1 even when
     * no window info exists.
     */
    public void closeAudio(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = selectedWindow;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        if (windowInfo != null) {
            windowInfo.getChannelInfo().setOpenAudio(false);
        }
        selectedWindow = -1;
    }

    /**
     * Applies the password to the window's camera and attaches the camera to the window; the
     * stream replays only when forceReconnect is true.
     */
    @Override
    public void playWindowStream(WindowInfo windowInfo, String password, boolean forceReconnect) {
        if (windowInfo == null || windowInfo.getChannelInfo().cameraParam == null) {
            return;
        }
        int windowIndex = windowInfo.getChannelInfo().getWinIndex();
        Camera camera = windowInfo.getChannelInfo().cameraParam;
        // Direct cameras encrypt only with a non-empty password; an empty or null one turns
        // encryption off and clears the key.
        if (camera instanceof DirectRTCamera) {
            if (!TextUtils.isEmpty(password)) {
                ((DirectRTCamera) camera).getCameraParam().setEncrypt(true);
                ((DirectRTCamera) camera).getCameraParam().setPsk(password);
            } else {
                ((DirectRTCamera) camera).getCameraParam().setEncrypt(false);
                ((DirectRTCamera) camera).getCameraParam().setPsk("");
            }
        } else if (camera instanceof DirectPBCamera) {
            if (!TextUtils.isEmpty(password)) {
                ((DirectPBCamera) camera).getCameraParam().setEncrypt(true);
                ((DirectPBCamera) camera).getCameraParam().setPsk(password);
            } else {
                ((DirectPBCamera) camera).getCameraParam().setEncrypt(false);
                ((DirectPBCamera) camera).getCameraParam().setPsk("");
            }
        } else if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof CloudPBCamera || camera instanceof HttpPBCamera || camera instanceof HttpRTCamera) {
            // RTSP, HTTP and cloud cameras always enable encryption and take the password as
            // given, even when it is empty; other camera types pass through unchanged.
            if (camera instanceof RTSPRTCamera) {
                ((RTSPRTCamera) camera).getCameraParam().setEncrypt(true);
                ((RTSPRTCamera) camera).getCameraParam().setPsk(password);
            } else if (camera instanceof RTSPPBCamera) {
                ((RTSPPBCamera) camera).getCameraParam().setEncrypt(true);
                ((RTSPPBCamera) camera).getCameraParam().setPsk(password);
            } else if (camera instanceof HttpPBCamera) {
                ((HttpPBCamera) camera).getCameraParam().setEncrypt(true);
                ((HttpPBCamera) camera).getCameraParam().setPsk(password);
            } else if (camera instanceof HttpRTCamera) {
                ((HttpRTCamera) camera).getCameraParam().setEncrypt(true);
                ((HttpRTCamera) camera).getCameraParam().setPsk(password);
            } else {
                ((CloudPBCamera) camera).getCameraParam().setEncrypt(true);
                ((CloudPBCamera) camera).getCameraParam().setPsk(password);
            }
        }
        playManager.addCameraToWindow(windowIndex, camera);
        playManager.addExtendAttributes(windowInfo.getExtendAttributes());
        if (forceReconnect) {
            playManager.playSingleWindow(windowIndex);
        }
    }

    /**
     * setStopState is an empty hook here, so subclasses can react before all streams stop.
     */
    public void resetAll() {
        setStopState(true);
        stopAllStreams();
        mView.get().onRecordStop();
    }

    /**
     * Toggles recording on one window: it starts when the window is idle and stops when it is
     * recording.
     */
    @Override
    public void resetWindow(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        int status = playManager.getPlayerStatus(index);
        // Only a played stream that is not paused can start or stop recording; a paused window
        // shows a tip instead, and an unplayed one does nothing.
        if (playManager.isStreamPlayed(index) && status != PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            if (!playManager.isRecording(index)) {
                long startTime = System.currentTimeMillis();
                // startTime feeds the one-second guard in stopRecordIfRunning, so it is stored
                // before the recording starts.
                playManager.addFlag(index, "startTime", startTime);
                WindowInfo windowChannelInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
                boolean isFishEyeStream = deviceSpecialManager.isFishEyeStream(index);
                LogHelper.i("4x8", "fisheye stream ? " + isFishEyeStream, null);
                int code = deviceSpecialManager.startRecord(index, windowChannelInfo, playDeviceType.name(), isFishEyeStream);
                if (code == DeviceSpecialManager.RECORD_NO_SDCARD) {
                    mView.get().showToastInfo(R.string.common_msg_no_sdcard, 0);
                } else if (code == DeviceSpecialManager.RECORD_SDCARD_FULL) {
                    mView.get().showToastInfo(R.string.common_msg_sdcard_full, 0);
                }
                // The raw start code goes to the subclass after the toasts for the no-card and
                // full-card cases.
                onRecordStatusChanged(code);
                if (getCustomView(index) != null) {
                    getCustomView(index).showRecordStart();
                }
            } else {
                stopRecordIfRunning(index);
            }
        } else if (status == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            mView.get().showToastInfo(R.string.playback_stop_record_tips, 0);
        }
    }

    /**
     * Status is read before the seek, so a window that was paused beforehand is resumed after
     * seeking. Speed returns to 1.0 and frame-by-frame mode is cleared first.
     */
    public void resumePlaybackAt(int index, long time) {
        int status = playManager.getPlayerStatus(index);
        playManager.setPlaybackSpeed(index, 1.0F);
        playManager.addFlag(index, "framePlay", false);
        playManager.seekByTime(index, time);
        if (status == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            playManager.resumePlayback(index);
        }
    }

    @Override
    public int getWindowCount() {
        // Returns the manager's selected window index; focusWindow passes this value to
        // exitFishEyeMode.
        return playManager.getSelectedWindowIndex();
    }

    @Override
    public boolean isWindowPlaying(int index) {
        // Answers from the manager's maximized state for the window.
        return playManager.isWindowMaximized(index);
    }

    public void setWindowDisplayMode(int winNo, int mode) {
        playManager.setFormat(winNo, mode);
    }

    public void setPlayDeviceType(PlayHelper.PlayDeviceType playDeviceType) {
        this.playDeviceType = playDeviceType;
    }

    @Override
    public void stopAll() {
        // Same page walk as startAllWindows, but each window also leaves fish-eye mode; the
        // manager then stops everything. Recordings are stopped first, so each view shows the
        // recording end.
        int winPage = playManager.getCurrentPage();
        int winMaxNumber = playManager.getPageCellNumber();
        int endWindow = (winPage + 1) * winMaxNumber;
        for (int i = winPage * winMaxNumber; i < endWindow; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            if (getCustomView(index) != null) {
                getCustomView(index).resetStatus();
            }
            stopRecordIfRunning(index);
            cancelCaptureTimer();
            exitFishEyeMode(index);
        }
        playManager.stopAll();
    }

    public void setPlayMode(PlayHelper.PlayMode playMode) {
        this.playMode = playMode;
    }

    /**
     * A window counts as opened when the manager's channel info for it converts to a non-null
     * WindowInfo.
     */
    @Override
    public boolean isWindowOpened(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        return windowInfo != null;
    }

    /**
     * Toggles audio for a window, with at most the one window tracked by selectedWindow holding
     * audio.
     */
    @Override
    public void restartWindow(int index) {
        int winIndex = index;
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            winIndex = playManager.getSelectedWindowIndex();
        }
        // When another window holds audio, it is closed first. With an explicit index the call
        // ends there and selectedWindow keeps its old value. Example: selectedWindow 2 and
        // SELECTED_WINDOW resolving to 0 closes audio on 2, then goes on to toggle window 0.
        if (selectedWindow != -1 && selectedWindow != winIndex) {
            playManager.closeAudio(selectedWindow);
            if (index != PlayConstantHelper.SELECTED_WINDOW) {
                return;
            }
        }
        // An explicit index reaches no action in this branch. With SELECTED_WINDOW, open audio is
        // closed; otherwise prepareForPlay runs and audio opens only if the selected window is
        // playing.
        if (winIndex != selectedWindow || playManager.isAudioOpen(winIndex)) {
            if (index == PlayConstantHelper.SELECTED_WINDOW) {
                if (playManager.isAudioOpen(winIndex)) {
                    playManager.closeAudio(winIndex);
                    selectedWindow = -1;
                } else {
                    prepareForPlay();
                    if (isPlaying()) {
                        playManager.openAudioWindow(winIndex);
                        selectedWindow = winIndex;
                    } else {
                        selectedWindow = -1;
                    }
                }
            }
        } else {
            // Same window as selectedWindow with its audio closed: reopen it when the manager's
            // selected window is playing, otherwise forget it.
            if (isPlaying()) {
                playManager.openAudioWindow(winIndex);
                selectedWindow = winIndex;
            } else {
                selectedWindow = -1;
            }
        }
    }

    public void setDefaultWindowMode(PlayHelper.WindowMode mode) {
        this.defaultWindowMode = mode;
    }

    @Override
    public int getSplitNumber() {
        return playManager.getSplitMode();
    }

    public void setCurrentWindowMode(PlayHelper.WindowMode currentWindowMode) {
        this.currentWindowMode = currentWindowMode;
    }

    @Override
    public void bindPlayWindow(int splitNumber, int winCellNumber, PlayWindow playWindow) {
        // Rebuilds the manager over the view's PlayWindow; calling this again replaces the manager
        // and every helper below.
        playManager = new DMSSPlayManager(ProviderManager.getAppProvider().getAppContext(), playWindow);
        // The pages pass the stream protocol first and the number of windows second (live preview
        // 0 and 4, playback 4 and 4, a single window 1 and 1).
        playManager.initPlayer(winCellNumber, splitNumber);

        // Each manager and dispatcher receives the same view, model and play manager, so they all
        // see one shared window state.
        deviceSpecialManager = new DeviceSpecialManager<>(mView, this, playManager, model);

        playDispatcher = new PlayDispatcher<>(mView, model, playManager, deviceSpecialManager, this, fishEyeComputeHelper);
        new WindowOperationDispatcher<>(mView, model, playManager, deviceSpecialManager, this);
        netSdkDispatcher = new NetSDKDispatcher<>(mView, model, playManager, deviceSpecialManager, this);

        // The fish-eye helper computes against the manager's proxy and can only do so after this
        // line.
        fishEyeComputeHelper.setPlayManager(playManager.getPlayManagerProxy());
    }

    /**
     * Takes a burst of snapshots when the model's capture cycle is positive, otherwise a single
     * snapshot; while a burst runs, further requests return at once.
     */
    public void startCaptureOrSnapshot(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        if (captureRunning) {
            return;
        }
        // Cycle 1 means 3 shots and cycle 2 means 5. Any other positive value starts a timer that
        // stops on its first tick without shooting.
        int snapMode = model.getCaptureCycle();
        if (snapMode > 0) {
            startCaptureTimer(snapMode, index);
        } else {
            takeSnapshot(index);
        }
    }

    @Override
    public BaseCustomView getCustomView(int index) {
        return playManager.getCustomView(index);
    }

    @Override
    public PlayHelper.WindowMode getWindowMode() {
        return currentWindowMode;
    }

    /**
     * Stops an active recording, except within one second of the startTime flag. A recording
     * started at 10,000 ms is not stopped by a request at 10,600 ms, but one at 11,000 ms goes
     * through; windows without the flag stop at once.
     */
    public void stopRecordIfRunning(int index) {
        if (playManager.isRecording(index)) {
            if (playManager.getFlag(index, "startTime") != null) {
                long startTime = (Long) playManager.getFlag(index, "startTime");
                // ignore stop requests within one second of the recording start
                if (System.currentTimeMillis() - startTime < 1000) {
                    return;
                }
            }
            playManager.stopRecording(index);
            if (getCustomView(index) != null) {
                getCustomView(index).showRecordStop();
            }
            // After stopping, the subclass receives RECORD_STOPPED, and the recording's snapshot
            // path goes to the view with refresh true.
            onRecordStatusChanged(DeviceSpecialManager.RECORD_STOPPED);
            String imgPath = (String) playManager.getFlag(index, "recordSnapshotPath");
            notifySnapshot(imgPath, true);
        }
    }

    /**
     * Shares the presenter lock with CaptureTimerTask.run, so a tick and a cancel never
     * interleave. When nothing is scheduled it only clears captureRunning.
     */
    public synchronized void cancelCaptureTimer() {
        captureRunning = false;
        if (captureTimerTask != null) {
            captureTimerTask.cancel();
            captureTimerTask = null;
        }
        if (captureTimer != null) {
            captureTimer.cancel();
            captureTimer = null;
        }
    }

    /**
     * Refreshes login state for a device. The model is updated and direct cameras of that device
     * switch to the common login type. Every window's camera, matching or not, is then
     * re-attached.
     */
    @Override
    public void setWindowSound(final int deviceId, int channel, boolean forceReconnect) {
        model.updateDeviceLogin(deviceId, channel);
        String nDeviceId = String.valueOf(deviceId);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo windowInfo : windowInfos) {
                Camera camera = windowInfo.getChannelInfo().cameraParam;
                if (camera != null) {
                    if (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera) {
                        // Device ids are compared as decimal strings, ignoring case.
                        if (nDeviceId.equalsIgnoreCase(windowInfo.getDeviceId())) {
                            if (camera instanceof DirectRTCamera) {
                                ((DirectRTCamera) camera).getCameraParam().getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
                            } else if (camera instanceof DirectPBCamera) {
                                ((DirectPBCamera) camera).getCameraParam().getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
                            }
                        }
                    }
                }
                int winIndex = windowInfo.getChannelInfo().getWinIndex();
                playManager.addCameraToWindow(winIndex, camera);
                playManager.addExtendAttributes(windowInfo.getExtendAttributes());
                // Reconnect only touches windows on the current page. Direct playback cameras go
                // through the subclass's reconnectWindow, and all others replay directly.
                if (forceReconnect && isWindowInCurrentPage(winIndex)) {
                    if (camera instanceof DirectPBCamera) {
                        reconnectWindow(winIndex);
                    } else {
                        playManager.playSingleWindow(winIndex);
                    }
                }
            }
        }
    }

    public void setSpliteMode(PlayHelper.SpliteMode spliteMode) {
        // The field and singleSplit are taken from the manager's split before the change, so
        // singleSplit tells whether the old layout was a single window.
        this.singleSplit = (this.spliteMode = PlayHelper.getSpliteMode(playManager.getSplitMode())) == PlayHelper.SpliteMode.one;
        switch (spliteMode) {
            // one maximizes the selected window without saving a split number; four, nine and
            // sixteen set the count on the manager and persist it.
            case one:
                playManager.maximizeWindow(playManager.getSelectedWindowIndex());
                break;
            case four:
                playManager.setSplitMode(4);
                model.saveSplitNumber(4);
                break;
            case nine:
                playManager.setSplitMode(9);
                model.saveSplitNumber(9);
                break;
            case sixteen:
                playManager.setSplitMode(16);
                model.saveSplitNumber(16);
                break;
            default:
                break;
        }
    }

    @Override
    public void swapWindows(int posA, int posB) {
        // Walks page posA, covering positions posA*split to posA*split+split-1; split 4 with posA
        // 1 gives 4..7. Every window except the one whose index equals posB has its recording
        // display ended and is passed to onWindowStopped.
        int splitMode = playManager.getSplitMode();
        int end = splitMode * (posA + 1);
        for (int i = splitMode * posA; i < end; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            if (index != posB) {
                BaseCustomView customView = getCustomView(index);
                if (customView != null && customView.isRecording()) {
                    customView.showRecordStop();
                    onRecordStatusChanged(DeviceSpecialManager.RECORD_STOPPED);
                    String imgPath = (String) playManager.getFlag(index, "recordSnapshotPath");
                    notifySnapshot(imgPath, true);
                }
                onWindowStopped(index);
            }
        }
    }

    public void setSingleSplit(boolean singleSplit) {
        this.singleSplit = singleSplit;
    }

    public void closeInvalidWindows() {
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo windowInfo : windowInfos) {
                // close windows whose device or channel no longer exists
                if (windowInfo.getChannelInfo().cameraParam instanceof DirectRTCamera ||
                        windowInfo.getChannelInfo().cameraParam instanceof RTSPRTCamera ||
                        windowInfo.getChannelInfo().cameraParam instanceof HttpRTCamera ||
                        windowInfo.getChannelInfo().cameraParam instanceof DirectPBCamera ||
                        windowInfo.getChannelInfo().cameraParam instanceof RTSPPBCamera ||
                        windowInfo.getChannelInfo().cameraParam instanceof HttpPBCamera
                    ) {
                    // Only direct, RTSP and HTTP cameras are checked, so cloud playback windows
                    // are kept. A window closes when either its device or its channel lookup
                    // returns null.
                    Device device = PlayHelper.getDevice(windowInfo);
                    Channel chn = PlayHelper.getChannel(windowInfo);
                    if (device != null && chn != null) {
                        continue;
                    }
                    closeWindow(windowInfo.getChannelInfo().getWinIndex());
                }
            }
        }
    }

    public void stopAllStreams() {
        // Releases the manager first, then clears and stops each window on the current page, then
        // resets the flags for all 16 positions.
        playManager.release();

        int winPage = playManager.getCurrentPage();
        int winMaxNumber = playManager.getPageCellNumber();
        int endWindow = (winPage + 1) * winMaxNumber;
        for (int i = winPage * winMaxNumber; i < endWindow; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            if (getCustomView(index) != null) {
                getCustomView(index).clearContent();
            }
            playManager.stopWindow(index);
        }
        resetWindowStates();
    }

    @Override
    public int appendRecFile(int windowIndex, final String fileName) {
        int index = windowIndex;
        if (windowIndex == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        // Returns the manager's result code unchanged.
        return playManager.appendRecFile(index, fileName);
    }

    @Override
    public int getSelectedWindow() {
        // Returns the manager's current page number.
        return playManager.getCurrentPage();
    }

    /**
     * Stops recording before closing, so the view shows the recording end. Within a second of the
     * recording start the guard skips the stop, but the window still closes.
     */
    public void closeWindow(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        stopRecordIfRunning(index);
        playManager.closeWindow(index);
    }

    /**
     * Applies a new device password. The model is updated first, and matching windows get the
     * password on their device and on their direct, RTSP or HTTP camera. Every window's camera is
     * then re-attached and, with forceReconnect, replayed as in setWindowSound.
     */
    @Override
    public void startWindowAudio(final int deviceId, String newPassword, boolean forceReconnect) {
        String nDeviceId = String.valueOf(deviceId);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        model.updateDevicePassword(deviceId, newPassword);
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo windowInfo : windowInfos) {
                if (nDeviceId.equalsIgnoreCase(windowInfo.getDeviceId())) {
                    windowInfo.getDevice().setPassWord(newPassword);
                }
                Camera camera = windowInfo.getChannelInfo().cameraParam;
                if (camera != null) {
                    if (camera instanceof DirectRTCamera || camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera
                            || camera instanceof DirectPBCamera || camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera) {
                        if (nDeviceId.equalsIgnoreCase(windowInfo.getDeviceId())) {
                            if (camera instanceof DirectRTCamera) {
                                ((DirectRTCamera) camera).getCameraParam().setPwd(newPassword);
                            } else if (camera instanceof RTSPRTCamera) {
                                ((RTSPRTCamera) camera).getCameraParam().setPwd(newPassword);
                            } else if (camera instanceof HttpRTCamera) {
                                ((HttpRTCamera) camera).getCameraParam().setPwd(newPassword);
                            } else if (camera instanceof DirectPBCamera) {
                                ((DirectPBCamera) camera).getCameraParam().setPwd(newPassword);
                            } else if (camera instanceof RTSPPBCamera) {
                                ((RTSPPBCamera) camera).getCameraParam().setPwd(newPassword);
                            } else if (camera instanceof HttpPBCamera) {
                                ((HttpPBCamera) camera).getCameraParam().setPwd(newPassword);
                            }
                        }
                    }
                }
                int winIndex = windowInfo.getChannelInfo().getWinIndex();
                playManager.addCameraToWindow(winIndex, camera);
                playManager.addExtendAttributes(windowInfo.getExtendAttributes());
                if (forceReconnect && isWindowInCurrentPage(winIndex)) {
                    if (camera instanceof DirectPBCamera) {
                        reconnectWindow(winIndex);
                    } else {
                        playManager.playSingleWindow(winIndex);
                    }
                }
            }
        }
    }

    /**
     * Walks page position, not the current page. Views still recording show a stop and report
     * their snapshot, and each window goes to onWindowClosed. Fish-eye mode is then left on the
     * manager's selected window.
     */
    @Override
    public void focusWindow(int position) {
        int winMaxNumbers = playManager.getPageCellNumber();

        int endWindow = (position + 1) * winMaxNumbers;
        for (int i = position * winMaxNumbers; i < endWindow; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            BaseCustomView customView = getCustomView(index);
            if (customView != null && customView.isRecording()) {
                customView.showRecordStop();
                onRecordStatusChanged(DeviceSpecialManager.RECORD_STOPPED);
                String imgPath = (String) playManager.getFlag(index, "recordSnapshotPath");
                notifySnapshot(imgPath, true);
            }
            onWindowClosed(index);
        }
        exitFishEyeMode(getWindowCount());
    }

    @Override
    public WindowInfo getWindowInfo(int index) {
        return PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
    }

    @Override
    public float getScale(int index) {
        return playManager.getScale(index);
    }

    @Override
    public void enterFullScreen(int index) {
        BaseCustomView v = getCustomView(index);
        if (v != null) {
            v.showFullScreen();
        }
    }

    /**
     * Undoes fish-eye state only in fisheye mode: fish-eye is disabled, PTZ is turned off, freeze
     * is turned off and the helper is cleared. A window maximized on entry (singleSplit false) is
     * restored and its resume flag cleared. EXIT_FISHEYE is posted in every case, even when
     * fish-eye mode was not active.
     */
    public void exitFishEyeMode(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        if (currentWindowMode.equals(PlayHelper.WindowMode.fisheye)) {
            playManager.disableFishEye(index);
            mView.get().setPtzEnabled(false);
            currentWindowMode = PlayHelper.WindowMode.common;
            if (!singleSplit) {
                playManager.resumeWindow(index);
                playManager.setResumeFlag(index, false);
            }
            setFreezeMode(false);
            fishEyeComputeHelper.clearFishEyeModeChange();
        }
        PlayHelper.postEvent(PlayEvent.EXIT_FISHEYE);

    }

    @Override
    public boolean isPlaying() {
        // Checks only the manager's selected window.
        return playManager.getPlayerStatus(playManager.getSelectedWindowIndex()) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
    }

    @Override
    public boolean isStreamPlayed(int index) {
        return playManager.isStreamPlayed(index);
    }

    /**
     * Enters fish-eye mode when it is off and enable is true, and otherwise leaves it. Windows
     * that are unopened or unplayed, or for which PlayHelper.isBI is true, are ignored.
     */
    public void toggleFishEyeMode(int index, boolean enable) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(index)) {
            return;
        }
        if (!PlayHelper.isBI(playManager.getWindowChannelInfo(index)) && playManager.isStreamPlayed(index)) {
            if (!currentWindowMode.equals(PlayHelper.WindowMode.fisheye) && enable) {
                boolean fishEyeStream = playManager.isFishEyeStream(index);
                LogUtil.d(TAG, "fishEyeStream:" + fishEyeStream);
                // A stream that is not fish-eye shows the not-supported toast and leaves the mode
                // unchanged.
                if (!fishEyeStream) {
                    mView.get().showToastInfo(R.string.livepreview_function_paas_not_support, 0);
                    return;
                }
                Bundle data = new Bundle();
                data.putInt("integer_param", 19);
                PlayHelper.postEvent(PlayEvent.ENTER_FISHEYE, data);
                // The resolution is pushed to the helper before the manager's identity is reset
                // for the window.
                updateFishEyeResolution();
                playManager.setIdentity(index);
                mView.get().showToastInfo(R.string.fisheye_start, 20000);
                // Unless the display mode is 1, the window is maximized and flagged for resume,
                // and singleSplit false makes exitFishEyeMode restore it later. In display mode 1
                // nothing is maximized.
                if (playManager.getDisplayMode() != 1) {
                    singleSplit = false;
                    playManager.maximizeWindow(index);
                    playManager.setResumeFlag(index, true);
                } else {
                    singleSplit = true;
                }
                // Freeze, mode and PTZ are set only after the layout change.
                setFreezeMode(true);
                currentWindowMode = PlayHelper.WindowMode.fisheye;
                mView.get().setPtzEnabled(true);

            } else {
                exitFishEyeMode(index);
                mView.get().showToastInfo(R.string.fisheye_end, 20000);
            }
        }
    }

    @Override
    public PlayHelper.PlayMode getPlayMode() {
        return playMode;
    }

    /**
     * In preview the window starts on the UI thread and onPlayStarted follows. Other modes start
     * it at once on the caller's thread and do not call onPlayStarted.
     */
    @Override
    public void setPlayParams(final int windowIndex, final PlayParams params) {
        if (playMode == PlayHelper.PlayMode.preview) {
            Runnable ru = new Runnable() {

                @Override
                public void run() {
                    startPlayWindow(windowIndex, params);
                    onPlayStarted(windowIndex);
                }
            };
            mView.get().postOnUi(ru);
        } else {
            startPlayWindow(windowIndex, params);
        }
    }

    public FishEyeComputeHelper getFishEyeComputeHelper() {
        return fishEyeComputeHelper;
    }

    /**
     * Empty hook that notifyWindowsChanged calls with clear true.
     */
    public void onWindowsChanged(boolean clear, boolean close) {

    }
    public int getMaxWindowCount(){
        // Returns the manager's page count.
        return playManager.getPageCount();
    }
    @Override
    public void clearWindows() {
        // Prepares each window view on the current page. A missing view is created and attached,
        // and an existing view of an unopened window is cleared.
        int winPage = playManager.getCurrentPage();
        int winMaxNumber = playManager.getPageCellNumber();
        int endWindow = (winPage + 1) * winMaxNumber;
        for (int i = winPage * winMaxNumber; i < endWindow; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            BaseCustomView customView = playManager.getCustomView(index);
            if (customView == null) {
                customView = new BaseCustomView(context);
                playManager.setCustomView(index, customView, 0);
            } else if (!isWindowOpened(index)) {
                customView.clearContent();
            }
            // Help overlays are enabled for any split other than nine or sixteen, which turn them
            // off and hide them.
            PlayHelper.SpliteMode mode = PlayHelper.getSpliteMode(playManager.getSplitMode());
            if (mode == PlayHelper.SpliteMode.nine || mode == PlayHelper.SpliteMode.sixteen) {
                customView.setNeedShowHelp(false);
                customView.setHelpVisible(false);
            } else {
                customView.setNeedShowHelp(true);
            }
            // File playback hides the extra controls; other modes leave them as they were.
            if (playMode == PlayHelper.PlayMode.file) {
                customView.setExtraVisible(false);
            }
            playManager.refreshWindowOverlay(i);
        }
    }

    public PlayHelper.PlayDeviceType getPlayDeviceType() {
        return playDeviceType;
    }

    public PlayHelper.WindowMode getDefaultWindowMode() {
        return defaultWindowMode;
    }

    @Override
    public PlayHelper.ScreenMode getScreenMode() {
        return screenMode;
    }

    /**
     * With a non-empty access token, the result is true if any remembered preview's serial and
     * channel number still resolve to a channel. Otherwise, or when none resolves, the remembered
     * channel list for isFile must be non-empty.
     */
    public boolean hasAvailableChannel(boolean isFile) {
        if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getAccessToken())) {
            List<MemoryPreviewEntity> mpes = model.getMemoryPreviews();
            if (mpes != null && mpes.size() > 0) {
                for (int i = 0; i < mpes.size(); i++) {
                    if (model.getChannelBySnAndNum(mpes.get(i).getSn(), mpes.get(i).getChannelNum()) != null) {
                        return true;
                    }
                }
            }
        }
        MemoryChannel chns = model.getMemoryChannel(isFile);
        return chns != null && chns.getChannels().size() > 0;
    }

    /**
     * Updates only windows of the given device. Direct cameras follow the rule in
     * playWindowStream, RTSP and HTTP cameras always enable encryption, and cloud cameras are left
     * alone. Only those windows are re-attached and, when on the current page with forceReconnect,
     * replayed.
     */
    @Override
    public void startWindowRecord(final int deviceId, final String newPassword, boolean forceReconnect) {
        String nDeviceId = String.valueOf(deviceId);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo windowInfo : windowInfos) {
                // Windows without info or camera are skipped rather than re-attached.
                if (windowInfo == null || windowInfo.getChannelInfo().cameraParam == null) {
                    continue;
                }
                if (nDeviceId.equalsIgnoreCase(windowInfo.getDeviceId())) {
                    int winIndex = windowInfo.getChannelInfo().getWinIndex();
                    Camera camera = windowInfo.getChannelInfo().cameraParam;
                    if (camera instanceof DirectRTCamera) {
                        if (!TextUtils.isEmpty(newPassword)) {
                            ((DirectRTCamera) camera).getCameraParam().setEncrypt(true);
                            ((DirectRTCamera) camera).getCameraParam().setPsk(newPassword);
                        } else {
                            ((DirectRTCamera) camera).getCameraParam().setEncrypt(false);
                            ((DirectRTCamera) camera).getCameraParam().setPsk("");
                        }
                    } else if (camera instanceof DirectPBCamera) {
                        if (!TextUtils.isEmpty(newPassword)) {
                            ((DirectPBCamera) camera).getCameraParam().setEncrypt(true);
                            ((DirectPBCamera) camera).getCameraParam().setPsk(newPassword);
                        } else {
                            ((DirectPBCamera) camera).getCameraParam().setEncrypt(false);
                            ((DirectPBCamera) camera).getCameraParam().setPsk("");
                        }
                    } else if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera || camera instanceof HttpRTCamera) {
                        if (camera instanceof RTSPRTCamera) {
                            ((RTSPRTCamera) camera).getCameraParam().setEncrypt(true);
                            ((RTSPRTCamera) camera).getCameraParam().setPsk(newPassword);
                        } else if (camera instanceof RTSPPBCamera) {
                            ((RTSPPBCamera) camera).getCameraParam().setEncrypt(true);
                            ((RTSPPBCamera) camera).getCameraParam().setPsk(newPassword);
                        } else if (camera instanceof HttpPBCamera) {
                            ((HttpPBCamera) camera).getCameraParam().setEncrypt(true);
                            ((HttpPBCamera) camera).getCameraParam().setPsk(newPassword);
                        } else if (camera instanceof HttpRTCamera) {
                            ((HttpRTCamera) camera).getCameraParam().setEncrypt(true);
                            ((HttpRTCamera) camera).getCameraParam().setPsk(newPassword);
                        }
                    }
                    playManager.addCameraToWindow(winIndex, camera);
                    playManager.addExtendAttributes(windowInfo.getExtendAttributes());
                    if (forceReconnect && isWindowInCurrentPage(winIndex)) {
                        playManager.playSingleWindow(winIndex);
                    }
                }
            }
        }
    }

    public boolean isCurrentWindowPaused() {
        // Reports whether audio is open on the manager's selected window.
        return playManager.isAudioOpen(playManager.getSelectedWindowIndex());
    }

    @Override
    public void play(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(index)) {
            mView.get().showToastInfo(R.string.no_camera_play_tip, 0);
            return;
        }
        if (playMode == PlayHelper.PlayMode.preview) {
            // The index is copied because the anonymous Runnable can only capture an effectively
            // final local, and index was reassigned above.
            int winIndex = index;
            Runnable ru = new Runnable() {

                @Override
                public void run() {
                    playManager.playSingleWindow(winIndex);
                }
            };
            mView.get().postOnUi(ru);
        } else {
            playManager.playSingleWindow(index);
        }
    }

    @Override
    public void resumeAll() {
        // Plays every window of the current page through the manager, then hides the help overlay
        // on each view.
        playManager.playCurrentPage();
        int winPage = playManager.getCurrentPage();
        int winMaxNumber = playManager.getPageCellNumber();
        int endWindow = (winPage + 1) * winMaxNumber;
        for (int i = winPage * winMaxNumber; i < endWindow; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            if (getCustomView(index) != null) {
                getCustomView(index).setHelpVisible(false);
            }
        }
    }

    public boolean isWindowSupported(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        // Unopened windows are unsupported; otherwise PlayHelper decides from the window info and
        // context.
        if (!isWindowOpened(index)) {
            return false;
        }
        return PlayHelper.isWindowSupported(PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index)), context);
    }

    @Override
    public boolean isFullScreen() {
        // Returns snapshotSaved, which notifySnapshot sets true after a recording and false after
        // a still snapshot.
        return snapshotSaved;
    }

    public boolean isWindowInCurrentPage(int index) {
        int position = playManager.getWinPosition(index);
        int curPage = playManager.getCurrentPage();
        int maxCellNumber = playManager.getPageCellNumber();
        // True when the window's position lies on the current page; position 5 with page 1 and 4
        // cells satisfies 4 <= 5 < 8.
        return position >= curPage * maxCellNumber && position < (curPage + 1) * maxCellNumber;
    }

    public boolean isCloudDeviceWindow(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(index)) {
            return false;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        boolean isCloud = false;
        // Only a device from the cloud with cloud device type 5, 8 or 9 counts. The cloud device
        // is dereferenced whenever isFromCloud is true.
        if (windowInfo.getDevice() != null) {
            if (windowInfo.getDevice().isFromCloud()) {
                DeviceEntity cloudDevice = windowInfo.getDevice().getCloudDevice();
                isCloud = cloudDevice.getDeviceType() == 5 || cloudDevice.getDeviceType() == 8 || cloudDevice.getDeviceType() == 9;
            }
        }
        return isCloud;
    }

    @Override
    public void setFreezeMode(boolean enable) {
        playManager.setFreezeMode(enable);
    }

    public void notifyWindowsChanged(boolean update) {
        onWindowsChanged(true, update);
    }

    public boolean isFunctionSupported(int index) {
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(index)) {
            return false;
        }
        // Asks PlayHelper about the window's camera once the window is known to be opened.
        return PlayHelper.isFunctionSupported(playManager.getWindowChannelInfo(index).cameraParam, context);
    }

    @Override
    public void setDeviceId(String deviceId) {
        // Reports a disconnect with error code 1003 on each current-page window of the given
        // device that uses a direct camera.
        int winPage = playManager.getCurrentPage();
        int maxCellNumber = playManager.getPageCellNumber();
        int end = maxCellNumber * (winPage + 1);
        for (int i = maxCellNumber * winPage; i < end; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
            if (windowInfo != null) {
                if (windowInfo.getChannelInfo().cameraParam instanceof DirectRTCamera || windowInfo.getChannelInfo().cameraParam instanceof DirectPBCamera) {
                    if (deviceId.equalsIgnoreCase(windowInfo.getDeviceId())) {
                        Device device = PlayHelper.getDevice(windowInfo);
                        Channel chn = PlayHelper.getChannel(windowInfo);
                        // A known device and channel give a message with their names and log the
                        // device out; logging out needs deviceId to parse as an int, and a
                        // non-numeric id throws NumberFormatException. A missing device or channel
                        // gives the channel-not-found message without logging out.
                        if (device != null && chn != null) {
                            String errmsg = mView.get().getContextInfo().getResources().getString(R.string.dev_state_disconnected) + "-" + device.getDeviceName() + "-" + chn.getName();
                            mView.get().onWindowError(index, 1003, errmsg);
                            LoginModule.instance().logOut(Integer.parseInt(deviceId));
                        } else {
                            String errmsg = mView.get().getContextInfo().getResources().getString(R.string.push_chn_not_exist);
                            mView.get().onWindowError(index, 1003, errmsg);
                        }
                    }
                }
            }
        }
    }

    public void notifyViewsRefresh() {
        mView.get().showPlayError();
    }

    public void notifyPlayReady() {
        mView.get().refreshView();
    }

    public boolean isCurrentWindowRecording() {
        return playManager.isRecording(playManager.getSelectedWindowIndex());
    }

    @Override
    public void uninit() {
        // Tears down in order: the save animation stops, cameras are cleared before the manager is
        // released, and the SDK dispatcher is released and dropped. Pending cut-download query
        // tasks are cleared last. The null checks let this run before bindPlayWindow.
        AnimatorUtil.stopSaveFileAnimator();
        if (null != playManager) {
            playManager.clearAllCameras();
            playManager.release();
        }
        // 关闭netSdk连接
        if (netSdkDispatcher != null) {
            netSdkDispatcher.release();
            netSdkDispatcher = null;
        }

        CutDownloadProgress.clearAddQueryTaskSync();
    }

    @Override
    public void selectSplitWindow(int winid) {
        // Stops one window completely: view reset, recording stopped before the stream, capture
        // burst cancelled, fish-eye left and talk disabled. The view's onNoWindow and
        // onScreenChanged callbacks then run.
        int index = winid;
        if (index == PlayConstantHelper.SELECTED_WINDOW) {
            index = playManager.getSelectedWindowIndex();
        }
        if (getCustomView(index) != null) {
            getCustomView(index).resetStatus();
        }
        stopRecordIfRunning(index);
        playManager.stopWindow(index);
        cancelCaptureTimer();
        exitFishEyeMode(index);
        mView.get().setTalkEnabled(false);
        mView.get().onNoWindow();
        mView.get().onScreenChanged();
    }

    /**
     * One-second tick of a snapshot burst; i counts the shots taken and maxCount is the burst
     * size.
     */
    private class CaptureTimerTask extends TimerTask {

        int i = 0;
        int maxCount = 0;
        int windowIndex;

        public CaptureTimerTask(int cycle, int windowIndex) {
            this.windowIndex = windowIndex;
            captureWindowIndex = windowIndex;
            // Cycle 1 gives 3 shots and cycle 2 gives 5. Any other cycle leaves maxCount 0, so the
            // first tick ends the burst without a snapshot.
            switch (cycle) {
                case 1:
                    maxCount = 3;
                    break;
                case 2:
                    maxCount = 5;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void run() {
            // Holds the presenter lock shared with cancelCaptureTimer.
            synchronized (BasePlayPresenter.this) {
            if (captureRunning) {
                // With maxCount 3, ticks at 0, 1 and 2 s take shots with i at 0, 1 and 2; the tick
                // at 3 s cancels the timer and clears captureRunning.
                if (i >= maxCount) {
                    i = 0;
                    maxCount = 0;
                    if (captureTimerTask != null) {
                        captureTimerTask.cancel();
                        captureTimerTask = null;
                    }
                    if (captureTimer != null) {
                        captureTimer.cancel();
                        captureTimer = null;
                    }
                    captureRunning = false;
                } else {
                    takeSnapshot(windowIndex);
                    i++;
                }
            } else {
                // captureRunning was cleared elsewhere, so the timer shuts itself down without
                // shooting.
                i = 0;
                maxCount = 0;
                if (captureTimerTask != null) {
                    captureTimerTask.cancel();
                    captureTimerTask = null;
                }
                if (captureTimer != null) {
                    captureTimer.cancel();
                    captureTimer = null;
                }
                captureRunning = false;
            }
            }
        }
    }

    /**
     * Stops the window via selectSplitWindow first and attaches only the first camera. With no
     * cameras nothing is attached, but playSingleWindow still runs.
     */
    private void startPlayWindow(int windowIndex, PlayParams params) {
        if (windowIndex == PlayConstantHelper.SELECTED_WINDOW) {
            windowIndex = playManager.getSelectedWindowIndex();
        }
        selectSplitWindow(windowIndex);

        List<Camera> cameras = params.getCameras();
        if (cameras != null && cameras.size() > 0) {
            playManager.addCameraToWindow(windowIndex, cameras.get(0));
            if (params.getExtendAttributes() != null) {
                playManager.addExtendAttributes(params.getExtendAttributes());
            }
        }
        playManager.playSingleWindow(windowIndex);
        onPlayWindowsUpdated();
    }

    private void startPlayMultipleWindows(PlayParams params) {
        // Stops the current page, then adds all cameras. A single camera plays only the window at
        // position 0, while null, empty or multiple camera lists resume the whole current page.
        stopAll();
        List<Camera> cameras = params.getCameras();
        if (cameras != null && cameras.size() > 0) {
            playManager.addCameras(cameras);
            if (params.getExtendAttributes() != null) {
                playManager.addExtendAttributes(params.getExtendAttributes());
            }
        }
        if (cameras != null && cameras.size() == 1) {
            int index = playManager.getWindowIndexByPosition(0);
            playManager.playSingleWindow(index);
        } else {
            resumeAll();
        }
        onPlayWindowsUpdated();
    }

    private void updateFishEyeResolution() {
        // Portrait uses three quarters of the getScreenWidth value as the source width (1080 gives
        // 810), and landscape uses getScreenHeight. Tablets use the play window height instead,
        // and the helper's second argument is the getScreenWidth value.
        int screenWidth = DisplayUtil.getScreenHeight(mView.get().getContextInfo());
        int screenHeight = DisplayUtil.getScreenWidth(mView.get().getContextInfo());
        int srcWidth = (getScreenMode() == PlayHelper.ScreenMode.port) ? screenHeight * 3 / 4 : screenWidth;
        if (ProviderManager.getConfigProvider().isTabletDevice()) {
            srcWidth = playManager.getPlayWindowHeight();
        }
        fishEyeComputeHelper.setScreenResolution(srcWidth, screenHeight, true);
    }

    private void resetWindowStates() {
        // Covers positions 0 to 15, the largest split setSpliteMode sets, not just the current
        // page.
        for (int i = 0; i < 16; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            playManager.addFlag(index, "record_current_index", null);
            playManager.addFlag(index, "waiting_preview", false);
            playManager.addFlag(index, "full_screen_guide", null);
            playManager.updateWindowState(PlayHelper.WinState.NORMAL, index, "");
        }
    }

    private void takeSnapshot(int index) {
        // Does nothing on an unplayed stream. When SDCardUtil reports a card, the manager writes
        // the snapshot to a path from the main provider, and a non-zero return counts as failure.
        if (!playManager.isStreamPlayed(index)) {
            return;
        }
        if (SDCardUtil.hasSDCardExist()) {
            String path = ProviderManager.getDMSSMainProvider().getDeviceTitle(playDeviceType.name());
            if (playManager.snapShot(index, path, true) != 0) {
                mView.get().showToastInfo(R.string.preview_snapshot_failed, 0);
            } else {
                notifySnapshot(path, false);
            }
        } else {
            mView.get().showToastInfo(R.string.common_msg_no_sdcard, 0);
        }
    }

    private void notifySnapshot(String imgPath, boolean refresh) {
        // Stores the path for getSnapshotPath and hands it to the view for the selected cell;
        // refresh is true for recording snapshots and false for stills.
        snapshotSaved = refresh;
        lastSnapshotPath = imgPath;
        mView.get().setWindowCell(playManager.getSelectedCellWindow(), imgPath, snapshotSaved);
    }

    private String lastSnapshotPath;

    @Override
    public String getSnapshotPath() {
        return lastSnapshotPath;
    }

    private void startCaptureTimer(int cycle, int windowIndex) {
        // Starts a burst only on a played stream and only when no task exists. The first tick runs
        // at once, then every 1000 ms at fixed rate.
        if (!playManager.isStreamPlayed(windowIndex)) {
            return;
        }
        if (captureTimerTask == null) {
            captureRunning = true;
            captureTimer = new Timer();
            captureTimerTask = new CaptureTimerTask(cycle, windowIndex);
            captureTimer.scheduleAtFixedRate(captureTimerTask, 0L, 1000L);
        }
    }

    /**
     * Empty hook that resetAll calls before stopping the streams.
     */
    public void setStopState(boolean state) {}

    /**
     * Called by restartWindow before it checks isPlaying and opens audio on the selected window.
     */
    protected abstract void prepareForPlay();

    /**
     * Called after a preview window started from setPlayParams.
     */
    protected abstract void onPlayStarted(int index);

    /**
     * Called by focusWindow for each window on the walked page.
     */
    protected abstract void onWindowClosed(int index);

    /**
     * Called after startPlayWindow and startPlayMultipleWindows start playback.
     */
    protected abstract void onPlayWindowsUpdated();

    /**
     * Receives the start code from resetWindow and RECORD_STOPPED whenever a recording ends.
     */
    protected abstract void onRecordStatusChanged(int status);

    /**
     * Called by swapWindows for each window it stops.
     */
    protected abstract void onWindowStopped(int index);

    /**
     * Used instead of a direct replay for direct playback cameras when credentials change.
     */
    protected abstract void reconnectWindow(int winIndex);

    /**
     * Enables fish-eye on the window before setting type and mode on both the manager and the
     * helper. The manager's return value is only logged, and the helper is then flagged as
     * changed.
     */
    protected void applyFishEyeMode(int index, int type, int mode) {
        playManager.enableFishEye(index);

        boolean optInfo = playManager.setFishEyeOptInfo(index, type, mode);
        LogUtil.d(TAG, "selectFishEyeMode optInfo:" + optInfo);

        fishEyeComputeHelper.setFishEyeType(type, mode);
        fishEyeComputeHelper.setFishEyeModeChange();
    }
}
