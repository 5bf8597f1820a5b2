/*
 * Runs the screen for an incoming door-station call. It starts in a ringing state with answer and
 * hang-up buttons, then switches to an answered state with snapshot, mute, unlock and talk
 * controls. Every control exists twice, once in a portrait layout and once in a landscape one;
 * clicks from either copy go to the same presenter call, and updates from the presenter are
 * applied to both copies. The presenter reports back through the DoorCallingConstract.View
 * callbacks. Quick replies take two steps: loadRingtoneConfig fetches the list, playRingtone shows
 * it, and the chosen index is sent with sendCallReply.
 */
package com.mm.android.playphone.preview.door;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.DoorCallingConstract;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.mvp.presenter.DoorCallingPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.dialog.BottomOptionListDialog;
import com.mm.android.playmodule.views.popwindow.QuickResponseHorPopWindow;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * The presenter is created in initPresenter and cast to DoorCallingPresenter at each use, so T
 * adds no checking of its own.
 */
public class DoorCallingFragment<T extends DoorCallingPresenter> extends BasePreviewFragment<T> implements DoorCallingConstract.View, View.OnClickListener {

    TextView titleText;

    /**
     * Created on the first onDoorClosed and reused for every later one, so the presenter is
     * attached to it only once.
     */
    DoorLockDialogFragment doorLockDialog;

    ImageView answerBtn;

    ImageView hangupBtn;

    RelativeLayout playWindowContainer;

    View callContainer;

    View answeredContainer;

    View titleLeftImage;

    ImageView snapBtn;

    ImageView muteBtn;

    ImageView lockBtn;

    ImageView talkBtn;

    /**
     * Replaced by a new window each time the landscape reply list is shown; only the latest one is
     * dismissed or released.
     */
    private QuickResponseHorPopWindow quickResponsePopWindow;

    View quickResponseLayout;

    private ImageView quickResponseIcon;

    private TextView quickResponseText;

    /**
     * The fields ending in Hor mirror the portrait controls above; setters update both so that a
     * rotation shows a consistent state.
     */
    ImageView answerBtnHor;

    ImageView hangupBtnHor;

    View callContainerHor;

    View answeredContainerHor;

    ImageView snapBtnHor;

    ImageView muteBtnHor;

    ImageView lockBtnHor;

    ImageView talkBtnHor;

    View quickResponseBtnHor;

    View titleBar;

