/*
 * Shows a single live preview window for one channel, with a title bar, a center control view, a
 * landscape bottom bar, and PTZ and color panels that are attached on demand. onViewCreated
 * registers the fragment on EventBus, creates the presenter, then builds the views and reads the
 * arguments. After that, EventBus PlayEvents open and close the child panels, rotation switches
 * the screen mode, fullscreen flag and layout, and window-state callbacks are posted to the
 * handler to update that window's custom view. Each child panel's view tag holds its attached
 * flag, and isDarkMode() picks the container a panel goes into. Many of the preview-view callbacks
 * are empty here.
 */
package com.mm.android.playphone.preview.config;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.ConfigPreviewBottomControlViewHor;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Preview fragment for a single channel, backed by a PreviewPresenter and also acting as the title
 * bar's click listener.
 */
public class ConfigPreviewFragment<T extends PreviewPresenter>
    extends BasePreviewFragment<T>
    implements PreviewConstract.View, CommonTitle.OnTitleClickListener {
    CommonTitle titleBar;
    RelativeLayout playWindowContainer;
    PlayCenterControlView centerControlView;
    ConfigPreviewBottomControlViewHor landBottomControlView;
    /**
     * Built in code rather than inflated, and attached only while an event asks for the PTZ panel.
     */
    private PlayChildControlView ptzChildControlView;
    private PlayChildControlView colorChildControlView;
    /**
     * The panel last shown by showChildControlView; resetControlViews detaches it through
     * removeControlView(5) before another panel is shown.
     */
    private PlayChildControlView activeChildControlView;
    /**
     * Holds the portrait controls; updateScreenModeViews shows either this container or
     * landControlContainer, never both.
     */
    View portraitControlContainer;
    RelativeLayout landControlContainer;

    @Override
    public void setPreviewEnabled(boolean enabled) {
    }

    /**
     * In dark mode the back icon switches to the white variant and the bar turns black with light
     * center text; the right button is always hidden.
     */
    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.title);
        int leftResId = R.drawable.title_btn_back;
        boolean isShoppingShowStyle = ProviderManager.getDMSSLocalDataProvider().isDarkMode();
        if (isShoppingShowStyle) {
            leftResId = R.drawable.title_btn_back_white;
        }
        titleBar.initView(leftResId, 0, R.string.fun_preview);
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
        if (isShoppingShowStyle) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    @Override
    public void setPageCount(int pageCount) {
    }

    @Override
    public void setPreviewPage(int pageIndex) {
    }

    /**
     * Arguments are attached only when non-null; initData then skips the title update and
     * onLayoutReady hands null to the presenter.
     */
    public static ConfigPreviewFragment newInstance(Bundle args) {
        ConfigPreviewFragment fragment = new ConfigPreviewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onPreviewReady() {

    }

    @Override
    public void onPreviewReady2() {

    }

    @Override
    public void setPreviewAudio(boolean isOpen) {
    }

    @Override
    public void setPreviewVisible(boolean visible) {
    }

    @Override
    public void onPreviewRefresh() {

    }

    @Override
    public void onPreviewEnd() {

    }

    @Override
    public void setPreviewTalk(int winIndex, boolean isSpeed) {

    }

    @Override
    public void hidePreviewMenu() {
    }

    @Override
    public void setRecordVisible(boolean visible) {

    }

    /**
     * Of these five codes only 1 and 5 match a case in removeControlView; 16, 17 and 18 reach its
     * default branch and change nothing. The net effect is to detach the PTZ panel and whichever
     * panel was last active.
     */
    private void resetControlViews() {
        removeControlView(16);
        removeControlView(1);
        removeControlView(17);
        removeControlView(5);
        removeControlView(18);
    }

    /**
     * Each child view lives in landControlContainer when isDarkMode() returns true, otherwise in
     * playWindowContainer. Its tag holds a Boolean telling whether it is currently attached.
     */
    private void removeControlView(int controlType) {
        // Case 5 removes whichever panel is active, so a color panel left from an earlier request
        // is detached through this path. Cases 1 and 3 always target the PTZ panel.
        switch (controlType) {
            case 5:
                if (null != activeChildControlView) {
                    if (ProviderManager.getDMSSLocalDataProvider().isDarkMode()) {
                        landControlContainer.removeView(activeChildControlView);
                        activeChildControlView.setTag(false);
                    } else {
                        playWindowContainer.removeView(activeChildControlView);
                        activeChildControlView.setTag(false);
                    }
                }
                break;
            case 1:
            case 3:
                if (ProviderManager.getDMSSLocalDataProvider().isDarkMode()) {
                    landControlContainer.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                } else {
                    playWindowContainer.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fits the play window to the full screen width at a 4:3 ratio below the title, so a
     * 1080-pixel-wide display gives an 810-pixel-high window. It reads the display metrics again
     * on each call, so it must run after rotation.
     */
    private void updatePlayWindowLayout() {
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        rlParams.addRule(RelativeLayout.BELOW, R.id.title);
        rlParams.width = windowWidth;
        rlParams.height = (int) (windowWidth * 0.75f);
        playWindowContainer.setLayoutParams(rlParams);
    }

    /**
     * Clears the panels first, then attaches one by type: 1 to 3 select the PTZ panel and 4 to 7
     * the color panel. For example, type 5 detaches the PTZ panel and the last active panel, then
     * adds the color panel to its container with its own params, marks it attached and makes it
     * active. Any other type, such as 0, leaves every panel detached.
     */
    private void showChildControlView(int controlType) {
        resetControlViews();
        switch (controlType) {
            // PTZ control types
            case 1:
            case 2:
            case 3:
                if (!(Boolean) ptzChildControlView.getTag()) {
                    if (ProviderManager.getDMSSLocalDataProvider().isDarkMode()) {
                        // removeView runs before addView because, after a dark-mode close, the
                        // panel may still sit in the container until its fade ends even though its
                        // tag already says false. Adding a view that still has a parent would
                        // throw.
                        landControlContainer.removeView(ptzChildControlView);
                        landControlContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                        ptzChildControlView.setTag(true);
                    } else {
                        playWindowContainer.removeView(ptzChildControlView);
                        playWindowContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                        ptzChildControlView.setTag(true);
                    }
                }
                // Saved so that the next resetControlViews can detach this panel through
                // removeControlView(5).
                activeChildControlView = ptzChildControlView;
                activeChildControlView.setControlType(controlType);
                break;
            // color control types
            case 4:
            case 5:
            case 6:
            case 7:
                if (!(Boolean) colorChildControlView.getTag()) {
                    if (ProviderManager.getDMSSLocalDataProvider().isDarkMode()) {
                        landControlContainer.removeView(colorChildControlView);
                        landControlContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                        colorChildControlView.setTag(true);
                    } else {
                        playWindowContainer.removeView(colorChildControlView);
                        playWindowContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                        colorChildControlView.setTag(true);
                    }
                }
                activeChildControlView = colorChildControlView;
                activeChildControlView.setControlType(controlType);
                break;
            default:
                break;
        }
    }

    /**
     * The base class handles the change first, and the UI work is then posted to the handler. Each
     * code that acts first null-checks the window's custom view, since a window may not have one.
     */
    @Override
    public void onWindowChanged(int winIndex, int errorCode) {
        super.onWindowChanged(winIndex, errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case -2147483269:
                    // Both codes only show the replay control on that window, without selecting
                    // it.
                    case 1007:
                        if (null != ((PreviewPresenter)mPresenter).getCustomView(winIndex)) {
                            ((PreviewPresenter)mPresenter).getCustomView(winIndex).setReplayVisible(true);
                        }
                        break;
                    case 1000:
                        PlayHelper.WindowMode windowMode = ((PreviewPresenter)mPresenter).getWindowMode();
                        if (windowMode == PlayHelper.WindowMode.ptz) {
                        }
                        break;
                    case 1001:
                        if (null != ((PreviewPresenter)mPresenter).getCustomView(winIndex)) {
                            ((PreviewPresenter)mPresenter).getCustomView(winIndex).setReplayVisible(true);
                        }
                        ((PreviewPresenter)mPresenter).selectSplitWindow(winIndex);
                        break;
                    // Selects the window first, then shows the lock image with the code so the
                    // view can tell the two codes apart.
                    case 1004:
                    case 1005:
                        ((PreviewPresenter)mPresenter).selectSplitWindow(winIndex);
                        if (null != ((PreviewPresenter)mPresenter).getCustomView(winIndex)) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winIndex + ", errorCode:"+errorCode, null);
                            ((PreviewPresenter)mPresenter).getCustomView(winIndex).showLockImage(true, errorCode);
                        }
                        break;
                    case 1003:
                        ((PreviewPresenter)mPresenter).selectSplitWindow(winIndex);
                        if (null != ((PreviewPresenter)mPresenter).getCustomView(winIndex)) {
                            ((PreviewPresenter)mPresenter).getCustomView(winIndex).setReplayVisible(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Any screen mode other than land counts as portrait here.
     */
    private void updateScreenModeViews() {
        if (((PreviewPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.land) {
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
        } else {
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
        }
    }

    /**
     * mPresenter must already exist because it is handed to every control view here; onViewCreated
     * ensures this by calling initPresenter before initView. playWindowContainer is looked up
     * before updatePlayWindowLayout, which changes its layout params.
     */
    private void initControlViews(View view) {
        portraitControlContainer = view.findViewById(R.id.portrait_control_container);
        playWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        centerControlView = (PlayCenterControlView) view.findViewById(R.id.center_control_view);
        centerControlView.setPresenter((PreviewPresenter) mPresenter);
        centerControlView.setCenterMode(PlayCenterControlView.CenterMode.config);
        centerControlView.showSmoothLayout();
        // Both panels share the presenter, so setControlType on them acts on the same preview
        // session.
        ptzChildControlView = new PlayPtzChildControlView(getActivity());
        ptzChildControlView.setPresenter((BasePreviewPresenter)mPresenter);
        colorChildControlView = new PlayColorChildControlView(getActivity());
        colorChildControlView.setPresenter((BasePreviewPresenter)mPresenter);
        updatePlayWindowLayout();
        landControlContainer = (RelativeLayout) view.findViewById(R.id.land_control_container);
        landBottomControlView = (ConfigPreviewBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view);
        landBottomControlView.setPresenter((PreviewPresenter) mPresenter);
    }

    /**
     * The base views are initialised first, then the title bar, the control views, and finally
     * refreshConfiguration.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitleBar(view);
        initControlViews(view);
        refreshConfiguration();
    }

    /**
     * When arguments exist, the title becomes the "channelNames" string and super.initData() runs
     * a second time after that. Without arguments it runs once and the title keeps the fun_preview
     * text.
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle argument = getArguments();
        if (argument == null) {
            return;
        }
        String deviceName = argument.getString("channelNames");
        titleBar.setTitleTextCenter(deviceName);
        super.initData();
    }

    /**
     * The inherited playWindow is bound with arguments 1, 1 and freeze mode is turned on for it.
     */
    @Override
    protected void initPlayerViews(View view) {
        ((PreviewPresenter)mPresenter).bindPlayWindow(1, 1, playWindow);
        ((PreviewPresenter)mPresenter).setFreezeMode(true);
    }

    /**
     * Hands the fragment arguments, which may be null, to the presenter only once layout is ready.
     */
    @Override
    protected void onLayoutReady() {
        ((PreviewPresenter)mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    protected void initPresenter() {
        // The presenter is built with this fragment as its view; the cast to T is unchecked.
        mPresenter = (T) new PreviewPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume so orientation detection stays paused while this page is visible.
        pauseOrientationDetection();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Only id 0 acts, closing the host activity; all other ids are ignored.
            case 0: {
                getActivity().finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the screen mode and fullscreen flag
        // unchanged, but the layout and containers are still refreshed below.
        int ori = newConfig.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            ((PreviewPresenter)mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
            // Fullscreen is set in landscape only when isDarkMode() is false. Portrait always clears the
            // flag.
            if (!ProviderManager.getDMSSLocalDataProvider().isDarkMode()) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            ((PreviewPresenter)mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Runs after setScreenMode so updateScreenModeViews reads the new mode.
        updatePlayWindowLayout();
        updateScreenModeViews();
    }

    @Override
    protected void startFirstPreview() {
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void showPlayError() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only for layout params; false keeps the inflater from attaching
        // the view itself.
        return inflater.inflate(R.layout.play_config_preview_fragment,container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws when an object registers twice, so this check keeps a re-created view
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Order matters: the views need the presenter, and initData needs the title bar.
        initPresenter();
        initView(view);
        initData();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayEvent) {
            String action = event.getCode();
            // The child-control actions all lead to showChildControlView with the bundle's "integer_param". A
            // bundle without that key gives 0, which only clears the child views.
            if (PlayEvent.PTZ_CHILD_CONTROL_ACTION.equalsIgnoreCase(action) || PlayEvent.ADVANCED_CHILD_CONTROL_ACTION.equalsIgnoreCase(action)) {
                showChildControlView(((PlayEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayEvent.COLOR_CHILD_CONTROL_ACTION.equalsIgnoreCase(action)) {
                showChildControlView(((PlayEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayEvent.CLOSE_CHILD_CONTROL_ACTION.equalsIgnoreCase(action)) {
                // When isDarkMode() returns true, the view is removed only when the fade animation ends.
                // The tag is still set to false straight away, so a new show request during the
                // fade re-attaches the view.
                if ((Boolean) ptzChildControlView.getTag()) {
                    if (ProviderManager.getDMSSLocalDataProvider().isDarkMode()) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_over);
                        ptzChildControlView.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                landControlContainer.removeView(ptzChildControlView);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        playWindowContainer.removeView(ptzChildControlView);
                    }
                    ptzChildControlView.setTag(false);
                }
                // The color panel is closed the same way as the PTZ panel, and both close if both
                // are marked attached.
                if ((Boolean) colorChildControlView.getTag()) {
                    if (ProviderManager.getDMSSLocalDataProvider().isDarkMode()) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_over);
                        colorChildControlView.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                landControlContainer.removeView(colorChildControlView);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        playWindowContainer.removeView(colorChildControlView);
                    }
                    colorChildControlView.setTag(false);
                }

            } else if (PlayEvent.RESET_CONTROL_ACTION.equalsIgnoreCase(action)) {
                // A reset action goes to the inherited onRecordStop.
                onRecordStop();
            }
        } else if (event instanceof LogoutSuccessEvent) {
            ((PreviewPresenter)mPresenter).closeInvalidWindows();
        }
    }

    /**
     * If the selected window changed, or the screen is not landscape, the preview is refreshed;
     * otherwise the landscape bottom bar is toggled. The flag is cleared afterwards, so a second
     * tap on the same window in landscape toggles the bar rather than refreshing.
     */
    @Override
    public void onWindowSelected(int winIndex) {
        super.onWindowSelected(winIndex);
        if (winIndexSelectChanged || ((PreviewPresenter)mPresenter).getScreenMode() != PlayHelper.ScreenMode.land) {
            onPreviewRefresh();
        } else {
            landBottomControlView.toggleControlBar();
        }
        winIndexSelectChanged = false;
    }

    @Override
    public void onPreviewChanged() {

    }

    /**
     * Only the refresh click type starts play again on that window; the base class handles all
     * types first.
     */
    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(winIndex, type);
        if (WindowOperationDispatcher.WinClickType.refresh == type) {
            ((PreviewPresenter)mPresenter).play(winIndex);
        }
    }

    /**
     * This call and the preview-view callbacks that follow do nothing in this fragment.
     */
    @Override
    public void setPreviewMode(int mode) {
    }

    @Override
    public void setSplitNumber(int number) {
    }

    @Override
    public void showWindowList(List<Integer> windowList, String tag) {
    }

    @Override
    public void setTalkMode(boolean isShow, boolean isTalking, PlayHelper.TalkMode talkMode) {

    }

    @Override
    public void setPreviewLock(boolean status) {

    }

    @Override
    public void setWindowStatus(String snCode, boolean status) {

    }

    @Override
    public void onSnapshotDone() {

    }

    @Override
    public void onPreviewStop() {

    }
}
