/*
 * Drives a door-device live preview screen: it inflates its layout once, caches the root view, and
 * wires a title bar plus two bottom control bars (portrait and landscape) to one shared
 * DoorPreviewPresenter. It implements the presenter's View contract, so most presenter callbacks
 * fan out to both bars at once. On rotation, the presenter's screen mode is updated first and then
 * drives the play-window height, which bar is shown, title visibility and the stream indicator.
 * The landscape bar hides itself through delayHandler and hideBottomRunnable. The arguments bundle
 * shapes the title in initData and is then handed to the presenter in onLayoutReady. Door
 * countdowns run through messageHandler, which is passed into both bars.
 */
package com.mm.android.playphone.preview.door;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.popwindow.FavPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The type parameter lets subclasses name a presenter subtype, but initPresenter here always
 * builds a plain DoorPreviewPresenter and casts it to T without a check.
 */
public class DoorPreviewFragment<T extends DoorPreviewPresenter> extends BasePreviewFragment<T> implements DoorPreviewConstract.View, CommonTitle.OnTitleClickListener {
    RelativeLayout playWindowContainer;
    PlayBottomControlView bottomControlView;
    PlayBottomControlViewHor bottomControlViewHor;
    CommonTitle commonTitle;
    View bottomContainer;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * carries only hideBottomRunnable, so removeCallbacks on it cancels just the landscape
     * auto-hide.
     */
    Handler delayHandler = new Handler();
    View bottomContainerHor;
    /**
     * Created on the first onDoorClosed and reused afterwards, so the presenter is attached to it
     * only once.
     */
    DoorLockDialogFragment doorLockDialog;
    /**
     * Cached across onCreateView calls so that inflation, presenter creation and initialisation
     * happen only on the first call.
     */
    private View rootView;
    /**
     * Stays null if the factory returns null; every use below checks for that first.
     */
    PIRPopWindow pirPopWindow;

    /**
     * With a null bundle no arguments are set, so initData returns before configuring the title or
     * calling super.initData.
     */
    public static DoorPreviewFragment newInstance(Bundle param) {
        DoorPreviewFragment fragment = new DoorPreviewFragment();
        if (param != null) {
            fragment.setArguments(param);
        }
        return fragment;
    }

