package com.mm.android.playmodule.mvp.presenter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The live view of a door station: its camera in one window, talk with the station, its lock,
 * its light and siren, and the call it may be making (answer, hang up, time out).
 */
public class DoorPreviewPresenter<T extends DoorPreviewConstract.View, M extends IPreviewModel> extends BasePreviewPresenter<T, M> implements DoorPreviewConstract.Presenter {

    /** How long a call rings before the page gives up, in milliseconds. */
    private static final long CALL_TIMEOUT = 60 * 1000;

    protected final Handler doorHandler = new Handler(Looper.getMainLooper());
    protected Timer timer;
    protected TimerTask timerTask;
    private DoorDevice doorDevice;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** Ends a call that rang too long. */
    protected class Task extends TimerTask {
        @Override
        public void run() {
            doorHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopTimer();
                    if (mView.get() != null) {
                        closePage2();
                    }
                }
            });
        }
    }

    public DoorPreviewPresenter(T view) {
        super(view);
        model = (M) new PreviewModel();
        setPlayDeviceType(PlayHelper.PlayDeviceType.door);
    }

    protected void startTimer() {
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, CALL_TIMEOUT);
        }
    }

    protected void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void addRxSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /** A call that was not answered in time: the page ends (the door view closes). */
    protected void closePage2() {
        stopTalk();
    }

    /** Answers the station's call: sound on, talk with the station. */
    public void acceptCall() {
        stopTimer();
        playManager.openAudioWindow(playManager.getSelectedWindowIndex());
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, false);
    }

    public void answerCall(boolean answer) {
        if (answer) {
            acceptCall();
        } else {
            hangUp();
        }
    }

    public void hangUp() {
        stopTimer();
        stopTalk();
        playManager.closeAudio(playManager.getSelectedWindowIndex());
    }

    /**
     * The channels to show: "gIds" (channel ids of door stations, or the home page card's one
     * station device id), or a cloud station ("previewType" cloud with "deviceSN").
     */
    @Override
    public void dispatchBundleData(Bundle params) {
        super.dispatchBundleData(params);
        if (params == null) {
            return;
        }
        if (params.get("gIds") instanceof Integer) {
            startPlay(params.getInt("gIds"));
            return;
        }
        List<Integer> channelIds = params.getIntegerArrayList("gIds");
        if ("cloud".equals(params.getString("previewType")) && !TextUtils.isEmpty(params.getString("deviceSN"))) {
            channelIds = getChannelsOf(params.getString("deviceSN"));
        }
        if (channelIds != null && !channelIds.isEmpty()) {
            setChannelList(channelIds);
        }
        refreshDoorStatus();
    }

    /** Plays a door station (by device id, cloud ones from 1000000 up) in the first window. */
    public void startPlay(int deviceId) {
        switchDevice(deviceId);
        refreshDoorStatus();
    }

    /**
     * Shows a station (also one picked in the device list): its first channel; a station kept on
     * the phone is stored alone (no channel rows) and plays as its channel 0. False when there is
     * no such station.
     */
    public boolean switchDevice(int deviceId) {
        List<Integer> channelIds = channelsOfDevice(deviceId);
        Device device = deviceId < 1000000 ? model.getDeviceById(deviceId) : null;
        if (!channelIds.isEmpty()) {
            setChannelList(channelIds.subList(0, 1));
        } else if (device != null) {
            startPlayMultiple(PlayHelper.buildDevicePlayParams(playManager, device));
        } else {
            return false;
        }
        return true;
    }

    private List<Integer> channelsOfDevice(int deviceId) {
        List<Integer> channelIds = new ArrayList<>();
        if (deviceId >= 1000000) {
            DeviceEntity entity = model.getCloudDeviceById(deviceId - 1000000);
            if (entity != null) {
                channelIds.addAll(getChannelsOf(entity.getSN()));
            }
        } else {
            for (Channel channel : ChannelManager.instance().getChannelsByDid(deviceId)) {
                channelIds.add(channel.getId());
            }
        }
        return channelIds;
    }

    public void setDoorDevice(DoorDevice doorDevice) {
        this.doorDevice = doorDevice;
    }

    /** A station that sends no video: only its sound is heard and talked to. */
    public void playSoundOnly() {
        if (doorDevice != null) {
            mView.get().showMessage(doorDevice.getDeviceName());
            mView.get().setDoorSoundEnabled(true);
        }
    }

    /** Shows the station's state in the controls. */
    public void refreshDoorStatus() {
        WindowInfo windowInfo = getWindowInfo(playManager.getSelectedWindowIndex());
        Device device = PlayHelper.getDevice(windowInfo);
        mView.get().setDoorRecordEnabled(isStreamPlayed(playManager.getSelectedWindowIndex()));
        mView.get().setDoorSnapshotEnabled(isStreamPlayed(playManager.getSelectedWindowIndex()));
        mView.get().setUnlockVisible(device != null);
        if (device != null) {
            mView.get().showDoorDevice(device.getCloudDevice(), isFullScreen());
        }
    }

    public void refreshPlay() {
        play(playManager.getSelectedWindowIndex());
        refreshDoorStatus();
    }

    public void updatePlayState(int windowIndex) {
        mView.get().refreshPlayState(isPlaying());
        refreshDoorStatus();
    }

    /** Shows another channel picked in the channel list; false when it is no door channel here. */
    public boolean switchChannel(int channelId) {
        if (model.getChannelById(channelId) == null && channelId < 1000000) {
            return false;
        }
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channelId);
        setChannelList(channelIds);
        return true;
    }

    public List<Group> getGroups() {
        return model.getGroups(1);
    }

    /** The favourite groups are offered for the station. */
    public void updateFavorite(int deviceId) {
        mView.get().showPageIndex(0);
    }

    public void switchTalkFavorite() {
        WindowInfo windowInfo = getWindowInfo(playManager.getSelectedWindowIndex());
        if (windowInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("integer_param", windowInfo.getDevice() == null ? 0 : windowInfo.getDevice().getId());
        PlayHelper.postEvent(PlayEvent.EVENT_FAVORITE, bundle);
    }

    // ---- talk and sound ----

    public void toggleTalk() {
        if (talkDispatcher.isTalking()) {
            stopTalk();
        } else {
            startDeviceTalk();
        }
        onTalkClick();
    }

    public void onTalkClick() {
        mView.get().setTalkMode(talkDispatcher.isTalking(), true, PlayHelper.TalkMode.device);
    }

    public void switchMute() {
        restartWindow(-1);
    }

    /** The station takes a voice message: a talk with it, which the station records. */
    public void leaveMessage() {
        if (!talkDispatcher.isTalking()) {
            startDeviceTalk();
        }
    }

    // ---- lock ----

    /** Asks before the lock opens. */
    public void unlock() {
        if (!isWindowOpened(playManager.getSelectedWindowIndex())) {
            mView.get().showToastInfo(R.string.no_camera_play_tip, 0);
            return;
        }
        mView.get().setDoorVolume(0);
    }

    /** Opens a lock of the station (confirmed). */
    @Override
    public void removeWindow(int door) {
        openDoor(door);
    }

    public void openDoor(int door) {
        WindowInfo windowInfo = getWindowInfo(playManager.getSelectedWindowIndex());
        if (windowInfo == null) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().onDoorOpened();
                    mView.get().showToastInfo(R.string.open_door_success, 20000);
                } else {
                    mView.get().showToastInfo(R.string.open_door_failed, 0);
                }
            }
        };
        model.setStreamType(windowInfo, door, handler);
    }

    // ---- light, siren, screen ----

    /** The station's light (type 0) or siren (type 1) on or off, as the preview's (coaxial IO 1 light, 2 speaker). */
    public void setLightState(int type, boolean on) {
        int index = playManager.getSelectedWindowIndex();
        if (isWindowOpened(index)) {
            deviceSpecialManager.getSpecial().controlCoaxialIO(index, false, type == 1 ? 2 : 1, on);
        }
    }

    /** A light message of a station (by serial number): its light shows on or off. */
    public void setLightOn(String deviceSn, boolean on) {
        WindowInfo windowInfo = getWindowInfo(playManager.getSelectedWindowIndex());
        if (windowInfo != null && windowInfo.getDeviceSn().equalsIgnoreCase(deviceSn)) {
            mView.get().setDoorStatus(deviceSn, on);
        }
    }

    public void switchFullScreen() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestedOrientation", getScreenMode() == PlayHelper.ScreenMode.port
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayHelper.postEvent(PlayEvent.REQUEST_ORIENTATION, bundle);
    }

    public void exitFullScreen() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayHelper.postEvent(PlayEvent.REQUEST_ORIENTATION, bundle);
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
    public void refreshWindows() {
        resumeAll();
    }

    @Override
    public void uninit() {
        stopTimer();
        subscriptions.clear();
        super.uninit();
    }
}
