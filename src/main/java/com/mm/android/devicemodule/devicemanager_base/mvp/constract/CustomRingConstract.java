/*
 * Pairs a presenter that selects, uploads and renames ringtones by index with a view that shows a
 * RingstoneConfig, per-name upload results and save success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Description: 自定义铃声
 */

public interface CustomRingConstract {
    interface Presenter extends IBasePresenter {
        void selectRing(int index);

        boolean isCustomRingValid();

        void uploadRing();

        /**
         * Identifies the ring by index rather than by name, the same way selectRing does.
         */
        void renameRing(int index, String ringName);

        boolean isRingEnabled();
    }

    interface View extends IBaseView {
        void showRingConfig(RingstoneConfig ringstoneConfig);

        void showRingUploadResult(String ringName, boolean success);

        void onRingSaveSuccess();
    }
}
