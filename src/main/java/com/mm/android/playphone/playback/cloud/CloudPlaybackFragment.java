/*
 * Fragment that plays a cloud-stored recording. newInstance puts the RecordInfo into the
 * arguments, and onLayoutReady hands those arguments to the CloudPlaybackPresenter and then allows
 * sensor rotation. Presenter callbacks update the CloudPBControlView with the time range,
 * progress, play state and whether the seek bar accepts touch. Clicks on the capture, record and
 * back buttons go to the presenter or finish the activity. Rotation switches the presenter's
 * screen mode, the fullscreen flag and the layout. Portrait gives a window of width times 0.75
 * with the bar below it. Landscape fills the screen and overlays controls that hide themselves
 * after a delay, using one shared Handler and Runnable. onStop locks the activity back to
 * portrait.
 */
package com.mm.android.playphone.playback.cloud;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.playback.cloud.controviews.CloudPBControlView;

import java.util.List;

public class CloudPlaybackFragment<T extends CloudPlaybackPresenter> extends
        BasePlaybackFragment<T> implements CloudPlaybackConstract.View, View.OnClickListener {

    RelativeLayout windowContainer;
    CloudPBControlView controlView;
    LinearLayout backLayout;
    ImageView captureButton, recordButton;
    ImageView captureButtonLand, recordButtonLand;

    View snapshotOrRecordPort;
    View snapshotOrRecordLand;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the hide task runs on that thread.
     */
    Handler uiHandler = new Handler();

    /**
     * Posted by showControls and showControlsAutoHide, and removed by cancelHideControls. Because
     * it is a single shared instance, removeCallbacks clears every pending copy.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            controlView.setVisibility(View.GONE);
            snapshotOrRecordLand.setVisibility(View.GONE);
        }
    };


    /**
     * The arguments Bundle is later passed as is to the presenter's dispatchBundleData in
     * onLayoutReady.
     */
    public static CloudPlaybackFragment newInstance(RecordInfo recordInfo) {
        CloudPlaybackFragment fragment = new CloudPlaybackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordInfo", recordInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {

        View root = view.findViewById(R.id.playBackRoot);
        windowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        controlView = (CloudPBControlView) view.findViewById(R.id.playback_cloud_menu_all);
        // The control view receives the presenter before init, so mPresenter must already exist
        // when initViews runs.
        controlView.setPresenter(mPresenter);
        controlView.init(getActivity(),popWindowFactory,root);
        backLayout = (LinearLayout) view.findViewById(R.id.playback_cloud_back);
        backLayout.setOnClickListener(this);

        captureButton = (ImageView) view.findViewById(R.id.playback_cloud_menu_capture);
        captureButton.setOnClickListener(this);
        recordButton = (ImageView) view.findViewById(R.id.playback_cloud_menu_record);
        recordButton.setOnClickListener(this);

        captureButtonLand = (ImageView) view.findViewById(R.id.playback_cloud_menu_capture_hor);
        captureButtonLand.setOnClickListener(this);
        recordButtonLand = (ImageView) view.findViewById(R.id.playback_cloud_menu_record_hor);
        recordButtonLand.setOnClickListener(this);

        snapshotOrRecordPort = view.findViewById(R.id.playback_cloud_menu_snapshot_or_record);
        snapshotOrRecordLand = view.findViewById(R.id.playback_cloud_menu_snapshot_or_record_hor);

        // Applies the initial layout from the presenter's current screen mode rather than from the
        // device configuration.
        updateLayoutForOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    private void showControls() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordLand.setVisibility(View.VISIBLE);
        // No earlier hide task is removed here, so a copy already queued still fires at its
        // original time. showControlsAutoHide removes first, so its delay restarts in full.
        uiHandler.postDelayed(hideControlsTask, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    private void showControlsAutoHide() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordLand.setVisibility(View.VISIBLE);
        uiHandler.removeCallbacks(hideControlsTask);
        uiHandler.postDelayed(hideControlsTask, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    private void cancelHideControls() {
        uiHandler.removeCallbacks(hideControlsTask);
    }

    private void updateLayoutForOrientation(boolean isPort) {
        int winWidth = getResources().getDisplayMetrics().widthPixels;
        int winHeight = getResources().getDisplayMetrics().heightPixels;
        // Width always spans the screen. Portrait uses 4:3 height, for example widthPixels 1080
        // gives 810; landscape uses the full heightPixels.
        int windowHeight = isPort ? (int) (winWidth * 0.75F) : winHeight;

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        containerParams.height = windowHeight;
        containerParams.width = winWidth;
        windowContainer.setLayoutParams(containerParams);

        if (isPort) {
            // Fixed 49 dp bar, converted to pixels for the current density and placed directly
            // below the play window.
            RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getActivity(), 49));
            controlParams.addRule(RelativeLayout.BELOW, R.id.play_window_container);
            controlView.setLayoutParams(controlParams);
            snapshotOrRecordPort.setVisibility(View.VISIBLE);
            snapshotOrRecordLand.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In landscape the bar wraps its content and sits over the bottom edge of the
            // full-height window.
            controlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlView.setLayoutParams(controlParams);
            snapshotOrRecordPort.setVisibility(View.GONE);
            snapshotOrRecordLand.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void startPlayback() {

    }

    @Override
    public void onPlayProgress(int windowIndex, long time) {
        super.onPlayProgress(windowIndex, time);
        // Base handling runs first, then the control view receives the new play time.
        controlView.updatePlayTime(time);
    }

    @Override
    public void onCloudTimeRange(long startTime, long endTime) {
        controlView.setTimeRange(startTime, endTime);
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void showPlaybackLoading() {

    }

    @Override
    public void setPlaybackProgress(int position, int buffer) {
        // position and buffer are not used; only the play state is redrawn.
        controlView.refreshPlayState();
    }

    @Override
    public void setPlaybackSpeed(int speed) {

    }

    @Override
    public void setPlaybackEnabled(boolean enabled) {
        // enabled decides whether the control view's seek bar accepts touch.
        controlView.setSeekbarCanTouch(enabled);
    }

    @Override
    public void showWindowList(List<Integer> winIndexs, String ip) {

    }

    @Override
    public void onWindowChanged(int windowIndex, int status) {
        super.onWindowChanged(windowIndex, status);
        // Status 1004 selects that split window, activates its custom view when one exists and
        // sends a play event, then falls through to the later checks.
        if (status == 1004) {
            mPresenter.selectSplitWindow(windowIndex);
            if (mPresenter.getCustomView(windowIndex) != null) {
                mPresenter.getCustomView(windowIndex).setActive(true);
            }
            mPresenter.sendPlayEventWithParam(windowIndex);
        }

        // Status 1002 disables talk and resets the control view's play state, then returns early,
        // so the isPlaying check at the end is skipped.
        if (status == 1002) {
            setTalkEnabled(false);
            controlView.resetPlayState();
            return;
        }

        // Status 1000 restarts window 0 regardless of which windowIndex reported it.
        if (status == 1000) {
            mPresenter.restartWindow(0);
        }

        // For every status except 1002, talk enabling ends up following isPlaying. Through
        // setTalkEnabled, this also refreshes the control view.
        setTalkEnabled(mPresenter.isPlaying());
    }

    @Override
    protected void initPlayerViews(View rootView) {
        mPresenter.bindPlayWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
    }

    @Override
    public void onPlaybackError() {

    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: T is erased at runtime, so no type check happens here.
        mPresenter = (T) new CloudPlaybackPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initViews(rootView);

        refreshConfiguration();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Portrait and landscape twins share one action: record buttons call resetWindow and
        // capture buttons call startCaptureOrSnapshot, both on the current window.
        if (id == R.id.playback_cloud_menu_record || id == R.id.playback_cloud_menu_record_hor) {
            mPresenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
        } else if (id == R.id.playback_cloud_menu_capture || id == R.id.playback_cloud_menu_capture_hor) {
            mPresenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
        } else if (id == R.id.playback_cloud_back) {
            getActivity().finish();
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_cloud_playback_fragment, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes fullscreen, switches the presenter to land and shows the overlay with a
        // restarted hide timer.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            showControlsAutoHide();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait clears fullscreen, cancels any pending hide so the bar stays visible, and
            // hides the landscape snapshot bar.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            cancelHideControls();
            controlView.setVisibility(View.VISIBLE);
            snapshotOrRecordLand.setVisibility(View.GONE);
        }

        // The mode is read back from the presenter, so an orientation that is neither landscape
        // nor portrait reapplies the current layout unchanged.
        updateLayoutForOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onLayoutReady, which turns on sensor rotation. Stopping forces portrait
        // again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onWindowSelected(int windowIndex) {
        super.onWindowSelected(windowIndex);

        // Only landscape toggles the overlay on a window tap. Hiding also cancels the pending hide
        // task, and showing schedules a new one.
        if (mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (controlView.getVisibility() == View.VISIBLE) {
                controlView.setVisibility(View.GONE);
                snapshotOrRecordLand.setVisibility(View.GONE);
                cancelHideControls();
            } else {
                showControls();
            }
        }
    }

    @Override
    public void setFishEyeEnabled(boolean enabled) {
        super.setFishEyeEnabled(enabled);

        // The enabled value is mirrored as the selected state of both record buttons, portrait and
        // landscape.
        recordButtonLand.setSelected(enabled);
        recordButton.setSelected(enabled);
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(windowIndex, winClickType);

        // Both refresh and replay clicks call playWithPassword on the presenter after the base
        // handling.
        if (winClickType == WindowOperationDispatcher.WinClickType.refresh
                || winClickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.playWithPassword("");
        }
    }

    @Override
    public void setTalkEnabled(boolean enabled) {
        super.setTalkEnabled(enabled);
        // onWindowChanged calls this on most statuses, so the control view's play state is redrawn
        // on each of those window changes.
        controlView.refreshPlayState();
    }

    @Override
    protected void onLayoutReady() {
        // Arguments go to the presenter first. Only then is rotation allowed, so
        // onConfigurationChanged events start arriving after the presenter has its data.
        mPresenter.dispatchBundleData(getArguments());
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

}
