/*
 * Declares the presenter and view for a junction screen: the presenter loads and saves the
 * junction. The view shows detection state, error code, alarm level, a result, the junction name
 * and register code, and a titled message.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TrafficJunctionConstract {
    public interface View extends IBaseView {
        void showDetectState(boolean isOpen, String errMsg);

        void showErrorCode(int errCode);

        void showAlarmLevel(int level);

        void showResult(boolean isBreachState, String result);

        void showJunctionInfo(String name, String registerCode);

        void showMessage(String title, String message);
    }

    public interface Presenter extends IBasePresenter {
        void loadJunction();

        void saveJunction();
    }
}
