/*
 * Pairs a presenter that loads and saves a defence switch with a view that displays settings and
 * also hands the presenter its mode, channel and device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DefenceSettingConstract {
    public interface Presenter extends IBasePresenter {
        void loadDefenceSetting();

        void saveDefenceSwitch(boolean isEnable);

        boolean isDefenceEnabled();
    }

    public interface View extends IBaseView {
        void showDefenceSwitch(boolean isEnable);

        /**
         * One of three getters on the View, so the presenter reads input from the view as well as
         * pushing state into it.
         */
        int getDefenceMode();

        void showSelectedMode(int modeIndex);

        void showDelayTime(int entMin);

        void showSirenVolume(int sirenVolumeIndex);

        ChannelEntity getChannel();

        void showChannelIndex(int arrayIndex);

        DeviceEntity getDevice();
    }
}
