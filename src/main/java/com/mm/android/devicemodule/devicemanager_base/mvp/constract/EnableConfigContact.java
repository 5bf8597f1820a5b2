/*
 * Defines a view that shows an on/off state and enable errors, paired with a presenter with no
 * methods of its own.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EnableConfigContact {

    interface View extends IBaseView {

        void showEnableError(String pErrorMsg);

        void setEnableState(boolean aChecked);

    }


    /**
     * Adds nothing beyond IBasePresenter; any actions come from that base type.
     */
    interface Presenter extends IBasePresenter{

    }

}
