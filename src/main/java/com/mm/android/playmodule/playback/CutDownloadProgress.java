/*
 * Holds two static listener slots, one for cut-download progress and one for query-task sync,
 * where each setter replaces the previous listener and each clear method sets its slot back to
 * null.
 */
package com.mm.android.playmodule.playback;

public class CutDownloadProgress {

    public static ICutDownloadProgress cutDownloadProgress;
    public static IAddQueryTaskSync addQueryTaskSync;

    public static void clearAddQueryTaskSync() {
        addQueryTaskSync = null;
    }
    public static void clearCutDownloadProgress() {
        cutDownloadProgress = null;
    }

    public static void setAddQueryTaskSync(IAddQueryTaskSync callback) {
        addQueryTaskSync = callback;
    }

    public static void setCutDownloadProgress(ICutDownloadProgress callback) {
        cutDownloadProgress = callback;
    }


    public interface ICutDownloadProgress {
        void onDownloadProgress(int progress, String info);
    }
    public interface IAddQueryTaskSync {
        void onQueryTaskSync();
    }
}
