/*
 * Runs the recorded-video playback screen on phones and tablets. It builds the title bar, two date
 * seek bars (portrait and landscape), the clip-cut menu, the date control, the cloud storage entry
 * and the floating picture-in-picture window, and passes user actions to PlaybackPresenter. The
 * presenter calls back through PlaybackConstract.View methods to update those views. initView must
 * set up views in a fixed order, because later steps read fields that earlier ones assign. Player
 * callbacks such as time and window status are reposted through the inherited handler before they
 * touch views. Most changes are applied to both seek bars so they stay in step across rotations.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PageNavgationHelper;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayModuleDataHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.TimebarElement;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.playphone.playback.camera.controlviews.land.PBBottomControlViewHor;
import com.mm.android.playphone.views.FloatPlayWindow;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Playback screen fragment, generic over its presenter type. It listens to its own title bar, both
 * seek bars, its click targets and the date control. initPresenter creates the presenter and casts
 * it to T.
 */
public class PlaybackFragment<T extends PlaybackPresenter> extends BasePlaybackFragment<T> implements PlaybackConstract.View,CommonTitle.OnTitleClickListener,DateSeekBar.OnDateSeekBarChangeListener, View.OnClickListener, PBDateControlView.OnDateControlListener {
    /**
     * Log tag for every LogHelper and LogUtil call in this class, except the one in
     * onActivityResult, which logs under "PlayBack".
     */
    private static final String logTag = PlaybackFragment.class.getSimpleName();
    RelativeLayout rootView;
    CommonTitle titleBar;
    DateSeekBar dateSeekBar;
    RelativeLayout playWindowContainer;
    PBCenterControlView centerControlView;
    PBBottomControlView bottomControlView;
    PageTips pageTips;

    private View controlScrollLayout;
    private FrameLayout playBackMenu;
    private ImageView cutStartView;
    private ImageView cutStopView;
    private ImageView cutCloseView;
    private View goCloudStorageView;
    private View cloudStorageLayout;
    private View recordView;
    private PBDateControlView dateControlView;

    private View landControlContainer;
    private PBBottomControlViewHor landBottomControlView;

    /**
     * Set true when a seek-bar touch starts, and cleared either at touch end or 300 ms after
     * tracking stops. While it is true, onTimeChanged drops player progress updates so the thumb
     * does not jump under the user's finger.
     */
    boolean isDraggingSeekBar = false;
    /**
     * Set in initData when data_form_param names preview_nav or door. Together with isFromIndex it
     * decides whether the title bar is shown again on return to portrait.
     */
    boolean isPreviewOrDoorMode;
    /**
     * Read from the "fromIndex" argument in initView before initTitleView runs. It adds the
     * device-list button to the title and makes the back button finish the activity instead of
     * popping the fragment.
     */
    boolean isFromIndex;

    /**
     * Raw "data_form_param" argument. It is compared case-insensitively against PlayDeviceType
     * names to pick the window-picker mode string passed to showWindowIds.
     */
    private String dataFormType;

