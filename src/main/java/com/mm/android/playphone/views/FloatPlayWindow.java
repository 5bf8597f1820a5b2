/*
 * Hosts a player on a black frame. The constructor builds the PlayWindow and a DMSSPlayManager
 * bound to it. setChannelIds keeps only the first given channel, and resumePlay turns that channel
 * into cameras and plays the window at position 0. setPlayWindowVisibility starts playback when
 * the window is shown and stops it when it is hidden. The only state shared between these calls is
 * channelIds and the manager.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.manager.DMSSPlayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The small live window over device playback: it keeps the live video of the played channel
 * (the first of the given channels) in a corner while the recordings play.
 */
public class FloatPlayWindow extends FrameLayout {

    /**
     * Both size pairs keep a 16:9 ratio: 160:90 and 240:135.
     */
    public static final int PHONE_WIDTH = 160;
    public static final int PHONE_HEIGHT = 90;
    public static final int TABLET_WIDTH = 240;
    public static final int TABLET_HEIGHT = 135;

    private final PlayWindow playWindow;
    private final DMSSPlayManager playManager;
    private List<Integer> channelIds = new ArrayList<>();

    public FloatPlayWindow(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        playWindow = new PlayWindow(activity);
        addView(playWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playManager = new DMSSPlayManager(activity.getApplicationContext(), playWindow);
        playManager.initPlayer(1, 1);
    }

    /** Plays the first channel live. */
    public void setChannelIds(List<Integer> ids) {
        // A fresh list on every call, so a null or empty argument leaves nothing to play and
        // resumePlay returns at once; for [5, 7] only 5 is kept.
        channelIds = new ArrayList<>();
        if (ids != null && !ids.isEmpty()) {
            channelIds.add(ids.get(0));
        }
        resumePlay();
    }

    public void setPlayWindowVisibility(int visibility) {
        playWindow.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            resumePlay();
        } else {
            stopPlay();
        }
    }

    public void resumePlay() {
        if (channelIds.isEmpty()) {
            return;
        }
        PlayParams params = PlayHelper.buildPlayParams(getContext(), 0, playManager, channelIds);
        // If no cameras are built for the channel, nothing is added or played.
        if (params.getCameras() == null || params.getCameras().isEmpty()) {
            return;
        }
        playManager.addCameras(params.getCameras());
        if (params.getExtendAttributes() != null) {
            playManager.addExtendAttributes(params.getExtendAttributes());
        }
        // The window at position 0, the first window, is the one played.
        playManager.playSingleWindow(playManager.getWindowIndexByPosition(0));
    }

    public void stopPlay() {
        playManager.stopAll();
    }
}
