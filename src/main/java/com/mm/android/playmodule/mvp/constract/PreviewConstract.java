/*
 * Live preview screen contract. The Presenter is the base preview one, unchanged, while the View
 * adds page and mode, audio, lock, menu, record, enabled and talk controls, window status text,
 * and ready, refresh, change, stop and end notices.
 */
package com.mm.android.playmodule.mvp.constract;

public class PreviewConstract {
    public interface View extends BasePreviewConstract.View {

        void setPreviewPage(int position);

        void setPreviewMode(int pageCount);

        void setPreviewAudio(boolean previewAudio);

        void setPreviewLock(boolean isStorage);

        void hidePreviewMenu();

        void setRecordVisible(boolean recordVisible);

        void setWindowStatus(String message, boolean isClearWindow);

        void setPreviewEnabled(boolean isNvrStatusConnect);

        void onPreviewReady2();

        void onPreviewRefresh();

        void setPreviewVisible(boolean singleChannel);

        void onPreviewEnd();

        void setPreviewTalk(int code, boolean isDoorViewTalk);

        void onPreviewStop();

        void onPreviewChanged();
    }

    public interface Presenter extends BasePreviewConstract.Presenter {
    }
}
