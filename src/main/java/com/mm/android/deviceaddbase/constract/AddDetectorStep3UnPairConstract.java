/*
 * The presenter starts unpairing and the view shows the unpairing state; neither method returns a
 * result.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDetectorStep3UnPairConstract {
    interface View extends IBaseView {

        void showUnpairing();
    }

    interface Presenter extends IBasePresenter {
        void unpair();
    }
}
