/*
 * Cloud playback contract: the View also takes a start and end time range, and the Presenter
 * searches files by channel code.
 */
package com.mm.android.playmodule.mvp.constract;

public class CloudPlaybackConstract {
    public interface View extends BasePlaybackConstract.View {

        void onCloudTimeRange(long startTime, long endTime);
    }

    public interface Presenter extends BasePlaybackConstract.Presenter {

        void searchCloudFiles(String channelCode);
    }
}
