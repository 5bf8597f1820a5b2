/*
 * Declares the presenter and view for door push settings. The presenter loads and saves the
 * config, reads and sets switch state, and handles a named action with a Bundle. The view shows
 * door status, the switch, a tip, a name and a confirm prompt.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface PushDoorConfigConstract {
    public interface Presenter extends IBasePresenter {
        boolean isDoorPushOn();

        void setDoorPush(boolean isChecked);

        boolean isSwitchOn();

        void loadConfig();

        void saveConfig();

        void handleAction(String action, Bundle bundle);
    }

    public interface View extends IBaseView {
        void showDoorStatus(int status);

        void showSwitch(boolean isOn);

        void showTip(String tip);

        void showName(String name);

        void showConfirm();
    }
}
