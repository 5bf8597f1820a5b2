/*
 * Defines the contract for a solar system's setting. The view shows a single int value, and the
 * presenter saves a String and exposes the current item.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class SolarSystemSettingConstract {

    public interface View extends IBaseView {
        void showSolarSetting(int settingValue);
    }

    public interface Presenter extends IBasePresenter {
        /**
         * Takes the value to save as a String, while the view is shown the setting as an int.
         */
        void saveSolarSetting(String ip);

        SolarSystemItem getSolarSystemItem();
    }

}
