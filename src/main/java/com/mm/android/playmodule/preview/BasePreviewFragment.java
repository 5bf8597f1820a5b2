/*
 * Shared preview-screen behaviour on top of BasePlayFragment, driving the play window through the
 * presenter. It shows popups anchored to playWindow for favourite pages and stream encode
 * settings. It turns activity results and event-bus events into presenter calls. onStart runs the
 * subclass's startFirstPreview once, then resumeAll on each later start, and releaseOnStop stops
 * streams, talk and recording. streamPopWindow is shared: showStreamSetting sets it and
 * setRecordEnabled updates or dismisses it, while the launch flags are stored in the fragment
 * arguments through playArguments.
 */
package com.mm.android.playmodule.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.StreamPopWindow;
import com.mm.android.playmodule.views.popwindow.StreamSettingPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePreviewFragment<T extends BasePreviewConstract.Presenter> extends BasePlayFragment<T> implements BasePreviewConstract.View {

    /**
     * Stays true until the first onStart, which uses it to choose startFirstPreview over
     * resumeAll.
     */
    protected boolean firstStart = true;

    protected boolean fullScreen = false;

    protected boolean audioMuted = false;

    /** Whether the page was attached from an outside activity ("attach_external_activity"). */
    protected boolean initialized;

    /**
     * Holds either a StreamPopWindow or a StreamSettingPopWindow, and setRecordEnabled branches on
     * which one it is.
     */
    protected BasePopWindow streamPopWindow;

    /**
     * Only one favourites popup is kept: showPageIndex dismisses and replaces it on each call.
     */
    protected BasePopWindow favPopWindow;

    @Override
    public void setSoundVisible(boolean isShow) {

    }

    @Override
    public void showPageIndex(int index) {
        // A quick second tap is ignored, so two popups are not built back to back.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (favPopWindow != null) {
            favPopWindow.dismiss();
            favPopWindow = null;
        }
        // The boolean tells the factory whether the screen is portrait, and index is the page the
        // popup opens on.
        favPopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.fav, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port, mPresenter, index);
        // Gravity and offset: on a tablet it is BOTTOM with left equal to left_menu_width, and on
        // a phone it is RIGHT in landscape, otherwise BOTTOM, with left 0.
        int gravity = Gravity.BOTTOM;
        int left = 0;
        // on tablet layouts the popup is shifted past the left menu
        if (ProviderManager.getAppProvider().isTabletMode()) {
            left = getResources().getDimensionPixelSize(R.dimen.left_menu_width);
        } else {
            left = 0;
            gravity = mPresenter.getScreenMode() == PlayHelper.ScreenMode.land ? Gravity.RIGHT : Gravity.BOTTOM;
        }

        // A phone in portrait drops the popup just under playWindow, and every other case places
        // it by gravity; a tablet in portrait, for example, shows it at BOTTOM, shifted
        // left_menu_width from the left.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port && !ProviderManager.getAppProvider().isTabletMode()) {
            favPopWindow.showAsDropDown(playWindow);
        } else {
            favPopWindow.showAtLocation(playWindow, gravity, left, 0);
        }
        // Scrolling in the popup is enabled only in portrait.
        favPopWindow.setCanScroll(getActivity(), mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }



    /**
     * The encode settings of the selected window's stream, read from its device and saved to it,
     * in a popup under the play window; its wheels and save button are FreamSettingView's.
     */
    protected void showStreamSetting() {
        // With no window info or no device for the selected window, the method returns without
        // showing anything.
        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getSelectedWindow());
        Device device = windowInfo == null ? null : PlayHelper.getDevice(windowInfo);
        if (device == null) {
            return;
        }
        StreamSettingPopWindow popWindow = new StreamSettingPopWindow(getActivity());
        // Stored so that setRecordEnabled(false) can dismiss this popup while it is open.
        streamPopWindow = popWindow;
        // The listener needs both the fragment and the setting view: on dismiss it restores the
        // background and cancels the encode setting.
        SettingDismissListener dismissListener = new SettingDismissListener();
        dismissListener.fragment = this;
        // FreamSettingView takes 2 for the main stream
        int streamType = ((BasePreviewPresenter) mPresenter).getStreamType() == StreamDispatcher.MAIN_STREAM ? 2 : 1;
        // The presenter fills the popup's content view and returns the setting view, which the
        // dismiss listener keeps.
        dismissListener.settingView = ((BasePreviewPresenter) mPresenter).showFrameSetting(getActivity(), device,
                windowInfo.getChannelNum(), streamType, popWindow.getContentView());
        popWindow.setOnDismissListener(dismissListener);
        popWindow.showAsDropDown(playWindow);
    }

    /**
     * Opens the device function page through ARouter with the device, the channel number and an
     * is_from_play_page flag.
     */
    @Override
    public void showDeviceChannel(Device mCurrentDevice, int channelNo) {
        Postcard postcard = ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity");
        postcard.withSerializable("device", mCurrentDevice);
        postcard.withInt("channelNum", channelNo);
        postcard.withBoolean("is_from_play_page", true);
        postcard.navigation();
    }


    @Override
    public void setWindowTalking(int index, boolean isTalking) {

    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * Stops every window's stream, then the talk session, then recording.
     */
    @Override
    protected void releaseOnStop() {
        mPresenter.stopAll();
        mPresenter.stopTalk();
        onRecordStop();
    }

    /**
     * Called from onStart only on the fragment's first start; subclasses begin their initial
     * playback here.
     */
    protected abstract void startFirstPreview();

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }


    /**
     * Does nothing with no popup; a StreamPopWindow gets the new record state, and a
     * StreamSettingPopWindow is dismissed when recording is disabled and left open when it is
     * enabled.
     */
    @Override
    public void setRecordEnabled(boolean enabled) {
        if (streamPopWindow == null) {
            return;
        }
        if (streamPopWindow instanceof StreamPopWindow) {
            ((StreamPopWindow)streamPopWindow).updateRecordState(enabled);
        } else if (streamPopWindow instanceof StreamSettingPopWindow) {
            if (!enabled) {
                streamPopWindow.dismiss();
            }
        }
    }


    /**
     * Asks for confirmation in a dialog that cannot be cancelled: confirm resets windowIndex and
     * then applies splitNumber, while cancel only closes the dialog.
     */
    @Override
    public void updateWindowStatus(int windowIndex, int splitNumber) {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.preview_recoding)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Runs the window reset and split change through the activity's UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.resetWindow(windowIndex);
                                mPresenter.setPreviewSplit(splitNumber);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }


    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            startFirstPreview();
            // Cleared after the first preview, so a start that follows a stop resumes the existing
            // windows instead.
            firstStart = false;
        } else {
            mPresenter.resumeAll();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 120: channel selection, 122: talk selection
        if (requestCode == 120 && resultCode != Activity.RESULT_CANCELED) {
            // RESULT_OK carries a single channel id, and it defaults to -1 when the extra is
            // missing.
            if (resultCode == Activity.RESULT_OK) {
                int channelId = data.getIntExtra("channelId", -1);
                mPresenter.setWindowChannel(PlayConstantHelper.CHANNEL_TYPE, channelId);
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                String previewType = data.getStringExtra("previewType");
                List<Integer> gids = new ArrayList<>();
                // For a cloud preview the channels come from the presenter by device serial
                // number; otherwise they come from the "gIds" extra.
                if (previewType != null && "cloud".equals(previewType)){
                    String sn = data.getStringExtra("deviceSN");
                    gids.addAll(mPresenter.getChannelsOf(sn));
                } else {
                    gids = data.getIntegerArrayListExtra("gIds");
                }
                // The currently selected window is focused before the channel list is passed to
                // the presenter.
                int selectedWindow = mPresenter.getSelectedWindow();
                mPresenter.focusWindow(selectedWindow);
                mPresenter.setChannelList(gids);
            }
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // The talk id defaults to -1 when absent and is passed on as the current page.
            int talkId = data.getIntExtra("talkId",-1);
            mPresenter.setCurrentPage(talkId);
        }
    }


    /**
     * Delivered on the main thread and handed to the presenter unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VKEvent event) {
        mPresenter.handleVKEvent(event);
    }

    @Override
    public void onSelectWinIndexChange(int newIndex, int oldIndex) {
        super.onSelectWinIndexChange(newIndex, oldIndex);
        // The title follows the newly selected window's device.
        mPresenter.stopWindow(newIndex);
    }

    /**
     * After the parent's handling, three event families are checked one after another: device
     * rename and stream changes, channel events from device management, and a stop-play request.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            final String code = event.getCode();
            // A rename gives the presenter the device id and its new name.
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                String devName = bundle.getString("devName");
                mPresenter.setDeviceConfig(deviceId, devName);
            } else if (DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY.equalsIgnoreCase(code)) {
                // channelNum arrives as a string in the bundle, and the preview and playback
                // types, video size and audio flag are read alongside it.
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                String channelNum = bundle.getString("channelNum");
                int devPreviewType = bundle.getInt("devPreviewType");
                int devPlaybackType = bundle.getInt("devPlaybackType");
                int playVideoSize = bundle.getInt("playVideoSize");
                boolean playAudio = bundle.getBoolean("bool_param");
                // channel -1 means the change applies to the whole device
                if (Integer.valueOf(channelNum) != -1) {
                    mPresenter.startPreviewChannel(deviceId, channelNum, devPreviewType, devPlaybackType, playVideoSize, playAudio);
                } else {
                    mPresenter.startStreamPreview(deviceId, devPreviewType, devPlaybackType, playVideoSize, playAudio);
                }
            }
        }
        if (event instanceof DeviceManagerCommonEvent) {
            if ("mofify_channel_name_action".equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                int channelNum = bundle.getInt("channelNum");
                String nickName = bundle.getString("channelName");
                mPresenter.startTalkWithDevice(deviceId, channelNum, nickName);
            }
        }
        if (event instanceof PlayEvent) {
            if (PlayEvent.STOP_PLAY_EVENT.equalsIgnoreCase(event.getCode())) {
                onStop();
            }
        }
    }

    /** Opened from the home page: the page reads "from_home_page" from its arguments. */
    public void setFromHomePage(boolean fromHomePage) {
        playArguments().putBoolean("from_home_page", fromHomePage);
    }

    /** Opened from the home page's history playback ("from_home_history_play"). */
    public void setFromHomeHistoryPlay(boolean fromHomeHistoryPlay) {
        playArguments().putBoolean("from_home_history_play", fromHomeHistoryPlay);
    }

    /**
     * Returns the existing arguments, or creates and attaches an empty bundle, so the setters
     * above can store flags before any arguments exist.
     */
    private Bundle playArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        return arguments;
    }
}
