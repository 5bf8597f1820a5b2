/*
 * Fault list contract: its presenter and view add nothing to the base presenter and view types.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BreakMsgConstract {

    interface Presenter extends IBasePresenter {
    }

    interface View extends IBaseView {
    }
}
