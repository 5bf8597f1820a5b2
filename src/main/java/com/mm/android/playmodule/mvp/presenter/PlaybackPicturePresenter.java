/*
 * Plays back the recorded pictures of one device channel over a time range and passes pictures,
 * times and progress to the view. playFromBundle resets the previous session and resolves device
 * and channel through the model. It then creates a PlaybackPictureManager with this presenter as
 * callback and a snapshot directory, and starts model.searchPictures. The manager answers through
 * the PlaybackPictureCallBack methods, which post view work to the main thread and update the
 * isDataReady, isRefreshing and isPlayFinished flags. Those flags gate takeSnapshot and
 * setPlaySpeed and decide getWinState; the decoded snapshot bitmap is held here until recycled.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlaybackPictureConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackPictureModle;
import com.mm.android.playmodule.mvp.model.PlaybackPictureModel;
import com.mm.android.playmodule.playback.image.PlaybackPictureCallBack;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Date;

public class PlaybackPicturePresenter<T extends PlaybackPictureConstract.View, M extends IPlaybackPictureModle>
        extends BasePresenter<T>
        implements PlaybackPictureConstract.Presenter, PlaybackPictureCallBack {
    /**
     * Pictures for ordinary and push playback go here; setLiveMode(false) empties this directory
     * but not the alarm box one below.
     */
    private static final String PLAYBACK_SNAPSHOT_DIR = SDCardUtil.getSDCardPath() + "/snapshot/playback/";
    private static final String ALARMBOX_SNAPSHOT_DIR = SDCardUtil.getSDCardPath() + "/snapshot/alarmboxplayback/";
    protected M model;
    protected PlayHelper.PlayDeviceType playDeviceType = PlayHelper.PlayDeviceType.common;
    PlaybackPictureManager pictureManager;
    /**
     * Flipped by toggleAudio and passed along with each decoded bitmap to setPictureBitmap.
     */
    boolean audioEnabled = true;
    private Bitmap snapshot;
    private NET_TIME startTime;//开始时间
    private NET_TIME endTime;//结束时间
    private boolean isDataReady = false;//是否获取到图片流，用户控制暂停播放和保存图片等操作
    private boolean isRefreshing = false;//是否是画面刷新中
    private boolean isPlayFinished = false;//图片流是否播放完成
    /**
     * The last Bundle given to playFromBundle, kept so replayLast can start the same playback
     * again; setLiveMode(false) clears it.
     */
    private Bundle savedBundle;
    /**
     * 0 means nothing is selected; other values are one above the view's zero-based picture
     * position.
     */
    private int selectedIndex = 0;
    /**
     * The manager calls back on its timer and download threads; the callbacks run here, on the
     * main thread, where the view may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlaybackPicturePresenter(T view) {
        super(view);
        ProviderManager.getAppProvider().init();
        model = (M) new PlaybackPictureModel();
    }

    public void setLiveMode(boolean liveMode) {
        // true puts the window into the refresh state; false tears down the current session
        // completely.
        if (liveMode) {
            enterRefreshState();
        } else {
            if (pictureManager != null) {
                pictureManager.stop();
            }
            startTime = null;
            endTime = null;
            savedBundle = null;
            isDataReady = false;
            isRefreshing = false;
            clearSnapshot();
            mView.get().setPictureVisible(true);
            mView.get().hideProgressDialog();
            // The snapshot directory is emptied after the bitmap is released, so the next session
            // starts with no saved playback pictures.
            FileUtils.deleteFilesOfDirectory(PLAYBACK_SNAPSHOT_DIR);
        }
    }

    public void setPlaySpeed(int speed) {
        // Ignored until onDeviceChannel has marked the data ready.
        if (isDataReady && pictureManager != null) {
            // The bar hands its place, 0 to 100, in the range; seekTo takes that time in seconds.
            long begin = TimeUtils.NetTimeToSecode(startTime);
            // For a range of 600 seconds and speed 25 the seek target is begin + 150; the product
            // is taken in long before dividing, so small ranges are not rounded to zero first.
            pictureManager.seekTo((int) (begin + (TimeUtils.NetTimeToSecode(endTime) - begin) * speed / 100));
        }
    }


    @Override
    public void dispatchIntentData(Intent intent) {

    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        playFromBundle(bundle);
    }

    public void takeSnapshot() {
        // Snapshots are taken only while pictures are streaming: data ready, not finished and not
        // refreshing.
        if (pictureManager == null || !isDataReady || isPlayFinished || isRefreshing) {
            return;
        }
        if (!pictureManager.saveSnapshot()) {
            mView.get().showToastInfo(R.string.preview_snapshot_failed, 0);
        } else {
            // On success the view gets the path of the file the manager just wrote.
            mView.get().showPictureUrl(pictureManager.getLastSnapshotPath());
        }
    }

    public void replayLast() {
        // After setLiveMode(false) savedBundle is null, and playFromBundle then returns at once
        // without doing anything.
        dispatchBundleData(savedBundle);
    }

    public int setSelectedIndex(int selectedIndex) {
        // Returns its argument unchanged.
        this.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public void notifyIndexChanged(boolean playRateChanged) {
        // Index 3, for example, selects view position 2.
        if (selectedIndex != 0) {
            mView.get().setPictureSelected(playRateChanged, selectedIndex - 1);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setPlayDeviceType(PlayHelper.PlayDeviceType type) {
        this.playDeviceType = type;
    }

    public void stopPlayback() {
        // The flag is set even when the manager is not stopped, so getWinState reports playFinish
        // and takeSnapshot is refused from here on.
        isPlayFinished = true;
        if (pictureManager != null && isDataReady) {
            pictureManager.stop();
        }
    }

    public void toggleAudio() {
        audioEnabled = !audioEnabled;
        // -1 is passed to setPictureCount on each toggle; the new flag takes effect with the next
        // decoded snapshot.
        mView.get().setPictureCount(-1);
    }

    public void release() {
        if (pictureManager != null) {
            pictureManager.setCallBack(null);
            pictureManager.stop();
        }
    }

    @Override
    public void onFinish() {
        // Code 6 is the value onProgressChanged treats as all pictures played; the time shown goes
        // back to the range start.
        handler.post(() -> {
            if (mView.get() != null) {
                mView.get().setPictureTime(startTime);
                mView.get().onPictureError(6, 0, "");
            }
            // Set inside the posted task, so the flag changes on the main thread after the view
            // update.
            isPlayFinished = true;
        });
    }

    @Override
    public void onTimeSelected(int index, NET_TIME time) {
        handler.post(() -> {
            if (null != mView.get()) {
                mView.get().setPictureTime(time);
            }
        });
    }

    @Override
    public void onProgressChanged(int progress, int expectedCount) {
        handler.post(() -> {
            // progress 6 means all pictures have been played
            if (6 == progress) {
                isPlayFinished = true;
            }
            if (null != mView.get()) {
                mView.get().onPictureError(progress, expectedCount, "");
            }
        });
    }

    @Override
    public void onLoadingChanged(boolean empty) {
        handler.post(() -> mView.get().setPictureEnabled(empty));
    }

    @Override
    public void onDeviceChannel(Device device, int channel) {
        // Set at once on the calling thread, before the posted dialog hide runs, and even when
        // device is null.
        isDataReady = true;
        handler.post(() -> mView.get().hideProgressDialog());
        if (null == device) {
            return;
        }
        String channelName;
        // Device ids from 1000000 upwards take the cloud lookup, keyed by device.getIp() and the
        // channel number; lower ids use the local ChannelManager.
        if (device.getId() >= 1000000) {
            ChannelEntity entity = model.getChannelBySnAndNum(device.getIp(), channel);
            if (entity == null) {
                // An unknown channel returns here, leaving isPlayFinished and isRefreshing as they
                // were and sending no name to the view.
                return;
            }
            channelName = device.getDeviceName() + "-" + entity.getName();
        } else {
            Channel ch = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channel);
            if (null == ch) {
                return;
            }
            channelName = device.getDeviceName() + "-" + ch.getName();
        }
        isPlayFinished = false;
        isRefreshing = false;
        // Code 0 carries the display name, so a device "Door" with channel "Cam1" gives
        // "Door-Cam1".
        handler.post(() -> mView.get().onPictureError(0, 0, channelName));
    }

    @Override
    public void onSnapshotSaved(String path) {
        // Decoding runs on the main thread, so this path writes snapshot only there.
        handler.post(() -> decodeSnapshot(path));
    }

    @Override
    public void onTimeRangesLoaded(ArrayList<Pair<NET_TIME, NET_TIME>> ranges) {
        // The view gets the session's start and end together with the loaded ranges.
        handler.post(() -> mView.get().showPictureRanges(startTime, endTime, ranges));
    }

    private void clearSnapshot() {
        if (snapshot != null) {
            // The view is cleared before recycling so it no longer holds the bitmap being freed.
            mView.get().showPicture(null);
            snapshot.recycle();
            snapshot = null;
        }
    }

    public void enterRefreshState() {
        if (pictureManager != null) {
            pictureManager.stop();
        }
        // While this is set getWinState reports refresh and takeSnapshot does nothing;
        // onDeviceChannel clears it once a new channel is ready.
        isRefreshing = true;
        snapshot = null;
        mView.get().setPictureVisible(false);
        mView.get().hideProgressDialog();
    }

    private void decodeSnapshot(String savePath) {
        snapshot = PlayHelper.decodeBitmap(savePath);
        // When decoding yields null the view is left unchanged.
        if (snapshot != null) {
            mView.get().setPictureBitmap(snapshot, audioEnabled);
        }
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    public WinState getWinState() {
        // A finished stream wins over refreshing when both flags are set; with neither the window
        // counts as notOpen.
        if (isPlayFinished) {
            return WinState.playFinish;
        }
        if (isRefreshing) {
            return WinState.refresh;
        }
        return WinState.notOpen;
    }

    public PlayHelper.PlayDeviceType getPlayDeviceType() {
        return playDeviceType;
    }

    public NET_TIME getStartTime() {
        return startTime;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isDataReady() {
        return isDataReady;
    }

    public void playFromBundle(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        // Stops any previous manager and clears times, flags and the old snapshot directory before
        // the new session is set up.
        setLiveMode(false);
        if (bundle.getBoolean("isPushEvent", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
        } else {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common);
        }
        // The alarm box flag is checked last, so it overrides the push flag when both are true.
        if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
        }
        // Stored before the early returns below, so replayLast retries even a Bundle whose channel
        // could not be found.
        savedBundle = bundle;

        if (null != snapshot) {
            mView.get().showPicture(null);
            snapshot.recycle();
            snapshot = null;
        }

        int channelNum = bundle.getInt("channelId", -1);
        // Without a channelId nothing is played, though the reset above has already happened.
        if (channelNum == -1) {
            return;
        }

        Date startDate = (Date) bundle.getSerializable("startTime");
        Date endDate = (Date) bundle.getSerializable("endTime");

        NET_TIME startTime;
        NET_TIME endTime;
        // Without a startTime Date the range is built from separate fields, each 0 when missing;
        // start and end share one day, so startHour 9 and endHour 10 give 09:00:00 to 10:00:00 on
        // that date.
        if (startDate == null) {
            int selectedYear = bundle.getInt("year", 0);
            int selectedMonth = bundle.getInt("month", 0);
            int selectedDay = bundle.getInt("day", 0);
            int startHour = bundle.getInt("startHour", 0);
            int startMinute = bundle.getInt("startMinute", 0);
            int startSecond = bundle.getInt("startSecond", 0);

            int endHour = bundle.getInt("endHour", 0);
            int endMinute = bundle.getInt("endMinute", 0);
            int endSecond = bundle.getInt("endSecond", 0);

            startTime = new NET_TIME();
            startTime.dwYear = selectedYear;
            startTime.dwMonth = selectedMonth;
            startTime.dwDay = selectedDay;
            startTime.dwHour = startHour;
            startTime.dwMinute = startMinute;
            startTime.dwSecond = startSecond;

            endTime = new NET_TIME();
            endTime.dwYear = selectedYear;
            endTime.dwMonth = selectedMonth;
            endTime.dwDay = selectedDay;
            endTime.dwHour = endHour;
            endTime.dwMinute = endMinute;
            endTime.dwSecond = endSecond;
        } else {
            startTime = TimeUtils.Date2NetTime(startDate);
            endTime = TimeUtils.Date2NetTime(endDate);
        }

        // channel ids from 1000000 upwards refer to cloud channels
        Device device;
        // A channelId of 1000005, for example, asks the model for cloud channel 5.
        if (channelNum >= 1000000) {
            ChannelEntity entity = model.getCloudChannel(channelNum - 1000000);
            device = null;
            if (entity != null && model.getCloudDeviceBySn(entity.getDeviceSN()) != null) {
                device = model.getCloudDeviceBySn(entity.getDeviceSN()).toDevice();
            }
        } else {
            device = model.getDeviceByChannel(channelNum);
        }

        if (device == null) {
            mView.get().showToastInfo(R.string.push_chn_not_exist, 0);
            return;
        }

        Channel channel = null;
        if (channelNum >= 1000000) {
            channel = model.getCloudChannel(channelNum - 1000000).toChannel();
        } else {
            channel = model.getChannelById(channelNum);
        }

        if (channel == null) {
            mView.get().showToastInfo(R.string.push_chn_not_exist, 0);
            return;
        }

        // The channel's number on its device, not the channelId from the Bundle, is what the
        // search uses.
        int channelSeq = channel.getNum();
        // The fields are set only after device and channel are found; on a failed lookup they stay
        // null from the reset.
        this.startTime = startTime;
        this.endTime = endTime;

        // A new manager is made for each session; the previous one was stopped by
        // setLiveMode(false).
        pictureManager = new PlaybackPictureManager();
        pictureManager.setCallBack(this);
        if (playDeviceType == PlayHelper.PlayDeviceType.alarmbox_push) {
            pictureManager.setSavePath(ALARMBOX_SNAPSHOT_DIR);
            // Alarm box pictures also go into a subdirectory named by the user nickname from the
            // main provider.
            pictureManager.setSubDirectory(ProviderManager.getDMSSMainProvider().getUserNick());
        } else {
            pictureManager.setSavePath(PLAYBACK_SNAPSHOT_DIR);
        }

        mView.get().showProgressDialog(R.string.common_msg_connecting, false);
        // Results arrive later through the callback methods; the dialog shown above is hidden in
        // onDeviceChannel.
        model.searchPictures(
                pictureManager,
                device,
                channelSeq,
                startTime,
                endTime);
    }

    /**
     * Window state that getWinState derives from the playback flags.
     */
    public enum WinState {
        refresh,
        playFinish,
        notOpen
    }
}
