/*
 * Runs the camera live-preview screen. It hosts the play window, the portrait and landscape
 * control bars, the PTZ, color and fisheye overlays, several popups (PTZ, PIR, rain brush, alarm,
 * calendar, talk guide) and an embedded message-detail fragment. onCreateView inflates the layout
 * only once and then calls initPresenter, initView and initData in that order; later calls reuse
 * the cached view. Presenter callbacks from PreviewConstract.View and EventBus events come in here
 * and are passed to both the portrait and the landscape control views. onRecordStop is the shared
 * reset path, and onConfigurationChanged sets the presenter's screen mode before any layout code
 * reads it.
 */
package com.mm.android.playphone.preview.camera;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.BubbleTipWithHandleView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CustomViewDragLayout;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popwindow.CalendarTitleWindow;
import com.mm.android.playmodule.views.popwindow.FavPopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.phone.remoteconfig.AlarmPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFishEyeChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomPIRViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomRainBrushViewHor;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.playphone.views.PTZPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * initPresenter builds a plain PreviewPresenter and casts it to T without a check. A subclass that
 * binds T to a narrower presenter type must therefore override initPresenter, or it will fail
 * later when the presenter is used as T.
 */
public class PreviewFragment<T extends PreviewPresenter> extends BasePreviewFragment<T> implements PreviewConstract.View, CommonTitle.OnTitleClickListener , PlayBottomExpandView.PlayBottomExpandListener, View.OnClickListener {
    private static final String TAG = PreviewFragment.class.getSimpleName();

    CommonTitle titleBar;
    View portraitControlContainer;
    RelativeLayout landControlContainer;
    View portraitOperateContainer;
    PlayTopControlView topControlView;
    PlayCenterControlLiteView centerControlView;
    PlayBottomExpandView bottomControlView;
    PlayBottomConfigView bottomConfigView;
    PlayFloatLiteView floatView;

    PlayBottomControlViewHor landBottomControlView;

    RelativeLayout playWindowContainer;
    PageTips pageTips;

    /**
     * Points at whichever overlay, PTZ or color, showChildControl attached most recently.
     * removeChildControl(5) removes the view this field refers to, so the field must be updated
     * each time an overlay is shown.
     */
    private PlayChildControlView childControlView;
    /**
     * Each overlay's view tag holds a Boolean that records whether it is attached. The code
     * unboxes the tag with a (boolean) cast, so the tag must be set before it is read, and every
     * add or remove must keep it in step.
     */
    private PlayChildControlView ptzChildControlView;
    private PlayChildControlView colorChildControlView;
    private PlayFishEyeChildControlView fishEyeChildControlView;
    AlarmPopWindow alarmPopWindow;
    /**
     * Created lazily by showTalkGuide and reused after that. updateWindowLayout dismisses it when
     * the screen goes landscape, because the guide is only shown in portrait.
     */
    PopupWindow talkGuideWindow;

    /**
     * Replaced on every showCalendar call; the previous instance is dismissed first so two
     * calendars never stack.
     */
    private CalendarTitleWindow calendarWindow;
    /**
     * Cached root view. When it is non-null, onCreateView detaches and returns it instead of
     * inflating again, so the init steps run only once per fragment instance.
     */
    View fragmentView;
    CustomViewDragLayout dragLayout;

    PTZPopWindow ptzPopWindow;
    RainBrushPopWindow rainBrushPopWindow;
    PIRPopWindow pirPopWindow;
    PlayBottomRainBrushViewHor landRainBrushView;
    PlayBottomPIRViewHor landPirView;

    /**
     * The message area views. updateLayoutForOrientation hides them all in landscape, and in
     * portrait shows only the placeholder and the popup layout.
     */
    LinearLayout messageLayout;
    View dragView;
    View placeHolderView;
    View popupLayout;

