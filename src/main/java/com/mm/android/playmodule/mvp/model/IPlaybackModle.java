/*
 * Playback calls added to IBasePlayModel: start a window's playback between two NET_TIME points,
 * stop it, set playback audio and search a window's files; three of the four calls take a Handler.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.helper.WindowInfo;

public interface IPlaybackModle extends IBasePlayModel {
    void startPlayback(WindowInfo info, int channelType, NET_TIME startTime, NET_TIME stopTime,
           String sn, Handler handler);

    void stopPlayback(Handler handler);

    void setPlaybackAudio(boolean isAsc);

    void searchPlaybackFiles(WindowInfo info, Handler handler);
}
