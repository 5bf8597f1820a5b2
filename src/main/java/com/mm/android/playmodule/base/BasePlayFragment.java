/*
 * Abstract base fragment for live and recorded video screens, binding a PlayWindow, a presenter,
 * and overlay views for volume and playback speed. initView builds the views in a fixed order,
 * creates the handler and attaches the login listener; initData waits for the first layout pass
 * before calling onLayoutReady and picks the screen mode from the display size. Presenter
 * callbacks about window state, errors, page and split changes post to the handler, so the
 * per-window custom views are updated there before the play state is refreshed. Vertical swipes on
 * a playing window drive the music volume, and EventBus play events open password dialogs or
 * restart streams with the entered password. Teardown goes through uninitPlay, which runs once,
 * from onDestroy or earlier from onPause.
 */
package com.mm.android.playmodule.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.api.MediaPlayOrientationEventListener;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.NetWorkDetail;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.mvp.presenter.MessagePlaybackPreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Subclasses supply the player views, the work done once the play window has a size, and the
 * release done in onStop; T is the presenter every callback here delegates to.
 */
public abstract class BasePlayFragment<T extends BasePlayConstract.Presenter> extends
        BaseMvpFragment<T> implements BasePlayConstract.View, ILoginStateChangeListener {

    /**
     * Current pop-up menu; showDeleteMenu dismisses the old one before creating a replacement.
     */
    protected BasePopWindow popWindow;
    /**
     * Built in initPopWindowFactory during initView; subclasses can swap in another factory by
     * overriding that method.
     */
    public PopWindowFactory popWindowFactory;
    protected PlayNextLastView nextLastView;
    protected PlayVolumeSetView volumeSetView;
    protected PlaySpeedSetView speedSetView;
    /**
     * Created with the no-argument constructor in initView, so it is bound to the looper of the
     * thread running initView; the window callbacks and the auto-hide timers all post to it.
     */
    protected Handler handler;
    // play window
    protected PlayWindow playWindow;
    /**
     * One dialog instance reused for every password request; dismissed in onDestroyView.
     */
    DialogFragment cloudPwdDialog;
    /**
     * Created in initView, registered in onResume and unregistered in onPause.
     */
    private VolumeReceiver volumeReceiver;
    // 控制音量参数
    private AudioManager audioManager;
    /**
     * Maximum STREAM_MUSIC volume read in initVolumeView; upper clamp for gesture volume and the
     * range of the volume view.
     */
    private int maxVolume;
    protected boolean stateFlag = false;
    // 是否执行了uninit
    private boolean uninited = false;
    // 是否正在调整音量
    private boolean volumeAdjusting = false;
    /**
     * Touch-down coordinates from the play window's events; swipe distances are measured from this
     * point.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Music volume captured when a swipe is confirmed as a volume gesture; every later move is
     * applied relative to this baseline, not cumulatively.
     */
    private int startVolume;
    /**
     * True from ACTION_DOWN until the first move that qualifies as vertical, so the volume
     * decision and baseline are taken once per gesture.
     */
    private boolean touchPending = false;
    /**
     * Minimum vertical travel, in touch coordinate pixels, before a swipe can become a volume
     * gesture.
     */
    private int minSlideDistance = 80;
    private MediaPlayOrientationEventListener orientationListener;
    protected int winIndex = 0;
    protected int winCount = 0;
    /**
     * Snapshot thumbnail; null when the layout has no snap_picture view.
     */
    private CornerRectImageView snapPicture;

    // 自动播放非wifi场景通知对话框
    protected CommonChooseAlertDialog nonWifiDialog;
    /**
     * Set to true each time the selected window changes; subclasses read it.
     */
    protected boolean winIndexSelectChanged;
    /**
     * Posted with VIEW_HIDE_DELAY after the volume view is shown; the isViewActive check covers
     * the case where it fires after the view is gone.
     */
    private Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewActive() && volumeSetView != null) {
                volumeSetView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Same auto-hide as the volume runnable, for the speed view; cancelled and re-posted each time
     * the speed view is shown by event.
     */
    protected Runnable hideSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewActive() && speedSetView != null) {
                speedSetView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Called from initView after the play window and volume view are bound and before the
     * presenter windows are cleared.
     */
    protected abstract void initPlayerViews(View contentView);

    /**
     * Called once, on the first global layout of the play window, when it has a measured size.
     */
    protected abstract void onLayoutReady();

    protected abstract void releaseOnStop();

    /**
     * On a play error, a landscape screen is switched back to portrait; portrait is left
     * unchanged.
     */
    @Override
    public void showPlayError() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs the save-file animation of the snapshot thumbnail from the cell's bounds, via
     * runOnUiThread so it starts on the main thread whichever thread calls it; nothing happens
     * without a thumbnail view or an activity.
     */
    @Override
    public void setWindowCell(final CellWindow cell, final String name, boolean resetParam) {
        if (snapPicture != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorUtil.saveFileAnimator(getActivity(), name, snapPicture,
                            cell.getLeft(), cell.getTop(), cell.getWidth(), cell.getHeight());
                }
            });
        }
    }

    /**
     * 播放速度View是否显示
     *
     * @return 是否显示
     */
    protected boolean isSpeedViewShown() {
        // False when there is no speed view, so callers need no null check.
        return speedSetView != null && speedSetView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onWindowClosed(int errorCode) {
        // Forwards the window's close error code as a login-out broadcast.
        SendBroadcastActionUtil.sendLoginOutAction(mContext, errorCode);
    }

    /**
     * 切换速度设置View的显示状态
     */
    protected void toggleSpeedView() {
        // Text is refreshed before showing so it reflects the current speed; unlike the
        // SHOW_PLAY_SPEED event, this toggle schedules no auto-hide.
        if (speedSetView != null) {
            if (speedSetView.getVisibility() == View.VISIBLE) {
                speedSetView.setVisibility(View.GONE);
            } else {
                speedSetView.refreshSpeedText();
                speedSetView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏音量View
     */
    @Override
    public void onScreenChanged() {
        if (volumeSetView != null) {
            // The pending hide is removed first so a stale timer cannot act after the view is
            // already hidden.
            handler.removeCallbacks(hideVolumeRunnable);
            volumeSetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void postOnUi(final Runnable callback) {
        // Wi-Fi available, or no connection at all, runs the callback at once; on a non-Wi-Fi
        // connection the stored setting decides. E.g. mobile data with non-Wi-Fi play allowed
        // shows the tip toast only while NetWorkDetail still asks for it, then runs the callback;
        // with play not allowed the dialog decides whether it runs.
        if (!NetWorkHelper.isWifiNetworkAvailable(getActivity()) && NetWorkHelper.isConnected(getActivity())) {
            if (ProviderManager.getSettingProvider().isNonWifiPlayAllowed()) {
                if (NetWorkDetail.getInstance().isShowNonWifiTip()) {
                    LogHelper.d("playmodule", "BasePlayFragment.showAutoPlayTipDialog, show non_wifi_play_tip", null);
                    showToastInfo(R.string.non_wifi_play_tip);
                    // Clearing the flag makes the tip appear only once until something sets it
                    // again.
                    NetWorkDetail.getInstance().setShowNonWifiTip(false);
                }
                // The callback runs synchronously on the caller's thread in every branch that runs
                // it directly.
                callback.run();
            } else {
                showNonWifiDialog(callback);
            }
        } else {
            callback.run();
        }
    }

    @Override
    public void onWindowState(final int winIndex, final int displayId, final Bundle bundle) {
        // A displayId other than 1000 is handled as a failure; 1000 only updates the loading state
        // through onWindowChanged.
        LogHelper.d("loginopt", "BasePlayFragment.notifyPlayResult bundle, winIndex:"
                + winIndex + ", errorCode:" + displayId, null);

        // updateWindowInfo state
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mPresenter.getCustomView(winIndex) != null) {
                    if (displayId != 1000) {
                        // The failing window is selected before its error view is shown.
                        mPresenter.selectSplitWindow(winIndex);
                        mPresenter.getCustomView(winIndex).showErrorView();
                        String cameraName = bundle.getString("deviceInfo");
                        // Error text is the error provider's message for the code, then "-", then
                        // the camera name from the bundle key "deviceInfo".
                        String errorInfo = ProviderManager.getErrorProvider().getErrorInfo(ProviderManager.getAppProvider().getAppContext(), displayId, "") + "-" + cameraName;
                        mPresenter.getCustomView(winIndex).setErrorText(errorInfo);
                    }
                }
            }
        });
        // Called outside the posted runnable; its own post lands on the same handler after the one
        // above, so the error view is set before loading is hidden and the play state refreshed.
        onWindowChanged(winIndex, displayId);
    }

    @Override
    public void onWindowChanged(final int winIndex, final int displayId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Loading is hidden for any code other than 1000; the play state is refreshed for
                // every code.
                if (mPresenter.getCustomView(winIndex) != null) {
                    if (displayId != 1000) {
                        mPresenter.getCustomView(winIndex).setLoadingVisible(false);
                    }
                }

                refreshPlayState(mPresenter.isPlaying());
            }
        });
    }

    public void pauseOrientationDetection() {
        disableOrientationListener();
    }

    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * While the window is not playing each call stamps lastOperationTime and passes; while it is
     * playing, calls within 300 ms of that stamp are rejected. E.g. stamp at 1000 ms while idle,
     * playback starts, a touch at 1200 ms is dropped and one at 1350 ms passes.
     */
    private boolean isOperationTooFrequent(int displayId) {
        if (!mPresenter.isWindowPlaying(displayId)) {
            lastOperationTime = System.currentTimeMillis();
        } else {
            final int operationIntervalLimit = 300;
            if (System.currentTimeMillis() - lastOperationTime < operationIntervalLimit) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refreshView() {
        // The reverse of showPlayError: a portrait screen is forced to landscape.
        Configuration configuration = super.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    protected void adjustVolumeByGesture(float lastX, float lastY) {
        // windowSize is the screen width in landscape and the height in portrait, so the swipe is
        // scaled against the screen's long side; 1 is used when there is no context.
        Configuration configuration = getActivity().getResources().getConfiguration();
        int windowSize;
        if (getContext() == null) {
            windowSize = 1;
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            windowSize = DisplayUtil.getScreenWidth(getContext());
        } else {
            windowSize = DisplayUtil.getScreenHeight(getContext());
        }

        // Only acts once checkVolumeGesture has locked the current swipe as a volume gesture.
        if (volumeAdjusting) {
            if (volumeSetView != null) {
                // Showing the volume view hides the speed view, and the auto-hide timer restarts
                // on every move so the view stays up while dragging.
                onNoWindow();
                handler.removeCallbacks(hideVolumeRunnable);
                volumeSetView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideVolumeRunnable, PlayConstantHelper.VIEW_HIDE_DELAY);
            }

            // lastY is positive when the finger moves up. E.g. maxVolume 15, lastY 400, windowSize
            // 2000 gives 15*400*3/2000 = 9; from startVolume 5 the target is 14, clamped to
            // 0..maxVolume.
            int distance = (int) (maxVolume * lastY * 3.0F / windowSize);
            int toVolume = startVolume + distance;
            if (toVolume < 0) {
                toVolume = 0;
            }
            // 音量不超过最大值
            if (toVolume > maxVolume) {
                toVolume = maxVolume;
            }
            // Flags 0 sets the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    toVolume, 0);
        }
    }

    protected void setOrientation(int orientation) {
        // Any exception, including a missing activity, is printed and swallowed.
        try {
            getActivity().setRequestedOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoWindow() {
        // Hides the speed view and cancels its pending auto-hide.
        if (speedSetView != null && speedSetView.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideSpeedRunnable);
            speedSetView.setVisibility(View.GONE);
        }
    }

    /**
     * Written only by isOperationTooFrequent, and only while the touched window is not playing.
     */
    long lastOperationTime = 0;

    @Override
    protected void initData() {
        // 初始化播放窗口
        playWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutReady();
                playWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // 设置屏幕模式
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Width greater than height selects land; a square display selects port.
        mPresenter.setScreenMode(width > height ? PlayHelper.ScreenMode.land : PlayHelper.ScreenMode.port);
    }

    @Override
    protected void initView(View contentView) {
        // Order matters here: the play window and volume view are bound before the subclass views,
        // and the presenter windows are cleared after them; the handler is not yet created while
        // initPlayerViews and initPresenterData run.
        initSnapPicture(contentView);
        playWindow = (PlayWindow) contentView.findViewById(R.id.play_window);
        playWindow.setCellWindowBorderWidth(8);

        initVolumeView(contentView);

        initPlayerViews(contentView);

        initPresenterData();

        initPopWindowFactory();

        handler = new Handler();

        // Detached again in uninitPlay.
        LoginModule.instance().attachLoginStateChangeListener(this);

        updateUserInfo();

        // Only created here; registration waits for onResume.
        volumeReceiver = new VolumeReceiver();
    }

    public void startOrientationDetection() {
        // Enables the orientation listener when the sensor can detect orientation.
        updateOrientationListener();
    }

    private void updateUserInfo() {
        // Copies the user's avatar URL and phone from the user provider into the app provider.
        IUser user = ProviderManager.getUserProvider();
        ProviderManager.getAppProvider().setUserInfo(user.getUserAvatarUrl(), user.getUserPhone());
    }

    private void updateOrientationListener() {
        // Created lazily, once, with the application context rather than the activity.
        if (orientationListener == null) {
            orientationListener = new MediaPlayOrientationEventListener(ProviderManager.getAppProvider().getAppContext(),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // A device that cannot detect orientation gets the listener disabled instead.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private void initSnapPicture(View contentView) {
        snapPicture = (CornerRectImageView) contentView.findViewById(R.id.snap_picture);
        // The thumbnail is optional; without it the fragment skips both the thumbnail tap handling
        // and the save animation.
        if (snapPicture == null) {
            return;
        }

        snapPicture.setVisibility(View.INVISIBLE);
        // ACTION_DOWN stops the running animation, restores full alpha and opens the presenter's
        // snapshot path; returning true consumes every touch on the thumbnail.
        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AnimatorUtil.stopSaveFileAnimator();
                    snapPicture.setAlpha(1.0f);
                    ProviderManager.getMediaProvider().openSnapshot(
                            getActivity(), mPresenter.getSnapshotPath());
                }
                return true;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape centers both overlays in their parent; the landscape branch leaves topMargin
        // as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (volumeSetView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) volumeSetView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                volumeSetView.setLayoutParams(params);
            }

            if (speedSetView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedSetView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                speedSetView.setLayoutParams(params);
            }
        } else {
            if (volumeSetView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) volumeSetView.getLayoutParams();
                // CENTER_IN_PARENT is removed first because it would otherwise keep the view
                // centered vertically; portrait pins the view horizontally centered with a 7 dp
                // top margin.
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = UIUtils.dp2px(mContext, 7.0F);
                volumeSetView.setLayoutParams(params);
            }

            if (speedSetView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedSetView.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = UIUtils.dp2px(mContext, 7.0F);
                speedSetView.setLayoutParams(params);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i("devlog", "ondestory uninit play", null);
        // Has no effect if onPause already tore playback down.
        uninitPlay();
    }

    private void uninitPlay() {
        LogHelper.i("devlog", "real uninit play:" + uninited, null);
        // The uninited flag makes this run once. Order: presenter uninit, subclass hook, login
        // listener detach, then clearing every pending handler message so no posted window update
        // or auto-hide runs afterwards.
        if (!uninited) {
            LogHelper.i("devlog", "real uninit play", null);
            mPresenter.uninit();
            onPlayUninit();
            LoginModule.instance().detachLoginStateChangeListener(this);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            uninited = true;
        }
    }

    /**
     * Hook called from uninitPlay right after the presenter is uninitialized.
     */
    public void onPlayUninit() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cloudPwdDialog != null) {
            LogHelper.i("devlog", "mCloudPwdDialog dismiss", null);
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state
            // has been saved.
            cloudPwdDialog.dismissAllowingStateLoss();
        }
        // The check lets this run whether or not the fragment was registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Window gesture, double-click and fish-eye toggle callbacks below do nothing here; subclasses
     * override what they need.
     */
    @Override
    public void onMovingWindow(int displayId, float x, float y) {
    }

    @Override
    public void onMoveWindowBegin(int displayId) {
    }

    @Override
    public boolean onMoveWindowEnd(int displayId, float x, float y) {
        return false;
    }

    @Override
    public void onWindowDBClick(int displayId, int displayMode) {
    }

    @Override
    public void setFishEyeEnabled(boolean isEnabled) {
    }

    @Override
    public void onDisconnect(String msg, int errorCode, String productId) {
        // The device id is only updated while the fragment is visible and a non-empty productId
        // arrives.
        if (isVisible() && !TextUtils.isEmpty(productId)) {
            mPresenter.setDeviceId(productId);
        }
    }

    private void showNonWifiDialog(final Runnable callback) {
        // Any dialog already showing is dismissed and dropped, so at most one is on screen.
        if (nonWifiDialog != null && nonWifiDialog.isShowing()) {
            nonWifiDialog.dismiss();
            nonWifiDialog = null;
        }

        // The dialog cannot be cancelled, so the user must choose. The positive button runs the
        // callback, with a toast if the checkbox allowed non-Wi-Fi play; the negative button
        // stores "not allowed", closes the dialog and never runs the callback.
        nonWifiDialog = new CommonChooseAlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        if (ProviderManager.getSettingProvider().isNonWifiPlayAllowed()) {
                            showToastInfo(R.string.non_wifi_play_continue_tip);
                        }

                        callback.run();
                    }
                })
                .setNegativeButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        if (getActivity() != null) {
                            ProviderManager.getSettingProvider().setNonWifiPlayAllowed(false);
                        }
                        dialog.dismiss();
                    }
                })
                .setCheckMessage(R.string.non_wifi_play_check_message)
                .setIsCheckMode(true)
                .setChecked(ProviderManager.getSettingProvider().isNonWifiPlayAllowed())
                .setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
                    @Override
                    public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked) {
                        // The checkbox writes the setting as soon as it changes, before any button
                        // is pressed.
                        ProviderManager.getSettingProvider().setNonWifiPlayAllowed(isChecked);
                    }
                }).create();
        nonWifiDialog.show();
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);

        // PlayEvent codes are compared case-insensitively except REQUEST_ORIENTATION and
        // RESUME_SOUND, which use exact equals.
        if (baseEvent instanceof PlayEvent) {
            PlayEvent playEvent = (PlayEvent) baseEvent;
            String code = playEvent.getCode();

            // 显示密码输入框
            if (PlayEvent.SHOW_CLOUD_PWD_DIALOG.equalsIgnoreCase(code) ||
                    PlayEvent.SHOW_DEV_PWD_DIALOG.equalsIgnoreCase(code)) {
                LogHelper.d("4x8", "in BasePlayFragment.onMessageEvent, code: " + code, null);
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                // The window index in "integer_param" selects the window whose device serial is
                // added as "devSN", along with whether a cloud password is asked for.
                int winIndex = bundle.getInt("integer_param");
                // 操作具体窗口
                WindowInfo operationWindow = mPresenter.getWindowInfo(winIndex);
                String DevId = operationWindow.getDeviceSn();
                bundle.putString("devSN", DevId);
                bundle.putBoolean("isInputCloudPwd", PlayEvent.SHOW_CLOUD_PWD_DIALOG.equalsIgnoreCase(code));
                if (PlayEvent.SHOW_CLOUD_PWD_DIALOG.equalsIgnoreCase(code)) {
                    // needDeleteForgetPwd is true when PlayHelper requires it, false for other
                    // cloud cameras, and absent otherwise.
                    if (PlayHelper.needDeleteForgetPwd(
                            operationWindow,
                            ProviderManager.getAppProvider().getAppContext())) {
                        bundle.putBoolean("needDeleteForgetPwd", true);
                    } else if (operationWindow.getCameraType() ==
                            WindowInfo.CameraType.cloud) {
                        bundle.putBoolean("needDeleteForgetPwd", false);
                    }
                }

                // The dialog is reused: an existing instance is dismissed, given the new arguments
                // and shown again.
                if (cloudPwdDialog == null) {
                    cloudPwdDialog = new PlayPwdDialogFragment();
                } else {
                    cloudPwdDialog.dismiss();
                }
                cloudPwdDialog.setArguments(bundle);
                cloudPwdDialog.show(getFragmentManager(), "PwdDialogFragment");
            } else if (PlayEvent.CLOUD_PWD_INPUT.equalsIgnoreCase(code) ||
                    PlayEvent.DEV_PWD_INPUT.equalsIgnoreCase(code)) {
                // 进入播放界面时输入密码直接点击确定按钮回调
                final Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                // Cloud cameras, and a window that cannot be found, use the password as entered;
                // other cameras get it through MD5Helper.encryptPsk.
                int winIndex = bundle.getInt("integer_param");
                String password = bundle.getString("Pwd");
                WindowInfo operationWindow = mPresenter.getWindowInfo(winIndex);
                String childPassword;
                if (operationWindow == null || operationWindow.getCameraType().equals(
                        WindowInfo.CameraType.cloud)) {// 目录中获取operationWindow为null ;
                    childPassword = password;
                } else {
                    childPassword = MD5Helper.encryptPsk(
                            bundle.getString("Pwd"));
                }

                // For a cloud password: a cloud camera restarts its stream and searches cloud
                // files with the password, any other camera restarts recording by its numeric
                // device id; both then broadcast CLOUD_PWD_CHANGED and hide the password tip.
                if (PlayEvent.CLOUD_PWD_INPUT.equalsIgnoreCase(code)) {
                    if (operationWindow != null) {
                        if (operationWindow.getCameraType().equals(WindowInfo.CameraType
                                .cloud)) {
                            mPresenter.playWindowStream(operationWindow, childPassword, true);
                            ((CloudPlaybackConstract.Presenter) mPresenter).searchCloudFiles(childPassword);
                        } else {
                            mPresenter.startWindowRecord(Integer.parseInt(operationWindow.getDeviceId()), childPassword, true);
                        }


                        Bundle bundleChange = new Bundle();
                        // getDeviceId must hold a decimal integer, otherwise Integer.parseInt
                        // throws NumberFormatException.
                        bundleChange.putInt("integer_param", Integer.parseInt(operationWindow.getDeviceId()));
                        bundleChange.putString("string_param", childPassword);
                        PlayHelper.postEvent(PlayEvent.CLOUD_PWD_CHANGED, bundleChange);
                    }
                    if (mPresenter.getCustomView(winIndex) != null) {
                        mPresenter.getCustomView(winIndex).
                                setPasswordTipVisible(false);
                    }
                } else if (operationWindow != null) {
                    // 通过云密码播放高清音视频
                    if (operationWindow.getChannelInfo().cameraParam instanceof DirectPBCamera
                            || operationWindow.getChannelInfo().cameraParam instanceof DirectRTCamera) {
                        // Direct playback or real-time cameras take the raw device password: it is
                        // broadcast as DEV_PWD_CHANGED, audio restarts with it and the dialog
                        // closes.
                        Bundle bundleChange = new Bundle();
                        bundleChange.putInt("integer_param", Integer.parseInt(operationWindow.getDeviceId()));
                        bundleChange.putString("string_param", password);
                        PlayHelper.postEvent(PlayEvent.DEV_PWD_CHANGED, bundleChange);

                        mPresenter.startWindowAudio(Integer.parseInt(operationWindow.getDeviceId()),
                                password, true);
                        cloudPwdDialog.dismiss();
                    } else {
                        // Other cameras receive the raw password through setWindowStream, and the
                        // dialog stays open.
                        mPresenter.setWindowStream(operationWindow, password);
                    }
                }
            } else if (PlayEvent.DEV_PWD_RESULT.equalsIgnoreCase(code)) {
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                int result = bundle.getInt("result");
                // Only a result of 0 acts; the verified password arrives under "devPassword" and
                // is broadcast and used to restart audio.
                if (result == 0) {
                    int winIndex = bundle.getInt("integer_param");
                    WindowInfo operationWindow = mPresenter.getWindowInfo(winIndex);
                    String childPassword = bundle.getString("devPassword");

                    Bundle bundleChange = new Bundle();
                    bundleChange.putInt("integer_param", Integer.parseInt(operationWindow.getDeviceId()));
                    bundleChange.putString("string_param", childPassword);
                    PlayHelper.postEvent(PlayEvent.DEV_PWD_CHANGED, bundleChange);

                    mPresenter.startWindowAudio(Integer.parseInt(operationWindow.getDeviceId()),
                            childPassword, true);
                }
            } else if (PlayEvent.REQUEST_ORIENTATION.equals(code)) {
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                int requestedOrientation = bundle.getInt("requestedOrientation");
                // Applies the orientation carried in the event bundle.
                setOrientation(requestedOrientation);
            } else if (PlayEvent.RESUME_SOUND.equals(code)) {// 恢复播放声音
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();

                int deviceId = bundle.getInt("deviceID");
                int type = bundle.getInt("deviceType");
                // Turns sound back on for the device id and type in the bundle.
                mPresenter.setWindowSound(deviceId, type, true);
            } else if (PlayEvent.SHOW_PLAY_SPEED.equalsIgnoreCase(code)) { // 直播回放播放速度
                // Each event cancels the pending hide and schedules a new one, so repeated events
                // keep the speed view visible.
                handler.removeCallbacks(hideSpeedRunnable);
                if (speedSetView != null) {
                    speedSetView.refreshSpeedText();
                    speedSetView.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideSpeedRunnable, PlayConstantHelper.VIEW_HIDE_DELAY);
                }
            }
        } else if (baseEvent instanceof CommonPlayEvent) {
            CommonPlayEvent playEvent = (CommonPlayEvent) baseEvent;
            String code = playEvent.getCode();
            if (CommonPlayEvent.CLOUD_PWD_MODIFY_ACTION.equalsIgnoreCase(code)) {
                final Bundle bundle = ((CommonPlayEvent) baseEvent).getBundle();
                String cloudPwd = bundle.getString("Pwd");
                String devPwd = bundle.getString("devSN");
                String deviceId = bundle.getString("deviceId");
                // The value under "devSN" is encrypted as the fallback; a non-empty cloud password
                // is encrypted and used instead, and recording restarts with the flag false.
                String decDevPwd = MD5Helper.encryptPsk(devPwd);
                String childDecPwd;
                if (!TextUtils.isEmpty(cloudPwd)) {
                    childDecPwd = MD5Helper.encryptPsk(cloudPwd);
                } else {
                    childDecPwd = decDevPwd;
                }
                mPresenter.startWindowRecord(Integer.parseInt(deviceId), childDecPwd, false);
            }
        }
    }

    private void initVolumeView(View contentView) {
        // The layout must contain volume_set_container; the calls below use the view without a
        // null check.
        volumeSetView = (PlayVolumeSetView) contentView
                .findViewById(R.id.volume_set_container);

        audioManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The view's progress spans 0..maxVolume, starts at the current music volume and is
        // hidden.
        volumeSetView.setSoundProgressMax(maxVolume);
        volumeSetView.setCurrentProgress(audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSetView.setVisibility(View.GONE);
    }

    @Override
    public void onPageChange(final int oldSplitNumber, final int newSelectedWinIndex,
                             int pageChangeTye) {
        // page_trun only moves focus. page_max first swaps the selected window into slot
        // getWindowCount(); both it and page_resume then refresh that slot's view and enter full
        // screen on it.
        if (pageChangeTye == PlayHelper.PageChangeType.page_trun.ordinal()) {
            mPresenter.focusWindow(newSelectedWinIndex);
        } else if (pageChangeTye == PlayHelper.PageChangeType.page_max.ordinal()
                || pageChangeTye == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (pageChangeTye == PlayHelper.PageChangeType.page_max.ordinal()) {
                mPresenter.swapWindows(newSelectedWinIndex, mPresenter.getWindowCount());
            }

            // updateWindowInfo state
            if (mPresenter.getCustomView(mPresenter.getWindowCount()) != null) {
                mPresenter.getCustomView(mPresenter.getWindowCount()).refreshWindow();
            }
            mPresenter.enterFullScreen(mPresenter.getWindowCount());
        }
    }

    @Override
    public void onSplitChanged(int splitNumber) {
    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        LogHelper.d("PlaybackDebug", "BasePlayFragment.onSelectWinIndexChange, newWinIndex:" +
                        newWinIndex + ", oldWinIndex:" + oldWinIndex + ", mWinIndexSelectChange:" + winIndexSelectChanged,
                null);
        // 重新播放预览画面（判断状态）
        mPresenter.restartWindow(newWinIndex);
        refreshPlayState(mPresenter.isPlaying());
        winIndexSelectChanged = true;
    }

    @Override
    public void onSplitNumber(int oldNumber, int newNumber, int newWinCount, int windowIndex) {
        // Re-lays out every custom view up to the presenter's split number; the callback's
        // arguments are not used.
        for (int i = 0; i < mPresenter.getSplitNumber(); i++) {
            BaseCustomView customView = mPresenter.getCustomView(i);
            if (customView != null) {
                customView.adjustLayout();
            }
        }
    }

    /**
     * Progress, timing, record, snapshot, list, message, PTZ, fish-eye and logout callbacks below
     * are empty defaults for subclasses.
     */
    @Override
    public void onFileTime(int winIndex, long curPos, long totalLength) {
    }

    @Override
    public void onPlayProgress(int winIndex, long time) {
    }

    public void setTalkEnabled(boolean enable) {
    }

    @Override
    public void onTimeChanged(int winIndex, long systemTime, long recordTime) {
    }

    @Override
    public void onWindowFling(int displayId, MotionEvent e1, MotionEvent e2, float velocityX,
                              float velocityY) {
    }

    @Override
    public void onWindowClick(int displayId,
                              WindowOperationDispatcher.WinClickType clickType) {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onSnapshotDone() {
    }

    @Override
    public void showWindowList(List<Integer> statusList, String title) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void setPtzEnabled(boolean enable) {
    }

    @Override
    public void onFishEyeZooming(int controlWindow, float zoomScale) {
    }

    @Override
    public void onFishEyeZoomBegin(int controlWindow) {
    }

    @Override
    public void onFishEyeWindowUserClick(int winIndex, float x, float y) {
    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int winIndex, float x, float y) {
    }

    @Override
    public void onFishEyeWindowUserMoving(int winIndex, float deltaX, float deltaY) {
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int winIndex, float deltaX, float deltaY) {
    }

    @Override
    public void onBeforeLogout(String userId) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Listens for the system volume-change broadcast so the volume view follows the volume
            // however it changes.
            IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            getActivity().registerReceiver(volumeReceiver, intentFilter);
        }

        // Orientation detection runs only while the orientation lock setting is off; onPause
        // checks the same setting.
        if (!ProviderManager.getSettingProvider().isOrientationLocked()) {
            startOrientationDetection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Mirrors the registration in onResume.
            getActivity().unregisterReceiver(volumeReceiver);
        }

        // A finishing activity with a DoorPreviewPresenter tears playback down here, before
        // onDestroy; the uninited flag keeps onDestroy from repeating it.
        if (this.getActivity() != null && this.getActivity().isFinishing() && mPresenter instanceof DoorPreviewPresenter) {
            LogHelper.i("devlog", "onpause uninit play", null);
            uninitPlay();
        }

        if (!ProviderManager.getSettingProvider().isOrientationLocked()) {
            pauseOrientationDetection();
        }
    }

    @Override
    public void onWindowError(final int winIndex, final int errorCode, final String errorInfo) {
        LogHelper.i("loginopt", "BasePlayFragment.notifyPlayResult errorInfo, winIndex:"
                + winIndex + ", erroCode:" + errorCode + ", errorInfo:\n" + errorInfo, null);

        // updateWindowInfo state
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Replay is offered except in file play mode, and any code other than 1000 marks
                // the window as failed.
                if (mPresenter.getCustomView(winIndex) != null) {
                    if (mPresenter.getPlayMode() == PlayHelper.PlayMode.file) {
                        mPresenter.getCustomView(winIndex).setReplayEnabled(false);
                    } else {
                        mPresenter.getCustomView(winIndex).setReplayEnabled(true);
                    }
                    if (errorCode != 1000) {
                        mPresenter.getCustomView(winIndex).onPlayFailed();
                    }

                    if (mPresenter instanceof BasePlaybackPresenter || mPresenter instanceof MessagePlaybackPreviewPresenter) {
                        // For playback presenters the error text and view are shown when the code
                        // is 8002, when the presenter is a MessagePlaybackPreviewPresenter, or
                        // when the window has a record cell; code 1005 always sets the text.
                        if (errorCode != 8002
                                && mPresenter instanceof BasePlaybackPresenter && !((BasePlaybackPresenter) mPresenter)
                                .hasRecordCell(winIndex)) {

                        } else {
                            mPresenter.getCustomView(winIndex).setErrorText(errorInfo);
                            mPresenter.getCustomView(winIndex).showErrorView();
                        }


                        if (errorCode == 1005) {
                            mPresenter.getCustomView(winIndex).setErrorText(errorInfo);
                        }
                    } else {
                        // Other presenters only get the error text, without the error view.
                        mPresenter.getCustomView(winIndex).setErrorText(errorInfo);
                    }
                }
                // Code 1000 hides the password tip and the hint of the window.
                if (errorCode == 1000 && mPresenter.getCustomView(winIndex) != null) {
                    mPresenter.getCustomView(winIndex).setPasswordTipVisible(false);
                    mPresenter.getCustomView(winIndex).setHintVisible(false);
                }
            }
        });
        // Posts loading and play-state updates after the error handling above.
        onWindowChanged(winIndex, errorCode);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Subclasses release their resources here on every stop, not only when the fragment is
        // destroyed.
        releaseOnStop();
    }

    protected void initPopWindowFactory() {
        popWindowFactory = new PopWindowFactory();
    }

    /**
     * 显示删除菜单
     */
    public void showDeleteMenu() {
        // Only shown while visible and when the window in slot getWindowCount() is open; an older
        // menu is dismissed first.
        if (isVisible() && mPresenter.isWindowOpened(mPresenter.getWindowCount())) {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            popWindow = popWindowFactory.createPopWindow(getActivity(),
                    PopWindowFactory.PopWindowType.delete, false, mPresenter);
            int leftMenuWidth = getResources().getDimensionPixelSize(
                    R.dimen.left_menu_width);
            // The negative vertical offset of the play window's height moves the drop-down from
            // below the window up to its top edge.
            popWindow.showAsDropDown(playWindow, 0, -playWindow.getHeight());
            popWindow.attachActivity(getActivity());
        }
    }

    @Override
    public void onTouch(int displayId, MotionEvent event) {
        // Throttled touches on a playing window are dropped before any checks.
        if (isOperationTooFrequent(displayId)) {
            return;
        }

        // 判断是否有画面
        if (mPresenter.getWindowInfo(mPresenter.getWindowCount()) == null || !(mPresenter.isWindowPlaying(mPresenter
                .getWindowCount()) || mPresenter.getSplitNumber() == 1) || !mPresenter.isStreamPlayed(displayId)
                || mPresenter.getWindowMode() != PlayHelper.WindowMode.common || mPresenter.getScale(displayId) != 1.0) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // delta from the touch-down point
                float lastY = touchDownY - event.getY();
                float lastX = touchDownX - event.getX();

                // The gesture is classified only until it is locked; adjustVolumeByGesture runs on
                // every move but acts only once locked.
                if (!volumeAdjusting) {
                    checkVolumeGesture(Math.abs(lastX), Math.abs(lastY), event.getY());
                }

                adjustVolumeByGesture(lastX, lastY);
                break;
            default:
        }
    }

    protected void checkVolumeGesture(float lastX, float lastY, float y) {
        // A swipe qualifies when vertical travel exceeds horizontal travel and minSlideDistance.
        // E.g. with a 2000 px screen and 50 dp = 150 px, a touch-down at y 1900 is 100 px from the
        // bottom, so volumeAdjusting stays false for the whole gesture.
        if (lastY > lastX && lastY > minSlideDistance) {
            boolean adjustVolume = Math.abs(DisplayUtil.getScreenHeight(getContext()) - touchDownY)
                    > DisplayUtil.dip2px(getContext(), 50.0F);

            // touchPending is consumed here, so the decision and startVolume are fixed until the
            // next ACTION_DOWN.
            if (touchPending) {
                touchPending = false;
                volumeAdjusting = adjustVolume;
                startVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    private void recordTouchDown(float x, float y) {
        // Resets the gesture: a new touch starts undecided and not adjusting volume.
        touchPending = true;
        touchDownX = x;
        touchDownY = y;
        volumeAdjusting = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Syncs the play controls with the presenter each time the fragment becomes visible.
        refreshPlayState(mPresenter.isPlaying());
    }

    @Override
    public void onWindowSelected(int newSelectedWinIndex) {
        refreshPlayState(mPresenter.isPlaying());
    }

    @Override
    public void refreshPlayState(boolean isStartPlay) {
    }

    protected void initPresenterData() {
        // Clears the presenter's windows during initView; subclasses can override to seed them
        // differently.
        mPresenter.clearWindows();
    }

    protected void refreshConfiguration() {
        // Re-applies the overlay layout rules for the current configuration.
        onConfigurationChanged(getActivity().getResources().getConfiguration());
    }

    /**
     * Updates the volume view's progress on every system volume change, including hardware keys
     * and the gesture's own setStreamVolume calls, always reading STREAM_MUSIC.
     */
    class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                if (volumeSetView != null) {
                    int currentVolume = audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    volumeSetView.setCurrentProgress(currentVolume);
                }
            }
        }
    }
}
