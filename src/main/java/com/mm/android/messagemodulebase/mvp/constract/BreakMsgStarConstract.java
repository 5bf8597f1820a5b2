/*
 * Declares a presenter that takes an int star state and a view that is told when setting it is
 * done.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BreakMsgStarConstract {
    public interface Presenter extends IBasePresenter {
        void setStarState(int state);
    }

    public interface View extends IBaseView {
       void showStarDone();
    }
}
