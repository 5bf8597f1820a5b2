/*
 * Main playback screen contract. The Presenter is the base playback one, unchanged. The View adds
 * time bar and progress scale controls, setters for url, file and window by position, pause and
 * stop notices, playback info text and record details.
 */
package com.mm.android.playmodule.mvp.constract;

import java.util.Date;
import java.util.List;

public class PlaybackConstract {
    public interface View extends BasePlaybackConstract.View {

        void setChannelStatus(boolean isMouseHoverUp, List<Integer> windowIndexList);

        /**
         * One of the two View calls here that return data, along with getProgress; it maps a float
         * scale to a Date.
         */
        Date getTimeAt(float scale);

        void setPlaybackPosition(int position);

        void setPlaybackUrl(String url, int position);

        void setPlaybackWindow(int position);

        void setPlaybackFile(String fileId, int position);

        void setLoading(boolean isStart);

        float getProgress();

        void showRecordDetail(String fileName, String time, int index);

        void onPlaybackPause();

        void setTimeBarVisible(boolean isVisible);

        void showPlaybackInfo(String info1, String info2);

        void onTimeBarChanged();

        void onPlaybackStop();

        void setTimeScale(float scale);

        void setProgressScale(float scale);
    }

    public interface Presenter extends BasePlaybackConstract.Presenter {
    }
}
