/*
 * Plays the video attached to an alarm message and lets the user return to live preview of the
 * same device, leaving stream, talk, PTZ and fisheye work to a MessagePlaybackPreviewPresenter.
 * The bars, panels, child overlays and pop-ups each receive that presenter when bound or created,
 * and the fragment mainly switches which of them are shown. The presenter's view type (preview or
 * playback) sets the title, the seek bar, the return button, and what onStart and releaseOnStop
 * do. Its screen mode chooses between the portrait top bar with pop-ups and the landscape bottom
 * bar. Events reaching onMessageEvent open or reset panels, and the seek-bar callbacks coordinate
 * with onTimeChanged through the isSeeking flag.
 */
package com.mm.android.playphone.preview.camera;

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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.MessagePlaybackPreviewConstract;
import com.mm.android.playmodule.mvp.presenter.MessagePlaybackPreviewPresenter;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFishEyeChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayMessageBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopMessageControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomPIRViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomRainBrushViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.MeessageSeekbarView;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.playphone.views.PTZPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The type parameter lets subclasses name a presenter subtype, but initPresenter always builds a
 * plain MessagePlaybackPreviewPresenter and casts it to T.
 */
public class MessagePlayBackAndPreviewFragment<T extends MessagePlaybackPreviewPresenter> extends BasePlayFragment<T>
        implements CommonTitle.OnTitleClickListener, MessagePlaybackPreviewConstract.View, View.OnClickListener, MeessageSeekbarView.OnSeekBarChangeListener {

    private static String LOG_TAG = "MessagePlayBackAndPreview";
    CommonTitle titleBar;
    View rootView;
    View topControlContainer;
    RelativeLayout bottomContainerHor;
    RelativeLayout playWindowContainer;
    private View returnPreviewBtn;
    private PlayTopMessageControlView topControlView;
    private PlayMessageBottomControlViewHor bottomControlViewHor;
    PlayBottomConfigView bottomConfigView;
    private TextView currentProgress;
    private MeessageSeekbarView seekBar;
    PlayFloatLiteView floatContainer;
    PTZPopWindow ptzPopWindow;
    RainBrushPopWindow rainBrushPopWindow;
    PIRPopWindow pirPopWindow;
    /**
     * Holds whichever of the PTZ or colour child view showControlView attached last;
     * hideControlView(5) detaches it. It stays null until the first such show.
     */
    private PlayChildControlView activeChildControlView;
    private PlayChildControlView ptzChildControlView;
    private PlayChildControlView colorChildControlView;
    private PlayFishEyeChildControlView fishEyeChildControlView;
    PlayBottomRainBrushViewHor landRainBrushControlView;
    PlayBottomPIRViewHor landPirControlView;
    DoorLockDialogFragment doorLockDialog;
    /**
     * True from the first touch on the seek bar until 100 ms after release. While it is set,
     * onTimeChanged drops playback time updates so they do not move the bar.
     */
    boolean isSeeking = false;
    /**
     * Lets onStart skip the first start, so streams are restarted or refreshed only when the
     * fragment returns after a stop.
     */
    private boolean isFirstStart = true;
    /**
     * Shared with both message bars through loadFirstPage, onAllLoaded and setIndex so they can
     * post back to it. Message 3001 makes both bars load their first page, and 3002 runs
     * onMessageLoaded, which hands the handler back to the bars.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                case 3001:

                    topControlView.loadFirstPage(this);
                    bottomControlViewHor.loadFirstPage(this);
                    break;

                case 3002:

                    onMessageLoaded();
                    break;
                default:
                    break;

            }

        }
    };

    @Override
    public void setSoundVisible(boolean isRealTimeMessage) {

    }

    /**
     * Selects what showBottomView shows. In portrait, ptz, rainbrush and pir open pop-ups, config
     * shows the config panel and orginal resets it. Landscape handles only orginal, rainbrush and
     * pir.
     */
    public enum BottomViewType {
        orginal,
        ptz,
        config,
        rainbrush,
        pir
    }

    /**
     * Keeps the portrait PIR pop-up and the landscape PIR bar in step with the presenter's audio
     * state. The pop-up is checked because the factory may not have created one.
     */
    @Override
    public void setMessageAudio(boolean isAudio) {
        PIRPopWindow pirPopWindow = this.pirPopWindow;
        if (pirPopWindow != null) {
            pirPopWindow.setAudioOpen(isAudio);
        }
        landPirControlView.setSoundSelected(isAudio);
    }

    /**
     * Pushes the alarm text to both message bars and copies the PIR flag into the pop-up and the
     * landscape PIR bar, so either orientation shows the same state.
     */
    @Override
    public void setAlarmInfo(String alarmInfo, boolean isPirOpen) {

        topControlView.setAlarmInfo(alarmInfo, isPirOpen);
        bottomControlViewHor.setAlarmInfo(alarmInfo, isPirOpen);
        PIRPopWindow pirPopWindow = this.pirPopWindow;
        if (pirPopWindow != null) {
            pirPopWindow.setPirOpen(isPirOpen);
        }
        landPirControlView.setLightSelected(isPirOpen);
    }

    /**
     * Reached from the presenter directly or through message 3002 on messageHandler. Both bars
     * receive the handler so their completion can post further messages.
     */
    @Override
    public void onMessageLoaded() {
        topControlView.onAllLoaded(messageHandler);
        bottomControlViewHor.onAllLoaded(messageHandler);
    }

    @Override
    public void setMessageIndex(int index) {
        topControlView.setIndex(index, messageHandler);
        bottomControlViewHor.setIndex(index, messageHandler);
    }

    /**
     * Only a part id equal to the presenter's window count updates the seek bar duration; any
     * other id returns untouched. Example: with window count 1, partId 0 changes nothing and
     * partId 1 sets the duration.
     */
    @Override
    public void setMessageCount(int partId) {
        if (partId != mPresenter.getWindowCount()) {
            return;
        }
        seekBar.setDuration(mPresenter.getPlaybackProgress(partId));
    }

    /**
     * Refreshes the talk buttons first, then picks the same three-way layout as
     * switchPreviewOrPlayback: device type 1 gives single, a linkage message gives linkage,
     * anything else gives default. Each layout is sized to the current window width.
     */
    @Override
    public void setMessagePlayable(boolean isRealTimePlaybale) {
        onPlayStarted();
        if (1 == mPresenter.getDeviceType2()) {
            topControlView.showSingleLayout(isRealTimePlaybale, UIUtils.getWindowWidth(getActivity()));
            bottomControlViewHor.showSingleLayout(isRealTimePlaybale, UIUtils.getWindowWidth(getActivity()));
        } else if (mPresenter.isLinkageMessage()) {
            topControlView.showLinkageLayout(isRealTimePlaybale, UIUtils.getWindowWidth(getActivity()));
            bottomControlViewHor.showLinkageLayout(isRealTimePlaybale, UIUtils.getWindowWidth(getActivity()));
        } else {
            topControlView.showDefaultLayout(isRealTimePlaybale, UIUtils.getWindowWidth(getActivity()));
            bottomControlViewHor.showDefaultLayout(isRealTimePlaybale, UIUtils.getWindowWidth(getActivity()));
        }
    }

    private void initAdditionalViews(View rootView) {
    }

    /**
     * Called after a new message is chosen, so the bar does not keep the previous clip's position.
     */
    public void resetSeekBar() {
        seekBar.reset();
    }

    /**
     * Shows a confirmation first; only the confirm button changes state, posting setLightState(1,
     * isSoundOpen) to the UI thread, while cancel just dismisses.
     */
    @Override
    public void setWindowTalking(int window,boolean isSoundOpen) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_function_siren_switch_tag).setCancelable(false).setPositiveButton(R.string.common_confirm,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.setLightState(1, isSoundOpen);
                            }
                        });

                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onSplitChanged(int splitWinCount) {

        super.onSplitChanged(splitWinCount);
    }

    /**
     * Landscape puts the presenter in land mode and goes fullscreen on phones only; portrait
     * switches back and always clears fullscreen. Layout params are recomputed before
     * updateLayoutForScreenMode, which resets every panel through onRecordStop.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        LogUtil.d(LOG_TAG, "onConfigurationChanged is enter");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ProviderManager.getCommonProvider().onLandscape(this);

            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!ProviderManager.getAppProvider().isTabletMode()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updateWindowLayoutParams();
        updateLayoutForScreenMode();
        // hideAllControlViews never removes type 19, so the fisheye overlay has to be detached
        // here before refreshFishEyeResolution and attached again afterwards.
        if(mPresenter.getWindowMode().equals(PlayHelper.WindowMode.fisheye)){
            // re-attach the fisheye control for the new orientation
            hideControlView(19);
            mPresenter.refreshFishEyeResolution();
            showControlView(19);
        }
    }

    /**
     * Starts with onRecordStop so any pop-up, PTZ mode or child overlay from the old orientation
     * is cleared. Landscape hides the top bar, shows the horizontal bar, hides the title on
     * phones, and sets the return button 35 dp from the bottom while keeping it invisible.
     * Portrait restores the title and return button and reapplies the layout for the current view
     * type through switchPreviewOrPlayback.
     */
    private void updateLayoutForScreenMode() {
        onRecordStop();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            topControlContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
            if (!ProviderManager.getAppProvider().isTabletMode()) {
                titleBar.setVisibility(View.GONE);
            }
            ((ConstraintLayout.LayoutParams) returnPreviewBtn.getLayoutParams()).bottomMargin = UIUtils.dp2px(getContext(), 35.0F);
            returnPreviewBtn.setVisibility(View.INVISIBLE);
            bottomControlViewHor.setPreviewMode(mPresenter.getViewType() == AppConstant.ViewType.preview);
        } else {
            topControlContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            returnPreviewBtn.setVisibility(View.VISIBLE);
            switchPreviewOrPlayback(mPresenter.getViewType() == AppConstant.ViewType.preview);
        }
    }

    @Override
    public void updateWindowStatus(int windowCount, int windowColor) {
    }

    /**
     * Finds each view and hands it the presenter, so mPresenter must already be set. The PTZ,
     * colour and fisheye child views are built in code rather than inflated, and they join a
     * container only when showControlView needs them.
     */
    private void bindViews(View rootView) {

        topControlContainer = rootView.findViewById(R.id.top_control_view_container);
        topControlView = rootView.findViewById(R.id.top_control_view);
        topControlView.setPresenter(mPresenter);
        bottomContainerHor = rootView.findViewById(R.id.bottom_container_hor);
        bottomControlViewHor = rootView.findViewById(R.id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        bottomConfigView = rootView.findViewById(R.id.bottom_config_control_view);
        bottomConfigView.setPresenter(mPresenter);
        playWindowContainer = rootView.findViewById(R.id.play_window_container);
        // Sizes the player at once so its first layout already matches the current screen mode.
        updateWindowLayoutParams();
        returnPreviewBtn = rootView.findViewById(R.id.return_preview_btn);
        returnPreviewBtn.setOnClickListener(this);
        seekBar = rootView.findViewById(R.id.seek_bar);
        seekBar.setOnMessageSeekBarListener(this);
        floatContainer = rootView.findViewById(R.id.float_container);
        floatContainer.setPresenter(mPresenter);
        ptzChildControlView = new PlayPtzChildControlView(getActivity());
        ptzChildControlView.setPresenter(mPresenter);
        colorChildControlView = new PlayColorChildControlView(getActivity());
        colorChildControlView.setPresenter(mPresenter);
        fishEyeChildControlView = new PlayFishEyeChildControlView(getActivity());
        fishEyeChildControlView.setPresenter(mPresenter);
        landPirControlView = rootView.findViewById(R.id.land_pir_control_view);
        landPirControlView.setPresenter(mPresenter);
        landRainBrushControlView = rootView.findViewById(R.id.land_rainbrush_control_view);
        landRainBrushControlView.setPresenter(mPresenter);
        currentProgress = rootView.findViewById(R.id.current_progress);

    }

    /**
     * Setup is skipped when the factory returns null. Dismissing the pop-up resets all panels
     * through onRecordStop and then clears the pop-up's own state.
     */
    private void initPirPopWindow() {
        pirPopWindow = (PIRPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir,
                true, null);
        if (pirPopWindow != null) {
            pirPopWindow.setPresenter(mPresenter);
            pirPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onRecordStop();
                    pirPopWindow.resetState();
                }
            });
        }
    }

    /**
     * Same pattern as the PIR pop-up. Dismissal runs onRecordStop, which also leaves PTZ mode
     * through exitPtzMode.
     */
    private void initPtzPopWindow() {
        ptzPopWindow = (PTZPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.ptz,
                true, null);
        if (ptzPopWindow != null) {
            ptzPopWindow.setPresenter(mPresenter);
            ptzPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onRecordStop();
                }
            });
        }
    }

    /**
     * Same pattern as the PTZ pop-up; dismissal resets the panels through onRecordStop.
     */
    private void initRainBrushPopWindow() {
        rainBrushPopWindow = (RainBrushPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.rainbrush,
                true, null);
        if (rainBrushPopWindow != null) {
            rainBrushPopWindow.setPresenter(mPresenter);
            rainBrushPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onRecordStop();
                }
            });
        }
    }

    /**
     * Tablets get white back and device-list icons on a black bar. The right button is hidden,
     * setEnabled(false, 3) is applied, and clicks go to onCommonTitleClick.
     */
    private void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(R.id.title);
        titleBar.initView(ProviderManager.getAppProvider().isTabletMode() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back,
                ProviderManager.getAppProvider().isTabletMode() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn,
                R.string.video_title);
        titleBar.setVisibleRight(View.GONE);
        titleBar.setEnabled(false, 3);
        titleBar.setOnTitleClickListener(this);
        if (ProviderManager.getAppProvider().isTabletMode()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    /**
     * Reuses the inflated root across view recreations. A cached root still attached to an earlier
     * parent is removed first, because a view can have only one parent and adding it to the new
     * container would otherwise throw. isDestoryView is cleared on every call, including reuse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(LOG_TAG, "onCreateView is enter ");
        this.isDestoryView = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_message_playback_and_preview, container, false);
        }
        return rootView;
    }

    /**
     * Arguments are set only for a non-null bundle; otherwise getArguments returns null, which
     * initPlayerViews checks for.
     */
    public static MessagePlayBackAndPreviewFragment newInstance(Bundle bundle) {
        MessagePlayBackAndPreviewFragment fragment = new MessagePlayBackAndPreviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }


    /**
     * After the first start, work resumes by view type: preview restarts all windows and playback
     * refreshes them.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isFirstStart) {
            isFirstStart = false;
            return;
        }
        if (mPresenter.getViewType() == AppConstant.ViewType.preview) {
            mPresenter.startAllWindows();
        } else {
            mPresenter.refreshWindows();
        }
    }

    /**
     * On phones the activity is locked back to portrait when the fragment stops. onViewCreated
     * unlocks it to sensor rotation, so free rotation is tied to this fragment's visible life.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!ProviderManager.getAppProvider().isTabletMode()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new MessagePlaybackPreviewPresenter(this, getContext());
    }

    /**
     * Order matters: the title bar comes first, then views bound to the presenter, then
     * refreshConfiguration, and the pop-ups last. Each pop-up is bound to mPresenter, and its
     * dismiss handler calls onRecordStop, which touches the bound views.
     */
    @Override
    protected void initView(View rootView) {

        LogUtil.d(LOG_TAG, "initView is enter");
        super.initView(rootView);
        initTitleBar(rootView);
        bindViews(rootView);
        initAdditionalViews(rootView);
        refreshConfiguration();
        initPtzPopWindow();
        initRainBrushPopWindow();
        initPirPopWindow();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtil.d(LOG_TAG, "onViewCreated is enter ");
        super.onViewCreated(view, savedInstanceState);
        if (!ProviderManager.getAppProvider().isTabletMode()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Clears the other overlays, then attaches the requested one. Types 4 to 7 use the colour
     * view, 1 to 3 the PTZ view, 19 the fisheye view, and 17 the preset float panel; other types
     * leave everything hidden. A view's tag records whether it is attached, and it is re-parented
     * only when the tag is false. It goes into the horizontal bar on tablets in landscape and into
     * the player container otherwise. Example: type 2 on a phone puts the PTZ view into
     * playWindowContainer with control type 2.
     */
    private void showControlView(int childType) {
        hideAllControlViews();
        switch (childType) {

            case 4:
            case 5:
            case 6:
            case 7:
                if (!(boolean) colorChildControlView.getTag()) {
                    if (ProviderManager.getAppProvider().isTabletMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        // Removing before adding avoids adding a view that still has this parent.
                        bottomControlViewHor.removeView(colorChildControlView);
                        bottomControlViewHor.addView(colorChildControlView, colorChildControlView.getViewParams());
                        colorChildControlView.setTag(true);
                    } else {
                        playWindowContainer.removeView(colorChildControlView);
                        playWindowContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                        colorChildControlView.setTag(true);
                    }
                }
                activeChildControlView = colorChildControlView;
                activeChildControlView.setControlType(childType);
                break;
            case 17:
                floatContainer.togglePreset(PlayFloatLiteView.FloatMode.preset);
                break;
            case 1:
            case 2:
            case 3:
                if (!(boolean) ptzChildControlView.getTag()) {
                    if (ProviderManager.getAppProvider().isTabletMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        bottomControlViewHor.removeView(ptzChildControlView);
                        bottomControlViewHor.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                        ptzChildControlView.setTag(true);
                    } else {
                        playWindowContainer.removeView(ptzChildControlView);
                        playWindowContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                        ptzChildControlView.setTag(true);
                    }
                }
                activeChildControlView = ptzChildControlView;
                activeChildControlView.setControlType(childType);
                break;
            case 19:
                // The fisheye view always goes into the player container, with layout params that
                // updateLayoutParams computes from the child type.
                if (!(boolean) fishEyeChildControlView.getTag()) {
                    playWindowContainer.removeView(fishEyeChildControlView);
                    playWindowContainer.addView(fishEyeChildControlView, fishEyeChildControlView.updateLayoutParams(childType));
                    fishEyeChildControlView.setTag(true);
                }
                fishEyeChildControlView.setControlType(childType);
                break;
            default:
                break;
        }
    }

    /**
     * Hides types 16, 1, 17, 5 and 18. hideControlView acts only on 1, 3, 5, 17 and 19, so 16 and
     * 18 reach its default branch, and the fisheye overlay (19) survives this call.
     */
    private void hideAllControlViews() {

        hideControlView(16);
        hideControlView(1);
        hideControlView(17);
        hideControlView(5);
        hideControlView(18);

    }

    /**
     * Reverses showControlView for one type and clears the attached tag. It checks tablet and
     * landscape the same way showControlView does, so it removes the view from the container it
     * was added to.
     */
    private void hideControlView(int childType) {
        switch (childType) {

            // Removes whichever view is active, PTZ or colour, so this covers types 4 to 7 as well
            // as the PTZ types when they were shown last.
            case 5:
                if (activeChildControlView != null) {
                    if (ProviderManager.getAppProvider().isTabletMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        bottomControlViewHor.removeView(activeChildControlView);
                        activeChildControlView.setTag(false);
                    } else {
                        playWindowContainer.removeView(activeChildControlView);
                        activeChildControlView.setTag(false);
                    }
                }
                break;
            // Types 1 and 3 always target the PTZ view, whichever view is active.
            case 1:
            case 3:
                if (ProviderManager.getAppProvider().isTabletMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    bottomControlViewHor.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                } else {
                    playWindowContainer.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                }

                break;
            case 19:
                playWindowContainer.removeView(fishEyeChildControlView);
                fishEyeChildControlView.setTag(false);
                break;
            case 17:
                floatContainer.hideForMode(PlayFloatLiteView.FloatMode.preset);
                break;
            default:
                break;
        }
    }

    /**
     * Only forwards the flag to the talk control on both bars.
     */
    private void setControlsVisible(boolean visible) {

        topControlView.setTalkEnabled(visible);
        bottomControlViewHor.setTalkEnabled(visible);
    }

    @Override
    public void setPageCount(int count) {

    }

    @Override
    public void showPageIndex(int page) {
    }

    @Override
    public void showWindowList(List<Integer> deviceIDs, String titleStr) {

    }

    @Override
    public void setSplitNumber(int index) {

    }

    @Override
    public void onMessageReady() {

    }

    @Override
    public void showDeviceChannel(Device device, int channelNum) {

    }

    /**
     * Portrait, and landscape on tablets, keep the player under the title in a 4:3 box as wide as
     * the screen: a 1080 px wide screen gives 1080 by 810. Landscape on phones replaces the params
     * with a new MATCH_PARENT (-1) pair with no below-title constraint, so the player fills the
     * layout.
     */
    private void updateWindowLayoutParams() {
        ConstraintLayout.LayoutParams params = null;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            params = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
            params.topToBottom = R.id.title;
            params.width = screenWidth;
            params.height = (int) (screenWidth * 0.75f);
        } else {
            if (!ProviderManager.getAppProvider().isTabletMode()) {
                params = new ConstraintLayout.LayoutParams(-1, -1);
            } else {
                params = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
                params.topToBottom = R.id.title;
                params.width = screenWidth;
                params.height = (int) (screenWidth * 0.75f);
            }
        }
        playWindowContainer.setLayoutParams(params);
    }

    /**
     * Rapid repeat taps are dropped by isFastClick. The return button switches the UI to preview,
     * then starts live play of the pushed channel and queries the light status.
     */
    @Override
    public void onClick(View view) {

        if (UIUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.return_preview_btn) {
            switchPreviewOrPlayback(true);
            mPresenter.startPushChannelPlay();
            mPresenter.queryLightStatus();
        }
    }

    /**
     * Portrait first hides the config panel, so it never stays up next to a pop-up. Pop-ups drop
     * down below the top bar and dim the activity, and the PTZ one refreshes. orginal resets the
     * panel and leaves PTZ mode. In landscape the horizontal bar switches mode and shows the
     * matching side view, while orginal restores normal mode and hides both side views. ptz and
     * config do nothing in landscape; onMessageEvent handles landscape PTZ itself.
     */
    private void showBottomView(BottomViewType type) {
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            bottomConfigView.setVisibility(View.GONE);
            switch (type) {
                case rainbrush: {
                    rainBrushPopWindow.showAsDropDown(topControlView);
                    rainBrushPopWindow.dimBackground(getActivity());
                    break;
                }
                case pir: {
                    pirPopWindow.showAsDropDown(topControlView);
                    pirPopWindow.dimBackground(getActivity());
                    break;
                }
                case ptz: {
                    ptzPopWindow.showAsDropDown(topControlView);
                    ptzPopWindow.dimBackground(getActivity());
                    ptzPopWindow.refresh();
                    break;
                }
                case orginal: {

                    bottomConfigView.resetPanel();
                    mPresenter.exitPtzMode();
                    break;
                }
                case config: {
                    bottomConfigView.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (type) {
                case rainbrush: {
                    bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.rainbrush);
                    landRainBrushControlView.setVisibility(View.VISIBLE);
                    break;
                }
                case pir: {
                    bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.pir);
                    landPirControlView.setVisibility(View.VISIBLE);
                    break;
                }
                case orginal: {
                    bottomControlViewHor.setVisibility(View.VISIBLE);
                    bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.normal);
                    landPirControlView.setVisibility(View.GONE);
                    landRainBrushControlView.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Makes the label visible only if it is not already visible; onStopTrackingTouch hides it
     * again.
     */
    private void showProgressText(String text) {
        currentProgress.setText(text);
        if (currentProgress.getVisibility() != View.VISIBLE) {
            currentProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the presenter's view type, which onStart, releaseOnStop, onTimeChanged and
     * updateLayoutForScreenMode read later. The flag passed to the bar layouts is false for
     * preview and true for playback. The seek bar and return button are shown only in playback.
     */
    public void switchPreviewOrPlayback(boolean isToPreview) {
        //预览消息
        if (isToPreview) {
            mPresenter.setViewType(AppConstant.ViewType.preview);
            titleBar.setTitleCenter(R.string.common_device_permission_preview);
            returnPreviewBtn.setVisibility(View.INVISIBLE);
            if (1 == mPresenter.getDeviceType2()) {
                topControlView.showSingleLayout(false, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.showSingleLayout(false, UIUtils.getWindowWidth(getActivity()));
            } else if (mPresenter.isLinkageMessage()) {
                topControlView.showLinkageLayout(false, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.showLinkageLayout(false, UIUtils.getWindowWidth(getActivity()));
            } else {
                topControlView.showDefaultLayout(false, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.showDefaultLayout(false, UIUtils.getWindowWidth(getActivity()));
            }
            seekBar.setVisibility(View.GONE);
        } else {
            mPresenter.setViewType(AppConstant.ViewType.playback);
            titleBar.setTitleCenter(R.string.video_title);
            returnPreviewBtn.setVisibility(View.VISIBLE);
            if (1 == mPresenter.getDeviceType2()) {
                topControlView.showSingleLayout(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.showSingleLayout(true, UIUtils.getWindowWidth(getActivity()));
            } else if (mPresenter.isLinkageMessage()) {
                topControlView.showLinkageLayout(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.showLinkageLayout(true, UIUtils.getWindowWidth(getActivity()));
            } else {
                topControlView.showDefaultLayout(true, UIUtils.getWindowWidth(getActivity()));
                bottomControlViewHor.showDefaultLayout(true, UIUtils.getWindowWidth(getActivity()));
            }
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Id 0 finishes the activity; other ids are ignored.
     */
    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            getActivity().finish();
        }
    }

    /**
     * The progress value is computed on the calling thread and applied on the handler. isSeeking
     * is checked again inside the runnable because the user may grab the bar after the post. Only
     * the selected window moves the bar, and only in playback mode.
     */
    @Override
    public void onTimeChanged(int winIndex, final long timestampStart,
                              long timestampEnd) {
        super.onTimeChanged(winIndex, timestampStart, timestampEnd);
        if (isSeeking) {
            return;
        }
        final float d = mPresenter.updateSeekProgress(timestampStart);
        final int index = winIndex;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (index == playWindow.getSelectedWindowIndex() && !isSeeking && mPresenter.getViewType() == AppConstant.ViewType.playback) {
                    seekBar.setProgress(d);
                }

            }
        });
    }

    /**
     * Sets isSeeking before telling the presenter, so time updates arriving from now on are
     * ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar, long currentSecond) {

        LogUtil.d(LOG_TAG, "onStartTrackingTouch, curSeconds:" + currentSecond);
        isSeeking = true;
        mPresenter.onSeekStart();
    }

    /**
     * Only drags show a label. currentSecond is in seconds and is converted to milliseconds for
     * TimeUtils.long2String with the HH:mm:ss pattern.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, long currentSecond) {
        if (isSeeking) {
            showProgressText(TimeUtils.long2String(currentSecond * 1000, "HH:mm:ss"));
        }
    }

    /**
     * The seek is sent at once, but isSeeking stays true for another 100 ms, so time updates in
     * that window are still dropped; then the label is hidden.
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar, final long currentSecond, final int winIndex) {

        LogUtil.d(LOG_TAG, "onStopTrackingTouch, curSeconds:" + currentSecond + ", winIndex:" + winIndex);
        mPresenter.seekTo(currentSecond);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSeeking = false;
                currentProgress.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * Both bars show talking only when the presenter's stream status equals STATUS_TALKING.
     */
    @Override
    public void onPlayStarted() {
        topControlView.setTalking(mPresenter.getStreamStatus() == StreamDispatcher.STATUS_TALKING);
        bottomControlViewHor.setTalking(mPresenter.getStreamStatus() == StreamDispatcher.STATUS_TALKING);
    }

    /**
     * Besides enabling talk on both bars, refreshes the audio buttons and the fisheye button from
     * the presenter.
     */
    @Override
    public void setTalkEnabled(boolean isTalkEnabled) {
        super.setTalkEnabled(isTalkEnabled);
        setControlsVisible(isTalkEnabled);
        onPreviewReady();
        setFishEyeEnabled(mPresenter.isFishEyeEnabled());
    }

    /**
     * Bundle data must reach the presenter first, because getDeviceType2 and isLinkageMessage are
     * read right after. The bars always start in the playback layout (true).
     */
    @Override
    protected void onLayoutReady() {

        mPresenter.dispatchBundleData(getArguments());
        if (1 == mPresenter.getDeviceType2()) {
            topControlView.showSingleLayout(true, UIUtils.getWindowWidth(getActivity()));
            bottomControlViewHor.showSingleLayout(true, UIUtils.getWindowWidth(getActivity()));
        } else if (mPresenter.isLinkageMessage()) {
            topControlView.showLinkageLayout(true, UIUtils.getWindowWidth(getActivity()));
            bottomControlViewHor.showLinkageLayout(true, UIUtils.getWindowWidth(getActivity()));
        } else {
            topControlView.showDefaultLayout(true, UIUtils.getWindowWidth(getActivity()));
            bottomControlViewHor.showDefaultLayout(true, UIUtils.getWindowWidth(getActivity()));
        }
    }

    /**
     * A linkChannelNums array with more than one entry binds the play window with (4, 4); a
     * missing, null or single-entry array binds (1, 1). Example: [2, 5] gives (4, 4) and [2] gives
     * (1, 1). Freeze mode and display mode (1, -1) are set either way.
     */
    @Override
    protected void initPlayerViews(View rootView) {
        boolean isLinkageCh = false;
        if (getArguments() != null){
            if (getArguments().containsKey("linkChannelNums")){
                int[] linkChs = getArguments().getIntArray("linkChannelNums");
                if (linkChs != null && linkChs.length > 1){
                    isLinkageCh = true;
                }
            }
        }
        if (isLinkageCh){
            mPresenter.bindPlayWindow(4, 4, playWindow);
        }else{
            mPresenter.bindPlayWindow(1, 1, playWindow);
        }
        mPresenter.setFreezeMode(true);
        mPresenter.setWindowDisplayMode(1, -1);
    }

    /**
     * Acts as the general reset: it restores the original bottom view, removes child overlays,
     * leaves PTZ mode, resets both bars and the landscape PIR buttons, and refreshes fisheye,
     * audio and screen state. Pop-up dismissals, orientation changes, CONTROL_RESET and the
     * portrait rain-brush and PIR events all go through it.
     */
    @Override
    public void onRecordStop() {

        super.onRecordStop();
        showBottomView(BottomViewType.orginal);
        hideAllControlViews();
        mPresenter.exitPtzMode();
        setFishEyeEnabled(mPresenter.isFishEyeEnabled());
        topControlView.reset();
        bottomControlViewHor.reset();
        landPirControlView.resetButtons();
        onPreviewReady();
        onScreenChanged();
    }

    /**
     * Preview stops any recording, passing getWindowCount(), stops talking and resets the panels.
     * Playback instead clears the windows and stops every stream.
     */
    @Override
    protected void releaseOnStop() {
        if (mPresenter.getViewType() == AppConstant.ViewType.preview) {
            mPresenter.stopRecordIfRunning(mPresenter.getWindowCount());
            mPresenter.stopTalk();
            onRecordStop();
        } else {
            onNoWindow();
            onScreenChanged();
            mPresenter.stopAllStreams();
        }

    }

    /**
     * The door-lock dialog is built once and reused on later calls, keeping its presenter binding.
     */
    @Override
    public void onMessageEnd() {
        if (null == doorLockDialog) {
            doorLockDialog = new DoorLockDialogFragment();
            doorLockDialog.setPresenter(mPresenter);
        }
        doorLockDialog.show(getFragmentManager(), "");
    }

    /**
     * Only confirming removes the window at index through the presenter; cancel dismisses and
     * changes nothing.
     */
    @Override
    public void setMessageVolume(int index) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.door_open_makesure).setCancelable(false).setPositiveButton(R.string.common_confirm,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.removeWindow(index);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Both branches flag the bundle with from_message_playback_view, then replace the message_fl
     * container with the provider's real-time or cloud-record fragment. addToBackStack lets Back
     * return here, and commitAllowingStateLoss stops the commit from throwing if the activity has
     * already saved its state. The bundle must be non-null.
     */
    @Override
    public void setMessageInfo(boolean isRealTime, Bundle bundle) {

        if (isRealTime) {
            bundle.putBoolean("from_message_playback_view", true);
            Fragment realTimeFragment = ProviderManager.getMessageProvider().createRealTimeFragment(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.message_fl, realTimeFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            bundle.putBoolean("from_message_playback_view", true);
            Fragment cloudStorageFragment = ProviderManager.getMessageProvider().createCloudRecordFragment(bundle);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.message_fl, cloudStorageFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The base class's winIndexSelectChanged flag skips the refresh; otherwise only the landscape
     * bar is refreshed.
     */
    @Override
    public void onWindowSelected(int index) {
        super.onWindowSelected(index);
        if (winIndexSelectChanged) {
            return;
        }
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            bottomControlViewHor.refreshSelectedWindow();
        }
    }

    @Override
    public void setRecordEnabled(boolean isRecord) {

    }

    /**
     * Toasts only while the view is active: the open text when audio and open are both true, the
     * close text when open is true without audio, and nothing when open is false. Talk buttons
     * show talking only when audio and open are both true, and any open call also refreshes the
     * audio buttons.
     */
    @Override
    public void setTalkMode(boolean isAudio, boolean isOpen, PlayHelper.TalkMode talkMode) {
        if (isViewActive()) {
            if (isAudio && isOpen) {
                toast(talkMode == PlayHelper.TalkMode.channel ? R.string.channel_talk_open : R.string.device_talk_open, 20000);
            } else if (!isAudio && isOpen) {
                toast(talkMode == PlayHelper.TalkMode.channel ? R.string.channel_talk_close : R.string.device_talk_close, 20000);
            }
        }
        topControlView.setTalking(isAudio && isOpen);
        bottomControlViewHor.setTalking(isAudio && isOpen);
        if (isOpen) {
            onPreviewReady();
        }
    }

    /**
     * refresh reopens the clicked window; replay requests the record list, passing
     * getWindowCount().
     */
    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(winIndex, winClickType);
        if (winClickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.refreshWindow(winIndex);
        } else if (winClickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.requestRecordList(mPresenter.getWindowCount());
        }
    }

    /**
     * The null checks let this run before bindViews has assigned the bars.
     */
    @Override
    public void setFishEyeEnabled(boolean isEnable) {
        super.setFishEyeEnabled(isEnable);
        if (topControlView != null) {
            topControlView.setFishEyeEnabled(isEnable);
        }
        if (bottomControlViewHor != null) {
            bottomControlViewHor.setFishEyeEnabled(isEnable);
        }

    }


    /**
     * The flag passed on comes from the presenter's isPlaying, whatever state is given.
     */
    @Override
    public void setMessageWindow(int index, int state) {
        mPresenter.onWindowFlagChanged(index, mPresenter.isPlaying());
    }

    @Override
    public void setMessageScale(float scale) {

        seekBar.setProgress(scale);
    }

    /**
     * Cancels the window's pending record dispatch, then builds the error text from errCode and
     * appends device and channel names when both are known. errCode 201 maps to window error 1005
     * and any other code to 8002. Example: 201 with device "Gate" and channel "Cam1" shows
     * "<text>-Gate-Cam1" under 1005.
     */
    @Override
    public void setMessageProgress(int windowIndex, int errCode, int channelId) {
        LogHelper.d(LOG_TAG, "enter PlaybackFragment.notifyQueryRecordResult, winIndex:" + windowIndex + ", result:" + errCode + ", channelId:" + channelId, null);
        mPresenter.cancelRecordDispatch(windowIndex);
        String customErrorMsg = ProviderManager.getCommonProvider().getStringWithArgs(getActivity(), errCode, "");
        WindowInfo curWin = mPresenter.getWindowInfo(windowIndex);
        if (null != curWin) {
            Device device = PlayHelper.getDevice(curWin);
            Channel channel = PlayHelper.getChannel(curWin);
            if (device != null && channel != null) {
                customErrorMsg += "-" + device.getDeviceName() + "-" + channel.getName();
            }
        }
        if (201 == errCode) {
            onWindowError(windowIndex, 1005, customErrorMsg);
        } else {
            onWindowError(windowIndex, 8002, customErrorMsg);
        }
    }

    /**
     * The work is posted to the handler. The window flag is true only for state 1000. States
     * -2147483269 and 1007 only show the replay button; other states go through the switch, where
     * unlisted states do nothing.
     */
    @Override
    public void onWindowChanged(final int winIndex, final int winState) {

        LogHelper.d(LOG_TAG, "notifyPlayResult, winIndex:" + winIndex + ", errorCode:" + winState, null);
        super.onWindowChanged(winIndex, winState);
        handler.post(new Runnable() {
            @Override
            public void run() {

                mPresenter.onWindowFlagChanged(winIndex, winState == 1000);
                if (winState != -2147483269 && winState != 1007) {
                    switch (winState) {

                        // Notifies the shared CutDownloadProgress sync hook if one is registered.
                        case 1000: {
                            CutDownloadProgress.IAddQueryTaskSync syncTask = CutDownloadProgress.addQueryTaskSync;
                            if (syncTask != null) {
                                syncTask.onQueryTaskSync();
                            }
                            break;
                        }
                        // Acts only if the window is still open: it shows replay, stops the
                        // window, notifies the sync hook, and refreshes screen and window state.
                        case 1001: {
                            if (mPresenter.isWindowOpened(winIndex)) {
                                if (mPresenter.getCustomView(winIndex) != null) {
                                    mPresenter.getCustomView(winIndex).setReplayVisible(true);
                                }
                                mPresenter.stopWindow(winIndex);
                                CutDownloadProgress.IAddQueryTaskSync syncTask = CutDownloadProgress.addQueryTaskSync;
                                if (syncTask != null) {
                                    syncTask.onQueryTaskSync();
                                }
                                onScreenChanged();
                                onNoWindow();
                            }
                            break;
                        }
                        // onNoWindow runs only when speedSetView exists, while the seek bar is
                        // marked complete whenever it is bound.
                        case 1002: {
                            onScreenChanged();
                            if (speedSetView != null) {
                                speedSetView.refreshSpeedText();
                                onNoWindow();
                            }
                            if (seekBar != null) {
                                seekBar.onPlayComplete();
                            }
                            break;
                        }
                        // Stops the window and shows replay without checking whether it was open.
                        case 1003: {
                            mPresenter.stopWindow(winIndex);
                            if (mPresenter.getCustomView(winIndex) != null) {
                                mPresenter.getCustomView(winIndex).setReplayVisible(true);
                            }
                            onScreenChanged();
                            onNoWindow();
                            break;
                        }
                        // Both states stop the window and show the lock image, passing the state
                        // along.
                        case 1004:
                        case 1005: {
                            mPresenter.stopWindow(winIndex);
                            if (mPresenter.getCustomView(winIndex) != null) {
                                mPresenter.getCustomView(winIndex).showLockImage(true, winState);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else if (mPresenter.getCustomView(winIndex) != null) {
                    mPresenter.getCustomView(winIndex).setReplayVisible(true);
                }
            }
        });
    }

    /**
     * Stores the player's on-screen x and y in the inherited winIndex and winCount fields, then
     * passes the touch in window-relative coordinates. Example: a window at (0, 300) and a touch
     * at (540, 700) give (540, 400).
     */
    @Override
    public void onFishEyeWindowUserClick(int hWinIndex, float x, float y) {
        super.onFishEyeWindowUserClick(hWinIndex, x, y);
        int[] location = new int[2];
        playWindow.getLocationOnScreen(location);
        winIndex = location[0];
        winCount = location[1];
        mPresenter.getFishEyeComputeHelper().doUserTouchClick((int) (x - winIndex), (int) (y - winCount));
    }

    /**
     * Reuses the offset saved by the last click rather than reading the window location again.
     */
    @Override
    public void onFishEyeWindowUserMoveBegin(int hWinIndex, float x, float y) {
        super.onFishEyeWindowUserMoveBegin(hWinIndex, x, y);
        LogUtil.d(LOG_TAG, "onFishEyeWindowUserMoveBegin x: " + (int) (x - winIndex) + " y: " + (int) (y - winCount));

        mPresenter.getFishEyeComputeHelper().doUserTouchBegin((int) (x - winIndex), (int) (y - winCount));

    }

    /**
     * Converts with the same stored offset as the click and move-begin handlers.
     */
    @Override
    public void onFishEyeWindowUserMoveEnd(int hWinIndex, float x, float y) {
        super.onFishEyeWindowUserMoveEnd(hWinIndex, x, y);
        LogUtil.d(LOG_TAG, "onFishEyeWindowUserMoveEnd x: " + (int) (x - winIndex) + " y: " + (int) (y - winCount));

        mPresenter.getFishEyeComputeHelper().doUserTouchEnd((int) (x - winIndex), (int) (y - winCount));

    }

    /**
     * Each move sample is shifted by the stored offset before reaching the fisheye helper.
     */
    @Override
    public void onFishEyeWindowUserMoving(int hWinIndex, float x, float y) {
        super.onFishEyeWindowUserMoving(hWinIndex, x, y);
        LogUtil.d(LOG_TAG, "onFishEyeWindowUserMoving x: " + (int) (x - winIndex) + " y: " + (int) (y - winCount));

        mPresenter.getFishEyeComputeHelper().doUserTouchMoving((int) (x - winIndex), (int) (y - winCount));
    }

    @Override
    public void onFishEyeZoomBegin(int winIndex) {
        super.onFishEyeZoomBegin(winIndex);
    }

    /**
     * Only the scale reaches the fisheye helper; zoom begin adds nothing beyond the base class.
     */
    @Override
    public void onFishEyeZooming(int winIndex, float scale) {
        super.onFishEyeZooming(winIndex, scale);
        LogUtil.d(LOG_TAG, "onFishEyeZooming scale: " + scale);

        mPresenter.getFishEyeComputeHelper().doUserZooming(scale);
    }

    /**
     * Both bars' audio buttons follow whether the presenter's current window is paused.
     */
    @Override
    public void onPreviewReady() {
        topControlView.setAudioState(mPresenter.isCurrentWindowPaused());
        bottomControlViewHor.setAudioState(mPresenter.isCurrentWindowPaused());
    }

    /**
     * DMSSCommonEvent item clicks load a new message, and PlayEvents open or reset control panels.
     * Codes are compared case-insensitively.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String eventCode = event.getCode();
        if (event instanceof DMSSCommonEvent) {
            //消息列表点击一条消息项
            if (DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK.equalsIgnoreCase(event.getCode())) {
                // The msg string and the optional linkChannelNums go to the presenter; the UI then
                // switches to playback and the seek bar is reset.
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String messageBean = bundle.getString("msg");
                int[] linkChs = null;
                if (bundle.containsKey("linkChannelNums")){
                    linkChs = bundle.getIntArray("linkChannelNums");
                }
                mPresenter.setPushMessage(messageBean, linkChs);
                switchPreviewOrPlayback(false);
                resetSeekBar();
            }
        } else if (event instanceof PlayEvent) {
            // PTZ uses the pop-up in portrait and the bar's PTZ mode in landscape.
            if (PlayEvent.PTZ_SHOW.equalsIgnoreCase(eventCode)) {
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.ptz);
                } else {
                    bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.ptz);
                    bottomControlViewHor.setPtzVisible(true);
                }
            } else if (PlayEvent.CHILD_CONTROL_SHOW.equalsIgnoreCase(eventCode)) {
                // Child-control show and switch both run showControlView with integer_param, and
                // only while the fragment is resumed.
                if (!isResumed()) {
                    return;
                }
                int childType = ((PlayEvent) event).getBundle().getInt("integer_param");
                showControlView(childType);
            } else if (PlayEvent.RAINBRUSH_SHOW.equalsIgnoreCase(eventCode)) {
                if (!isResumed()) {
                    return;
                }
                // In portrait the panels are reset first so the rain-brush pop-up opens alone;
                // landscape switches mode directly.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onRecordStop();
                    showBottomView(BottomViewType.rainbrush);
                } else {
                    showBottomView(BottomViewType.rainbrush);
                }
            } else if (PlayEvent.PIR_SHOW.equalsIgnoreCase(eventCode)) {
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onRecordStop();
                    showBottomView(BottomViewType.pir);
                } else {
                    showBottomView(BottomViewType.pir);
                }
            } else if (PlayEvent.CONTROL_RESET.equalsIgnoreCase(eventCode)) {
                onRecordStop();
            } else if (PlayEvent.CHILD_CONTROL_SWITCH.equalsIgnoreCase(eventCode)) {
                if (!isResumed()) {
                    return;
                }
                int childType = ((PlayEvent) event).getBundle().getInt("integer_param");
                showControlView(childType);
            } else if (PlayEvent.FISHEYE_CONTROL_HIDE.equalsIgnoreCase(eventCode)) {
                if (!isResumed()) {
                    return;
                }
                // Removes the fisheye overlay only when its tag says it is attached.
                boolean tag = (boolean) fishEyeChildControlView.getTag();
                if (tag) {
                    playWindowContainer.removeView(fishEyeChildControlView);
                    fishEyeChildControlView.setTag(false);
                }
            }

        }
    }
}
