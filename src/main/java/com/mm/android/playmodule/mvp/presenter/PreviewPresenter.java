package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The live preview of cameras and recorders: the channels handed in by the caller (or those the
 * screen remembers) play one to a window; talk, PTZ, lights, siren, favourites and the windows'
 * layout are driven from here.
 */
public class PreviewPresenter<T extends PreviewConstract.View, M extends IPreviewModel> extends BasePreviewPresenter<T, M> implements PreviewConstract.Presenter {

    private static final int MEMORY_TYPE_CAMERA = 0;

    public PreviewPresenter(T view) {
        super(view);
        model = (M) new PreviewModel();
    }

    /**
     * The channels to play: "gIds" (channel ids), or all channels of a cloud device
     * ("previewType" cloud with "deviceSN"); without either, the remembered ones when memory is
     * on.
     */
    @Override
    public void dispatchBundleData(Bundle params) {
        super.dispatchBundleData(params);
        if (params == null) {
            return;
        }
        List<Integer> channelIds = params.getIntegerArrayList("gIds");
        if ("cloud".equals(params.getString("previewType")) && !TextUtils.isEmpty(params.getString("deviceSN"))) {
            channelIds = getChannelsOf(params.getString("deviceSN"));
        }
        if (channelIds != null && !channelIds.isEmpty()) {
            setChannelList(channelIds);
        } else if (model.isMemorySwitchOn()) {
            startDefaultPlay();
        }
    }

    /** Whether the channels last played are played again when the page opens. */
    public boolean getLastWindowInfos() {
        return model.isMemorySwitchOn();
    }

    public boolean isMemoryOn() {
        return model.isMemorySwitchOn();
    }

    public void setMemorySwitch(boolean on) {
        model.setMemorySwitchOn(on);
    }

    /** Plays the channels remembered from the last preview. */
    public void startDefaultPlay() {
        MemoryChannel memoryChannel = model.getMemoryChannel(false);
        if (memoryChannel != null && memoryChannel.getChannels() != null && !memoryChannel.getChannels().isEmpty()) {
            setChannelList(new ArrayList<>(memoryChannel.getChannels()));
        }
    }

    /** With memory on, the remembered channels play again. */
    @Override
    public void onWindowsChanged(boolean clear, boolean memoryOn) {
        if (memoryOn) {
            startDefaultPlay();
        }
    }

    /** The channels playing now are remembered for the next preview. */
    @Override
    protected void onPlayWindowsUpdated() {
        List<Integer> channels = new ArrayList<>();
        for (WindowInfo windowInfo : PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos())) {
            if (windowInfo.getChannel() != null) {
                channels.add(windowInfo.getChannelId());
            }
        }
        if (!channels.isEmpty()) {
            MemoryChannel memoryChannel = new MemoryChannel();
            memoryChannel.setChannels(channels);
            ((PreviewModel) model).saveMemoryChannel(memoryChannel, false);
        }
    }

    /** Stops every window of the page while one plays, else plays the page. */
    public void playOrStopAll() {
        if (isPlaying()) {
            stopAll();
        } else {
            resumeAll();
        }
    }

    public void switchPreviousPage() {
        int page = playManager.getCurrentPage();
        if (page > 0) {
            focusWindow(page - 1);
        }
    }

    public void refreshPageWindows() {
        clearWindows();
    }

    public void applySplitMode(PlayHelper.SpliteMode mode) {
        setSpliteMode(mode);
    }

    /** A double tap: the window fills the screen, or goes back into the split. */
    public void toggleSingleWindow(int windowIndex) {
        setPreviewMaxWindow(playManager.isWindowMaximized(windowIndex), windowIndex);
    }

    private void setPreviewMaxWindow(boolean isMax, int windowIndex) {
        WindowInfo windowInfo = getWindowInfo(windowIndex);
        model.setPreviewMaxWindow(isMax, windowInfo == null ? -1 : windowInfo.getChannelId());
    }

    /** Brings the page's play/stop state up to date after the layout changed. */
    public void updatePlayState(boolean playing, int windowIndex) {
        mView.get().refreshPlayState(isPlaying());
    }

    public void goBack() {
        stopAll();
        mView.get().onPreviewEnd();
    }

    // ---- talk ----

    public void toggleTalk() {
        if (talkDispatcher.isTalking()) {
            stopTalk();
        } else {
            startChannelTalk();
        }
    }

    /** A long press on talk picks the device to talk with. */
    public void onTalkLongPress() {
        PlayHelper.postEvent(PlayEvent.OPEN_TALK_ACTION);
    }

    public void onTalkStarted(int windowIndex) {
        mView.get().setTalkEnabled(true);
    }

    // ---- device functions ----

    public void toggleAutoTrack() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index) || checkFunctionSupported(index, true)) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        deviceSpecialManager.getSpecial().setAutoTrack(index, getWindowInfo(index));
    }

    public void toggleAlarmOut() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index) || checkFunctionSupported(index, true)) {
            return;
        }
        // The alarm panel reads the window's device from this flag.
        playManager.addFlag(index, "alarmOutDevice", PlayHelper.getDevice(getWindowInfo(index)));
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        mView.get().setPreviewTalk(index, getScreenMode() == PlayHelper.ScreenMode.port);
    }

    public void openPir() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index) || checkFunctionSupported(index, true)) {
            return;
        }
        PlayHelper.postEvent(PlayEvent.OPEN_PIR_ACTION);
    }

    /** Fills the window with the picture, or shows it in its own proportion. */
    public void changeCanvas() {
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }
        Object fill = playManager.getFlag(index, "canvas_original");
        boolean original = !Boolean.TRUE.equals(fill);
        playManager.addFlag(index, "canvas_original", original);
        applyWindowOption(original ? 1 : 0);
    }

    // ---- favourites ----

    public List<Group> getGroups() {
        return model.getGroups(0);
    }

    /** Offers the favourite groups for the selected window's channel. */
    public void toggleFavorite() {
        int index = playManager.getSelectedWindowIndex();
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo == null) {
            mView.get().showToastInfo(R.string.no_camera_play_tip, 0);
            return;
        }
        mView.get().showPageIndex(0);
    }

    /** Adds the channel to a new favourite group (the add-to-group page). */
    public void addFavoriteChannel(int channelId) {
        mView.get().setPreviewPage(channelId);
    }

    /** A siren or light message of a device in the windows: its windows show the device again. */
    public void handleSirenLightMsg(String msgType, String deviceId) {
        for (WindowInfo windowInfo : PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos())) {
            if (windowInfo.getDeviceId().equals(deviceId) || windowInfo.getDeviceSn().equals(deviceId)) {
                mView.get().setSoundVisible(true);
            }
        }
    }

    @Override
    protected void reconnectWindow(int winIndex) {
        playManager.playSingleWindow(winIndex);
    }

    @Override
    protected void onWindowClosed(int index) {
    }

    @Override
    protected void onWindowStopped(int index) {
        playManager.stopWindow(index);
    }

    @Override
    public void removeWindow(int windowIndex) {
        closeWindow(windowIndex);
    }

    @Override
    public void refreshWindows() {
        resumeAll();
    }
}
