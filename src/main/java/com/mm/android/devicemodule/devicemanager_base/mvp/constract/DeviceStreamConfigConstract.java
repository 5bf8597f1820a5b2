/*
 * Pairs a stream settings presenter, which loads and saves a configuration and exposes and sets
 * stream index, quality, bit rate and frame rate, with a view that shows those values and the load
 * and save outcomes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface DeviceStreamConfigConstract {
    public interface Presenter extends IBasePresenter {
        void loadStreamConfig();

        void saveStream();

        int getStreamIndex();
        ArrayList<String> getResolutionOptions();
        ArrayList<String> getFrameRateOptions();

        int getQuality();

        int getBitRate();

        void setStreamIndex(int i);

        void setQuality(int qualityIndex);

        /**
         * Frame rate is set as an int while getFrameRateOptions offers strings.
         */
        void setFrameRate(int frameCount);

        void openStreamPicker(Context context);
    }

    public interface View extends IBaseView {
        void showStreamIndex(int i);

        void showResolution(String resolution);

        void showBitRate(String bitRateStr);

        void showAudioEnabled(boolean enabled);

        void onStreamLoaded();

        void onStreamLoadFailed();

        void onStreamSaved();
    }
}
