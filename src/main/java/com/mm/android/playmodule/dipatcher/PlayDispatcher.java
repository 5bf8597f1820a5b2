/*
 * Registers itself as playManager's media play listener when constructed, so every player report
 * arrives here. Each report first updates the window's state in playManager and then goes on to
 * the screen, but only while the view is active; reports that arrive after the view is gone still
 * change window states. play starts or seeks a window's recording independently of these
 * callbacks.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;

import com.android.dahua.dhplaycomponent.FishEyeComputeHelper;
import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.constract.BaseFilePlayConstract;
import com.mm.android.playmodule.mvp.constract.BasePlaybackConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

/**
 * Hands what the player reports about its streams to the screen: a stream opened (code 1000) or
 * failed (the device SDK's code), the range and time of a playback, its end, a recording's end.
 */
public class PlayDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> implements IMediaPlayListener {

    /**
     * Only this code counts as success in onPlayerResult; every other code is handled as a
     * failure.
     */
    public static final int PLAY_OK = 1000;

    private final FishEyeComputeHelper fishEyeComputeHelper;

    public PlayDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager,
                          BasePlayPresenter presenter, FishEyeComputeHelper fishEyeComputeHelper) {
        super(viewRef, model, playManager, deviceSpecialManager, presenter);
        this.fishEyeComputeHelper = fishEyeComputeHelper;
        playManager.setMediaPlayListener(this);
    }

    /**
     * Plays a window's recording from a record file on: offset seconds after the file's start.
     */
    public void play(int windowIndex, WindowInfo windowInfo, int seekMode, NET_RECORDFILE_INFO record, boolean resetSpeed, long offset) {
        // Without a window or a record, nothing happens.
        if (windowInfo == null || record == null) {
            return;
        }
        if (resetSpeed) {
            // When the caller asks, playback returns to normal speed before the seek.
            playManager.setPlaybackSpeed(windowIndex, 1.0f);
        }
        // This is the absolute seek time: a record starting at 1000 s with an offset of 30 seeks
        // to 1030 s.
        long time = TimeUtils.NetTimeToSecode(record.starttime) + offset;
        // A stream is opened only if the window is not already playing; the seek follows in both
        // cases.
        if (!playManager.isStreamPlayed(windowIndex)) {
            playManager.playSingleWindow(windowIndex);
        }
        playManager.seekByTime(windowIndex, time);
    }

    @Override
    public void onPlayerResult(int winIndex, int code, Bundle info) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
        if (windowInfo != null) {
            // The loading mark is cleared for success and failure alike.
            windowInfo.setLoading(false);
        }
        if (code == PLAY_OK) {
            playManager.updateWindowState(PlayHelper.WinState.PLAYING, winIndex, "");
            BaseCustomView customView = playManager.getCustomView(winIndex);
            if (customView != null) {
                customView.resetStatus();
            }
        } else {
            // Any code other than 1000 leaves the window in the REFRESH state, which offers the
            // refresh button.
            playManager.updateWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
        }
        if (isViewActive()) {
            // A missing info bundle is replaced by an empty one, so the view always receives a
            // bundle.
            viewRef.get().onWindowState(winIndex, code, info == null ? new Bundle() : info);
        }
    }

    @Override
    public void onFileTime(int winIndex, long startTime, long endTime) {
        if (isViewActive()) {
            viewRef.get().onFileTime(winIndex, startTime, endTime);
        }
    }

    @Override
    public void onPlayerTime(int winIndex, long time) {
        if (isViewActive()) {
            viewRef.get().onPlayProgress(winIndex, time);
        }
    }

    @Override
    public void onPlayFinished(int winIndex) {
        // The REPLAY state is set even when no view is active.
        playManager.updateWindowState(PlayHelper.WinState.REPLAY, winIndex, "");
        // A local file that played to its end; device playback pages only show the replay state
        // (their onPlaybackEnd opens the record list).
        if (isViewActive() && viewRef.get() instanceof BaseFilePlayConstract.View) {
            ((BaseFilePlayConstract.View) viewRef.get()).onFileEnd();
        }
    }

    @Override
    public void onRecordStop(int winIndex) {
        if (isViewActive()) {
            viewRef.get().onRecordStop();
        }
    }
}
