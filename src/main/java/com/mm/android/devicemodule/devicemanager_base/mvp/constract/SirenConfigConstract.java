/*
 * Defines the contract for a siren setting. The presenter toggles the siren, sets its ringtone,
 * tests and stops it, and exposes the duration, ringtone and device. The view shows loading,
 * errors, status, the enabled state and test and save results.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SirenConfigConstract {

    interface View extends IBaseView{

        void showSirenLoading();

        void showSirenError(String errorInfo);

        void showSirenStatus();

        void onSirenSaved();

        void showSirenTestResult();

        void showSirenEnabled(boolean enabled);
    }

    interface Presenter extends IBasePresenter{

        void setSirenEnabled(boolean aChecked);

        void setRingtoneConfig(RingstoneConfig item);

        /**
         * Pairs with stopSiren, so a test that is started has a matching call to stop it.
         */
        void testSiren();

        void stopSiren();

        /**
         * Returns the duration as an int, with no unit stated in the signature.
         */
        int getSirenDuration();

        RingstoneConfig getRingtoneConfig();

        Device getDevice();
    }

}
