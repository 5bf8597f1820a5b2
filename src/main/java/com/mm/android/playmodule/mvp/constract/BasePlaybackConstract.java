/*
 * Playback layer between the base play contract and the concrete playback screens. The View adds
 * playback state, progress, speed, time, loading and error calls, and the Presenter adds
 * playRecord, which takes a Bundle together with a device type and a channel id.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

import java.util.Date;

public class BasePlaybackConstract {
    public interface View extends BasePlayConstract.View {

        void onPlaybackState(int state, int channel, int position);

        void hideTimeBar();

        boolean isPlaybackPaused();

        void showPlaybackLoading();

        void setPlaybackProgress(int window, int progress);

        void setPlaybackEnabled(boolean enabled);

        void onPlaybackEnd();

        void setPlaybackTime(Date time);

        void onPlaybackError();

        void setPlaybackSpeed(int speed);
    }

    public interface Presenter extends BasePlayConstract.Presenter {

        void playRecord(Bundle bundle, int deviceType, int channelId);
    }
}
