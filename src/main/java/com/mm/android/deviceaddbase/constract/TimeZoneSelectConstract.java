/*
 * Selection contract whose presenter only reports the chosen index; the view adds nothing to
 * IBaseView.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TimeZoneSelectConstract {
    interface Presenter extends IBasePresenter {
        int getSelectedIndex();
    }

    interface View extends IBaseView {
    }
}
