/*
 * Defines the contract for a searchlight's configuration. The presenter loads, refreshes and saves
 * the config and exposes the device, a response map, the time map and brightness. It also takes
 * brightness and light-mode changes. The view shows loading, per-weekday time sections, the time
 * table, brightness, mode, an empty state, and save or error outcomes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.TreeMap;

public interface SearchlightConfigConstract {

    interface View extends IBaseView{

        void showLightLoading();

        /**
         * Shows one section with the weekday name it belongs to.
         */
        void showLightTimeSection(LightTimeSectionInfo section, String weekDayName);

        void showLightName(String timeSection);

        /**
         * Uses a TreeMap, so iterating the table visits the Integer keys in ascending order;
         * periodNum is passed separately from the map.
         */
        void showLightTimeTable(int periodNum, TreeMap<Integer, String> timeTab);

        void showLightEmpty();

        void showBrightness(int brightness);

        void showLightMode(int lightMode);

        void onLightSaved();

        void onLightError();
    }

    interface Presenter extends IBasePresenter{

        void refreshLight();

        void loadLightConfig();

        void saveLightConfig();

        Device getDevice();

        ResponseMapInfo getResponseMap();

        /**
         * Returns the same TreeMap type the view receives, keeping key ordering between the two.
         */
        TreeMap<Integer, String> getLightTimeMap();

        int getBrightness();

        /**
         * Brightness and mode are plain ints here and in the view callbacks.
         */
        void setBrightness(int brightness);

        void setLightMode(int lightMode);
    }

}
