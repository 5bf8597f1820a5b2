/*
 * Declares settings for an alarm device. The presenter toggles arming, buzzer, notify, siren and
 * bypass flags, sets the name, and loads, saves, resets and refreshes settings. The view shows
 * each flag, the name, device caps and mode settings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcDeviceSettingConstract {

    interface View extends IBaseView {

        void showArmingState(boolean armingState);

        void showTamperState(boolean tamperState);

        void showSirenState(boolean sirenState);

        void showBuzzerState(boolean buzzerState);

        void showNotifyState(boolean notifyState);

        void showDeviceName(String deviceName);

        void showDeviceCaps(DeviceCaps deviceCaps);

        void showModeSettings(ArcSetModeBean armCtrlInfo);

    }

    interface Presenter extends IBasePresenter {

        void setArmingEnabled(boolean isEnabled);

        void setBuzzerEnabled(boolean isEnabled);

        void setNotifyEnabled(boolean isEnabled);

        void setSirenEnabled(boolean isEnabled);

        void setBypassEnabled(boolean isEnabled);

        /**
         * Takes a boolean alongside the name string, unlike the single-argument setters above.
         */
        void setDeviceName(boolean isEnabled, String stringExtra);

        void loadSettings();

        void saveSettings();

        void resetSettings();

        String getModeName();

        String getSettingName();

        void refreshSettings();

    }
}
