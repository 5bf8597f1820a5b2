/*
 * Drives the live view of an access-control device: it chooses the one channel to show from the
 * page's bundle, a channel pick or a device pick, and hands that single-item list to the base
 * presenter. Door opening goes through model.setStreamType, which writes the device's access
 * configuration and reports back through a handler. Answering a call opens the selected window's
 * audio before talk starts; hanging up undoes both in reverse order.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.AccessPreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The live view of an access-control device: its camera in one window, its door, talk with it and
 * the call it may be making.
 */
public class AccessPreviewPresenter<T extends AccessPreviewConstract.View, M extends IPreviewModel> extends BasePreviewPresenter<T, M> implements AccessPreviewConstract.Presenter {

    public AccessPreviewPresenter(T view) {
        super(view);
        // Each presenter makes its own PreviewModel; the unchecked cast holds because M is an
        // IPreviewModel.
        model = (M) new PreviewModel();
        setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
    }

    /** The channels to show: "gIds", or a cloud device ("previewType" cloud with "deviceSN"). */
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
            // Only the first channel is kept, so gIds [5, 7, 9] shows channel 5 alone; a cloud
            // device's channels replace gIds entirely.
            setChannelList(channelIds.subList(0, 1));
        }
    }

    public boolean switchChannel(int channelId) {
        // Ids from 1000000 up are cloud channels and are accepted without a local lookup; an
        // unknown local id returns false and the view keeps what it shows.
        if (model.getChannelById(channelId) == null && channelId < 1000000) {
            return false;
        }
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channelId);
        setChannelList(channelIds);
        return true;
    }

    public boolean switchDevice(int deviceId) {
        List<Integer> channelIds = new ArrayList<>();
        if (deviceId >= 1000000) {
            // Cloud device ids are offset by 1000000, so 1000042 looks up cloud device 42 and then
            // its channels by serial number.
            DeviceEntity entity = model.getCloudDeviceById(deviceId - 1000000);
            if (entity != null) {
                channelIds.addAll(getChannelsOf(entity.getSN()));
            }
        } else {
            for (Channel channel : ChannelManager.instance().getChannelsByDid(deviceId)) {
                channelIds.add(channel.getId());
            }
        }
        if (channelIds.isEmpty()) {
            return false;
        }
        // As with the bundle, only the device's first channel is shown; a device without channels
        // returns false.
        setChannelList(channelIds.subList(0, 1));
        return true;
    }

    public void updatePlayState(int windowIndex) {
        mView.get().refreshPlayState(isPlaying());
        // Snapshot and sound follow whether the given window's stream has played, while the play
        // button follows the whole page.
        mView.get().setSnapshotEnabled(isStreamPlayed(windowIndex));
        mView.get().setSoundEnabled(isStreamPlayed(windowIndex));
    }

    public List<Group> getGroups() {
        return model.getGroups(0);
    }

    public boolean isFishEyeMode() {
        return getWindowMode() == PlayHelper.WindowMode.fisheye;
    }

    /** True while a talk with the device is on. */
    public boolean isOperating() {
        return talkDispatcher.isTalking();
    }

    public void answerCall(boolean answer) {
        if (answer) {
            playManager.openAudioWindow(playManager.getSelectedWindowIndex());
            // Audio is opened on the selected window first so the talk starts with the device's
            // sound already on.
            talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, false);
        } else {
            hangUp();
        }
    }

    public void hangUp() {
        // Talk stops before the audio closes, the reverse of answering.
        stopTalk();
        playManager.closeAudio(playManager.getSelectedWindowIndex());
    }

    public void switchMute() {
        restartWindow(-1);
    }

    /** Opens the door of the device. */
    public void openDoor() {
        // A plain open uses door index 0.
        onDialogConfirm(0);
    }

    /** Opens the device's door at position (its door index). */
    public void onDialogConfirm(int position) {
        WindowInfo windowInfo = getWindowInfo(playManager.getSelectedWindowIndex());
        if (windowInfo == null) {
            mView.get().showToastInfo(R.string.no_camera_play_tip, 0);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // Any message other than what 1, including a failed login or configuration write,
                // shows the failure text; success is shown for 20000.
                mView.get().showToastInfo(msg.what == 1 ? R.string.open_door_success : R.string.open_door_failed, msg.what == 1 ? 20000 : 0);
            }
        };
        // setStreamType opens door position of the device rather than changing a stream.
        model.setStreamType(windowInfo, position, handler);
    }

    public void switchFullScreen() {
        Bundle bundle = new Bundle();
        // Portrait asks for landscape and any other mode asks for portrait; the request is posted
        // as an event, so the rotation happens where that event is handled.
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
        // A stopped window has its stream closed by the player.
        playManager.stopWindow(index);
    }

    @Override
    public void removeWindow(int windowIndex) {
        // Removing a window closes it in place; the page keeps its single window.
        closeWindow(windowIndex);
    }

    @Override
    public void refreshWindows() {
        resumeAll();
    }
}
