/*
 * Pairs a presenter and a view for a temperature detection screen. The presenter starts detection,
 * refreshes readings, exposes the device and turns raw temperature text into display text. The
 * view shows detection state, error codes, alarm level, status, temperature and results.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public  interface AnatomyTempDetectConstract {

    public interface Presenter extends IBasePresenter {
        void startDetect();
        void refreshTemperature();
        Device getDevice();
        String formatTemperature(String temperature);
    }

    public interface View extends IBaseView {
        /**
         * Here the error code arrives as a string, while showErrorCode takes an int.
         */
        void showDetectState(boolean isOpen, String errorCode);

        void showErrorCode(int errorCode);

        void showAlarmLevel(int level);

        void showStatus(int status);

        void showTemperature(String temperature, int status);

        void showResult(boolean isBreachState, String result);

        void showMessage(String title, String message);
    }

}
