/*
 * Shows one door-access video window with two sets of controls: a portrait bottom bar with a top
 * bar, and a landscape bottom bar that hides itself after a delay. The AccessPreviewPresenter
 * holds playback, stream, device and screen-mode state, and it calls back into this fragment
 * through the view interface. The fragment mirrors each callback onto both control sets, so the
 * controls already agree when the screen rotates. A Handler runs two timers: message 10001 puts
 * the door controls back after hideDelay, and hideBottomRunnable hides the landscape bar. The
 * presenter is created in initPresenter and the title and control views read it, so it has to
 * exist before initView runs.
 */
package com.mm.android.playphone.preview.access;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.AccessPreviewConstract;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.access.controlviews.PlayTopControlView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The presenter is always created as an AccessPreviewPresenter and cast to T. Title clicks come
 * back to this class through onCommonTitleClick.
 */
public class AccessPreviewFragment<T extends AccessPreviewPresenter> extends BasePreviewFragment<T>
        implements AccessPreviewConstract.View,
        CommonTitle.OnTitleClickListener {
    /**
     * Each portrait control view has a landscape counterpart that most callbacks update at the
     * same moment, so the states stay matched whichever container is visible.
     */
    PlayBottomControlView bottomControlView;
    PlayTopControlView topControlView;

    View bottomContainer;
    View bottomContainerHor;
    PlayBottomControlViewHor bottomControlViewHor;
    RelativeLayout playWindowContainer;
    CommonTitle title;

    /**
     * Milliseconds that setSnapshotEnabled waits before posting message 10001. It is set only by
     * showDeviceWindow and stays 0 until then, so the reset would be posted with no delay.
     */
    private int hideDelay;

    /**
     * With null args no arguments are set, so initData returns early and updateTitleVisibility
     * treats the fragment as a non-push page.
     */
    public static AccessPreviewFragment newInstance(Bundle args) {
        AccessPreviewFragment fragment = new AccessPreviewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void showDeviceWindow(Device device, int doorState, int delayTime) {
        this.hideDelay = delayTime;
        if (doorState == 0) {
            bottomControlView.setDoorState(false, true);
            bottomControlViewHor.setDoorState(false, true);
        } else if (doorState == 1) {
            bottomControlView.setDoorState(false, false);
            bottomControlViewHor.setDoorState(false, false);
        } else if (doorState == 2) {
            bottomControlView.setDoorState(true, false);
            bottomControlViewHor.setDoorState(true, false);
        }

    }

    @Override
    public void setPtzVisible(boolean flag) {
        // Both stream widgets are selected exactly when the presenter's stream type equals
        // HD_STREAM.
        topControlView.setStreamSelected(mPresenter.getStreamType() == StreamDispatcher.HD_STREAM);
        bottomControlViewHor.setStreamQuality(mPresenter.getStreamType() == StreamDispatcher.HD_STREAM);
    }

    @Override
    public void showWindowList(List<Integer> windows, String devicename) {
        // The channel dialog is opened with this fragment as its host, so a selection can come
        // back through onActivityResult.
        ProviderManager.getPlayProvider().showChannelDialog(this, windows, devicename, false);
    }

    /**
     * Forwards a confirm click to the fragment's presenter with the given position; which is
     * ignored.
     */
    CommonAlertDialog.OnClickListener getOpenDoorListener(final int position) {
        return new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                ((AccessPreviewPresenter) mPresenter).onDialogConfirm(position);
            }
        };
    }

    @Override
    public void onWindowChanged(int winIndex, int eventType) {
        super.onWindowChanged(winIndex, eventType);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The numeric event codes fall into four groups: show replay only; show replay
                // then refresh the play state; refresh then show replay; refresh then show the
                // lock image, which is passed the event code itself.
                switch (eventType) {
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).setReplayVisible(true);
                        }
                        break;
                    case 1001:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).setReplayVisible(true);
                        }
                        mPresenter.updatePlayState(winIndex);
                        break;
                    case 1003:
                        mPresenter.updatePlayState(winIndex);
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).setReplayVisible(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        mPresenter.updatePlayState(winIndex);
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showLockImage(true, eventType);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void setTalkMode(boolean manage, boolean talkable, PlayHelper.TalkMode talkMode) {
        // When talking becomes possible, both bottom bars drop back to common mode through
        // setSoundEnabled(false). A false value does not switch them back to call mode.
        if (talkable) {
            setSoundEnabled(false);
        }
        topControlView.setSoundChecked(talkable);
        bottomControlViewHor.setSoundSelected(talkable);
        bottomControlViewHor.setPlayEnabled(talkable);
    }

    @Override
    protected void initPlayerViews(View layout) {
        mPresenter.bindPlayWindow(1, 1, playWindow);
        // Freeze mode and the display mode are applied only after the play window is bound to the
        // presenter.
        mPresenter.setFreezeMode(true);
        mPresenter.setWindowDisplayMode(1, -1);
    }


    @Override
    public void showMessage2(String text) {
        // The title button at index 3 is the one onCommonTitleClick routes to settings. It is
        // enabled only while the window at index getWindowCount() is playing and no operation is
        // running.
        boolean enabled = mPresenter.isWindowPlaying(mPresenter.getWindowCount()) && !mPresenter.isOperating();
        title.setEnabled(enabled, 3);
        title.setTitleTextCenter(text);
    }


    @Override
    public void setSplitNumber(int num) {

    }

    @Override
    public void setSplitNumber2(int num) {

    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        topControlView.refreshState();
        bottomControlViewHor.refreshState();
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onPreviewReady() {
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // Without arguments the method returns before super.initData, so the base initialization
        // is skipped as well. The flags have a fixed precedence: any push flag wins over
        // showSettings, which wins over showNoLeft. For example, isPushAlarmBox alone keeps the
        // title but hides both right buttons and sets a back icon. fromHomePage is applied
        // afterwards and overrides the left icon in every branch.
        Bundle bundle = getArguments();
        if (bundle == null) return;
        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean showSettings = bundle.getBoolean("play_show_settings", false);
        boolean showNoLeft = bundle.getBoolean("play_show_none", false);
        // Stored in the base class field. onCommonTitleClick reads it to decide whether back pops
        // the fragment back stack.
        initialized = bundle.getBoolean("attach_external_activity", false);
        boolean fromHomePage = bundle.getBoolean("from_home_page");

        if (isPushAlarmBox || isAlarmBoxPushEvent || isPushEvent) {
            if (isAlarmBoxPushEvent || isPushEvent) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibleRight(View.GONE);
                title.setVisibleRight2(View.GONE);
                title.setIconLeft(ProviderManager.getAppProvider().isTablet() ? R.drawable.common_nav_back_n1 : R.drawable.common_nav_back_n);
            }
        } else if (showSettings) {
            title.setVisibleRight2(View.GONE);
            title.setIconRight(ProviderManager.getAppProvider().isTablet() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        } else if (showNoLeft) {
            title.setVisibleRight2(View.GONE);
            title.setVisibleRight(View.GONE);
        }
        if (fromHomePage) {
            title.setIconLeft(ProviderManager.getAppProvider().isTablet() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }
        super.initData();
    }

    @Override
    protected void startFirstPreview() {
    }

    @Override
    protected void initPresenter() {
        // This must run before initView, because initTitle and initBottomViews call the presenter
        // and hand it to the control views.
        mPresenter = (T) new AccessPreviewPresenter(this);

    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView(View layout) {
        super.initView(layout);

        // The title and control views are looked up before refreshConfiguration, so their fields
        // are set by the time the configuration is applied.
        initTitle(layout);
        initBottomViews(layout);
        refreshConfiguration();
    }

    /**
     * In portrait the height is three quarters of the screen width: a 1080 px wide screen gives
     * (int)(1080 * 0.75) = 810 px. In landscape the container takes the full screen height. The
     * container's layout params must be RelativeLayout.LayoutParams for the cast to succeed.
     */
    private void resizePlayWindow(boolean portrait) {
        int widthScreen = getResources().getDisplayMetrics().widthPixels;
        int heightScreen = getResources().getDisplayMetrics().heightPixels;
        int newHeight;
        if (portrait) {
            newHeight = (int) (widthScreen * 0.75F);
        } else {
            newHeight = heightScreen;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        layoutParams.height = newHeight;
        playWindowContainer.setLayoutParams(layoutParams);
    }

    /**
     * 更新流类型
     */
    private void updateStreamControls(boolean portrait) {
        // Only the control set shown in the current orientation is updated; the other one is
        // updated on the next rotation.
        if (portrait) {
            topControlView.setStreamSelected(mPresenter.getStreamType() == StreamDispatcher.HD_STREAM);
        } else {
            bottomControlViewHor.setStreamQuality(mPresenter.getStreamType() == StreamDispatcher.HD_STREAM);
        }
    }

    /**
     * 设置通话按钮可用
     */
    @Override
    public void setSoundEnabled(boolean enabled) {
        // Both bars switch together between call mode and common mode.
        bottomControlView.setMode(enabled ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        bottomControlViewHor.setMode(enabled ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    /**
     * 设置按钮启用
     */
    @Override
    public void setSnapshotEnabled(boolean enabled) {
        // Enabling sets the door controls to (true, false) and schedules message 10001 to put them
        // back to (false, true). The pending message is removed first, so repeated calls restart
        // the countdown instead of stacking it. For example, with hideDelay 5000 and calls at 0 ms
        // and 2000 ms, the reset fires at about 7000 ms.
        if (enabled) {
            bottomControlView.setDoorState(true, false);
            bottomControlViewHor.setDoorState(true, false);
            delayHandler.removeMessages(10001);
            delayHandler.sendEmptyMessageDelayed(10001, hideDelay);
        } else {
            bottomControlView.setDoorState(false, true);
            bottomControlViewHor.setDoorState(false, true);
        }
    }

    /**
     * 初始化头部视图
     */
    private void initTitle(View layout) {
        // Tablets get white icons, a black background and a different centre text color. The right
        // button is hidden for alarmbox devices. Button 3 starts disabled until showMessage2 finds
        // the window playing.
        title = layout.findViewById(R.id.title);
        boolean hasSettings = mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox;
        title.initView(ProviderManager.getAppProvider().isTablet() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back, ProviderManager.getAppProvider().isTablet() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn, R.string.device_type_door_access);
        title.setVisibleRight(hasSettings ? View.VISIBLE : View.GONE);
        title.setIconRight2(ProviderManager.getAppProvider().isTablet() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        title.setEnabled(false, 3);
        title.setOnTitleClickListener(this);
        if (ProviderManager.getAppProvider().isTablet()) {
            title.setBackgroundColor(Color.BLACK);
            title.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    private void initBottomViews(View layout) {
        // Each control view is given the presenter so its buttons can act on it. Both bottom bars
        // start in common mode.
        bottomContainer = layout.findViewById(R.id.bottom_container);
        bottomControlView = layout.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);

        topControlView = layout.findViewById(R.id.top_control_view);
        topControlView.setPresenter(mPresenter);
        bottomContainerHor = layout.findViewById(R.id.bottom_container_hor);
        bottomControlViewHor = layout.findViewById(R.id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);
        playWindowContainer = layout.findViewById(R.id.play_window_container);
        // The first size comes from the presenter's stored screen mode; later sizes come from
        // onConfigurationChanged.
        resizePlayWindow(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    public void setFishEyeEnabled(boolean enabled) {
        super.setFishEyeEnabled(enabled);
        // The fish-eye flag is shown as the record-selected state on both bottom bars.
        bottomControlView.setRecordSelected(enabled);
        bottomControlViewHor.setRecordSelected(enabled);
    }

    @Override
    public void onSnapshotDone() {
        // For alarmbox devices the detail page is opened; for every other device type the play
        // provider hides this fragment.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            ProviderManager.getPlayProvider().openDetailPage(getActivity(), null);
        } else {
            ProviderManager.getPlayProvider().hideFragment(this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of request 120 by trying three ways to switch, stopping at the first
        // that succeeds. It first tries a channel switch with "channelId", then a device switch
        // with "gIds" if DeviceManager knows that id. Last, for a "cloud" preview type, it looks
        // up the serial number in the user's DeviceDao and switches to that device's id. A missing
        // int extra reads as 0.
        if (requestCode == 120) {
            if (data != null) {
                int selfChannelDviceId = data.getExtras().getInt("channelId");
                if (mPresenter.switchChannel(selfChannelDviceId)) {
                    return;
                }
                int alarmBoxChannelId = data.getExtras().getInt("gIds");
                if (null != DeviceManager.instance().getDeviceByID(alarmBoxChannelId) && mPresenter.switchDevice(alarmBoxChannelId)) {
                    return;
                }
                String previewType = data.getStringExtra("previewType");
                if (previewType != null && previewType.equals("cloud")) {
                    String deviceSn = data.getStringExtra("deviceSN");
                    DeviceDao playAddDeviceDao = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountProvider().getUsername(3));
                    DeviceEntity deviceEntity = playAddDeviceDao.getDeviceBySN(deviceSn);
                    if (null != deviceEntity) {
                        Device cpmDevice = deviceEntity.toDevice();
                        int id = cpmDevice.getId();
                        // The result of this last switch attempt is not checked; the method ends
                        // either way.
                        mPresenter.switchDevice(id);
                    }
                }
            }
        }
    }

    @Override
    public void onCommonTitleClick(int which) {
        // Title indexes: 0 is back, 2 opens the channel selector, 3 opens settings; other indexes
        // are ignored.
        switch (which) {
            case 0:
                // An alarmbox page attached from an external activity is popped off the fragment
                // back stack. Every other case takes the same exit path as onSnapshotDone.
                if(mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox && initialized){
                    getFragmentManager().popBackStack();
                }else{
                    onSnapshotDone();
                }
                break;
            case 2:
                mPresenter.showChannelSelector("singleopen_access", false);
                break;
            case 3:
                mPresenter.goSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one bottom container is visible at a time.
     */
    private void showPortControls(boolean portrait) {
        if (portrait) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }


    private void updateTitleVisibility(boolean landscape) {

        // Push device types always hide the title when arguments exist. Otherwise the title is
        // shown when the flag is set or on a tablet, and hidden on phones when it is not.
        if (getArguments() != null && (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push)) {
            title.setVisibility(View.GONE);
        } else {
            if (landscape || ProviderManager.getAppProvider().isTablet()) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // onRecordStop runs first so both control sets refresh before the layout changes.
        // Landscape shows the horizontal bar, starts its hide timer and, on phones, makes the
        // window full screen. Portrait clears the full-screen flag. Any other orientation keeps
        // the presenter's previous mode, and the resizing below follows that stored mode.
        super.onConfigurationChanged(newConfig);
        onRecordStop();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            resetHideTimer();
            if (!ProviderManager.getAppProvider().isTablet()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        boolean portrait = mPresenter.getScreenMode() == PlayHelper.ScreenMode.port;
        resizePlayWindow(portrait);
        showPortControls(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateTitleVisibility(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateStreamControls(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        // Push device types hide the title again, whatever updateTitleVisibility decided.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * 设置通话按钮可用
     */
    @Override
    public void setTalkEnabled(boolean enabled) {
        // Besides the base behaviour, both bars show the call-answered state, and the presenter's
        // fish-eye mode is applied again through setFishEyeEnabled.
        super.setTalkEnabled(enabled);
        setControlsShown(enabled);
        setFishEyeEnabled(mPresenter.isFishEyeMode());
    }

    private void setControlsShown(boolean show) {
        bottomControlView.setCallAnswered(show);
        bottomControlViewHor.setCallAnswered(show);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, since the fragment system adds the returned
        // view to the container.
        return inflater.inflate(R.layout.play_access_fragment, container, false);
    }

    @Override
    public void setCurrentWindow(int currentWindow) {

    }

    @Override
    protected void onLayoutReady() {
        // The fragment arguments are passed to the presenter only once the layout is ready, so the
        // play window is already bound when the data is dispatched.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void setPageCount(int count) {
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
        super.onMoveWindowBegin(winIndex);
        // The delete drop zone appears only for device types other than alarmbox, alarmbox_push
        // and common_push, and only in common window mode.
        if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push){
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
                showDeleteMenu();
            }
        }
    }

    @Override
    public void onMovingWindow(int winIndex, float x, float y) {
        super.onMovingWindow(winIndex, x, y);
        // While dragging, the delete popup is highlighted when y is within one popup height of the
        // play window's top. For example, with the window top at 300 px and a popup 120 px high,
        // any y up to 420 selects it.
        if (popWindow != null && popWindow.isShowing()) {
            int playWindowLoc[] = new int[2];
            playWindow.getLocationOnScreen(playWindowLoc);
            if (y <= playWindowLoc[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean onMoveWindowEnd(int dstIndex, float x, float y) {
        // When the activity is finishing the drag is consumed without closing the window.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A highlighted popup means the window was dropped on the delete zone. It is closed, talk
        // controls are cleared, the popup is dismissed and the default title text is restored, and
        // returning true skips the base handling.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.closeWindow(dstIndex);
            setTalkEnabled(false);
            popWindow.dismiss();
            showMessage2(getString(R.string.device_type_door_access));
            return true;
        }
        if (popWindow != null) {
            popWindow.dismiss();
        }
        return super.onMoveWindowEnd(dstIndex, x, y);
    }


    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. The null activity check drops message 10001 if it arrives after the fragment
     * is detached.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            switch (msg.what) {
                case 10001:
                    bottomControlView.setDoorState(false, true);
                    bottomControlViewHor.setDoorState(false, true);
                    break;
            }
        }
    };

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType type) {

        super.onWindowClick(winIndex, type);
        // An open click shows the channel selector with true, the opposite flag from the title's
        // channel button; a refresh click plays that window again.
        if (WindowOperationDispatcher.WinClickType.open == type) {
            mPresenter.showChannelSelector("singleopen_access", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            mPresenter.play(winIndex);
        }
    }

    @Override
    public void onWindowSelected(int winIndex) {
        super.onWindowSelected(winIndex);
        // In landscape a tap toggles the horizontal bar: hiding it cancels the pending hide, and
        // showing it starts a new hide timer. In portrait taps do not change the bars.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (bottomContainerHor.getVisibility() == View.VISIBLE) {
                bottomContainerHor.setVisibility(View.GONE);
                cancelHideTimer();
            } else {
                showBottomContainer();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Phones follow the sensor orientation while this fragment is shown; onStop locks them
        // back to portrait.
        if (!ProviderManager.getAppProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!ProviderManager.getAppProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Clears every pending message and runnable on the handler, including message 10001 and
        // hideBottomRunnable, so none of them fires after destruction.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showBottomContainer() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        // The bar hides itself after PlayConstantHelper.HIDE_CONTROL_DELAY unless cancelHideTimer
        // or resetHideTimer changes that first.
        delayHandler.postDelayed(hideBottomRunnable, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    private void resetHideTimer() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        // The pending hide is removed before a new one is posted, so only one hide is queued and
        // the countdown starts again from now.
        delayHandler.removeCallbacks(hideBottomRunnable);
        delayHandler.postDelayed(hideBottomRunnable, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    private void cancelHideTimer() {
        delayHandler.removeCallbacks(hideBottomRunnable);
    }

    /**
     * Posted on delayHandler, so onDestroy's cleanup also removes it.
     */
    Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            bottomContainerHor.setVisibility(View.GONE);
        }
    };
}