    // 3001: countdown tick, 3002: countdown finished
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 3001) {
                // The portrait and landscape bars both receive every tick, so their countdowns
                // stay in step whichever one is visible.
                bottomControlView.onCountdownTick(this);
                landBottomControlView.tickCountdown(this);
            } else if (what == 3002) {
                // When the countdown finishes, onPreviewStop resets both bars through the same
                // path a presenter-driven stop uses.
                onPreviewStop();
            }
        }
    };

    /**
     * Posted with TIPS_HIDE_DELAY by togglePageTips, updatePageTips and onPreviewRefresh, and
     * cancelled before each new post. The isViewActive check means a run that arrives after the
     * view is gone does nothing.
     */
    private Runnable hidePageTipsTask = new Runnable() {
        @Override
        public void run() {
            if (isViewActive()) {
                if (pageTips != null) {
                    pageTips.setVisibility(View.GONE);
                }
            }
        }
    };

    private void showChildControl(int childControlType) {
        // Clears the PTZ overlay, the current childControlView and the preset float mode before a
        // new one is shown. The fisheye overlay is not part of this sweep; it is removed only by
        // type 19 or the close-fisheye event.
        removeAllChildControls();
        // Types 1–3 share the PTZ overlay and 4–7 share the color overlay; setControlType then
        // tells the overlay which variant to show. Type 17 only toggles the float view, 19
        // attaches the fisheye overlay, and any other type just leaves the controls cleared.
        switch (childControlType) {
            case 1://电子PTZ
            case 2://电子PTZ
            case 3://电子PTZ
                if (!(boolean) ptzChildControlView.getTag()) {
                    // Tablets in landscape host the control in the landscape container; every
                    // other case overlays it on the play window. The close event picks the
                    // container by the same rule; removeChildControl takes it from the one it is in.
                    if (ProviderManager.getAppProvider().isTabletMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        // The view is removed from this container before addView is called,
                        // because addView throws IllegalStateException if the child still has a
                        // parent there.
                        landControlContainer.removeView(ptzChildControlView);
                        landControlContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                    } else {
                        playWindowContainer.removeView(ptzChildControlView);
                        playWindowContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                    }
                    ptzChildControlView.setTag(true);
                }
                // Recorded so that removeChildControl(5) and removeAllChildControls can find and
                // detach this overlay later.
                childControlView = ptzChildControlView;
                childControlView.setControlType(childControlType);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // The color overlay follows the same container rule as the PTZ overlay, so the
                // close event and removeChildControl find it in the right parent.
                if (!(boolean) colorChildControlView.getTag()) {
                    if (ProviderManager.getAppProvider().isTabletMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        landControlContainer.removeView(colorChildControlView);
                        landControlContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                        colorChildControlView.setTag(true);
                    } else {
                        playWindowContainer.removeView(colorChildControlView);
                        playWindowContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                        colorChildControlView.setTag(true);
                    }
                }
                childControlView = colorChildControlView;
                childControlView.setControlType(childControlType);
                break;
            // Presets are not an overlay view. The float view shows them in its preset mode, and
            // removeChildControl(17) hides that mode again.
            case 17://云台预置点
                floatView.togglePreset(PlayFloatLiteView.FloatMode.preset);
                break;
            case 19://鱼眼镜头
                // The fisheye overlay always goes on the play window, even on tablets in
                // landscape. Its layout params come from updateLayoutParams for the given type
                // rather than from getViewParams.
                if (!(boolean) fishEyeChildControlView.getTag()) {
                    playWindowContainer.removeView(fishEyeChildControlView);
                    playWindowContainer.addView(fishEyeChildControlView, fishEyeChildControlView.updateLayoutParams(childControlType));
                    fishEyeChildControlView.setTag(true);
                }
                fishEyeChildControlView.setControlType(childControlType);
                break;
            default:
                break;
        }
    }

    /**
     * Must run after the presenter's screen mode has been set, because every branch reads it. It
     * starts with onRecordStop so that no panel, popup or overlay from the previous orientation
     * survives the switch. The pageTips constraints are edited in place and applied once at the
     * end.
     */
    private void updateLayoutForOrientation() {
        onRecordStop();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pageTips.getLayoutParams();

        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            // On phones in landscape the title bar is hidden so the video can fill the screen;
            // tablets keep it.
            if (!ProviderManager.getAppProvider().isTabletMode())
                titleBar.setVisibility(View.GONE);
            landBottomControlView.setVisibility(View.VISIBLE);
            // The pending hide is cancelled together with the hide itself, so a late run cannot
            // act on the landscape layout.
            handler.removeCallbacks(hidePageTipsTask);
            pageTips.setVisibility(View.GONE);
            // In landscape the page tips sit between the top of the play window and guide_top; in
            // portrait they sit between guide_bottom and the bottom of the play window.
            layoutParams.topToTop = R.id.play_window_container;
            layoutParams.bottomToBottom = R.id.guide_top;
            pageTips.setBackGroud(R.drawable.horizontal_switching_bg);

            messageLayout.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.GONE);
            popupLayout.setVisibility(View.GONE);
        } else {
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            layoutParams.bottomToBottom = R.id.play_window_container;
            layoutParams.topToTop = R.id.guide_bottom;
            pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);

            messageLayout.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
            popupLayout.setVisibility(View.VISIBLE);
            // Re-anchors the placeholder below the portrait control container each time, because
            // landscape hid it and changed the layout.
            ConstraintLayout.LayoutParams hideRelativeLp = (ConstraintLayout.LayoutParams) placeHolderView.getLayoutParams();
            hideRelativeLp.topToBottom = R.id.portrait_control_container;
            placeHolderView.setLayoutParams(hideRelativeLp);
        }

        pageTips.setLayoutParams(layoutParams);
    }

    /**
     * Every window is null-checked. The PTZ, PIR and rain-brush windows come from a factory whose
     * result the init methods also check, alarmPopWindow is nulled in onPlayUninit, and
     * favPopWindow and streamPopWindow are not set in this class.
     */
    private void dismissPopWindows() {
        if (null != alarmPopWindow)
            alarmPopWindow.dismissPopup();
        if (null != favPopWindow) {
            favPopWindow.dismiss();
        }

        if (null != streamPopWindow) {
            streamPopWindow.dismiss();
        }

        if (null != ptzPopWindow) {
            ptzPopWindow.dismiss();
        }

        if (null != pirPopWindow) {
            pirPopWindow.dismiss();
        }

        if (null != rainBrushPopWindow) {
            rainBrushPopWindow.dismiss();
        }
    }

    private void initAlarmWindow() {
        // Created once in initView and released and nulled in onPlayUninit. setPreviewTalk uses it
        // without a null check, so it relies on the window still existing.
        alarmPopWindow = new AlarmPopWindow(getActivity());
    }

    /**
     * mPresenter must already exist, because every control view is given it here; onCreateView
     * guarantees this by calling initPresenter before initView. The three overlays are built in
     * code rather than found in the layout, and showChildControl attaches them on demand. The
     * method ends by sizing the play window for the current screen mode.
     */
    private void initControlViews(View fragmentView) {
        dragLayout = fragmentView.findViewById(R.id.root_view);
        playWindowContainer = fragmentView.findViewById(R.id.play_window_container);
        portraitOperateContainer = fragmentView.findViewById(R.id.portrait_operate_container);
        FrameLayout bottomContainer = fragmentView.findViewById(R.id.portrait_bottom_container);
        portraitControlContainer = fragmentView.findViewById(R.id.portrait_control_container);
        topControlView = fragmentView.findViewById(R.id.top_control_view);
        topControlView.setPresenter(mPresenter);
        centerControlView = fragmentView.findViewById(R.id.center_control_view);
        centerControlView.setPresenter(mPresenter);
        bottomControlView = fragmentView.findViewById(R.id.bottom_control_view);
        // The bottom bar reports its expand and collapse changes to onExpandChanged, which resizes
        // the message area.
        bottomControlView.setExpandListener(this);
        bottomControlView.setPresenter(mPresenter);
        bottomConfigView = fragmentView.findViewById(R.id.bottom_config_control_view);
        bottomConfigView.setPresenter(mPresenter);
        floatView = fragmentView.findViewById(R.id.float_container);
        floatView.setPresenter(mPresenter);

        ptzChildControlView = new PlayPtzChildControlView(getActivity());
        ptzChildControlView.setPresenter(mPresenter);
        colorChildControlView = new PlayColorChildControlView(getActivity());
        colorChildControlView.setPresenter(mPresenter);
        fishEyeChildControlView = new PlayFishEyeChildControlView(getActivity());
        fishEyeChildControlView.setPresenter(mPresenter);

        LinearLayout topContainer = fragmentView.findViewById(R.id.top_control_container);

        //landscape control
        landBottomControlView = fragmentView.findViewById(R.id.land_bottom_control_view);
        landControlContainer = fragmentView.findViewById(R.id.land_control_container);
        landBottomControlView.setPresenter(mPresenter);
        landPirView = fragmentView.findViewById(R.id.land_pir_control_view);
        landPirView.setPresenter(mPresenter);
        landRainBrushView = fragmentView.findViewById(R.id.land_rainbrush_control_view);
        landRainBrushView.setPresenter(mPresenter);

        updateWindowLayout();
    }

    private void initMessageViews(View fragmentView) {
        // Clicks on the calendar button go through onClick, which debounces them, and then to
        // showCalendar.
        fragmentView.findViewById(R.id.message_calendar).setOnClickListener(this);
        placeHolderView = fragmentView.findViewById(R.id.place_holder);
        messageLayout = fragmentView.findViewById(R.id.message_layout);
        dragView = fragmentView.findViewById(R.id.drag_view);
        popupLayout = fragmentView.findViewById(R.id.popup_layout);
    }

    /**
     * Passes one flag to both the top view and the landscape bar. setTalkEnabled is the caller.
     */
    private void setControlsVisibility(boolean audioOn) {
        topControlView.setPlayingState(audioOn);
        landBottomControlView.setPlaySelected(audioOn);
    }

    @Override
    public void setPreviewVisible(boolean visible) {

    }

    private void initPirWindow() {
        // The factory result is null-checked, so a missing PIR window leaves pirPopWindow null.
        // setWindowStatus and setPreviewAudio guard against that.
        pirPopWindow = (PIRPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir, true, null);
        if (null != pirPopWindow) {
            pirPopWindow.setPresenter(mPresenter);
            // Dismissing the window resets every control through onRecordStop, and then clears the
            // PIR window's own state so it opens fresh next time.
            pirPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onRecordStop();
                    pirPopWindow.resetState();
                }
            });
        }
    }

    private void initPageTips(View rootView) {
        pageTips = rootView.findViewById(R.id.preview_pageTips);
        // The existing params are read and written back unchanged, and updatePageTips then sets
        // the page count and visibility. This needs mPresenter, which initView already relies on.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(layoutParams);
        pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(R.color.color_common_button_text));
        updatePageTips();
    }

    private void initPtzWindow() {
        // Same pattern as the PIR window: a factory result that may be null, the presenter
        // attached, and a full control reset when the window is dismissed.
        ptzPopWindow = (PTZPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.ptz, true, null);
        if (null != ptzPopWindow) {
            ptzPopWindow.setPresenter(mPresenter);
            ptzPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onRecordStop();
                }
            });
        }
    }

    private void initRainBrushWindow() {
        // A factory result that may be null, with a full control reset through onRecordStop when
        // the window is dismissed.
        rainBrushPopWindow = (RainBrushPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.rainbrush, true, null);
        if (null != rainBrushPopWindow) {
            rainBrushPopWindow.setPresenter(mPresenter);
            rainBrushPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onRecordStop();
                }
            });
        }
    }

    private void initTitleBar(View fragmentView) {
        titleBar = fragmentView.findViewById(R.id.title);
        // The first icon passed to initView is chosen by tablet mode; tablets use the white
        // variant because their title bar is painted black further down.
        int rightIcon1 = ProviderManager.getAppProvider().isTabletMode() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        boolean showRight = true;
        // For alarm-box devices, showRight turns false and the right icon is hidden.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            rightIcon1 = ProviderManager.getAppProvider().isTabletMode() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
            showRight = false;
        }
        titleBar.initView(rightIcon1,
                ProviderManager.getAppProvider().isTabletMode() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn,
                R.string.fun_preview);

        titleBar.setVisibleRight(showRight ? View.VISIBLE : View.GONE);

        if (fullScreen) {
            titleBar.setIconLeft(ProviderManager.getAppProvider().isTabletMode() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }
        titleBar.setIconRight2(ProviderManager.getAppProvider().isTabletMode() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
        // Index 3 is the settings slot. It stays disabled until showMessage receives a non-empty
        // title, and onCommonTitleClick treats type 3 as settings.
        titleBar.setEnabled(false, 3);
        titleBar.setOnTitleClickListener(this);
        if (ProviderManager.getAppProvider().isTabletMode()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    /**
     * Sets the transition name, taken from the "transitionName" argument, on the cover image of
     * the view at index getWindowCount(). It is paired with the postponed enter transition in
     * onCreateView and its release in onLayoutReady; nothing is set if the cover view is null or
     * the OSHelper check fails.
     */
    private void setTransitionName(Bundle arguments) {
        final String transitionName = arguments.getString("transitionName");

        View view = mPresenter.getCustomView(mPresenter.getWindowCount()).getCoverImg();
        if (null != view && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            view.setTransitionName(transitionName);
        }
    }

    /**
     * A null bundle leaves the arguments unset. initData then only shows the size tip and returns,
     * and startFirstPreview either starts the default play or restores the last window set.
     */
    public static PreviewFragment newInstance(Bundle argument) {
        PreviewFragment fragment = new PreviewFragment();
        if (argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    /**
     * Codes 16 and 18 match no case in removeChildControl, so they do nothing. Code 1 detaches the
     * PTZ overlay, 17 hides the preset float mode, and 5 detaches whatever childControlView points
     * to.
     */
    private void removeAllChildControls() {
        removeChildControl(16);
        removeChildControl(1);
        removeChildControl(17);
        removeChildControl(5);
        removeChildControl(18);
    }

    /**
     * Removes each overlay from whichever container currently holds it, so this works even if the
     * orientation changed after the overlay was shown. Clearing the tag lets showChildControl
     * attach the overlay again later.
     */
    private void removeChildControl(int childControlType) {
        switch (childControlType) {
            case 1://电子PTZ
            case 3:
                if (ptzChildControlView.getParent() == landControlContainer) {
                    landControlContainer.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                } else {
                    playWindowContainer.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                }
                break;
            case 5:
                // childControlView is null until showChildControl has run once, so this case does
                // nothing before that.
                if (null != childControlView) {
                    if (childControlView.getParent() == landControlContainer) {
                        landControlContainer.removeView(childControlView);
                    } else {
                        playWindowContainer.removeView(childControlView);
                    }
                    childControlView.setTag(false);
                }
                break;
            case 17://云台预置点
                floatView.hideForMode(PlayFloatLiteView.FloatMode.preset);
                break;
            case 19://鱼眼镜头
                playWindowContainer.removeView(fishEyeChildControlView);
                fishEyeChildControlView.setTag(false);
                break;
        }
    }

    /**
     * Portrait uses the full screen width with a 4:3 height; a 1080 px width gives 1080 × 0.75 =
     * 810 px. Phones in landscape get fresh MATCH_PARENT params, which drop the title constraint
     * so the window fills the screen.
     */
    private void updateWindowLayout() {
        ConstraintLayout.LayoutParams params;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            params = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
            params.topToBottom = R.id.title;
            params.width = screenWidth;
            params.height = (int) (screenWidth * 0.75f);

        } else {
            if (!ProviderManager.getAppProvider().isTabletMode()) {
                params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

            } else {
                // Tablets in landscape keep the 4:3 height but cap it at the screen height minus
                // the 44 dp title and the status bar. For example, a 2000 × 1200 px screen with an
                // 88 px title and a 48 px status bar caps 1500 down to 1064.
                int tempHeight = (int) (screenWidth * 0.75f);
                if (tempHeight > getResources().getDisplayMetrics().heightPixels - UIUtils.dp2px(getContext(), 44) - UIUtils.getStatusBarHeight(getActivity())) {
                    tempHeight = getResources().getDisplayMetrics().heightPixels - UIUtils.dp2px(getContext(), 44) - UIUtils.getStatusBarHeight(getActivity());
                }

                params = (ConstraintLayout.LayoutParams) playWindowContainer.getLayoutParams();
                params.topToBottom = R.id.title;
                params.width = screenWidth;
                params.height = tempHeight;
            }

            // The talk guide is only shown in portrait, so it is closed whenever the window is
            // laid out for landscape.
            if (null != talkGuideWindow) {
                talkGuideWindow.dismiss();
            }
        }

        playWindowContainer.setLayoutParams(params);
    }

    /**
     * In portrait, showBottomView handles original, config, ptz, pir and rainbrush. In landscape
     * it handles only original, pir and rainbrush; the landscape PTZ mode is switched directly in
     * the OPEN_PTZ_ACTION branch.
     */
    public enum BottomViewType {
        original,
        ptz,
        config,
        rainbrush,
        pir
    }

    private void showBottomView(BottomViewType type) {
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            // The config bar is hidden first so that only the config case shows it. The popups are
            // drawn over the bar area and anchored below the top control view.
            bottomConfigView.setVisibility(View.GONE);
            switch (type) {
                case original:
                    bottomControlView.setVisibility(View.VISIBLE);
                    // Returning to the original bar also resets the config panel and leaves PTZ
                    // mode, so none of these states outlives the panel that set it.
                    bottomConfigView.resetPanel();
                    mPresenter.exitPtzMode();
                    break;
                case config:
                    bottomConfigView.setVisibility(View.VISIBLE);
                    break;
                case ptz:
                    ptzPopWindow.showAsDropDown(topControlView);
                    ptzPopWindow.dimBackground(getActivity());
                    ptzPopWindow.refresh();
                    break;
                case pir:
                    pirPopWindow.showAsDropDown(topControlView);
                    pirPopWindow.dimBackground(getActivity());

                    break;
                case rainbrush:
                    rainBrushPopWindow.showAsDropDown(topControlView);
                    rainBrushPopWindow.dimBackground(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case original:
                    // The original case hides both the PIR strip and the rain-brush strip, because
                    // the pir and rainbrush cases only show their own strip.
                    landBottomControlView.setVisibility(View.VISIBLE);
                    landBottomControlView.switchMode(PlayBottomControlViewHor.Mode.normal);
                    landPirView.setVisibility(View.GONE);
                    landRainBrushView.setVisibility(View.GONE);
                    break;
                case rainbrush:
                    landBottomControlView.switchMode(PlayBottomControlViewHor.Mode.rainbrush);
                    landRainBrushView.setVisibility(View.VISIBLE);
                    break;
                case pir:
                    landBottomControlView.switchMode(PlayBottomControlViewHor.Mode.pir);
                    landPirView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void showCalendar() {
        if (null != calendarWindow) {
            calendarWindow.dismiss();
        }

        // The window is created fresh on every call with the presenter and opened on messageDate,
        // which MESSAGE_DATE_CHANGE_ACTION keeps up to date.
        calendarWindow = (CalendarTitleWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.calendar, false, mPresenter);
        calendarWindow.showAtLocation(dragLayout, Gravity.BOTTOM, 0, 0);
        calendarWindow.dimBackground(getActivity());
        calendarWindow.setDate(messageDate);
    }

    private void showSizeTip() {
        // The tip is shown at most once: the flag is stored in the app provider right after it is
        // shown. It is only shown in portrait and is anchored to ll_title_right2 inside the root
        // layout.
        if (!ProviderManager.getAppProvider().isVideoSizeTipShown() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            BubbleTipWithHandleView bubbleTipView = new BubbleTipWithHandleView(getActivity());
            bubbleTipView.showBubbleTipAsDropDownFullScreen(getResources().getString(R.string.video_play_size_tip), dragLayout, R.id.ll_title_right2);
            ProviderManager.getAppProvider().setVideoSizeTipShown(true);
        }
    }

    private void refreshControlState() {
        topControlView.setSplitMode(mPresenter.getSplitMode());
        landBottomControlView.setSplitMode(mPresenter.getSplitMode());
    }

    @Override
    public void setWindowStatus(String windowMode, boolean isOpen) {

        // The same isOpen value is passed to both bars' light buttons, to the PIR popup (when it
        // exists) and to the landscape PIR strip.
        bottomControlView.setLightSelected(windowMode, isOpen);
        landBottomControlView.setLightSelected(windowMode, isOpen);
        if (pirPopWindow != null) pirPopWindow.setPirOpen(isOpen);
        landPirView.setLightSelected(isOpen);

    }

    @Override
    public void onPlayUninit() {
        super.onPlayUninit();
        // The alarm window is released and nulled here, so any later setPreviewTalk call has no
        // window to use.
        if (null != alarmPopWindow) {
            alarmPopWindow.release();
            alarmPopWindow = null;
        }
        if (null != countdownHandler) {
            // Both bars' countdowns are reset with the handler they were started on, so no further
            // ticks act on them.
            bottomControlView.resetCountdown(countdownHandler);
            landBottomControlView.resetSirenCountdown(countdownHandler);
        }
    }

    @Override
    public void onPreviewStop() {
        bottomControlView.resetCountdown(countdownHandler);
        landBottomControlView.resetSirenCountdown(countdownHandler);
    }

    public void togglePageTips() {
        // The pending hide is cancelled first so that an older post cannot hide freshly shown tips
        // early. Tips shown here hide themselves after TIPS_HIDE_DELAY.
        handler.removeCallbacks(hidePageTipsTask);
        if (pageTips.getVisibility() == View.VISIBLE) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsTask, PlayConstantHelper.TIPS_HIDE_DELAY);
        }
    }

    @Override
    public void showPageIndex(int index) {
        super.showPageIndex(0);
        // When the favourites window is dismissed, popWindowFactory restores the activity
        // background. favPopWindow must be non-null once super.showPageIndex returns.
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.restoreBackground(getActivity());
            }
        });
    }

    @Override
    public void setPreviewMode(int mode) {
        // Starts the portrait and landscape countdowns with the same mode and handler, so both
        // produce the ticks that countdownHandler forwards.
        bottomControlView.showCountdown(mode, countdownHandler);
        landBottomControlView.startSirenCountdown(mode, countdownHandler);
    }

    @Override
    public void setSplitNumber(int splitNumber) {

    }

    @Override
    public void showWindowList(List<Integer> windowList, String streamType) {
        ProviderManager.getDMSSMainProvider().showChannelDialog(this, windowList, streamType, false);
        // The activity is locked to the current orientation while the channel dialog is open, and
        // orientation detection is paused. On phones, onResume puts the activity back to
        // SCREEN_ORIENTATION_SENSOR.
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        pauseOrientationDetection();
    }

    @Override
    public void setWindowTalking(final int windowIndex, boolean isTalking) {
        super.setWindowTalking(windowIndex, isTalking);
        // Copied into a final local so that the anonymous dialog listener can capture it.
        final boolean stream = isTalking;
        // The dialog cannot be cancelled, so the user must pick an answer. Only confirming calls
        // changeStreamMode, with the captured window index and flag, and runOnUiThread posts that
        // call to the UI thread.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.device_function_siren_switch_tag)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog customAlertDialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.changeStreamMode(windowIndex, stream);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog customAlertDialog, int which) {
                        customAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds and shows the talk guide as a full-screen popup (-1 is MATCH_PARENT) over a 50% black
     * background, once the anchor is laid out. The popup window is reused across runs, but its
     * content is inflated anew each time.
     */
    void showTalkGuide(final View anchorView, final Context context) {
        // Posting to the anchor delays the work until the anchor has been laid out, so
        // getLocationOnScreen and getHeight return real values.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (talkGuideWindow == null)
                    talkGuideWindow = new PopupWindow(-1, -1);
                View inflate = LayoutInflater.from(context).inflate(R.layout.talk_guide_pop, null);
                talkGuideWindow.setContentView(inflate);
                View talkView = inflate.findViewById(R.id.pop_talk_view);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) talkView.getLayoutParams();


                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                int anchorViewWidth = anchorView.getWidth(), anchorViewHeight = anchorView.getHeight();

                // The guide's top margin is the anchor's screen y minus half the anchor's height;
                // an anchor at y = 1500 px that is 120 px tall gives 1440 px.
                params.setMargins(0, location[1] - anchorViewHeight / 2, 0, 0);
                talkView.setLayoutParams(params);

                talkGuideWindow.setAnimationStyle(0);
                ColorDrawable dw = new ColorDrawable(0x80000000);
                talkGuideWindow.setBackgroundDrawable(dw);
                talkGuideWindow.setOutsideTouchable(true);
                inflate.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        talkGuideWindow.dismiss();
                    }
                });

                talkGuideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Closing the guide by any route stores false through setFirstTimeTalkTip.
                        DssConfigPreferencesUtils.getInstance(context).setFirstTimeTalkTip(false);
                    }
                });
                // In landscape the content is still inflated and configured, but the window is not
                // shown.
                if (((PreviewPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port)
                    talkGuideWindow.showAtLocation(inflate, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    /**
     * Confirm button: opens app settings from the fragment's activity.
     */
    CommonAlertDialog.OnClickListener getAppSettingsListener() {
        return new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog customAlertDialog, int i) {
                ProviderManager.getSettingProvider().goAppSettings(getActivity());

            }
        };
    }

    @Override
    public void onSplitChanged(int newSplitType) {
        super.onSplitChanged(newSplitType);

    }

    @Override
    public void onPreviewChanged() {
        // A change of preview finishes the host activity, so this fragment leaves along with it.
        getActivity().finish();
    }

    @Override
    public void onPlayStarted() {
        // Every call shows the low_phone_memory toast.
        showToastInfo(R.string.low_phone_memory);
    }

    @Override
    public void hidePreviewMenu() {
        if (!ProviderManager.getAppProvider().isPreviewMenuEnabled() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {

        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
        // getResources needs an attached fragment, so the title is left alone if this runs after a
        // detach.
        if (isAdded()) {
            // An empty message restores the default preview title and disables the settings slot.
            // A non-empty one becomes the title and enables settings unless the presenter reports
            // isShowSettings.
            if (TextUtils.isEmpty(message)) {
                titleBar.setTitleTextCenter(getResources().getString(R.string.fun_preview));
                titleBar.setEnabled(false, 3);
            } else {
                titleBar.setTitleTextCenter(message);
                if (!mPresenter.isShowSettings())
                    titleBar.setEnabled(true, 3);
            }
        }
    }

    //更新分页数据
    public void updatePageTips() {
        // The page number is 1-based; selected window 2 out of 4 shows as page 3 of 4. With a
        // single page the tips are hidden. Otherwise they are shown and auto-hidden only when the
        // configuration is portrait; in landscape their visibility is left as it was.
        int pageNum = mPresenter.getSelectedWindow() + 1;
        int totalPageNum = mPresenter.getMaxWindowCount();
        pageTips.setPageInfo(totalPageNum, pageNum, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hidePageTipsTask);
        if (totalPageNum == 1) {
            pageTips.setVisibility(View.GONE);
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsTask, PlayConstantHelper.TIPS_HIDE_DELAY);
        }
        initPresenterData();
    }

    @Override
    public void setPreviewTalk(int windowIndex, boolean isPortrait) {
        alarmPopWindow.setWindowIndex(windowIndex);
        alarmPopWindow.setPortrait(isPortrait);
        int popUpWidth;
        int popUpHeight;
        int popXOff;
        int popYOff;
        if (isPortrait) {
            // In portrait the popup is as wide as the play window, and both its height and its y
            // offset equal the measured height of the portrait control container; the offset is
            // passed negated.
            popUpWidth = playWindow.getWidth();
            popYOff = portraitControlContainer.getMeasuredHeight();
            popUpHeight = popYOff;
            popXOff = 0;
        } else {
            // In landscape the width equals the play window's height and the x offset pushes the
            // popup to the right edge. A 2340 × 1080 window gives a width of 1080 and an x offset
            // of 1260, and the y offset comes from the landscape bar's measured height.
            popUpWidth = playWindow.getHeight();
            popXOff = playWindow.getWidth() - popUpWidth;
            popYOff = landBottomControlView.getMeasuredHeight();
            popUpHeight = -1;
        }

        alarmPopWindow.setAlarmOutCallBack(new AlarmPopWindow.AlarmOutCallBack() {
            @Override
            public void onDataReceived() {
                // The progress dialog is hidden once the alarm data arrives. On dismiss, the
                // preview is unlocked, which re-enables the landscape bar.
                hideProgressDialog();
            }

            @Override
            public void onDismiss() {
                setPreviewLock(false);
            }
        });
        alarmPopWindow.refreshStatus();
        alarmPopWindow.showAtView(fragmentView, popUpWidth, popUpHeight, popXOff, -popYOff);
    }

    @Override
    public void setSoundVisible(boolean isSoundEnabled) {
        super.setSoundVisible(isSoundEnabled);
        // The same flag goes to the portrait bar through setControlsDisabled and to the landscape
        // bar through setSirenAndLightEnabled.
        bottomControlView.setControlsDisabled(isSoundEnabled);
        landBottomControlView.setSirenAndLightEnabled(isSoundEnabled);
    }

    //窗口通知回调
    @Override
    public void onWindowChanged(final int winIndex, final int errorCode) {
        super.onWindowChanged(winIndex, errorCode);

        // The result is posted to handler rather than handled inline, so the view updates run on
        // that handler's thread after this callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    // Codes -2147483269 and 1007 only show the replay button. Each getCustomView
                    // result is null-checked, because the index may have no view.
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).setReplayVisible(true);
                        }
                        break;
                    case 1000:
                        mPresenter.getWindowMode();
                        break;
                    // Codes 1004 and 1005 select the window and show its lock image, passing the
                    // code along.
                    case 1004:
                    case 1005:
                        mPresenter.selectSplitWindow(winIndex);
                        if (mPresenter.getCustomView(winIndex) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winIndex
                                    + ", errorCode:" + errorCode, null);
                            mPresenter.getCustomView(winIndex).showLockImage(true, errorCode);
                        }
                        break;
                    // Codes 1001 and 1003 both show replay, select the window and call
                    // onScreenChanged; they differ only in the order of the first two steps.
                    case 1001:
                        if (mPresenter.getCustomView(winIndex) != null) {
                            mPresenter.getCustomView(winIndex).setReplayVisible(true);
                        }
                        mPresenter.selectSplitWindow(winIndex);
                        onScreenChanged();
                        break;
                    case 1003:
                        mPresenter.selectSplitWindow(winIndex);
                        if (mPresenter.getCustomView(winIndex) != null)
                            mPresenter.getCustomView(winIndex).setReplayVisible(true);
                        onScreenChanged();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //对讲变化
    @Override
    public void setTalkMode(final boolean enable, boolean isOpened, final PlayHelper.TalkMode mode) {
        // A toast appears only when the view is active and the talk is marked opened. enable
        // chooses between the open and close text, and mode chooses between the channel and device
        // wording.
        if (isViewActive()) {
            if (enable && isOpened) {
                toast(mode == PlayHelper.TalkMode.channel ? R.string.channel_talk_open : R.string.device_talk_open, 20000);
            } else if (!enable && isOpened) {
                toast(mode == PlayHelper.TalkMode.channel ? R.string.channel_talk_close : R.string.device_talk_close, 20000);
            }
        }
        // The talk buttons are selected only when enable and isOpened are both true, and both bars
        // are updated even when no toast was shown.
        centerControlView.setTalkSelected(enable && isOpened);
        landBottomControlView.setTalkSelected(enable && isOpened);
        if (isOpened) {
            onPreviewReady();
        }
    }

    public void showCurrentWindowLoading() {
        mPresenter.getCustomView(mPresenter.getWindowCount()).setLoadingVisible(true);
    }

    @Override
    protected void initPlayerViews(View view) {
        // The arguments 0 and 4 are passed to bindPlayWindow here. initData may bind the same
        // window again with other values for push or single-window launches.
        mPresenter.bindPlayWindow(0, 4, playWindow);
        // In PTZ mode the window's drags turn the camera: the scrolling page must not take them.
        playWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPresenter.getWindowMode() == PlayHelper.WindowMode.ptz) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false means the play window still receives and handles the touch; the
                // listener only blocks the parent from intercepting it.
                return false;
            }
        });
    }

    @Override
    public void setPreviewLock(boolean isLock) {
        // A locked preview disables the landscape bar. The alarm popup's dismiss callback unlocks
        // it again.
        landBottomControlView.setEnabled(!isLock);
    }

    @Override
    public void setPreviewEnabled(boolean previewEnabled) {
        centerControlView.setTalkSelected(previewEnabled);
    }

    @Override
    public void setPreviewAudio(boolean isAudioOpened) {
        // The PIR popup may be null if the factory returned none, so only the landscape PIR strip
        // is always updated.
        if (pirPopWindow != null) pirPopWindow.setAudioOpen(isAudioOpened);
        landPirView.setSoundSelected(isAudioOpened);
    }

    @Override
    public void setRecordVisible(boolean recordVisible) {
        // Both bars receive the flag together with countdownHandler, so a countdown started
        // through either bar ticks through the same handler.
        bottomControlView.showSirenMode(recordVisible, countdownHandler);
        landBottomControlView.updateMenuVisibility(recordVisible, countdownHandler);
    }

    @Override
    public void setFishEyeEnabled(boolean fishEyeEnabled) {
        super.setFishEyeEnabled(fishEyeEnabled);
        // The same flag drives the record selection on the center view and on the landscape bar.
        // onRecordStop and setTalkEnabled feed it isCurrentWindowRecording.
        centerControlView.setRecordSelected(fishEyeEnabled);
        landBottomControlView.setRecordSelected(fishEyeEnabled);
    }

    @Override
    public void setPtzEnabled(boolean enable) {
        super.setPtzEnabled(enable);
        // Enabling leaves PTZ mode; disabling clears the fisheye overlay's selection if the
        // overlay exists. Both bars' fisheye buttons then show the flag.
        if (enable) mPresenter.exitPtzMode();
        if (!enable && fishEyeChildControlView != null) fishEyeChildControlView.clearSelection();

        bottomControlView.setFisheyeSelected(enable);
        landBottomControlView.setFisheyeSelected(enable);
    }

    /**
     * The shared reset, called after orientation changes, popup dismissals, a change of selected
     * window, RESET_CONTROL_ACTION and activity result code 1. It brings back the original bottom
     * bar, detaches overlays and the float view, rebuilds button states from the presenter,
     * refreshes the page tips, dismisses every popup and ends with onScreenChanged.
     */
    @Override
    public void onRecordStop() {
        super.onRecordStop();
        showBottomView(BottomViewType.original);
        removeAllChildControls();
        floatView.dismiss();
        centerControlView.show();
        mPresenter.exitPtzMode();
        topControlView.refreshState();
        bottomControlView.clearSelection();
        // The record selection is derived again from the presenter rather than kept, so the reset
        // matches the window's real recording state.
        setFishEyeEnabled(mPresenter.isCurrentWindowRecording());
        landBottomControlView.resetMenuSelection();
        landPirView.resetButtons();

        onPreviewRefresh();
        dismissPopWindows();
        onPreviewReady();

        onScreenChanged();
    }

    @Override
    protected void startFirstPreview() {

        LogHelper.d(TAG, "before do memory play....", null);
        Bundle arguments = getArguments();
        // Without arguments, audioMuted decides between the presenter's default play and restoring
        // the last window set. When arguments are present without play_with_single_window, this
        // method starts nothing.
        if (arguments == null) {
            if (audioMuted) {
                mPresenter.startDefaultPlay();
            } else {
                mPresenter.notifyWindowsChanged(mPresenter.getLastWindowInfos());
            }
        } else if (arguments.getBoolean("play_with_single_window", false)) {
            // The window mode switch is delayed 150 ms through the play window's message queue.
            playWindow.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPresenter.setWindowMode(0);
                }
            }, 150);
        }
    }

    @Override
    public void setPreviewPage(int deviceId) {
        // In landscape a dialog fragment from the main provider is shown with type 51 and the
        // channel id; in portrait the provider scrolls to that id instead.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            Bundle param = new Bundle();
            param.putInt("type", 51);
            param.putInt("channel_id", deviceId);

            DialogFragment LandDialogFragment = ProviderManager.getDMSSMainProvider().getProgressDialog();
            LandDialogFragment.setArguments(param);
            LandDialogFragment.show(getFragmentManager(), "AddGroupLandDialogFragment");
        } else {
            ProviderManager.getDMSSMainProvider().scrollToPosition(getActivity(), deviceId, 0);
        }
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // Without arguments, only the size tip is shown. super.initData is not reached in that
        // case, because it runs only at the end of this method.
        if (arguments == null) {
            showSizeTip();
            return;
        }
        setTransitionName(arguments);
        boolean isPushMessage = arguments.getBoolean("isPushEvent", false);
        boolean isAlarmBoxMsg = arguments.getBoolean("isAlarmBoxPushEvent", false);
        boolean isAlarmBoxPushEvent = arguments.getBoolean("isPushAlarmBox", false);
        boolean isPushWireAlarm = arguments.getBoolean("isPushWireAlarm", false);
        boolean isWireAlarmSingle = arguments.getBoolean("isWireAlarmSingle", false);
        boolean settings = arguments.getBoolean("play_show_settings", false);
        boolean none = arguments.getBoolean("play_show_none", false);
        boolean switchWindow = arguments.getBoolean("play_with_single_window", false);

        // When true, the back action for alarm-box devices pops the fragment back stack instead of
        // calling the presenter's goBack.
        initialized = arguments.getBoolean("attach_external_activity", false);

        String selectedGroupName = arguments.getString("fav_group_name");
        boolean hasSelectedGroup = !TextUtils.isEmpty(selectedGroupName);
        if (hasSelectedGroup)
            mPresenter.setDeviceTitle(selectedGroupName);

        if (isPushMessage || isAlarmBoxMsg || isAlarmBoxPushEvent || isPushWireAlarm) {
            // For push launches other than multi-channel wire alarms, one window is bound and
            // frozen. The exception is a push message whose linkChannelNums holds more than one
            // channel: it keeps the normal layout. A null or one-element array counts as single.
            if (!isPushWireAlarm || (isPushWireAlarm && isWireAlarmSingle)) {
                boolean should2Window = false;
                if (isPushMessage) {
                    int[] channelArray = arguments.getIntArray("linkChannelNums");
                    if (channelArray == null || channelArray.length <= 1) {
                        should2Window = true;
                    }
                } else {
                    should2Window = true;
                }
                if (should2Window) {
                    mPresenter.bindPlayWindow(1, 1, playWindow);
                    mPresenter.setFreezeMode(true);
                }
            }

            // A wire-alarm push that is not single binds with the arguments 4 and 4 instead.
            if (isPushWireAlarm && !isWireAlarmSingle) {
                mPresenter.bindPlayWindow(4, 4, playWindow);
            }
            // Push-driven previews disable favourites and the top, center and landscape controls,
            // so the user cannot change what the push opened.
            bottomControlView.disableFavorite();
            topControlView.disableControls();
            centerControlView.disableControls();
            landBottomControlView.disableButtons();
            // Push-message and alarm-box-message launches hide the whole title bar; the other push
            // kinds keep it but hide both right-hand icons.
            if (isPushMessage || isAlarmBoxMsg) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibleRight(View.GONE);
                titleBar.setVisibleRight2(View.GONE);
            }

            if (isAlarmBoxPushEvent || isPushWireAlarm) {
                titleBar.setIconLeft(ProviderManager.getAppProvider().isTabletMode() ? R.drawable.common_nav_back_n1 : R.drawable.common_nav_back_n);
            }

            if (settings) {
                titleBar.setVisibleRight2(View.GONE);
                titleBar.setIconRight(ProviderManager.getAppProvider().isTabletMode() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
            }
        } else {
            // The settings flag or a selected group moves the settings icon into the right slot
            // and hides right2. With a group, its name becomes the title through showMessage,
            // which also enables settings unless the presenter hides them.
            if (settings || hasSelectedGroup) {
                titleBar.setVisibleRight2(View.GONE);
                titleBar.setIconRight(ProviderManager.getAppProvider().isTabletMode() ? R.drawable.common_nav_setting_n1 : R.drawable.common_nav_setting_n);
                if (hasSelectedGroup) {
                    showMessage(selectedGroupName);
                }
                hidePreviewMenu();
            } else if (none) {
                titleBar.setVisibleRight2(View.GONE);
                titleBar.setVisibleRight(View.GONE);
                hidePreviewMenu();
            }
            // For non-push launches, play_with_single_window binds with the arguments 1 and 4, and
            // startFirstPreview later sets window mode 0 after its delay.
            if (switchWindow) {
                mPresenter.bindPlayWindow(1, 4, playWindow);
            }
        }

        // fullScreen also sets the home icon in initTitleBar; it is set again here because the
        // push branch above may have replaced the left icon.
        if (fullScreen) {
            titleBar.setIconLeft(ProviderManager.getAppProvider().isTabletMode() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
            showSizeTip();
        } else {
            hidePreviewMenu();
        }

        super.initData();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PreviewPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        // Order matters: the title bar and control views must exist before the page tips and
        // popups refer to the presenter and the container views. The message views are found
        // before the popup windows are created.
        super.initView(rootView);
        //初始化title bar
        initTitleBar(rootView);
        //控制栏相关
        initControlViews(rootView);
        //报警相关初始化
        initAlarmWindow();
        //页码指示器
        initPageTips(rootView);
        initMessageViews(rootView);
        refreshConfiguration();
        //云台对话框相关
        initPtzWindow();
        //雨刷对话框相关
        initRainBrushWindow();
        //PIR对话框相关
        initPirWindow();
    }

    @Override
    public void onExpandChanged(boolean isExpand) {
        // The message area is animated by 50 dp over 300 ms, starting from its current measured
        // height: expanding shrinks it, collapsing grows it. With 600 px measured and 50 dp equal
        // to 150 px, an expand runs from 600 to 450 px.
        int dragViewHeight = UIUtils.dp2px(getContext(), 50);
        int messageHeight = messageLayout.getMeasuredHeight();
        ValueAnimator objectAnimator;
        if (isExpand) {
            objectAnimator = ValueAnimator.ofFloat(messageHeight, messageHeight - dragViewHeight);
        } else {
            objectAnimator = ValueAnimator.ofFloat(messageHeight, messageHeight + dragViewHeight);
        }
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = messageLayout.getLayoutParams();
                // On every frame the new height is applied and the drag layout recomputes its top
                // size, so dragging keeps matching the resized area.
                layoutParams.height = (int) animatedValue;
                messageLayout.setLayoutParams(layoutParams);
                messageLayout.requestLayout();
                dragLayout.resetTopSize();
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 resets the controls whatever the request. Otherwise, request 5 returning
        // RESULT_OK refreshes the favourite groups, which requires favPopWindow to be a
        // FavPopWindow.
        if (resultCode == 1) {
            onRecordStop();
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                FavPopWindow favPopWindow = (FavPopWindow) this.favPopWindow;
                favPopWindow.updateGroups(mPresenter.getGroups(), true);
                toast(R.string.fav_channel_success, 20000);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape the back press is consumed and showPlayError is called; only portrait
        // passes the press to the base class.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showPlayError();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick debounces taps, so a quick double tap cannot open two calendars.
        if (UIUtils.isFastClick())
            return;
        if (v.getId() == R.id.message_calendar) {
            showCalendar();
        }
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            // Type 0 is back, 2 opens the multi-open channel selector, and 3 is the settings slot
            // that initTitleBar and showMessage enable or disable. Other types are ignored.
            case 0:
                if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox && initialized) {
                    getFragmentManager().popBackStack();
                } else {
                    mPresenter.goBack();
                }
                break;
            case 2:
                mPresenter.showChannelSelector("multiopen", false);
                break;
            case 3:
                mPresenter.goSettings();
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "onConfigurationChanged is enter " + newConfig.orientation);
        // The screen mode is set before updateWindowLayout and updateLayoutForOrientation because
        // both read it. Phones go fullscreen in landscape; portrait clears the flag and reloads
        // the message fragment.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ProviderManager.getDeviceProvider().onScreenLandscape(this);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!ProviderManager.getAppProvider().isTabletMode())
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            onPreviewReady2();
        }
        updateWindowLayout();
        updateLayoutForOrientation();

        // Push previews hide the title bar again, because the portrait branch of
        // updateLayoutForOrientation makes it visible.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
            titleBar.setVisibility(View.GONE);
        }

        // In fisheye mode the overlay is detached, the resolution is recomputed and the overlay is
        // attached again, so its layout params fit the new window size.
        if (mPresenter.getWindowMode().equals(PlayHelper.WindowMode.fisheye)) {
            removeChildControl(19);
            mPresenter.refreshFishEyeResolution();
            showChildControl(19);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO() && mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).supportPostponeEnterTransition();
        }
        isDestoryView = false;

        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (null != parent) {
                parent.removeView(fragmentView);
            }

            if (getActivity() != null && getActivity() instanceof BasePlayActivity) {
                BasePlayActivity playActivityCmp = (BasePlayActivity) getActivity();
                // If the host activity flagged a PSK or password change, the window is restarted
                // with the new credential and the flag is cleared, so this happens once per
                // change.
                if (playActivityCmp.isChangePsk()) {
                    mPresenter.startWindowRecord(playActivityCmp.getDeviceId(), playActivityCmp.getPsk(), false);
                    playActivityCmp.setChangePsk(false);
                } else if (playActivityCmp.isChangePwd()) {
                    mPresenter.startWindowAudio(playActivityCmp.getDeviceId(), playActivityCmp.getPwd(), false);
                    playActivityCmp.setChangePwd(false);
                }
            }
        } else {
            // On first creation the view is inflated, then the presenter is built, then the views,
            // then the data; the views need mPresenter and initData needs the views.
            fragmentView = inflater.inflate(R.layout.play_preview_fragment, container, false);
            //初始化presenter
            initPresenter();
            //初始化views
            initView(fragmentView);
            initData();
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFishEyeWindowUserClick(int windowIndex, float x, float y) {
        super.onFishEyeWindowUserClick(windowIndex, x, y);

        int[] location = new int[2];
        // The play window's screen x and y are stored in winIndex and winCount, and the raw touch
        // point is made relative to the window. A window at (0, 300) touched at (540, 700) gives
        // (540, 400).
        playWindow.getLocationOnScreen(location);
        winIndex = location[0];
        winCount = location[1];

        mPresenter.getFishEyeComputeHelper().doUserTouchClick((int) (x - winIndex), (int) (y - winCount));

    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int windowIndex, float x, float y) {
        super.onFishEyeWindowUserMoveBegin(windowIndex, x, y);
        // The begin, moving and end callbacks subtract whatever offset winIndex and winCount last
        // held instead of measuring the window again.
        LogUtil.d(TAG, "onFishEyeWindowUserMoveBegin x: " + (int) (x - winIndex) + " y: " + (int) (y - winCount));
        mPresenter.getFishEyeComputeHelper().doUserTouchBegin((int) (x - winIndex), (int) (y - winCount));
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int windowIndex, float x, float y) {
        super.onFishEyeWindowUserMoveEnd(windowIndex, x, y);
        LogUtil.d(TAG, "onFishEyeWindowUserMoveEnd x: " + (int) (x - winIndex) + " y: " + (int) (y - winCount));
        mPresenter.getFishEyeComputeHelper().doUserTouchEnd((int) (x - winIndex), (int) (y - winCount));
    }

    @Override
    public void onFishEyeWindowUserMoving(int windowIndex, float x, float y) {
        super.onFishEyeWindowUserMoving(windowIndex, x, y);
        LogUtil.d(TAG, "onFishEyeWindowUserMoving x: " + (int) (x - winIndex) + " y: " + (int) (y - winCount));
        mPresenter.getFishEyeComputeHelper().doUserTouchMoving((int) (x - winIndex), (int) (y - winCount));
    }

    @Override
    public void onFishEyeZoomBegin(int windowIndex) {
        super.onFishEyeZoomBegin(windowIndex);
    }

    @Override
    public void onFishEyeZooming(int windowIndex, float scale) {
        super.onFishEyeZooming(windowIndex, scale);
        LogUtil.d(TAG, "onFishEyeZooming scale: " + scale);
        mPresenter.getFishEyeComputeHelper().doUserZooming(scale);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        LogUtil.d(TAG, "onMessageEvent:" + event.getCode());
        // Events are dispatched by class and then by code, compared case-insensitively. Several
        // branches return early when the fragment is not resumed, so a preview in the background
        // does not open popups or overlays.
        if (event instanceof PlayEvent) {
            String eventCode = event.getCode();
            if (PlayEvent.REFRESH_CENTER_ACTION.equalsIgnoreCase(eventCode)) {
                centerControlView.updateMemorySwitchIcon();
            } else if (PlayEvent.SHOW_STREAM_ACTION.equalsIgnoreCase(eventCode)) {//码流切换
                floatView.togglePreset(PlayFloatLiteView.FloatMode.stream);
                showStreamSetting();
            } else if (PlayEvent.SHOW_SPLIT_ACTION.equalsIgnoreCase(eventCode)) {//分屏切换
                floatView.togglePreset(PlayFloatLiteView.FloatMode.split);
            } else if (PlayEvent.SHOW_ZOOM_ACTION.equalsIgnoreCase(eventCode)) {//电子缩放
                floatView.togglePreset(PlayFloatLiteView.FloatMode.zoom);
            } else if (PlayEvent.SHOW_ROTATE_ACTION.equalsIgnoreCase(eventCode)) {
                floatView.togglePreset(PlayFloatLiteView.FloatMode.rotate);
            } else if (PlayEvent.SHOW_NETADAPT_ACTION.equalsIgnoreCase(eventCode)) {//网络自适应
                floatView.togglePreset(PlayFloatLiteView.FloatMode.netadapt);
            } else if (PlayEvent.PREVIOUS_PAGE_ACTION.equalsIgnoreCase(eventCode)) {
                mPresenter.switchPreviousPage();
            } else if (PlayEvent.ADD_FAVORITE_ACTION.equalsIgnoreCase(eventCode)) {
                // The channel id comes from the bundle's integer_param. The groups are then
                // reloaded into favPopWindow, which must be a FavPopWindow.
                PlayEvent mEvent = (PlayEvent) event;
                int channelId = mEvent.getBundle().getInt("integer_param");
                mPresenter.addFavoriteChannel(channelId);
                FavPopWindow favPopWindow = ((FavPopWindow) this.favPopWindow);
                favPopWindow.setGroups(mPresenter.getGroups());
            } else if (PlayEvent.SHOW_FAVORITE_ACTION.equalsIgnoreCase(eventCode)) {
                showPageIndex(0);
            } else if (PlayEvent.CLOSE_SPLIT_ACTION.equalsIgnoreCase(eventCode)) {
                topControlView.setSplitSelected(false);
                landBottomControlView.setSplitFavoriteSelected(false);
            } else if (PlayEvent.OPEN_TALK_ACTION.equalsIgnoreCase(eventCode)) {//打开对讲
                // The talk screen is opened through the router with the talk channel and request
                // code 122. The activity is then locked to the current orientation until onResume
                // sets the sensor orientation again.
                Postcard postcard = ARouter.getInstance().build("/DMSSDeviceModule/provider/DeviceTalkActivity");
                postcard.withInt("talkId", mPresenter.getTalkChannel());
                postcard.navigation(getActivity(), 122);
                getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (PlayEvent.OPEN_PTZ_ACTION.equalsIgnoreCase(eventCode)) {//打开ptz界面
                if (!isResumed())
                    return;
                // Portrait shows the PTZ popup; landscape switches the landscape bar into PTZ mode
                // and selects its PTZ button.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.ptz);
                } else {
                    landBottomControlView.switchMode(PlayBottomControlViewHor.Mode.ptz);
                    landBottomControlView.setPtzSelected(true);
                }
            } else if (PlayEvent.PTZ_CHILD_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                if (!isResumed())
                    return;
                // The four child-control events all read integer_param and pass it to
                // showChildControl, which chooses the overlay by that type.
                PlayEvent mEvent = (PlayEvent) event;
                int controlType = mEvent.getBundle().getInt("integer_param");
                showChildControl(controlType);
            } else if (PlayEvent.ADVANCED_CHILD_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                if (!isResumed())
                    return;
                PlayEvent mEvent = (PlayEvent) event;
                int controlType = mEvent.getBundle().getInt("integer_param");
                showChildControl(controlType);
            } else if (PlayEvent.COLOR_CHILD_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                if (!isResumed())
                    return;
                PlayEvent mEvent = (PlayEvent) event;
                int controlType = mEvent.getBundle().getInt("integer_param");
                showChildControl(controlType);
            } else if (PlayEvent.PRESET_CHILD_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                if (!isResumed())
                    return;
                PlayEvent mEvent = (PlayEvent) event;
                int controlType = mEvent.getBundle().getInt("integer_param");
                showChildControl(controlType);
            } else if (PlayEvent.CLOSE_FISHEYE_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                if (!isResumed())
                    return;
                if ((boolean) fishEyeChildControlView.getTag()) {
                    playWindowContainer.removeView(fishEyeChildControlView);
                    fishEyeChildControlView.setTag(false);
                }
            } else if (PlayEvent.CLOSE_CHILD_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                if (!isResumed())
                    return;
                // Each overlay that is attached is removed from the same container that
                // showChildControl chose. On tablets in landscape, an alpha_over animation is
                // started as the view is removed.
                if ((boolean) ptzChildControlView.getTag()) {
                    if (ProviderManager.getAppProvider().isTabletMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation over = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_over);
                        ptzChildControlView.startAnimation(over);
                        landControlContainer.removeView(ptzChildControlView);
                    } else {
                        playWindowContainer.removeView(ptzChildControlView);
                    }
                    ptzChildControlView.setTag(false);
                }
                if ((boolean) colorChildControlView.getTag()) {
                    if (ProviderManager.getAppProvider().isTabletMode() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation over = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_over);
                        colorChildControlView.startAnimation(over);
                        landControlContainer.removeView(colorChildControlView);
                    } else {
                        playWindowContainer.removeView(colorChildControlView);
                    }
                    colorChildControlView.setTag(false);
                }
            } else if (PlayEvent.RESET_CONTROL_ACTION.equalsIgnoreCase(eventCode)) {
                onRecordStop();
            } else if (PlayEvent.OPEN_COLOR_CONFIG_ACTION.equalsIgnoreCase(eventCode)) {//打开色彩设置
                // The controls are reset first. Portrait then opens the config bar, and landscape
                // shows the float view's color mode.
                onRecordStop();
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.config);
                } else {
                    floatView.togglePreset(PlayFloatLiteView.FloatMode.color);
                }
            } else if (PlayEvent.OPEN_RAINBRUSH_ACTION.equalsIgnoreCase(eventCode)) {//打开雨刷设置
                if (!isResumed())
                    return;
                // Only portrait resets the controls before opening rain brush; landscape keeps its
                // current bar state and switches the mode.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onRecordStop();
                }
                showBottomView(BottomViewType.rainbrush);

            } else if (PlayEvent.OPEN_PIR_ACTION.equalsIgnoreCase(eventCode)) {//打开pir设置
                if (!isResumed())
                    return;
                // In portrait the reset comes first, because onRecordStop would otherwise close
                // the PIR popup this branch opens. The bottom bar is then put in PIR mode.
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onRecordStop();
                    showBottomView(BottomViewType.pir);
                    bottomControlView.selectMode(PlayCenterControlView.CenterMode.pir);
                } else {
                    showBottomView(BottomViewType.pir);
                }

            } else if (PlayEvent.FAV_CHANNEL_SUCCESS_ACTION.equalsIgnoreCase(eventCode)) {
                // The groups are refreshed, the favourites window is closed and a success toast is
                // shown; favPopWindow must be a FavPopWindow here as well.
                FavPopWindow favPopWindow = ((FavPopWindow) this.favPopWindow);
                favPopWindow.updateGroups(mPresenter.getGroups(), true);
                favPopWindow.dismiss();
                toast(R.string.fav_channel_success, 20000);
            }
        } else if (event instanceof DMSSCommonEvent) {
            String eventCode = event.getCode();
            if (DMSSCommonEvent.LIST_REFRESH_ACTION.equalsIgnoreCase(eventCode)) {
                mPresenter.closeInvalidWindows();
            } else if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(eventCode)) {//设备密码被更改
                Bundle mBundle = ((DMSSCommonEvent) event).getBundle();
                int deviceId = mBundle.getInt("deviceId");
                String pwd = mBundle.getString("devPassword");
                // The deviceId and devPassword from the bundle are passed to startWindowAudio.
                mPresenter.startWindowAudio(deviceId, pwd, false);

            } else if (DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED.equalsIgnoreCase(eventCode)) {
                Bundle mBundle = ((DMSSCommonEvent) event).getBundle();
                String msgType = mBundle.getString("msgType");
                String did = mBundle.getString("did");
                mPresenter.handleSirenLightMsg(msgType, did);
            }
        } else if (event instanceof LogoutSuccessEvent) {
            mPresenter.closeInvalidWindows();
        } else if (event instanceof CommonPlayEvent) {
            String eventCode = event.getCode();
            if (CommonPlayEvent.MESSAGE_DATE_CHANGE_ACTION.equalsIgnoreCase(eventCode)) {
                CommonPlayEvent mEvent = (CommonPlayEvent) event;
                Bundle mBundle = mEvent.getBundle();
                // A missing bundle leaves the date unchanged. Otherwise the new date is stored and
                // the message fragment is rebuilt for it.
                if (null != mBundle) {
                    messageDate = (Date) mBundle.getSerializable("string_param");
                    LogUtil.d(TAG, "mCurrentMessageDate:" + messageDate);
                    onPreviewReady2();
                }
            }
        }
    }

    /**
     * Starts at the time the fragment is created. showCalendar and onPreviewReady2 read it, and
     * MESSAGE_DATE_CHANGE_ACTION replaces it.
     */
    private Date messageDate = new Date();

    @Override
    public void onMoveWindowBegin(int windowIndex) {
        super.onMoveWindowBegin(windowIndex);
        // Push previews get no delete menu while a window is dragged. Common mode shows one only
        // while the drag layout is collapsed.
        if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push ||
                mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {

        } else if (mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
            if (!dragLayout.isExpand()) {
                showDeleteMenu();
            }
        }
    }

    @Override
    public boolean onMoveWindowEnd(int windowIndex, float rawX, float rawY) {
        if (getActivity().isFinishing()) {
            return true;
        } else if (popWindow != null && popWindow.getContentView().isSelected()) {
            mPresenter.closeWindow(windowIndex);
            setTalkEnabled(false);
            mPresenter.stopWindow(mPresenter.getWindowCount());
            mPresenter.setStopState(false);
            popWindow.dismiss();
            onPreviewReady2();
            return true;
        } else if (popWindow != null) {
            popWindow.dismiss();
        }
        return super.onMoveWindowEnd(windowIndex, rawX, rawY);
    }

    @Override
    public void onMovingWindow(int winIndex, float rawX, float rawY) {
        super.onMovingWindow(winIndex, rawX, rawY);
        if (popWindow != null && popWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            // The popup counts as selected when rawY is at or above the play window's top plus the
            // popup's height. With a window top of 300 and a 150 px popup, any rawY up to 450
            // selects it.
            if (rawY <= location[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public void onPageChange(int newPage, int prePage, int pageChangeType) {
        super.onPageChange(newPage, prePage, pageChangeType);
        LogUtil.d(TAG, "onPageChange is enter newPage:" + newPage + "--prePage:"
                + prePage + "--type:" + pageChangeType + "--" + mPresenter.getWindowCount() + "--"
                + mPresenter.isWindowPlaying(mPresenter.getWindowCount()));
        // When a page resumes outside common mode, the reset and the fisheye exit are posted so
        // they run after this callback. The split mode is then applied again and the play state
        // updated.
        if (pageChangeType == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onRecordStop();
                        mPresenter.exitFishEyeMode(mPresenter.getWindowCount());
                    }
                });
            }
            mPresenter.applySplitMode(mPresenter.getSplitMode());
            mPresenter.updatePlayState(false, -1000);
        }
        // Every page change refreshes the page windows and the page tips, whatever its type.
        mPresenter.refreshPageWindows();
        updatePageTips();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPreviewReady() {
        // Both audio controls take their selected state from isCurrentWindowPaused.
        topControlView.setAudioSelected(mPresenter.isCurrentWindowPaused());
        landBottomControlView.setSoundOn(mPresenter.isCurrentWindowPaused());
    }

    @Override
    public void onPreviewReady2() {
        // Rebuilds the message-detail fragment for the current window's device and channel, using
        // messageDate. With no window info, empty ids are passed; with window info but no device,
        // nothing is replaced.
        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getWindowCount());
        if (windowInfo != null) {
            Device device = windowInfo.getDevice();
            if (device != null) {
                Fragment messageFragment = ProviderManager.getMessageProvider().createMessageDetailFragment(device.getId() + "", device.getIp(), device.getUid(), windowInfo.getChannelNum() + "", messageDate,true);

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.message_fl, messageFragment);
                transaction.addToBackStack(null);
                // commitAllowingStateLoss keeps the replace from throwing when this runs after the
                // activity has saved its state.
                transaction.commitAllowingStateLoss();
            }
        } else {
            Fragment messageFragment = ProviderManager.getMessageProvider().createMessageDetailFragment("", "", "", "", messageDate,true);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.message_fl, messageFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onPreviewRefresh() {
        int pageNum = mPresenter.getSelectedWindow() + 1;
        int totalPageNum = mPresenter.getMaxWindowCount();
        // Unlike updatePageTips, this shows the tips with auto-hide in any orientation whenever
        // there is more than one page.
        pageTips.setPageInfo(totalPageNum, pageNum, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hidePageTipsTask);
        if (totalPageNum == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsTask, PlayConstantHelper.TIPS_HIDE_DELAY);
        }
        initPresenterData();
    }

    @Override
    public void onPreviewEnd() {
        // Both views are marked as selected only when the presenter's stream type is MAIN_STREAM.
        topControlView.setStreamSelected(mPresenter.getStreamType() == StreamDispatcher.MAIN_STREAM);
        landBottomControlView.setStreamQuality(mPresenter.getStreamType() == StreamDispatcher.MAIN_STREAM);
    }


    @Override
    public void setTalkEnabled(boolean talkEnabled) {
        // After the base class, the flag goes to both bars, the audio state and split mode are
        // refreshed, and the record selection is derived again from the presenter.
        super.setTalkEnabled(talkEnabled);
        setControlsVisibility(talkEnabled);
        onPreviewReady();
        refreshControlState();
        setFishEyeEnabled(mPresenter.isCurrentWindowRecording());
    }

    @Override
    protected void onLayoutReady() {
        // Releases the enter transition postponed in onCreateView 150 ms after layout, under the
        // same OSHelper check. The bundle arguments are passed to the presenter whether or not
        // that check passes.
        if (null != dragLayout && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            dragLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FragmentActivity) mActivity).supportStartPostponedEnterTransition();
                }
            }, 150);
        }
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the presenter stops the window at getWindowCount. Phones go back to sensor
        // orientation, undoing the locks set by showWindowList and the talk screen.
        mPresenter.stopWindow(mPresenter.getWindowCount());
        if (!ProviderManager.getAppProvider().isTabletMode())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onSelectWinIndexChange(int newIndex, int oldIndex) {
        super.onSelectWinIndexChange(newIndex, oldIndex);
        // The controls reset only when the selection really moves to another window.
        if (oldIndex != newIndex) {
            onRecordStop();
        }
    }

    @Override
    public void onSplitNumber(int totalWindowNumber, int currentPage, int totalPageCount, int newSplitType) {
        super.onSplitNumber(totalWindowNumber, currentPage, totalPageCount, newSplitType);
        onPreviewRefresh();
        topControlView.setSplitMode(mPresenter.getSplitMode());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @PageLifeEvent
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The isRegistered check lets onViewCreated run again after the cached view is reused
        // without registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onWindowDBClick(int windowIndex, int maxWindowNumber) {
        super.onWindowDBClick(windowIndex, maxWindowNumber);
        // Page tips are refreshed before the presenter toggles between one window and the split
        // view.
        onPreviewRefresh();
        mPresenter.toggleSingleWindow(windowIndex);
    }

    //窗口被选中，landscape下自动隐藏工具栏
    @Override
    public void onWindowSelected(int selectedIndex) {
        super.onWindowSelected(selectedIndex);
        // In landscape, unless winIndexSelectChanged is set, a tap auto-hides the landscape bar
        // and toggles the tips. If the bar is hidden and the tips are showing, they are hidden
        // first, so the toggle shows them again with a fresh hide timer.
        if (!winIndexSelectChanged && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            if (landBottomControlView.getVisibility() == View.GONE && pageTips.getVisibility() == View.VISIBLE) {
                //先消失
                handler.removeCallbacks(hidePageTipsTask);
                pageTips.setVisibility(View.GONE);
            }

            landBottomControlView.autoHide();
            togglePageTips();
        } else {
            onPreviewRefresh();
        }
        // The flag applies to one selection only, so it is cleared on every call.
        winIndexSelectChanged = false;
        // In portrait, a selection turns the drag layout's share status off and reloads the
        // message fragment for the newly selected window.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            dragLayout.setShareStatus(false);
            onPreviewReady2();
        }
    }

    @Override
    public void onSnapshotDone() {
        ProviderManager.getDeviceProvider().showSnapshotResult(this);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType windowClickType) {
        super.onWindowClick(winIndex, windowClickType);
        // An open click brings up the single-open channel selector; a refresh click plays that
        // window again. Other click types do only what the base class does.
        if (WindowOperationDispatcher.WinClickType.open == windowClickType) {
            mPresenter.showChannelSelector("singleopen", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == windowClickType) {
            mPresenter.play(winIndex);

        }
    }

    @Override
    public void setPageCount(int deviceId) {
        // Opens LightSettingsActivity with the given id as the deviceId extra.
        Intent lightSettinfActivity = new Intent(getActivity(), LightSettingsActivity.class);
        lightSettinfActivity.putExtra("deviceId", deviceId);
        startActivity(lightSettinfActivity);
    }
}