    /**
     * Portrait counterpart of quickResponsePopWindow, rebuilt on each showQuickResponseList call.
     */
    private BottomOptionListDialog bottomOptionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_door_calling_fragment, container, false);
    }

    @Override
    public void showDoorState(int state) {
    }

    @Override
    public void setDoorStatus(String result, boolean isEnable) {
    }

    @Override
    public void setDoorSoundEnabled(boolean isEnable) {

    }

    @Override
    public void setDoorSnapshotEnabled(boolean isEnable) {
        muteBtn.setSelected(isEnable);
        muteBtnHor.setSelected(isEnable);
    }

    @Override
    public void setDoorRecordEnabled(boolean isEnable) {

    }

    @Override
    public void setDoorVolume(final int value) {
        // Asks for confirmation first; the value reaches openDoor only from the confirm button,
        // and the dialog cannot be dismissed any other way.
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.door_open_makesure)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ((DoorCallingPresenter) mPresenter).openDoor(value);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Arguments are set only when extras is non-null; onLayoutReady later forwards them to the
     * presenter, so a fragment built with null extras dispatches nothing.
     */
    public static DoorCallingFragment newInstance(Bundle extras) {
        DoorCallingFragment fragment = new DoorCallingFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; subclasses with a narrower T must override this to build their own
        // presenter.
        mPresenter = (T) new DoorCallingPresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Binds both the portrait and landscape sets of controls, because onClick treats each id
        // pair as one action.
        initTitleBar(view);

        answerBtn = view.findViewById(R.id.call_answer_btn);
        hangupBtn = view.findViewById(R.id.call_hungup_btn);
        answerBtn.setOnClickListener(this);
        hangupBtn.setOnClickListener(this);
        callContainer = view.findViewById(R.id.call_container);

        quickResponseLayout = view.findViewById(R.id.rrl_quick_response);
        quickResponseBtnHor = view.findViewById(R.id.call_quick_response_btn_hor);
        quickResponseIcon = view.findViewById(R.id.iv_door_quick_response);
        quickResponseText = view.findViewById(R.id.tv_quick_response);
        answeredContainer = view.findViewById(R.id.answered_container);
        snapBtn = view.findViewById(R.id.snap_btn);
        muteBtn = view.findViewById(R.id.mute_btn);
        lockBtn = view.findViewById(R.id.lock_btn);
        talkBtn = view.findViewById(R.id.talk_btn);
        snapBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        lockBtn.setOnClickListener(this);

        quickResponseLayout.setOnClickListener(this);
        quickResponseBtnHor.setOnClickListener(this);


        playWindowContainer = view.findViewById(R.id.play_window_container);

        answerBtnHor = view.findViewById(R.id.call_answer_btn_hor);
        hangupBtnHor = view.findViewById(R.id.call_hungup_btn_hor);
        answerBtnHor.setOnClickListener(this);
        hangupBtnHor.setOnClickListener(this);
        callContainerHor = view.findViewById(R.id.call_container_hor);
        answeredContainerHor = view.findViewById(R.id.answered_container_hor);
        snapBtnHor = view.findViewById(R.id.snap_btn_hor);
        muteBtnHor = view.findViewById(R.id.mute_btn_hor);
        lockBtnHor = view.findViewById(R.id.lock_btn_hor);
        talkBtnHor = view.findViewById(R.id.talk_btn_hor);
        snapBtnHor.setOnClickListener(this);
        talkBtnHor.setOnClickListener(this);
        muteBtnHor.setOnClickListener(this);
        lockBtnHor.setOnClickListener(this);

        refreshConfiguration();
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.title);
        titleText = (TextView) view.findViewById(R.id.door_calling_title);
        titleLeftImage = view.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        // In the app's landscape mode the title bar gets a black background and the button text
        // colour, whatever the current device orientation.
        if (ProviderManager.getAppProvider().isLandscapeMode()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleText.setTextColor(getResources().getColor(R.color.color_common_button_text));
        }
    }

    @Override
    protected void initPlayerViews(View view) {
        // a single play window, frozen on the last frame
        ((DoorCallingPresenter) mPresenter).bindPlayWindow(1, 1, playWindow);
        ((DoorCallingPresenter) mPresenter).setFreezeMode(true);
    }

    @Override
    protected void startFirstPreview() {

    }

    /**
     * Index is the position picked in the reply list. The call is skipped when the activity is
     * gone or finishing, so no progress dialog is left behind on a closing screen.
     */
    private void sendQuickResponse(int index) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        ((DoorCallingPresenter) mPresenter).sendCallReply(index);
    }

    /**
     * Each action accepts the portrait id or the landscape id. The title back arrow shares the
     * hang-up branch, so leaving the screen also stops the ring and tears down the presenter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.call_answer_btn || id == R.id.call_answer_btn_hor) {
            answer();
        } else if (id == R.id.call_hungup_btn || id == R.id.call_hungup_btn_hor || id == R.id.title_left_image) {
            ((DoorCallingPresenter) mPresenter).stopRing();
            ((DoorCallingPresenter) mPresenter).uninit();
            // Called after stopRing and uninit so that ringing and playback are stopped before the
            // activity finishes.
            onCallRejected();
        } else if (id == R.id.talk_btn || id == R.id.talk_btn_hor) {
            ((DoorCallingPresenter) mPresenter).toggleTalk();
        } else if (id == R.id.snap_btn || id == R.id.snap_btn_hor) {
            ((DoorCallingPresenter) mPresenter).startCaptureOrSnapshot(((DoorCallingPresenter) mPresenter).getWindowCount());
        } else if (id == R.id.lock_btn || id == R.id.lock_btn_hor) {
            ((DoorCallingPresenter) mPresenter).unlock();
        } else if (id == R.id.mute_btn || id == R.id.mute_btn_hor) {
            ((DoorCallingPresenter) mPresenter).switchMute();
        } else if (id == R.id.rrl_quick_response || id == R.id.call_quick_response_btn_hor) {
            ((DoorCallingPresenter) mPresenter).loadRingtoneConfig();
        }
    }

    /**
     * The ring stops before the call is accepted, and quick replies are disabled at once because
     * they apply only to an unanswered call.
     */
    private void answer() {
        ((DoorCallingPresenter) mPresenter).stopRing();
        ((DoorCallingPresenter) mPresenter).acceptCall();
        disableQuickResponseButtons();
    }

    @Override
    public void playRingtone(final RingstoneConfig ringstone) {
        // The reply list opens only for a config whose list is non-empty; a null config, null list
        // or empty list shows nothing.
        if (null != ringstone && null != ringstone.getList() && 0 < ringstone.getList().size()) {
            showQuickResponseList(ringstone);
        }
    }

    @Override
    public void stopRingtone() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            showToastInfo(getActivity().getString(R.string.text_get_failed));
        }
    }

    @Override
    public void showCallState(int status) {
        // Every status closes any open reply list and disables quick replies. Status 17000 shows
        // the talking tip, 17001 shows the already-sent tip, and any other value shows no toast.
        dismissPopups();
        if (17000 == status) {
            showToastInfo(R.string.talking_tip);
        } else if (17001 == status) {
            showToastInfo(R.string.quick_response_already_send);
        }
        disableQuickResponseButtons();
    }

    @Override
    public void setCallingVisible(boolean isCalling) {
        // Only the portrait lock button is driven here; the landscape one follows
        // setUnlockEnabled.
        if (null != lockBtn) {
            lockBtn.setVisibility(isCalling ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUnlockEnabled(boolean isEnable) {
        if (null != lockBtnHor) {
            lockBtnHor.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTalkMode(boolean isEnable, boolean isTalking, PlayHelper.TalkMode mode) {
        // Once talking starts, the ringing buttons are hidden in both layouts and the answered
        // controls for the presenter's current screen mode are shown. Talk is selected only when
        // enabled and talking both hold; for example isEnable false with isTalking true still
        // switches layouts but leaves talk unselected and mute disabled.
        if (isTalking) {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.GONE);
            showAnsweredState(((DoorCallingPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
            titleLeftImage.setVisibility(View.VISIBLE);
        }
        setMuteButtonsEnabled(isEnable);
        talkBtn.setSelected(isEnable && isTalking);
        talkBtnHor.setSelected(isEnable && isTalking);
    }

    /**
     * Besides toggling the containers, this writes the chosen mode back to the presenter so later
     * layout decisions agree with what is on screen.
     */
    private void showAnsweredState(boolean isPortrait) {
        if (isPortrait) {
            answeredContainer.setVisibility(View.VISIBLE);
            ((DoorCallingPresenter) mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
            answeredContainerHor.setVisibility(View.GONE);
        } else {
            answeredContainer.setVisibility(View.GONE);
            answeredContainerHor.setVisibility(View.VISIBLE);
            ((DoorCallingPresenter) mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
        }
    }

    private void setMuteButtonsEnabled(boolean enable) {
        muteBtn.setEnabled(enable);
        muteBtnHor.setEnabled(enable);
        // Disabled mute buttons are drawn at half opacity, so an alpha of 0.5 here means
        // unavailable, not off.
        float alpha = enable ? 1f : 0.5f;
        muteBtn.setAlpha(alpha);
        muteBtnHor.setAlpha(alpha);
        if (!enable) {
            //静音按钮设成false
            muteBtn.setSelected(false);
            muteBtnHor.setSelected(false);
        }
    }

    @Override
    public void onDoorClosed() {
        // Lazy creation keeps a single dialog instance; show is called again on every closed
        // notification.
        if (null == doorLockDialog) {
            doorLockDialog = new DoorLockDialogFragment();
            doorLockDialog.setPresenter(((BasePreviewPresenter) mPresenter));
        }
        doorLockDialog.show(getFragmentManager(), "");
    }

    @Override
    public void onDoorOpened() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An orientation that is neither landscape nor portrait leaves the presenter's previous
        // screen mode unchanged, and the layout below follows that stored mode rather than the raw
        // configuration.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((DoorCallingPresenter) mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((DoorCallingPresenter) mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
        }
        boolean isPortraitMode = (((DoorCallingPresenter) mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        adjustPlayWindowHeight(isPortraitMode);
        switchCallLayout(isPortraitMode);
        // The title bar stays visible in portrait, and in landscape only when the app runs in
        // landscape mode.
        setTitleBarVisible(isPortraitMode || ProviderManager.getAppProvider().isLandscapeMode());
    }

    /**
     * Portrait gives the video a 4:3 box from the screen width; for example width 1080 gives
     * height 810. Landscape uses the full display height.
     */
    private void adjustPlayWindowHeight(boolean isPortraitMode) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        if (isPortraitMode) {
            height = (int) (width * ((3f) / 4));
        }
        // Assumes the container sits in a RelativeLayout; the cast fails otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (playWindowContainer.getLayoutParams());
        params.height = height;
        playWindowContainer.setLayoutParams(params);
    }

    private void switchCallLayout(boolean isPortraitMode) {
        if (isPortraitMode) {
            callContainer.setVisibility(View.VISIBLE);
            callContainerHor.setVisibility(View.GONE);
        } else {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The landscape reply window is released only while the activity is still present and not
        // finishing.
        if (null != mActivity && !mActivity.isFinishing()) {
            if (null != quickResponsePopWindow) {
                quickResponsePopWindow.release(mActivity);
            }
        }
    }

    @Override
    public void setDoorSplit(int splitMode) {

    }

    @Override
    public void setPageCount(int pageCount) {

    }

    @Override
    public void setDoorPage(int pageNo) {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPreviewReady() {

    }

    @Override
    public void onCallAnswered() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            dismissPopups();
            showToastInfo(getActivity().getString(R.string.mobile_common_bec_operate_fail));
        }
    }

    @Override
    public void onCallEnd() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            dismissPopups();
            showToastInfo(getActivity().getString(R.string.mobile_common_bec_operate_success));
            disableQuickResponseButtons();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String action = event.getCode();
            if (DMSSCommonEvent.CALLING_HUNGUP_MSG_RECEIVED.equalsIgnoreCase(action)) {
                Bundle extras = ((DMSSCommonEvent) event).getBundle();
                String deviceId = extras.getString("deviceId");
                boolean isCloud = extras.getBoolean("isCloud", false);
                String alarmType = extras.getString("alarmType");
                ((DoorCallingPresenter) mPresenter).onIgnoreInvite(deviceId, isCloud, alarmType);
            }
        }
    }

    @Override
    public void onCallRejected() {
        // Finishes the hosting activity outright, so this fragment is expected to be the whole
        // call screen.
        getActivity().finish();
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        if (TextUtils.isEmpty(msg)) {
            titleText.setText(R.string.door_calling_title);
        } else {
            titleText.setText(msg);
        }
    }

    @Override
    protected void onLayoutReady() {
        // Bundle data waits until the layout is ready, so the presenter can bind to existing
        // views; without arguments the presenter receives nothing.
        if(getArguments() != null){
            ((DoorCallingPresenter) mPresenter).dispatchBundleData(getArguments());
        }
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType type) {
        // Only a refresh click on a window restarts playback for that window index; other click
        // types are left to the base class.
        super.onWindowClick(index, type);
        if (WindowOperationDispatcher.WinClickType.refresh == type) {
            ((DoorCallingPresenter) mPresenter).play(index);
        }
    }

    @Override
    public void showDoorDevice(DeviceEntity deviceInfo, boolean isDoorBell) {
        // The quick-reply entry is shown only for doorbell devices; all other device types hide
        // both the portrait and landscape buttons.
        setQuickResponseVisible(isDoorBell);
    }

    @Override
    public void setSplitNumber(int windowAmount) {

    }

    @Override
    public void showWindowList(List<Integer> winIndexList, String deviceName) {

    }

    @Override
    public void setUnlockVisible(boolean isEnable) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks the activity to portrait or landscape according to the app mode. Automatic
        // orientation detection is paused only in portrait mode, so landscape mode keeps it
        // running.
        if (!ProviderManager.getAppProvider().isLandscapeMode()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!ProviderManager.getAppProvider().isLandscapeMode()) {
            pauseOrientationDetection();
        }
    }

    private void setQuickResponseVisible(boolean visible) {
        if (visible) {
            quickResponseLayout.setVisibility(View.VISIBLE);
            quickResponseBtnHor.setVisibility(View.VISIBLE);
        } else {
            quickResponseLayout.setVisibility(View.GONE);
            quickResponseBtnHor.setVisibility(View.GONE);
        }
    }

    private void disableQuickResponseButtons() {
        // Each layout is guarded separately, so a missing portrait view does not stop the
        // landscape button from being disabled. A finishing activity skips both.
        if (null != getActivity() && !getActivity().isFinishing() && null != quickResponseLayout && null != quickResponseIcon && null != quickResponseText) {
            quickResponseLayout.setEnabled(false);
            quickResponseIcon.setAlpha(0.5f);
            quickResponseText.setAlpha(0.5f);
        }
        if (null != getActivity() && !getActivity().isFinishing() && null != quickResponseBtnHor) {
            quickResponseBtnHor.setEnabled(false);
            quickResponseBtnHor.setAlpha(0.5f);
        }
    }

    private void dismissPopups() {
        // Each popup is dismissed only if it exists and is showing, so this is harmless to call
        // when nothing is open.
        if (null != bottomOptionDialog && bottomOptionDialog.isShowing()) {
            bottomOptionDialog.dismiss();
        }
        if (null != quickResponsePopWindow && quickResponsePopWindow.isShowing()) {
            quickResponsePopWindow.dismiss();
        }
    }

    private void showQuickResponseList(RingstoneConfig ringConfig) {
        // Landscape mode anchors a pop window under the title bar; otherwise a non-cancelable
        // bottom dialog is used, and its attributes are applied only after show so the window
        // already exists.
        if (ProviderManager.getAppProvider().isLandscapeMode()) {
            quickResponsePopWindow = new QuickResponseHorPopWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ringConfig);
            quickResponsePopWindow.setOnRingItemClickListener(new QuickResponseHorPopWindow.OnRingItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    sendQuickResponse(i);
                }
            });
            quickResponsePopWindow.show(mActivity, titleBar);
            return;
        } else {
            bottomOptionDialog = new BottomOptionListDialog(mContext, ringConfig);
            bottomOptionDialog.setCancelable(false);
            bottomOptionDialog.setOnRingItemClickListener(new BottomOptionListDialog.OnRingItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    sendQuickResponse(i);
                }
            });
            bottomOptionDialog.show();
            setDialogAttribute(bottomOptionDialog);
        }

    }

    private void setTitleBarVisible(boolean visible) {
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }
}
