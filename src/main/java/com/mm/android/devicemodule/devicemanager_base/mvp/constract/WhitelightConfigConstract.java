/*
 * Defines the contract for a white light's configuration. The presenter loads and saves the
 * config, takes the switch and mode changes, and exposes the device and current mode. The view
 * shows loading, the enabled state, the mode, an empty state, and save or error outcomes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WhitelightConfigConstract {

    interface View extends IBaseView{

        void showWhitelightLoading();

        void setWhitelightEnabled(boolean enable);

        void showWhitelightMode(int mode);

        void showWhitelightEmpty();

        void onWhitelightSaved();

        void onWhitelightError();
    }

    interface Presenter extends IBasePresenter{

        void saveWhitelightConfig();

        void loadWhitelightConfig();

        /**
         * The switch and mode setters take the new values, and saveWhitelightConfig takes none, so
         * saving uses what the setters stored.
         */
        void setWhitelightSwitch(boolean aChecked);

        void setWhitelightMode(int whiteLightMode);

        Device getDevice();

        /**
         * Returns the mode as the same int type the view shows and setWhitelightMode takes.
         */
        int getWhitelightMode();
    }
}
