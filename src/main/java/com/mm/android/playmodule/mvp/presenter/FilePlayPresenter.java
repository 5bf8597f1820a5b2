package com.mm.android.playmodule.mvp.presenter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.FilePlayConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays one file: a recording on the phone (MP4 or DAV) or a record file of a device, with pause,
 * speed, frame by frame, seek, snapshot and sound.
 */
public class FilePlayPresenter<T extends FilePlayConstract.View, M extends IPlaybackModle> extends BaseFilePlayPresenter<T, M> implements FilePlayConstract.Presenter {

    private long playTime;

    public FilePlayPresenter(T view) {
        super(view);
    }

    /** A DAV recording plays at other speeds; an MP4 file plays at its own. */
    public boolean isSpeedAdjustable() {
        return videoType != PlayHelper.VideoType.mp4.ordinal();
    }

    /** Where the file plays now (seconds since 1970, or since its start for a phone file). */
    public void updatePlayTime(long time) {
        playTime = time;
    }

    /** The playing time as the window shows it. */
    public String getFrameTime() {
        SimpleDateFormat format = new SimpleDateFormat(videoType == PlayHelper.VideoType.online_dav.ordinal()
                ? "yyyy-MM-dd HH:mm:ss" : "HH:mm:ss", Locale.getDefault());
        if (videoType != PlayHelper.VideoType.online_dav.ordinal()) {
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(playTime * 1000));
    }

    /** Steps one frame on; the first step pauses the file into frame-by-frame play. */
    public void playNextFrame() {
        int index = playManager.getSelectedWindowIndex();
        if (!isFramePlaying(index)) {
            enterFramePlay();
        } else {
            playManager.playNextFrame(index);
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

    /** A file has no record search. */
    @Override
    protected void dispatchRecordQuery(int windIndex, Date searchDate, PBRecordType pbRecordType, boolean isAll, boolean resetStatus) {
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
    protected void onPlayStarted(int index) {
    }

    @Override
    protected void onPlayWindowsUpdated() {
    }
}
