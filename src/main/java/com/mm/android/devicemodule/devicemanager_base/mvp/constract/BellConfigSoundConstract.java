/*
 * Declares one presenter operation, loadRingSound, beside a View that adds nothing to IBaseView,
 * so no result callback exists here.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BellConfigSoundConstract {
    interface Presenter extends IBasePresenter {
        void loadRingSound();
    }

    interface View extends IBaseView {
    }
}
