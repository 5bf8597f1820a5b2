/*
 * Message playback built on the preview contract rather than the playback one. Its View gets every
 * preview call plus message progress, volume, info from a Bundle, window, scale, count, index,
 * audio and alarm info, and ready, loaded and end notices. The Presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

public class MessagePlaybackPreviewConstract {

    public interface View extends BasePreviewConstract.View {

        void onMessageReady();

        void setMessageProgress(int window, int progress, int currentTime);

        void setMessageVolume(int volume);

        void setMessageInfo(boolean isDoorBell, Bundle bundle);

        void onMessageEnd();

        void setMessageWindow(int seq, int channelId);

        void setMessageScale(float scale);

        void setMessagePlayable(boolean isCached);

        void setMessageCount(int total);

        void setMessageIndex(int seq);

        void onMessageLoaded();

        void setMessageAudio(boolean enabled);

        void setAlarmInfo(String deviceName, boolean loading);
    }

    public interface Presenter extends BasePreviewConstract.Presenter {

    }
}
