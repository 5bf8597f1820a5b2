/*
 * File playback contract on top of the base playback contract. The View adds toggles for play,
 * fast forward and seek plus an end-of-file notice; the Presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.constract;

public class BaseFilePlayConstract {

    public interface View extends BasePlaybackConstract.View {
        void setPlayEnabled(boolean enabled);
        void setFastForwardEnabled(boolean enabled);
        void onFileEnd();
        void setSeekEnabled(boolean enabled);
    }

    public interface Presenter extends BasePlaybackConstract.Presenter {

    }
}