    @Override
    public void showDoorDevice(DeviceEntity entity, boolean fullScreen) {
        // Both bars receive the entity before the null check below, so a null entity still reaches
        // them; the check guards only the extra expand step.
        bottomControlView.showPortraitOperate(entity, fullScreen);
        bottomControlViewHor.setPortraitMode(entity, fullScreen);
        // This applies only to full screen on platform 2. Expand is enabled only when the device is
        // online. The online check ignores case, and null or any other value counts as offline.
        if (entity != null && fullScreen && entity.getDevPlatform() == 2) {
            boolean isOnline = "true".equalsIgnoreCase(entity.getIsOnline());
            bottomControlView.setExpandEnabled(isOnline);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorPreviewPresenter(this);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView(View view) {
        // Order matters: the presenter already exists (onCreateView calls initPresenter first),
        // the title and bars must be found before refreshConfiguration, and the PIR popup needs
        // the presenter to be set.
        super.initView(view);
        initTitle(view);
        initBottomControls(view);
        refreshConfiguration();
        initPirPopWindow();
    }

    private void initPirPopWindow() {
        // The factory result is cast to PIRPopWindow and may be null; in that case no presenter or
        // dismiss listener is attached.
        pirPopWindow = (PIRPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir, true, null);
        if (pirPopWindow != null) {
            pirPopWindow.setPresenter((BasePreviewPresenter) mPresenter);
            // Closing the PIR popup refreshes the bars through onRecordStop and then resets the
            // popup's own state.
            pirPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onRecordStop();
                    pirPopWindow.resetState();
                }
            });
        }
    }

    private void initTitle(View view) {
        commonTitle = (CommonTitle) view.findViewById(R.id.title);
        // The device-list button on the right is hidden only for alarmbox devices.
        boolean hasDeviceList = ((DoorPreviewPresenter) mPresenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox;
        // Every title icon has a light and a dark-theme variant, chosen from the app provider's
        // theme flag on each call.
        commonTitle.initView(ProviderManager.getAppProvider().isDarkTheme() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back,
                ProviderManager.getAppProvider().isDarkTheme() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn,
                R.string.home_menu_door);
        commonTitle.setVisibleRight(hasDeviceList ? View.VISIBLE : View.GONE);
        commonTitle.setIconRight2(ProviderManager.getAppProvider().isDarkTheme() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);


        // Title button 3, the settings action in onCommonTitleClick, starts disabled; showMessage
        // enables it later once a window is open.
        commonTitle.setEnabled(false, 3);
        commonTitle.setOnTitleClickListener(this);
        if (ProviderManager.getAppProvider().isDarkTheme()) {
            commonTitle.setBackgroundColor(Color.BLACK);
            commonTitle.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    /**
     * transitionName is read as-is and may be null; the name goes on the cover image of the window
     * at index getWindowCount.
     */
    private void applyTransitionName(Bundle param) {
        String transname = param.getString("transitionName");
        View mView = ((DoorPreviewPresenter) mPresenter).getCustomView(((DoorPreviewPresenter) mPresenter).getWindowCount()).getCoverImg();
        // Guarded by the same OSHelper check that postpones the enter transition in onCreateView
        // and resumes it in onLayoutReady.
        if (mView != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            mView.setTransitionName(transname);
        }
    }

    /**
     * 初始化View数据
     */
    @Override
    protected void initData() {
        // Without arguments the whole method is skipped, including super.initData.
        Bundle param = getArguments();
        if (param == null) {
            return;
        }
        applyTransitionName(param);

        boolean isPushAlarm = param.getBoolean("isPushAlarmBox", false); // 来自云报警推送
        boolean alarmBoxPushEvent = param.getBoolean("isAlarmBoxPushEvent", false);
        boolean isMsgIntentPush = param.getBoolean("isMsgIntentPush");
        boolean showSettings = param.getBoolean("play_show_settings", false);
        boolean showNone = param.getBoolean("play_show_none", false);
        // Stored in the inherited initialized flag, which onCommonTitleClick later reads for
        // alarmbox devices.
        initialized = param.getBoolean("attach_external_activity", false);
        boolean formHomePage = param.getBoolean("from_home_page");

        // Branches take priority in this order: any push flag, then showSettings, then showNone;
        // with none of them set the title keeps its initView layout.
        if (isPushAlarm || alarmBoxPushEvent || isMsgIntentPush) {
            // A push event or message intent hides the whole title. A plain push alarm keeps the
            // title but hides both right buttons and switches the left icon to a back icon.
            if (alarmBoxPushEvent || isMsgIntentPush) {
                commonTitle.setVisibility(View.GONE);
            } else {
                commonTitle.setVisibleRight(View.GONE);
                commonTitle.setVisibleRight2(View.GONE);
                commonTitle.setIconLeft(ProviderManager.getAppProvider().isDarkTheme() ? R.drawable.common_nav_back_n1 : R.drawable.common_nav_back_n);
            }
            // In every push case the bottom controls are disabled.
            bottomControlView.disableControls();
        } else if (showSettings) {
            commonTitle.setVisibleRight2(View.GONE);
            // Settings moves from the second right slot to the first right slot.
            commonTitle.setIconRight(ProviderManager.getAppProvider().isDarkTheme() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        } else if (showNone) {
            commonTitle.setVisibleRight2(View.GONE);
            commonTitle.setVisibleRight(View.GONE);
        }

        // Applied after the branches above, so it overrides any left icon they set; for example, a
        // push alarm opened from the home page ends with the home icon.
        if (formHomePage) {
            commonTitle.setIconLeft(ProviderManager.getAppProvider().isDarkTheme() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }

        // The base initialisation runs only after the title has been configured.
        super.initData();
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
        // A null or empty message restores the default door title.
        if (TextUtils.isEmpty(message)) {
            commonTitle.setTitleTextCenter(getActivity().getResources().getString(R.string.home_menu_door));
        } else {
            commonTitle.setTitleTextCenter(message);
        }

        // Enabled only when the window at index getWindowCount is open and settings are not being
        // shown. For example, with an open window and isShowSettings true, button 3 stays
        // disabled.
        boolean enabled = ((DoorPreviewPresenter) mPresenter).isWindowOpened(((DoorPreviewPresenter) mPresenter).getWindowCount()) && !((DoorPreviewPresenter) mPresenter).isShowSettings();
        commonTitle.setEnabled(enabled, 3);
    }

    private void showBottomContainer() {
        // Unlike resetHideBottomTimer, this does not remove a pending hide first, so an earlier
        // scheduled hide can still fire.
        bottomContainerHor.setVisibility(View.VISIBLE);
        delayHandler.postDelayed(hideBottomRunnable, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    /**
     * Kept as a single field so that removeCallbacks can match the exact instance that was posted.
     */
    Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            bottomContainerHor.setVisibility(View.GONE);
        }
    };

    /**
     * Removes the pending hide before posting again, so at most one hide is queued and the delay
     * restarts from now.
     */
    private void resetHideBottomTimer() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        delayHandler.removeCallbacks(hideBottomRunnable);
        delayHandler.postDelayed(hideBottomRunnable, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    /**
     * Stops the auto-hide but leaves the current visibility as it is.
     */
    private void cancelHideBottomTimer() {
        delayHandler.removeCallbacks(hideBottomRunnable);
    }

    /**
     * Exactly one of the two bar containers is visible after this call.
     */
    private void updateBottomContainerVisibility(boolean isPortrait) {
        if (isPortrait) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void updatePlayWindowHeight(boolean isPortrait) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // 竖屏时按 4:3 比例设置高度，横屏时全屏
        int targetHeight = isPortrait ? (int) (screenWidth * 0.75f) : screenHeight;

        // Assumes the container's parent is a RelativeLayout. Calling setLayoutParams again
        // triggers a relayout with the new height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        params.height = targetHeight;
        playWindowContainer.setLayoutParams(params);
    }

    private void updateTitleVisibility(boolean isPortrait) {
        // Push device types hide the title in both orientations, but only when arguments exist.
        if (getArguments() != null && (((DoorPreviewPresenter) mPresenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || ((DoorPreviewPresenter) mPresenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push)) {
            commonTitle.setVisibility(View.GONE);
            return;
        }
        if (isPortrait) {
            commonTitle.setVisibility(View.VISIBLE);
        } else {
            // In landscape, the dark theme keeps the title visible.
            if (!ProviderManager.getAppProvider().isDarkTheme()) {
                commonTitle.setVisibility(View.GONE);
            }
        }
    }

    private void initBottomControls(View view) {
        // Both bars share the same presenter and start in common mode.
        bottomContainer = view.findViewById(R.id.bottom_container);
        bottomControlView = ((PlayBottomControlView) view.findViewById(R.id.bottom_control_view));
        bottomControlView.setPresenter((DoorPreviewPresenter) mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);

        bottomContainerHor = view.findViewById(R.id.bottom_container_hor);
        bottomControlViewHor = ((PlayBottomControlViewHor) view.findViewById(R.id.bottom_control_view_hor));
        bottomControlViewHor.setPresenter((DoorPreviewPresenter) mPresenter);
        bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);
        playWindowContainer = ((RelativeLayout) view.findViewById(R.id.play_window_container));

        // The initial height follows the presenter's screen mode at creation time; later changes
        // come from onConfigurationChanged.
        updatePlayWindowHeight(((DoorPreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * The talk flag is shown as the portrait bar's playing-selected state; the landscape bar is
     * not touched here.
     */
    private void setBottomControlVisible(boolean talkEnabled) {
        bottomControlView.setPlayingSelected(talkEnabled);
    }

    @Override
    public void setDoorStatus(String status, boolean open) {
        // The open flag also drives the PIR popup's switch when the popup exists.
        bottomControlView.setExpandItemState(status, open);
        bottomControlViewHor.setExpandItemState(status, open);
        if (pirPopWindow != null) {
            pirPopWindow.setPirOpen(open);
        }
    }

    @Override
    public void setWindowTalking(final int windowIndex, final boolean talking) {
        // After the base handling, a confirmation dialog is shown that can't be cancelled. Confirm
        // passes the window index and flag to changeStreamMode; cancel only dismisses the dialog.
        super.setWindowTalking(windowIndex, talking);

        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.device_function_siren_switch_tag)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // runOnUiThread runs the call at once when already on the UI thread and
                        // posts it otherwise.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((DoorPreviewPresenter) mPresenter).changeStreamMode(windowIndex, talking);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void setTalkMode(boolean talking, boolean isSpeaker, PlayHelper.TalkMode mode) {
        // Speaker talk first turns off call mode in both bars.
        if (isSpeaker) {
            setDoorSoundEnabled(false);
        }
        // The talk and mute states light up only when talking through the speaker; for example,
        // talking=true with isSpeaker=false clears all four states.
        bottomControlView.setTalkSelected(talking && isSpeaker);
        bottomControlView.setMuteEnabled(talking && isSpeaker);
        bottomControlViewHor.setTalkSelected(talking && isSpeaker);
        bottomControlViewHor.setMuteEnabled(talking && isSpeaker);
    }

    /**
     * Ignored; this screen binds a single 1×1 window in initPlayerViews.
     */
    @Override
    public void setSplitNumber(int selectSplit) {

    }

    @Override
    public void showWindowList(List<Integer> soureList, String password) {
        // After the channel dialog opens, the orientation is locked to the presenter's current
        // screen mode.
        ProviderManager.getRouteProvider().showChannelDialog(this, soureList, password, false);
        getActivity().setRequestedOrientation(((DoorPreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setPageCount(int pageCount) {

    }

    @Override
    public void setDoorSoundEnabled(boolean callSelected) {
        // Both bars switch together between call mode and common mode.
        bottomControlView.setMode(callSelected ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        bottomControlViewHor.setMode(callSelected ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    @Override
    public void setDoorSplit(int splitNum) {

    }

    @Override
    public void setUnlockVisible(boolean unReceive) {
        // Both bars show whether the presenter's stream type is the main stream, the same mapping
        // that updateStreamState uses.
        bottomControlView.setStreamSelected(((DoorPreviewPresenter) mPresenter).getStreamType() == StreamDispatcher.MAIN_STREAM);
        bottomControlViewHor.setStreamQuality(((DoorPreviewPresenter) mPresenter).getStreamType() == StreamDispatcher.MAIN_STREAM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 120 try three ways to switch, in order: by channel, then by a
        // locally known device id, then by serial number for cloud previews. Each successful
        // switch returns at once. Talk and recording are stopped before any switch.
        if (requestCode == 120 && data != null) {
            ((DoorPreviewPresenter) mPresenter).stopTalk();
            setDoorRecordEnabled(false);
            // Bundle.getInt returns 0 when the key is missing.
            int channelId = data.getExtras().getInt("channelId");
            if (((DoorPreviewPresenter) mPresenter).switchChannel(channelId)) {
                return;
            }
            int devId = data.getExtras().getInt("gIds");
            // The id is switched only if DeviceManager already holds that device.
            if (DeviceManager.instance().getDeviceByID(devId) != null) {
                if (((DoorPreviewPresenter) mPresenter).switchDevice(devId)) {
                    return;
                }
            }
            String previewType = data.getStringExtra("previewType");
            // Looks up the serial number in the device table of the current account, then switches
            // to that entity's device id.
            if (previewType != null && previewType.equals("cloud")) {
                String devSN = data.getStringExtra("deviceSN");
                DeviceEntity device = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(devSN);
                if (device != null) {
                    ((DoorPreviewPresenter) mPresenter).switchDevice(device.toDevice().getId());
                }
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            toast(R.string.fav_channel_success, 20000);
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Positions 0, 2 and 3 are handled; any other position is ignored.
        switch (position) {
            case 0:
                // An alarmbox attached to an external activity pops the back stack; otherwise
                // onSnapshotDone picks the route.
                if (((DoorPreviewPresenter) mPresenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox && initialized) {
                    getFragmentManager().popBackStack();
                } else {
                    onSnapshotDone();
                }
                break;

            case 2:
                ((DoorPreviewPresenter) mPresenter).showChannelSelector("singleopen_door", false);
                break;

            case 3:
                ((DoorPreviewPresenter) mPresenter).goSettings();
                break;
            default:
                break;
        }
    }

    /**
     * 监听屏幕方向改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape sets the land mode, shows the landscape bar with a fresh hide timer, and goes
        // fullscreen in the light theme only. Portrait clears fullscreen in both themes. Any other
        // orientation leaves the previous mode, which the updates below then reuse.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((DoorPreviewPresenter) mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
            resetHideBottomTimer();
            if (!ProviderManager.getAppProvider().isDarkTheme()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((DoorPreviewPresenter) mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updatePlayWindowHeight(((DoorPreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        updateBottomContainerVisibility(((DoorPreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        updateTitleVisibility(((DoorPreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        updateStreamState(((DoorPreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        // After rotation, both bars refresh and any open popups close.
        onRecordStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The enter transition is postponed here and resumed in onLayoutReady.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).supportPostponeEnterTransition();
            }
        }

        // Reset on every call, including when the cached view is reused.
        isDestoryView = false;

        // The cached root must be detached from its old parent before it can be returned and
        // attached again; it is reused without running initialisation again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

            if (getActivity() != null && getActivity() instanceof BasePlayActivity) {
                BasePlayActivity activity = (BasePlayActivity) getActivity();
                // If the host activity flagged a changed key or password, the window record or
                // audio is restarted with the new value and the flag is cleared. The key is
                // checked first, so at most one restart runs per call.
                if (activity.isChangePsk()) {
                    ((DoorPreviewPresenter) mPresenter).startWindowRecord(activity.getDeviceId(), activity.getPsk(), false);
                    activity.setChangePsk(false);
                } else if (activity.isChangePwd()) {
                    ((DoorPreviewPresenter) mPresenter).startWindowAudio(activity.getDeviceId(), activity.getPwd(), false);
                    activity.setChangePwd(false);
                }
            }
        } else {
            // initView needs the presenter and initData needs the views, so these three calls must
            // stay in this order.
            rootView = inflater.inflate(R.layout.play_door_fragment, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first.
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String code = event.getCode();
            if (PlayEvent.EVENT_REFRESH.equalsIgnoreCase(code)) {
                ((DoorPreviewPresenter) mPresenter).refreshPlay();
            } else if (PlayEvent.EVENT_FAVORITE.equalsIgnoreCase(code)) {
                // The favourite device id comes from integer_param. After the presenter updates
                // it, its groups are pushed into the favourite popup.
                Bundle params = ((PlayEvent) event).getBundle();
                int deviceId = params.getInt("integer_param");
                ((DoorPreviewPresenter) mPresenter).updateFavorite(deviceId);
                ((FavPopWindow) favPopWindow).setGroups(((DoorPreviewPresenter) mPresenter).getGroups());
            }
        } else if (event instanceof MessageCenterEvent) {
            // Both light codes need DEVICE_SN in the bundle; events without it are dropped. The
            // close code turns the light off and the lighting code turns it on.
            if ("message_door_close_flir_light".equalsIgnoreCase(event.getCode())) {
                Bundle mBundledata = ((MessageCenterEvent) event).getBundle();
                if (mBundledata != null && mBundledata.containsKey(AppConstant.DEVICE_SN)) {
                    String devSN = mBundledata.getString(AppConstant.DEVICE_SN);
                    ((DoorPreviewPresenter) mPresenter).setLightOn(devSN, false);
                }
            } else if ("message_door_lighting_flir_light".equalsIgnoreCase(event.getCode())) {
                Bundle mBundle = ((MessageCenterEvent) event).getBundle();
                if (mBundle != null && mBundle.containsKey(AppConstant.DEVICE_SN)) {
                    String devSN = mBundle.getString(AppConstant.DEVICE_SN);
                    ((DoorPreviewPresenter) mPresenter).setLightOn(devSN, true);
                }
            }

        }
    }

    @Override
    public void onMoveWindowBegin(int windowIndex) {
        super.onMoveWindowBegin(windowIndex);
        // The delete menu appears only for devices that are not push or alarmbox types, and only
        // in common window mode.
        if (((DoorPreviewPresenter) mPresenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && ((DoorPreviewPresenter) mPresenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox && ((DoorPreviewPresenter) mPresenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push && ((DoorPreviewPresenter) mPresenter).getWindowMode() == PlayHelper.WindowMode.common) {
            showDeleteMenu();
        }
    }

    @Override
    public boolean onMoveWindowEnd(int windowIndex, float xMove, float yMove) {
        // A finishing activity returns true at once, without touching popups or the presenter.
        if (getActivity().isFinishing()) {
            return true;
        }
        // The popup is selected when onMovingWindow saw the drag enter its area. In that case the
        // window is closed, talk and recording are disabled, and the title is reset. Returning
        // true skips the base handling.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            ((DoorPreviewPresenter) mPresenter).closeWindow(windowIndex);
            setTalkEnabled(false);
            ((DoorPreviewPresenter) mPresenter).stopWindow(((DoorPreviewPresenter) mPresenter).getWindowCount());
            ((DoorPreviewPresenter) mPresenter).setStopState(false);
            popWindow.dismiss();
            showMessage(getString(R.string.mian_menu_door));
            setDoorRecordEnabled(false);
            return true;
        }

        // Otherwise the popup closes and the drop is left to the base class.
        if (popWindow != null) {
            popWindow.dismiss();
        }

        return super.onMoveWindowEnd(windowIndex, xMove, yMove);
    }

    @Override
    public void onMovingWindow(int windowIndex, float xMove, float yMove) {
        super.onMovingWindow(windowIndex, xMove, yMove);
        if (popWindow != null && popWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            // Selected while yMove is at or above the window's top plus the popup height. For
            // example, with a top of 200 and a height of 120, any yMove up to 320 selects it.
            if (yMove <= location[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume stops the window at index getWindowCount. The light theme re-enables sensor
        // rotation here, and onStop locks it back to portrait.
        super.onResume();
        ((DoorPreviewPresenter) mPresenter).stopWindow(((DoorPreviewPresenter) mPresenter).getWindowCount());
        if (!ProviderManager.getAppProvider().isDarkTheme()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The door status is refreshed on every start except the first.
        if (!firstStart) {
            ((DoorPreviewPresenter) mPresenter).refreshDoorStatus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!ProviderManager.getAppProvider().isDarkTheme()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setDoorRecordEnabled(boolean enabled) {
        // Both bars show or hide the leave-word item together.
        bottomControlView.setLeaveWordVisible(enabled);
        bottomControlViewHor.setLeaveMessageVisible(enabled);
    }

    @Override
    public void onWindowSelected(int windowIndex) {
        super.onWindowSelected(windowIndex);
        // Only in landscape, a tap toggles the bar: hiding it also cancels the timer, and showing
        // it schedules a hide.
        if (((DoorPreviewPresenter) mPresenter).getScreenMode() != PlayHelper.ScreenMode.port) {
            if (bottomContainerHor.getVisibility() == View.VISIBLE) {
                bottomContainerHor.setVisibility(View.GONE);
                cancelHideBottomTimer();
            } else {
                showBottomContainer();
            }
        }
    }

    @Override
    public void onPreviewReady() {
        // Both bars' audio state reflects whether the current window is paused.
        bottomControlView.setAudioSelected(((DoorPreviewPresenter) mPresenter).isCurrentWindowPaused());
        bottomControlViewHor.setAudioSelected(((DoorPreviewPresenter) mPresenter).isCurrentWindowPaused());
    }

    @Override
    public void setDoorSnapshotEnabled(boolean enabled) {
        bottomControlView.setMuteBtnSelected(enabled);
        bottomControlViewHor.setMuteBtnSelected(enabled);
    }

    @Override
    public void onSnapshotDone() {
        // An alarmbox opens the detail page; any other device hides this fragment through the
        // route provider.
        if (((DoorPreviewPresenter) mPresenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            ProviderManager.getRouteProvider().openDetailPage(getActivity(), null);
        } else {
            ProviderManager.getRouteProvider().hideFragment(this);
        }
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        // Open shows the channel selector with the flag set to true. Refresh replays the window
        // and then refreshes the door status.
        if (WindowOperationDispatcher.WinClickType.open == clickType) {
            ((DoorPreviewPresenter) mPresenter).showChannelSelector("singleopen_door", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            ((DoorPreviewPresenter) mPresenter).play(windowIndex);
            ((DoorPreviewPresenter) mPresenter).refreshDoorStatus();
        }
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void setTalkEnabled(boolean enabled) {
        // Runs after the base handling: the playing state, the audio state, and the record state
        // taken from whether the current window is recording.
        super.setTalkEnabled(enabled);
        setBottomControlVisible(enabled);
        onPreviewReady();
        setFishEyeEnabled(((DoorPreviewPresenter) mPresenter).isCurrentWindowRecording());
    }

    @Override
    public void setFishEyeEnabled(boolean enabled) {
        super.setFishEyeEnabled(enabled);
        // Both bars mark recording as selected according to the flag.
        bottomControlView.setRecordSelected(enabled);
        bottomControlViewHor.setRecordSelected(enabled);
    }

    @Override
    public void onDoorClosed() {
        // The dialog is created and attached to the presenter once, then shown again with an empty
        // tag on each call.
        if (doorLockDialog == null) {
            doorLockDialog = new DoorLockDialogFragment();
            doorLockDialog.setPresenter(((BasePreviewPresenter) mPresenter));
        }
        doorLockDialog.show(getFragmentManager(), "");
    }

    @Override
    public void setDoorVolume(final int windowIndex) {
        // Confirm removes the window at the given index; cancel only dismisses the dialog.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.door_open_makesure)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ((DoorPreviewPresenter) mPresenter).removeWindow(windowIndex);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void setDoorPage(int pageIndex) {
        // Opens the device page for the given page index, passing 1 as the last argument.
        ProviderManager.getRouteProvider().startDevicePage(getActivity(), pageIndex, 1);
    }

    @Override
    protected void startFirstPreview() {
        // Full-screen entries set window mode 0; otherwise nothing happens here.
        if (fullScreen) {
            ((DoorPreviewPresenter) mPresenter).setWindowMode(0);
        }
    }

    /**
     * Binds the play window at 1,1 regardless of the passed windowView.
     */
    @Override
    protected void initPlayerViews(View windowView) {
        ((DoorPreviewPresenter) mPresenter).bindPlayWindow(1, 1, playWindow);
    }

    @Override
    protected void onLayoutReady() {
        // Resumes the enter transition postponed in onCreateView 150 ms after layout, behind the
        // same OSHelper check, and casts mActivity to BaseActivity.
        if (rootView != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) mActivity).supportStartPostponedEnterTransition();
                }
            }, 150);
        }

        ((DoorPreviewPresenter) mPresenter).dispatchBundleData(getArguments());
    }

    /**
     * Each popup is dismissed only if it exists.
     */
    private void dismissPopWindows() {
        if (favPopWindow != null) {
            favPopWindow.dismiss();
        }
        if (streamPopWindow != null) {
            streamPopWindow.dismiss();
        }
    }

    @Override
    public void onRecordStop() {
        // Runs after the base handling: both bars refresh, the audio state is re-read, and the
        // favourite and stream popups close.
        super.onRecordStop();
        bottomControlView.refreshState();
        bottomControlViewHor.refreshStreamState();
        onPreviewReady();
        dismissPopWindows();
    }

    /**
     * Shows the cover on the window at index getWindowCount.
     */
    public void setCoverVisible() {
        ((DoorPreviewPresenter) mPresenter).getCustomView(((DoorPreviewPresenter) mPresenter).getWindowCount()).setCoverShown(true);
    }

    /**
     * Only the bar for the current orientation updates its main-stream indicator.
     */
    private void updateStreamState(boolean isPortModel) {
        if (isPortModel) {
            bottomControlView.setStreamSelected(((DoorPreviewPresenter) mPresenter).getStreamType() == StreamDispatcher.MAIN_STREAM);
        } else {
            bottomControlViewHor.setStreamQuality(((DoorPreviewPresenter) mPresenter).getStreamType() == StreamDispatcher.MAIN_STREAM);
        }
    }

    @Override
    public void showDoorState(int type) {
        // Both bars receive messageHandler, which drives the countdown until onDoorOpened detaches
        // it.
        bottomControlView.setCountdown(type, messageHandler);
        bottomControlViewHor.startCountdown(type, messageHandler);
    }

    /**
     * Created on the constructing thread's looper. Code 3001 passes this handler back to both
     * bars, code 3002 ends the countdown through onDoorOpened, and other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3001: {
                    bottomControlView.bindHandler(this);
                    bottomControlViewHor.tickCountdown(this);
                    break;
                }
                case 3002: {
                    onDoorOpened();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onDoorOpened() {
        // Both bars release messageHandler, which ends the countdown.
        bottomControlView.bindHandlerRemoved(messageHandler);
        bottomControlViewHor.resetCountdown(messageHandler);
    }

    @Override
    public void showPageIndex(int index) {

        // After the base handling, closing the favourite popup restores the background; this
        // replaces any earlier dismiss listener.
        super.showPageIndex(index);
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.restoreBackground(getActivity());
            }
        });
    }

    @Override
    public void onWindowChanged(final int windowIndex, final int code) {
        super.onWindowChanged(windowIndex, code);
        // Work is posted to the inherited handler, so it runs later on that handler's looper. Each
        // case checks that the window's custom view exists before changing it. Codes 1001 and 1003
        // show replay and update the play state, in opposite order. Codes 1004 and 1005 update the
        // state and then show the lock image with the code. Codes -2147483269 and 1007 only show
        // replay.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 1001:
                        if (((DoorPreviewPresenter) mPresenter).getCustomView(windowIndex) != null) {
                            ((DoorPreviewPresenter) mPresenter).getCustomView(windowIndex).setReplayVisible(true);
                        }
                        ((DoorPreviewPresenter) mPresenter).updatePlayState(windowIndex);
                        break;
                    case 1003:
                        ((DoorPreviewPresenter) mPresenter).updatePlayState(windowIndex);
                        if (((DoorPreviewPresenter) mPresenter).getCustomView(windowIndex) != null) {
                            ((DoorPreviewPresenter) mPresenter).getCustomView(windowIndex).setReplayVisible(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        ((DoorPreviewPresenter) mPresenter).updatePlayState(windowIndex);
                        if (((DoorPreviewPresenter) mPresenter).getCustomView(windowIndex) != null) {
                            ((DoorPreviewPresenter) mPresenter).getCustomView(windowIndex).showLockImage(true, code);
                        }
                        break;
                    case -2147483269:
                    case 1007:
                        if (((DoorPreviewPresenter) mPresenter).getCustomView(windowIndex) != null) {
                            ((DoorPreviewPresenter) mPresenter).getCustomView(windowIndex).setReplayVisible(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    @PageLifeEvent
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The light theme allows sensor rotation. The isRegistered check keeps EventBus from
        // throwing when the view is created again for a fragment that is already registered.
        if (!ProviderManager.getAppProvider().isDarkTheme()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