    /**
     * Hides the page indicator after PAGE_TIPS_DISMISS_DELAY. Every place that shows pageTips
     * first removes this callback, so at most one hide is pending at a time.
     */
    private Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable may fire after the view is gone, so it acts only while the view is
            // active.
            if (isViewActive()) {
                if (pageTips != null) {
                    pageTips.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Rearranges the screen for the presenter's current screen mode; the mode must already be set,
     * as onConfigurationChanged does. Portrait leaves fullscreen, shows the scroll controls and
     * the portrait seek bar, and pins the page tips 5dp below the player's bottom edge. Landscape
     * hides those, shows the landscape container, leaves cut mode via onPlaybackPause, and pins
     * the tips 2dp inside the player's top edge.
     */
    private void refreshLayoutForScreenMode() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();

        if (((PlaybackPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            controlScrollLayout.setVisibility(View.VISIBLE);
            dateSeekBar.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);

            // removeRule exists only from API 17. The guard keeps older releases from crashing; on
            // them, only the new alignment rule is added.
            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.removeRule(RelativeLayout.ALIGN_TOP);
            }
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
            lp.setMargins(0, UIUtils.dip2px(getActivity(), 5), 0, 0);
            pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        } else {
            // Tablets keep the status bar in landscape; only phones switch to fullscreen.
            if(!ProviderManager.getLocalDataProvider().isTablet()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            controlScrollLayout.setVisibility(View.GONE);
            dateSeekBar.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            onPlaybackPause();

            if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.play_window_container);
            lp.setMargins(0, UIUtils.dip2px(getActivity(), 2), 0, 0);
            pageTips.setBackGroud(R.drawable.horizontal_switching_bg);
        }

        pageTips.setLayoutParams(lp);
        // Deferred until after this call returns, so the seek-bar colour and position are restored
        // against the visibility changes just made.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setPlaybackPosition(playWindow.getSelectedWindowIndex());
            }
        });
    }

    /**
     * Returns whether the ability is present for the window. A single-channel device (channel
     * count 0 or 1) has it if the device or its channel has it; a multi-channel device, or a null
     * device, counts only the channel. Examples: 1-channel device without it but channel with it
     * gives true; a 4-channel device with it but channel without gives false; both entities null
     * gives false.
     */
    private boolean hasMotionSmdAbility(DeviceEntity deviceEntity, ChannelEntity channelEntity, String mAbility) {
        if (deviceEntity == null && channelEntity == null) {
            return false;
        }
        boolean isOpen = false;
        if (deviceEntity != null && deviceEntity.getChannelCount() <= 1 ) {
            if (deviceEntity.hasAbility(mAbility)) {
                isOpen = true;
            } else {
                if (channelEntity != null && channelEntity.hasAbility(mAbility)) {
                    isOpen = true;
                }
            }
        } else {
            if (channelEntity != null) {
                isOpen = channelEntity.hasAbility(mAbility);
            }
        }
        return isOpen;
    }

    /**
     * The cloud button starts disabled at half opacity. updateGoCloudButton enables it later for
     * cloud-backed windows, and clicks then go to onClick's ensureDeviceReady branch.
     */
    private void initCloudStorageViews(View rootView) {
        goCloudStorageView = rootView.findViewById(R.id.playback_go_cloud_storeage);
        goCloudStorageView.setOnClickListener(this);
        goCloudStorageView.setAlpha(0.5f);
        goCloudStorageView.setEnabled(false);
        cloudStorageLayout = rootView.findViewById(R.id.playback_cloud_storage_layout);
        // Hidden here, and both orientation branches of onConfigurationChanged hide it again, so
        // nothing in this class shows this layout.
        cloudStorageLayout.setVisibility(View.GONE);

        ImageView goHelpView = (ImageView) rootView.findViewById(R.id.playback_go_help);
        goHelpView.setOnClickListener(this);
    }

    /**
     * Needs playWindowContainer, which initLandViews assigns, so initLandViews must run first. It
     * hands the presenter to both portrait control views so their buttons can drive playback
     * directly.
     */
    private void initControlViews(View rootView) {
        updateWindowContainerSize();

        centerControlView = rootView.findViewById(R.id.center_control_view);
        centerControlView.setPresenter(mPresenter);

        bottomControlView = (PBBottomControlView) rootView.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);

        controlScrollLayout = rootView.findViewById(R.id.playback_control_scroll_layout);
        landControlContainer = rootView.findViewById(R.id.land_control_container);

        initCutViews(rootView);
        initCloudStorageViews(rootView);
        initDateControlView(rootView);

        recordView = rootView.findViewById(R.id.playback_record);
        recordView.setOnClickListener(this);
    }

    /**
     * cutStartView's tag records the clip state: 0 means no start picked, 1 means a start is
     * picked. onClick sets 1, onPlaybackStop resets 0, and updateCutStopButton reads it back as an
     * int. The stop button stays disabled until a start exists.
     */
    private void initCutViews(View rootView) {
        playBackMenu = (FrameLayout) rootView.findViewById(R.id.playBackMenu);
        cutStartView = (ImageView) rootView.findViewById(R.id.cut_start);
        cutStartView.setTag(0);
        cutStartView.setOnClickListener(this);
        cutStopView = (ImageView) rootView.findViewById(R.id.cut_stop);
        cutStopView.setOnClickListener(this);
        cutStopView.setEnabled(false);
        cutStopView.setAlpha(76);
        cutCloseView = (ImageView) rootView.findViewById(R.id.cut_close);
        cutCloseView.setOnClickListener(this);
    }

    private void initDateControlView(View rootView) {
        dateControlView = (PBDateControlView) rootView.findViewById(R.id.date_view);
        dateControlView.showArrows();
        dateControlView.setListener(this);
        dateControlView.setDateTextStyle();

        // Seeds the window indexed by getWindowCount() with today's date and the "all" record
        // type. Its code -1 matches the "all" fill-colour branch in setPlaybackPosition.
        mPresenter.updateRecordType(mPresenter.getWindowCount(), new Date(), new PBRecordType(getString(R.string.pb_record_all), -1), false, false);
    }

    /**
     * Assigns playWindowContainer as well as the landscape bar. Seek-bar setup, control setup and
     * updateWindowContainerSize all depend on these fields.
     */
    private void initLandViews(View rootView) {
        playWindowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);
        landBottomControlView = (PBBottomControlViewHor) rootView.findViewById(R.id.land_bottom_control_view);
        landBottomControlView.setPresenter(mPresenter);
    }

    /**
     * Brought to front so the indicator draws above the player. updatePageTips also triggers the
     * presenter's data initialisation at the end.
     */
    private void initPageTipsView(View rootView) {
        pageTips = (PageTips)rootView.findViewById(R.id.preview_pageTips);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(lp);
        pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(R.color.color_common_button_text));
        pageTips.bringToFront();
        updatePageTips();
    }

    /**
     * Sizes the portrait seek bar to 12% of the window height, with a minimum of 75dp. For
     * example, with window height 1920px and density 3, the result is 230.4 → 230px, above the
     * 225px minimum. With window height 1280px it is 153.6, so the 225px floor is used.
     */
    private void initSeekBarViews(View rootView) {
        dateSeekBar = (DateSeekBar) rootView.findViewById(R.id.playBackSeekBar);

        ViewGroup.LayoutParams layoutParams = dateSeekBar.getLayoutParams();
        float height = UIUtils.getWindowHeight(getActivity()) * 0.12f;
        if (height < UIUtils.dip2px(getContext(), 75)) {
            height = UIUtils.dip2px(getContext(), 75);
        }
        layoutParams.height = (int)height;
        dateSeekBar.setLayoutParams(layoutParams);
        dateSeekBar.setWinIndex(0);

        // Today's midnight in the default time zone, set through the deprecated Date setters.
        // Milliseconds are not cleared.
        Date startDate = new Date(System.currentTimeMillis());
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(0);

        dateSeekBar.setStartDate(startDate);
        dateSeekBar.setOnSeekBarChangeListener(this);
        // Posted to the bar's own queue so reset runs after this setup, once the view is attached.
        dateSeekBar.post(new Runnable() {
            @Override
            public void run() {
                dateSeekBar.reset();
            }
        });

        // The landscape bar gets the same start date and the same listener. Both bars report to
        // this fragment, so listener methods receive the bar that fired.
        landBottomControlView.getLandDateSeekBar().setWinIndex(0);
        landBottomControlView.getLandDateSeekBar().setStartDate(startDate);
        landBottomControlView.getLandDateSeekBar().setOnSeekBarChangeListener(this);
    }

    private void initTitleView(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);

        // Tablets use white icons, which fit the black bar set below.
        int leftBtnImgId = ProviderManager.getLocalDataProvider().isTablet() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        // 0 means no right icon; one is set only when the screen was opened from the index.
        int rightBtnImgId = 0;
        if (isFromIndex) {
            rightBtnImgId = ProviderManager.getLocalDataProvider().isTablet() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn;
        }
        titleBar.initView(leftBtnImgId, rightBtnImgId, R.string.home_menu_video);
        titleBar.setVisibleRight(View.VISIBLE);
        titleBar.setOnTitleClickListener(this);

        if( ProviderManager.getLocalDataProvider().isTablet() ) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(R.color.color_common_button_text);
        }
    }
    /**
     * The arguments bundle is read later by initView, initData and onLayoutReady. A null bundle is
     * simply not attached.
     */
    public static PlaybackFragment newInstance(Bundle bundle) {
        PlaybackFragment fragment = new PlaybackFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Portrait gives the player container the full screen width at a 4:3 aspect, for example width
     * 1080 → height 810. Landscape sets -1, which is MATCH_PARENT, for both sides so the player
     * fills the screen. It reads the presenter's screen mode, so callers set the mode first.
     */
    private void updateWindowContainerSize() {
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        int windowHeight = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();

        if (((PlaybackPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port) {
            int titleHeight = getResources().getDimensionPixelOffset(R.dimen.common_title_height_44dp);
            int controlBarHeight = getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height);
            int menuBarHeight = getResources().getDimensionPixelOffset(R.dimen.common_menu_height);

            lp.height = (int) (windowWidth * 0.75f);
            lp.width = windowWidth;
        } else {
            lp.height = -1;
            lp.width = -1;
        }

        playWindowContainer.setLayoutParams(lp);
    }

    /**
     * Enables clip stop only when the caller allows it, a start time is already picked (tag 1) and
     * the stop button is visible. Otherwise the button is left as it is.
     */
    private void updateCutStopButton(boolean canOperate) {
        if (canOperate && cutStartView != null && cutStopView.getVisibility() == View.VISIBLE) {
            int startFlag = (int) cutStartView.getTag();
            if (startFlag == 1) {
                cutStopView.setEnabled(true);
                cutStopView.setImageAlpha(255);
            }
        }
    }

    /**
     * Puts the paused state of the current window onto the audio icon and the landscape sound
     * button.
     */
    private void refreshControlStates() {
        bottomControlView.setAudioIcon(mPresenter.isCurrentWindowPaused());
        landBottomControlView.setSoundOn(mPresenter.isCurrentWindowPaused());
    }

    /**
     * Leaves cut mode. It clears cut marks on both bars, shows the normal bottom controls again,
     * hides the cut menu and restores the window mode. The current mode must be copied from the
     * default before the default is reset to common; in the opposite order the restore would
     * always give common.
     */
    @Override
    public void onPlaybackPause() {
        dateSeekBar.clearCutProgress();
        bottomControlView.setVisibility(View.VISIBLE);
        playBackMenu.setVisibility(View.GONE);
        landBottomControlView.getLandDateSeekBar().clearCutProgress();
        mPresenter.setCurrentWindowMode(mPresenter.getDefaultWindowMode());
        mPresenter.setDefaultWindowMode(PlayHelper.WindowMode.common);
    }

    @Override
    public void showPlaybackInfo(String startTime, String endTime) {
        // Non-cancelable, so the user must choose. Confirm leaves cut mode and then calls
        // takeSnapshot; cancel dismisses and leaves cut mode. Either way the cut UI is closed.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(String.format(getResources().getString(R.string.device_record_save_tip),startTime,endTime))
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                onPlaybackPause();
                mPresenter.takeSnapshot();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
                onPlaybackPause();
            }
        }).show();
    }

    /**
     * Pending hides are cancelled first, so a re-shown indicator always gets the full delay before
     * it disappears.
     */
    public void toggleControlVisibility() {
        handler.removeCallbacks(hideToolbarRunnable);
        if (pageTips.getVisibility() == View.VISIBLE) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideToolbarRunnable, PlayConstantHelper.PAGE_TIPS_DISMISS_DELAY);
        }
    }

    @Override
    public Date getTimeAt(float x) {
        // Converts a horizontal position to a time using the portrait bar only.
        return dateSeekBar.getDateByProgress(x);
    }

    /**
     * Creates a floating play window for the given channel ids and anchors it to the bottom-right
     * corner of the player container. Its size comes from the tablet or phone constants.
     * Visibility follows the same rule as onConfigurationChanged: hidden on phones in landscape,
     * visible otherwise.
     */
    @Override
    public void setChannelStatus(boolean status, List<Integer> ls) {
        floatWindow = new FloatPlayWindow(getActivity());
        floatWindow.setChannelIds(ls);
        RelativeLayout.LayoutParams layoutParams;
        if( ProviderManager.getLocalDataProvider().isTablet() ) {
            layoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(mContext, FloatPlayWindow.TABLET_WIDTH), UIUtils.dp2px(mContext, FloatPlayWindow.TABLET_HEIGHT));
        }else {
            layoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(mContext, FloatPlayWindow.PHONE_WIDTH), UIUtils.dp2px(mContext, FloatPlayWindow.PHONE_HEIGHT));
        }
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.play_window_container);
        rootView.addView(floatWindow, layoutParams);
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (ProviderManager.getLocalDataProvider().isTablet()) {
                floatWindow.setVisibility(View.VISIBLE);
                floatWindow.setPlayWindowVisibility(View.VISIBLE);
            } else {
                floatWindow.setVisibility(View.INVISIBLE);
                floatWindow.setPlayWindowVisibility(View.INVISIBLE);
            }
        }else{
            floatWindow.setVisibility(View.VISIBLE);
            floatWindow.setPlayWindowVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when index equals the presenter's window count; any other index returns at once.
     * It colours both bars by playback type: 0, 1, 3 and -1 each have a colour, while 2, 4 and 5
     * share the motion colour. Other values leave the colour unchanged. It then restores the bar
     * state stored in the TimebarElement, or resets the bars if there is none.
     */
    @Override
    public void setPlaybackPosition(int index) {
        if (index != mPresenter.getWindowCount()) {
            return;
        }
        int playbackType = mPresenter.getPlaybackTypes()[index];
        if (playbackType == 0) {
            dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
        } else if (playbackType == 1) {
            dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
        } else if (playbackType == 2) {
            dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
        } else if (playbackType == -1) {
            dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg_60));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg_60));
        } else if (playbackType == 3) {
            dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
        } else if (playbackType == 4) {
            dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
        } else if (playbackType == 5) {
            dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
        }

        TimebarElement element = mPresenter.getTimebarElement(index);
        if (element != null) {
            // Only the bar for the current screen mode is restored. The other bar keeps its state
            // until the next call after a rotation.
            if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                landBottomControlView.getLandDateSeekBar().setWinIndex(element.getIndex());
                landBottomControlView.getLandDateSeekBar().setStartDate(element.getTime());
                landBottomControlView.getLandDateSeekBar().setClipRects(element.getClipRects());
                if(mPresenter.isAutoPlay()) {
                    // In auto-play the element height is the scale, but any height that truncates
                    // to 1 becomes 12. For example, 1.7 truncates to 1 and gives 12, while 3.0
                    // stays 3. Without auto-play the scale is fixed at 240.
                    landBottomControlView.getLandDateSeekBar().setScale((int) element.getHeight() == 1 ? 12f : element.getHeight());
                } else {
                    landBottomControlView.getLandDateSeekBar().setScale(240f);
                }
                landBottomControlView.getLandDateSeekBar().setProgress(element.getWidth());
            } else {
                dateSeekBar.setWinIndex(element.getIndex());
                dateSeekBar.setStartDate(element.getTime());
                dateSeekBar.setClipRects(element.getClipRects());
                if(mPresenter.isAutoPlay()) {
                    dateSeekBar.setScale((int) element.getHeight() == 1 ? 12f : element.getHeight());
                } else {
                    dateSeekBar.setScale(240f);
                }
                dateSeekBar.setProgress(element.getWidth());
            }
        } else {
            setPlaybackWindow(index);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // The flag is passed straight to the next-day arrow's enabled state.
        dateControlView.setNextEnabled(loading);
    }

    @Override
    public void showWindowList(List<Integer> ids, String type) {
        // After opening the channel dialog, it locks the requested orientation to the current
        // screen mode. onResume hands rotation back to the sensor on phones.
        ProviderManager.getMainProvider().showChannelDialog(this, ids, type, true);
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() != PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDateSeekBarStopTracking(DateSeekBar seekBar, long stopSeconds, int winIndex) {
        LogHelper.d(logTag, "PlaybackFragment.onStopTrackingTouch, curSeconds:" + stopSeconds + ", winIndex:" + winIndex, null);
        // Clip stop is disabled during a seek; updateCutStopButton or a new cut start enables it
        // again.
        cutStopView.setEnabled(false);
        cutStopView.setAlpha(76);
        mPresenter.startSeek(stopSeconds);
        // The flag is cleared 300 ms late so progress updates that arrive just after the seek
        // starts are still ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDraggingSeekBar = false;
            }
        }, 300);

    }

    @Override
    public void next() {
        mPresenter.gotoNextDay();
    }

    @Override
    public float getProgress() {
        // Reads the portrait bar only, even in landscape.
        return dateSeekBar.getProgress();
    }

    /**
     * Opens the date and record-type picker with request code 307, whose result onActivityResult
     * applies. It reads the current window's extended info, which must be non-null, and the window
     * indexed by the window count. The human and vehicle options are hidden for a cloud device
     * lacking the VideoMotionSMD ability, and also when there is no window or device. A device
     * that is not cloud-backed keeps them.
     */
    @Override
    public void onInfoClicked() {
        Intent intent = new Intent(getActivity(), PlaybackDateActivity.class);
        PBExtandInfo extandInfo = mPresenter.getExtendInfo(PlayConstantHelper.CURRENT_WINDOW);
        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getWindowCount());
        boolean isNorthAmericaDevice = mPresenter.isCloudDeviceWindow(mPresenter.getWindowCount());
        boolean hideSmdHumanAndVehicle = false;
        boolean paasPlatForm = false;
        if (windowInfo != null && windowInfo.getDevice() != null && windowInfo.getDevice().isFromCloud()) {
            DeviceEntity deviceEntity = windowInfo.getDevice().getCloudDevice();
            // Platform values of 2 or more mark the device as PaaS in the bundle.
            if (deviceEntity.getDevPlatform() >= 2) {
                paasPlatForm = true;
            }
            // For cloud devices the window's channel is dereferenced without a null check, so it
            // is expected to be present.
            ChannelEntity channelEntity = windowInfo.getChannel().getChannelEntity();
            hideSmdHumanAndVehicle = !hasMotionSmdAbility(deviceEntity,channelEntity,"VideoMotionSMD");
        } else if (windowInfo == null || windowInfo.getDevice() == null) {
            hideSmdHumanAndVehicle = true;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", extandInfo.getDate());
        bundle.putSerializable("type", extandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.isDirectDevice(PlayConstantHelper.CURRENT_WINDOW));
        bundle.putBoolean("is_need_hide_smdHumanAndVehicle",hideSmdHumanAndVehicle);

        if (windowInfo != null) {
            bundle.putSerializable("devSN", windowInfo.getDevice());
            bundle.putBoolean("is_paas",paasPlatForm);
            bundle.putBoolean("is_northAmerica_device",isNorthAmericaDevice);
            bundle.putInt("channelNum",windowInfo.getChannelNum());
        }
        intent.putExtra("seria_param", bundle);
        // result is handled in onActivityResult
        startActivityForResult(intent, 307);
        // Phones slide the picker in from the bottom and force portrait; tablets fade and keep
        // their orientation.
        if (getActivity() != null && !ProviderManager.getLocalDataProvider().isTablet()) {
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if (getActivity() != null){
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void previous() {
        mPresenter.gotoPreviousDay();
    }

    /**
     * Shows a 1-based page number against the maximum window count, so a selected index of 2 out
     * of 4 reads as 3/4. A single window hides the indicator. With several windows it is shown and
     * auto-hidden only in portrait. It always ends by triggering the presenter's data
     * initialisation.
     */
    public void updatePageTips() {
        int selectWindow = mPresenter.getSelectedWindow() + 1;
        int sumWindow = mPresenter.getMaxWindowCount();

        LogUtil.d(logTag,"setPageTips currentPage:" + selectWindow + "--totalPages:" + sumWindow);
        pageTips.setPageInfo(sumWindow,selectWindow,mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hideToolbarRunnable);
        if (sumWindow == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                pageTips.setVisibility(View.VISIBLE);
                handler.postDelayed(hideToolbarRunnable, PlayConstantHelper.PAGE_TIPS_DISMISS_DELAY);
            }
        }
        initPresenterData();
    }

    @Override
    public void onTimeBarChanged() {
        // On tablets, timebar changes bring back the landscape control bar.
        if(ProviderManager.getLocalDataProvider().isTablet()) {
            landBottomControlView.showControlBar();
        }
    }

    /**
     * Moves both bars to midnight of the given day. For example, 14:35:20 becomes 00:00:00 on the
     * same date, with milliseconds kept. A copy is adjusted so the caller's Date is not changed.
     */
    @Override
    public void setPlaybackTime(Date date) {
        super.setPlaybackTime(date);

        Date startDate = new Date(date.getTime());
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(0);

        if (dateSeekBar != null) {
            dateSeekBar.setStartDate(startDate);
        }

        if (landBottomControlView.getLandDateSeekBar() != null) {
            landBottomControlView.getLandDateSeekBar().setStartDate(startDate);
        }
    }

    /**
     * Skipped while either bar is pressed. The posted update is dropped if another window became
     * selected or a drag began in the meantime. Otherwise the presenter converts curTime to a
     * progress value, which both bars then get.
     */
    @Override
    public void onTimeChanged(final int winIndex, final long curTime, final long totalTime) {
        super.onTimeChanged(winIndex, curTime, totalTime);
        if (dateSeekBar.isPressed() || landBottomControlView.getLandDateSeekBar().isPressed()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (winIndex != playWindow.getSelectedWindowIndex() || isDraggingSeekBar) {
                    return;
                }

                float curProgress = mPresenter.getProgressByTime(curTime);
                dateSeekBar.setProgress(curProgress);
                landBottomControlView.getLandDateSeekBar().setProgress(curProgress);
            }
        });
    }

    /**
     * Opens the record-info page for the current window with the same device flags as
     * onInfoClicked, plus the full extended info and the channel id. The record file list is
     * copied into an ArrayList and handed over through WeakDataHolder under
     * "playback_record_infos", not inside the bundle. This happens only when a window exists and
     * the list is non-empty.
     */
    @Override
    public void onPlaybackEnd() {
        Intent intent = new Intent (mContext, PlayBackRecordInfoActivity.class);
        PBExtandInfo extandInfo = mPresenter.getExtendInfo(PlayConstantHelper.CURRENT_WINDOW);
        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getWindowCount());
        boolean isNorthAmericaDevice = mPresenter.isCloudDeviceWindow(mPresenter.getWindowCount());
        boolean hideSmdHumanAndVehicle = false;
        boolean paasPlatForm = false;
        if (windowInfo != null && windowInfo.getDevice() != null && windowInfo.getDevice().isFromCloud()) {
            DeviceEntity deviceEntity = windowInfo.getDevice().getCloudDevice();
            if (deviceEntity.getDevPlatform() >= 2) {
                paasPlatForm = true;
            }

            ChannelEntity channelEntity = windowInfo.getChannel().getChannelEntity();
            hideSmdHumanAndVehicle = !hasMotionSmdAbility(deviceEntity,channelEntity,"VideoMotionSMD");
        } else if (windowInfo == null || windowInfo.getDevice() == null) {
            hideSmdHumanAndVehicle = true;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("PBExtandInfo", extandInfo);
        bundle.putSerializable("seria_param", extandInfo.getDate());
        bundle.putSerializable("type", extandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.isDirectDevice(PlayConstantHelper.CURRENT_WINDOW));
        bundle.putBoolean("is_need_hide_smdHumanAndVehicle",hideSmdHumanAndVehicle);

        if (windowInfo != null) {
            bundle.putInt("channelId", windowInfo.getChannelId());
            bundle.putSerializable("devSN", windowInfo.getDevice());
            bundle.putBoolean("is_paas",paasPlatForm);
            bundle.putBoolean("is_northAmerica_device",isNorthAmericaDevice);
            bundle.putInt("channelNum",windowInfo.getChannelNum());

            List<NET_RECORDFILE_INFO> recordList = mPresenter.getCurrentRecordFiles();
            if (recordList != null && recordList.size() > 0) {
                ArrayList<NET_RECORDFILE_INFO> netList = new ArrayList<>();
                for (NET_RECORDFILE_INFO info : recordList) {
                    netList.add(info);
                }
                WeakDataHolder.getInstance().saveData("playback_record_infos", netList);
            }
        }
        intent.putExtra("seria_param", bundle);
        // Phones then force portrait; tablets keep their orientation.
        goToActivity(intent);
        if (getActivity() != null && !ProviderManager.getLocalDataProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void startPlayback() {
        // Playback start is left to the presenter, which restores the saved record state.
        mPresenter.restoreRecordState();
    }

    /**
     * Only cloud-backed current windows get a working, fully opaque cloud button; others are
     * disabled at half opacity.
     */
    public void updateGoCloudButton() {
        if (mPresenter.isCloudDeviceWindow(PlayConstantHelper.CURRENT_WINDOW)) {
            goCloudStorageView.setEnabled(true);
            goCloudStorageView.setAlpha(1.0f);
        } else {
            goCloudStorageView.setEnabled(false);
            goCloudStorageView.setAlpha(0.5f);
        }
    }

    @Override
    public void setPlaybackUrl(String url, int winIndex) {
        ProviderManager.getMainProvider().openCloudStorage(getActivity(), url, winIndex);
    }

    @Override
    public void setPlaybackProgress(int winIndex, int progress) {
        // Syncs the play and speed indicators on both control sets with the presenter. The
        // per-window speed tip is hidden when the speed truncates to 1, so 1.5 also hides it.
        mPresenter.setCellSelected(winIndex, mPresenter.isPlaying());
        centerControlView.setPlaying(mPresenter.isPlaying());
        landBottomControlView.setPlaySelected(mPresenter.isPlaying());
        centerControlView.updateSpeedState();
        landBottomControlView.updateSpeedSelected();
        if ((int) mPresenter.getPlaySpeed() == 1) {
            if (mPresenter.getCustomView(winIndex) != null) {
                mPresenter.getCustomView(winIndex).hideSpeedTip();
            }
        }
    }

    @Override
    public void onPlayStarted() {
        showToastInfo(R.string.low_phone_memory);
    }

    @Override
    public void setPlaybackEnabled(boolean status) {
        // Both bars get the same touch permission, so seeking is blocked in both orientations at
        // once.
        dateSeekBar.setCanTouch(status);
        landBottomControlView.getLandDateSeekBar().setCanTouch(status);
    }

    public void setRecordEnabled(boolean enable) {
        recordView.setEnabled(enable);
    }

    /**
     * Refreshes the controls for the given window. When isFunctionSupported is true, the centre
     * controls and recording mode get false, while fisheye, cut visibility and landscape speed
     * controls get true; when it is false the reverse applies. The cut button in the centre view
     * follows the cloud state instead.
     */
    @Override
    public void setPlaybackSpeed(int windIndex) {
        updateGoCloudButton();
        boolean isSupport = mPresenter.isFunctionSupported(windIndex);
        centerControlView.setControlsEnabled(!isSupport);
        bottomControlView.setRecordingMode(!isSupport);
        landBottomControlView.setFishEyeEnabled(isSupport);
        boolean isCloud = mPresenter.isCloudDeviceWindow(windIndex);
        centerControlView.setCutEnabled(isCloud);
        bottomControlView.setCutVisible(isSupport);
        landBottomControlView.setSpeedControlsEnabled(isSupport);
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        // An empty or null message restores the default "video" title.
        if (TextUtils.isEmpty(msg)) {
            titleBar.setTitleTextCenter(getResources().getString(R.string.home_menu_video));
        } else {
            titleBar.setTitleTextCenter(msg);
        }
    }

    /**
     * Enters cut mode. It swaps the bottom controls for the cut menu and resets the clip state to
     * "no start picked", with stop disabled.
     */
    @Override
    public void onPlaybackStop() {
        bottomControlView.setVisibility(View.GONE);
        playBackMenu.setVisibility(View.VISIBLE);
        cutStartView.setTag(0);
        cutStopView.setEnabled(false);
        cutStopView.setAlpha(76);
    }

    @Override
    public void setPlaybackFile(final String snCode, final int channel) {
        // Non-cancelable prompt. Confirming hands the serial code and channel to the main
        // provider's purchase flow; cancel only dismisses.
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.cloud_no_package_tips).setCancelable(false).setPositiveButton(R.string.cloud_no_package_go_buy, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                ProviderManager.getMainProvider().goBuyCloudService(getActivity(), snCode, channel);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showRecordDetail(String startTime, String date, int recordType) {
        dateControlView.setDate(startTime,date,recordType);
    }

    @Override
    public void setTimeBarVisible(boolean isVisible) {
        // The date control and the record button share the timebar's visibility.
        dateControlView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        recordView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Hiding moves the seek bar down with a 34dp top margin; showing again does not change the
        // margin.
        if (!isVisible) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dateSeekBar.getLayoutParams();
            layoutParams.topMargin = UIUtils.dp2px(getContext(), 34);
            dateSeekBar.setLayoutParams(layoutParams);
        }
        bottomControlView.setCutVisible(isVisible);
    }

    @Override
    public void setFishEyeEnabled(boolean isSelected) {
        // Both the portrait and landscape fisheye buttons mirror the selection.
        super.setFishEyeEnabled(isSelected);
        boolean isSupport = mPresenter.isFunctionSupported(mPresenter.getWindowCount());
        bottomControlView.setFisheyeSelected(isSelected);
        landBottomControlView.setFishEyeSelected(isSelected);
    }

    @Override
    public void onSeekProgressChanged(DateSeekBar seekBar, float progress, float x) {

    }

    /**
     * Sets the clip end mark on both bars; setTimeScale sets the start mark.
     */
    @Override
    public void setProgressScale(float scale) {
        dateSeekBar.setCutStopProgress(scale);
        landBottomControlView.getLandDateSeekBar().setCutStopProgress(scale);
    }

    /**
     * Handles a window status report on the handler. Only status 1000 marks the cell as selected.
     * 1007 and -2147483269 show the replay button. 1000 notifies any registered cut-download sync
     * and refreshes speed state. 1001, only for an opened window, and 1003 stop the window, show
     * replay and refresh the screen. 1004 and 1005 stop it and show the lock image with the
     * status. 1002 refreshes speed and hides the speed panel. Other values only update the
     * selection.
     */
    @Override
    public void onWindowChanged(final int winIndex, final int status) {
        LogHelper.d(logTag, "enter PlaybackFragment.notifyPlayResult, winIndex:" + winIndex + ", errorCode:" + status, null);
        super.onWindowChanged(winIndex, status);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.setCellSelected(winIndex, status == 1000);
                switch (status) {
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).setReplayVisible(true);
                        }
                        break;
                    case 1000:
                        if (CutDownloadProgress.addQueryTaskSync != null) {
                            CutDownloadProgress.addQueryTaskSync.onQueryTaskSync();
                        }
                        showPlaybackLoading();
                        break;
                    case 1001:
                        if (mPresenter.isWindowOpened(winIndex)) {
                            if (mPresenter.getCustomView(winIndex) != null) {
                                mPresenter.getCustomView(winIndex).setReplayVisible(true);
                            }
                            mPresenter.stopWindow(winIndex);
                            if (CutDownloadProgress.addQueryTaskSync != null) {
                                CutDownloadProgress.addQueryTaskSync.onQueryTaskSync();
                            }
                            onScreenChanged();
                            onNoWindow();
                        }
                        break;
                    case 1004:
                    case 1005:
                        mPresenter.stopWindow(winIndex);
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).showLockImage(true,status);
                        }
                        break;
                    case 1003:
                        mPresenter.stopWindow(winIndex);
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).setReplayVisible(true);
                        }
                        onScreenChanged();
                        onNoWindow();
                        break;
                    case 1002:
                        onScreenChanged();
                        centerControlView.updateSpeedState();
                        landBottomControlView.updateSpeedSelected();
                        if (speedSetView != null) {
                            speedSetView.setVisibility(View.GONE);
                            onNoWindow();
                        }
                        break;

                }
            }
        });
    }

    @Override
    protected void initPlayerViews(View rootView) {
        // Binds a 4×4 grid by default; initData may rebind it to 1×1 for single-channel entries.
        mPresenter.bindPlayWindow(4,4,playWindow);
    }

    @Override
    public void showPlaybackLoading() {
        centerControlView.updateSpeedState();
        landBottomControlView.updateSpeedSelected();
    }

    @Override
    public void onPlaybackError() {
        // A playback error opens the date picker so another date or type can be chosen.
        onInfoClicked();
    }

    /**
     * Resets both bars, leaves fisheye, returns the window mode to common and resyncs the
     * controls. It then runs onNoWindow before onScreenChanged.
     */
    @Override
    public void onRecordStop() {
        super.onRecordStop();
        setPlaybackWindow(PlayConstantHelper.CURRENT_WINDOW);
        mPresenter.exitFishEyeMode(mPresenter.getWindowCount());
        boolean isSupport = mPresenter.isFunctionSupported(mPresenter.getWindowCount());
        bottomControlView.setFisheyeSelected(false);
        landBottomControlView.setFishEyeSelected(false);
        mPresenter.setCurrentWindowMode(PlayHelper.WindowMode.common);
        refreshControlStates();
        onNoWindow();
        onScreenChanged();
    }

    /**
     * The index is not used; both bars are reset and the play button follows the presenter.
     */
    @Override
    public void setPlaybackWindow(int winIndex) {
        if (dateSeekBar != null) {
            dateSeekBar.reset();
        }

        if (landBottomControlView.getLandDateSeekBar() != null) {
            landBottomControlView.getLandDateSeekBar().reset();
        }

        centerControlView.setPlaying(mPresenter.isPlaying());
    }

    /**
     * Resyncs every control that depends on the current window: play state, audio, record, cloud
     * button, landscape buttons and, when allowed, clip stop.
     */
    @Override
    public void setTalkEnabled(boolean isSelected) {
        super.setTalkEnabled(isSelected);
        centerControlView.setPlaying(mPresenter.isPlaying());
        bottomControlView.setAudioIcon(mPresenter.isCurrentWindowPaused());
        setFishEyeEnabled(mPresenter.isCurrentWindowRecording());
        updateGoCloudButton();
        setRecordEnabled(mPresenter.isWindowOpened(PlayConstantHelper.CURRENT_WINDOW));
        landBottomControlView.setPlaySelected(mPresenter.isPlaying());
        landBottomControlView.setSoundOn(mPresenter.isCurrentWindowPaused());
        updateCutStopButton(isSelected);
    }

    /**
     * Reads entry flags from the arguments. Pushes, alarm-box pushes, preview with parameters and
     * door entries bind a single frozen window unless a push links more than one channel. For
     * example, link ids [3, 5] keep the grid. These entries, except a preview with parameters,
     * also disable the close and cut buttons. With no arguments nothing is done and super.initData
     * is skipped.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return ;
        }

        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        dataFormType = bundle.getString("data_form_param");
        boolean isPreview = PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormType);
        boolean isDoor = PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormType);
        boolean isFromHomePage = bundle.getBoolean("from_home_page");
        boolean isEmptyPbParam = bundle.getBoolean("empty_pb_param");

        if ((isPushEvent || isAlarmBoxPushEvent) || (isPreview && !isEmptyPbParam) || isDoor) {
            boolean isOneChannel = true;
            if (isPushEvent) {
                int[] linkIds = bundle.getIntArray("link_Channel_Ids");
                if (linkIds != null && linkIds.length > 1) {
                    isOneChannel = false;
                }
            }

            if (isOneChannel) {
                mPresenter.bindPlayWindow(1, 1, playWindow);
                mPresenter.setFreezeMode(true);
            }
            if (!isPreview || isEmptyPbParam) {
                bottomControlView.disableCloseAndCut();
                landBottomControlView.disableCloseButton();
                centerControlView.disableCut();
            }
        }

        // Preview and door entries keep the title. With parameters the right button is hidden;
        // without them it becomes the device-list button.
        isPreviewOrDoorMode = false;
        if (isPreview || isDoor) {
            isPreviewOrDoorMode = true;
            if (!isEmptyPbParam) {
                titleBar.setVisibleRight(View.GONE);
            } else {
                titleBar.setIconRight(ProviderManager.getLocalDataProvider().isTablet() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn);
            }
        }

        int visibility = View.VISIBLE;
        // The title bar shows only for preview, door or index entries.
        if (!isPreviewOrDoorMode && !isFromIndex) {
            visibility = View.GONE;
        }
        titleBar.setVisibility(visibility);

        if (isFromHomePage) {
            titleBar.setIconLeft(ProviderManager.getLocalDataProvider().isTablet() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }

        // Runs last so the window binding and freeze mode above are in place before base
        // initialisation.
        super.initData();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PlaybackPresenter<>(this);
    }

    /**
     * Order matters. The title needs isFromIndex, and the land views assign playWindowContainer
     * and the landscape bar. Seek-bar setup uses the landscape bar, and control setup resizes the
     * container.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        PlayModuleDataHelper.getInstance().reset();
        isFromIndex = getArguments().getBoolean("fromIndex", false);
        rootView = (RelativeLayout) view.findViewById(R.id.root_view);
        initTitleView(view);
        initLandViews(view);
        initPageTipsView(view);
        initSeekBarViews(view);
        initControlViews(view);
        updateWindowContainerSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("PlayBack", "PlaybackFragment onActivityResult requestCode:" + requestCode + "--resultCode:" + resultCode);
        // 307: date selection started in onInfoClicked
        if (requestCode == 307 && data != null) {
            PBRecordType recordType = (PBRecordType) data.getSerializableExtra("type");
            Date date = (Date) data.getSerializableExtra("seria_param");
            mPresenter.resetRecordType(PlayConstantHelper.CURRENT_WINDOW);
            mPresenter.updateRecordType(PlayConstantHelper.CURRENT_WINDOW, date, recordType, true, false);
        }
    }

    /****************
     *    ACTION OVERRIDE
     ****************/
    @Override
    public void onCommonTitleClick(int id) {
        // id 0 leaves the screen, finishing the activity when it was opened from the index and
        // otherwise popping the fragment. id 2 opens the window picker in the mode that matches
        // dataFormType.
        if (id == 0) {
            if (isFromIndex) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if (id == 2) {
            LogHelper.d(logTag, "PlaybackFragment, playback continue, goto device list activity...", null);
            if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormType)) {
                mPresenter.showWindowIds("open_multi_only_camera");
            } else if ( PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormType)) {
                mPresenter.showWindowIds("singleopen_door");
            } else {
                mPresenter.showWindowIds("multiopen");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back is consumed here and goes to showPlayError instead of leaving the
        // screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showPlayError();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Picking a clip start marks the tag as 1 and enables stop at full opacity.
        if (viewId == R.id.cut_start) {
            mPresenter.selectStartTime();
            cutStartView.setTag(1);
            cutStopView.setEnabled(true);
            cutStopView.setImageAlpha(255);
        } else if (viewId == R.id.cut_stop) {
            mPresenter.selectEndTime();
        } else if (viewId == R.id.cut_close) {
            onPlaybackPause();
        } else if (viewId == R.id.playback_go_help) {
            PageNavgationHelper.goHelpPage(getActivity());
        } else if (viewId == R.id.playback_go_cloud_storeage) {
            mPresenter.ensureDeviceReady();
        } else if (viewId == R.id.playback_record) {
            // The record button resets the current window in the presenter.
            mPresenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
        }
    }

    @Override
    @ClickEvent
    public void onStartTrackingTouch(DateSeekBar seekBar, float startValue, float startX) {
        // Marks dragging, disables clip stop and pauses presenter progress updates, so the thumb
        // follows only the finger.
        isDraggingSeekBar = true;
        cutStopView.setEnabled(false);
        cutStopView.setAlpha(76);
        mPresenter.pauseProgressUpdate();
    }

    @Override
    public void onDateSeekBarTouchEnd(DateSeekBar seekBar, float startSeconds) {
        // Seeks at once and clears dragging with no delay, unlike onDateSeekBarStopTracking.
        mPresenter.startSeek((long) startSeconds);
        isDraggingSeekBar = false;
    }

    @Override
    public void onPlaybackState(final int winIndex, int result, int channelId) {
        LogHelper.d(logTag, "enter PlaybackFragment.notifyQueryRecordResult, winIndex:" + winIndex + ", result:" + result + ", channelId:" + channelId, null);

        // The window is refreshed before the tip is built. The tip text is the provider's error
        // description, followed by "-device-channel" when both can be resolved, for example
        // "desc-Cam-Ch1".
        mPresenter.refreshWindow(winIndex);
        String tipInfo = ProviderManager.getMainProvider().getErrorDescription(getActivity(), result, "");
        WindowInfo info = mPresenter.getWindowInfo(winIndex);
        if (info != null) {
            Device device = PlayHelper.getDevice(info);
            Channel channel = PlayHelper.getChannel(info);
            if (device != null && channel != null) {
                tipInfo = tipInfo + "-" + device.getDeviceName() + "-" + channel.getName();
            }
        }

        // Result 201 shows the tip with code 1005; every other result uses 8002.
        if (201 == result) {
            showWindowTip(winIndex,1005,tipInfo);
        } else {
            showWindowTip(winIndex, 8002, tipInfo);
        }
    }

    @Override
    @PageLifeEvent
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onLayoutReady() {
        // The arguments are handed to the presenter only once layout is ready, so window sizes are
        // known.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void setPtzEnabled(boolean isSelected) {
        // Both fisheye buttons mirror the PTZ selection.
        super.setPtzEnabled(isSelected);
        bottomControlView.setFisheyeSelected(isSelected);
        landBottomControlView.setFishEyeSelected(isSelected);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(winIndex, winClickType);
        // An open click shows the single-window picker in the mode for dataFormType. A refresh
        // click queries or plays that window, and a replay click toggles play and pause.
        if (winClickType == WindowOperationDispatcher.WinClickType.open) {
            if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormType)) {
                mPresenter.showWindowIds("open_one_only_camera");
            } else if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormType)) {
                mPresenter.showWindowIds("singleopen_door");
            } else {
                mPresenter.showWindowIds("singleopen");
            }
        } else if (winClickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.queryOrPlayAction(winIndex);
        } else if (winClickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.togglePlayPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The presenter's screen mode is set first, because updateWindowContainerSize and
        // refreshLayoutForScreenMode both read it. Landscape hides the title, cloud layout and
        // page tips, and shows the landscape controls.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            ProviderManager.getMainProvider().onScreenLandscape(this);
            cloudStorageLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            landBottomControlView.showControlBar();
            handler.removeCallbacks(hideToolbarRunnable);
            pageTips.setVisibility(View.GONE);
            if (floatWindow != null) {
                if (!ProviderManager.getLocalDataProvider().isTablet()) {
                    floatWindow.setVisibility(View.INVISIBLE);
                    floatWindow.setPlayWindowVisibility(View.INVISIBLE);
                } else {
                    floatWindow.setVisibility(View.VISIBLE);
                    floatWindow.setPlayWindowVisibility(View.VISIBLE);
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            // Portrait shows the title again only for preview, door or index entries, matching
            // initData.
            if (isPreviewOrDoorMode || isFromIndex) {
                titleBar.setVisibility(View.VISIBLE);
            }
            cloudStorageLayout.setVisibility(View.GONE);
            if (floatWindow != null) {
                floatWindow.setVisibility(View.VISIBLE);
                floatWindow.setPlayWindowVisibility(View.VISIBLE);
            }
        }

        updateWindowContainerSize();
        refreshLayoutForScreenMode();
        // The base class handles the change last, after this layout is rebuilt.
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Detaches the floating window after base teardown. It is removed only while rootView is
        // set.
        super.onDestroy();
        if (floatWindow != null) {
            if (rootView != null) {
                rootView.removeView(floatWindow);
                floatWindow = null;
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent msg) {
        super.onMessageEvent(msg);
        String action = msg.getCode();
        if (msg instanceof PlayEvent) {
            if (PlayEvent.OPEN_DEVICE_LIST.equalsIgnoreCase(action)) {
                // Rapid repeats are dropped so one tap opens a single picker or close flow.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                mPresenter.showWindowIds("multiopen");
            } else if (PlayEvent.CLOSE_FLOAT_WINDOW.equalsIgnoreCase(action)) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                if (floatWindow != null) {
                    rootView.removeView(floatWindow);
                    floatWindow = null;
                }

                // After closing the floating window, the tip is shown until the user confirms it
                // once; confirming turns the tip off for good.
                if (ProviderManager.getLocalDataProvider().isPipCloseTipEnabled()) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(mActivity);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.picture_in_picture_close_tip);
                    builder.setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            ProviderManager.getLocalDataProvider().setPipCloseTipEnabled(false);
                        }
                    }).show();
                }
            }
        } else if ("CODE_QUERY_OVER".equals(action)) {
            hideProgressDialog();
            if (mPresenter.isLoading()) {
                mPresenter.cancelLoading();
                mPresenter.updateWindowSize(PlayConstantHelper.CURRENT_WINDOW);
            }
        }
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
        super.onMoveWindowBegin(winIndex);

        // The drag-to-delete menu appears only in common window mode, and not for alarm-box or
        // common push entries.
        if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push
                && mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
            showDeleteMenu();
        }
    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        // A finishing activity ends the drag with no further work.
        if (getActivity().isFinishing()) {
            return true;
        }

        // Dropping on the selected delete menu closes the window, stops the window indexed by the
        // window count and resets its bars and record type. It then shows the record details again
        // before dismissing the menu.
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.closeWindow(winIndex);
            mPresenter.stopWindow(mPresenter.getWindowCount());
            setPlaybackWindow(winIndex);
            mPresenter.resetRecordType(winIndex);
            PBExtandInfo extandInfo = mPresenter.getExtendInfo(winIndex);
            showRecordDetail(TimeUtils.date2String(extandInfo.getDate(), "yyy-MM-dd"), extandInfo.getPbRecordType().getRecordTypeStr(), extandInfo.getPbRecordType().getRecordType());
            popWindow.dismiss();
            return true;
        } else {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            return super.onMoveWindowEnd(winIndex, x, y);
        }
    }

    @Override
    public void onMovingWindow(int winIndex, float x, float y) {
        super.onMovingWindow(winIndex, x, y);

        if (popWindow != null && popWindow.isShowing()) {
            int loc[] = new int[2];
            playWindow.getLocationOnScreen(loc);
            // The menu is selected while the finger is within the menu's height below the player's
            // top on screen. For example, with the player top at 300 and a 120px menu, y ≤ 420
            // selects it.
            if (y <= loc[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public void onPageChange(int newPageIndex, int oldPageIndex,int swType) {
        super.onPageChange(newPageIndex, oldPageIndex,swType);
        LogUtil.d(logTag,"onPageChange is enter newPage:" + newPageIndex + "--prePage:" + oldPageIndex + "--type:" + swType);
        // Switch type 2 leaves fisheye mode or cancels the capture timer in recordcut mode. Both
        // are posted so they run after this callback returns.
        if (swType == 2) {
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.fisheye) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.exitFishEyeMode(mPresenter.getWindowCount());
                    }
                });
            } else if (mPresenter.getWindowMode() == PlayHelper.WindowMode.recordcut) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.cancelCaptureTimer();
                    }
                });
            }
        }
        mPresenter.updateCurrentRecordState();
        updatePageTips();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Phones give rotation back to the sensor, undoing the portrait locks set before opening
        // other pages.
        if (!ProviderManager.getLocalDataProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onWindowSelected(int winIndex) {
        LogHelper.d(logTag, "PlaybackFragment.onWindowSelected, winIndex:" + winIndex + ", mIsLandBottomControlViewShow:", null);
        super.onWindowSelected(winIndex);
        // In landscape, a tap that did not change the selection toggles the control bar and the
        // page tips together. A visible tip is hidden first when the bar is gone, so the two
        // toggle into the same state. Otherwise the tips are shown.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            if (landBottomControlView.getVisibility() == View.GONE && pageTips.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(hideToolbarRunnable);
                pageTips.setVisibility(View.GONE);
            }

            landBottomControlView.toggleControlBar();
            toggleControlVisibility();
        } else {
            showPageTips();
        }
        // Reset so the next tap is treated as a fresh selection.
        winIndexSelectChanged = false;
    }

    /**
     * Same as updatePageTips except that, with several windows, the indicator is shown in any
     * orientation.
     */
    public void showPageTips() {
        int selectWindow = mPresenter.getSelectedWindow() + 1;
        int sumWindow = mPresenter.getMaxWindowCount();
        LogUtil.d(logTag,"setPageTips currentPage:" + selectWindow + "--totalPages:" + sumWindow);

        pageTips.setPageInfo(sumWindow,selectWindow,mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hideToolbarRunnable);
        if (sumWindow == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hideToolbarRunnable, PlayConstantHelper.PAGE_TIPS_DISMISS_DELAY);
        }
        initPresenterData();
    }

    @Override
    public void setTimeScale(float scale) {
        // Sets the clip start mark on both bars.
        dateSeekBar.setCutStartProgress(scale);
        landBottomControlView.getLandDateSeekBar().setCutStartProgress(scale);
    }

    @Override
    public void onSelectWinIndexChange(int winIndex, int oldWinIndex) {
        LogHelper.d(logTag, "PlaybackFragment.onSelectWinIndexChange, newWinIndex:" + winIndex + ", oldWinIndex:" + oldWinIndex, null);
        super.onSelectWinIndexChange(winIndex, oldWinIndex);
        // On a selection change the new window is stopped, then its bar, record details, controls,
        // play enablement and speed state are rebuilt. Its extended info must be non-null.
        mPresenter.stopWindow(winIndex);
        setPlaybackPosition(winIndex);
        PBExtandInfo extandInfo = mPresenter.getExtendInfo(winIndex);
        showRecordDetail(TimeUtils.date2String(extandInfo.getDate(), "yyy-MM-dd"), extandInfo.getPbRecordType().getRecordTypeStr(), extandInfo.getPbRecordType().getRecordType());
        setTalkEnabled(mPresenter.isPlaying());
        setPlaybackEnabled(!mPresenter.isCurrentWindowRecording());
        setPlaybackSpeed(winIndex);
        onNoWindow();
        showPlaybackLoading();
    }


    /** Shows the error of a window on the window: the text with the tip code (1005, 8002). */
    private void showWindowTip(int winIndex, int code, String tipInfo) {
        // The code is passed to showLockImage together with the error text. Without a custom view
        // for the window nothing is shown.
        BaseCustomView customView = mPresenter.getCustomView(winIndex);
        if (customView != null) {
            customView.setErrorText(tipInfo);
            customView.showLockImage(true, code);
        }
    }
}
