/*
 * Defines a contract that toggles message receiving. The presenter is given the new setting and
 * the view shows the current one as a boolean.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface MsgReceiveConstract {

    interface View extends IBaseView {

        void showReceiveState(boolean msgReceive);

    }

    interface Presenter extends IBasePresenter {

        void setMsgReceive(boolean receive);

    }

}
