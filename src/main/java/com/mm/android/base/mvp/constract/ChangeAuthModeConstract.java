/*
 * MVP contract for changing an authentication mode: the presenter stores and returns an int mode,
 * and the view adds nothing to IBaseView.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ChangeAuthModeConstract {

    interface View extends IBaseView {

    }


    interface Presenter extends IBasePresenter {

        void setAuthMode(int mode);

        int getAuthMode();

    }
}
