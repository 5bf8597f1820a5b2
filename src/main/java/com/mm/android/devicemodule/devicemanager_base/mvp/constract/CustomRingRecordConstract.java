/*
 * Pairs a presenter that starts recording, reports an integer record state and accepts recorded
 * data as byte arrays with a view that shows a named RingstoneConfig.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class CustomRingRecordConstract {
    public interface Presenter extends IBasePresenter {
        void startRecording();

        int getRecordState();

        void appendRecordData(byte[] data);

        void saveRecordData(byte[] data);
    }

    public interface View extends IBaseView {
        void showRecordRing(String name, RingstoneConfig config);
    }
}
