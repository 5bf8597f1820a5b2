/*
 * Keeps a searchlight's mode, brightness and period table in the presenter and pushes them to the
 * view. The cloud is read only for the light periods and written only for mode and brightness,
 * using sn() and channel(). loadLightConfig shows the periods or an empty state, then always
 * redraws mode, brightness and table from the fields.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SearchlightConfigConstract;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A cloud camera's searchlight: its mode (0 off, 1 on with an alarm, 2 always on), its brightness
 * (0 - 100) and its light periods; Save writes the mode and brightness.
 */
public class SearchlightConfigPresenter<T extends SearchlightConfigConstract.View> extends CloudSettingPresenter<T> implements SearchlightConfigConstract.Presenter {
    private int lightMode;
    /**
     * Starts at 50, so a save before any setBrightness sends 50; lightMode starts at 0.
     */
    private int brightness = 50;
    /**
     * Sorted by its integer key; the view receives its size together with the map itself.
     */
    private final TreeMap<Integer, String> lightTimeMap = new TreeMap<>();
    private ResponseMapInfo responseMap;

    public SearchlightConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void loadLightConfig() {
        mView.get().showLightLoading();
        cloud(() -> ProviderManager.getSaasService().queryLightTimeSection(sn(), new ArrayList<Integer>(), TIMEOUT),
                (error, section) -> {
                    if (error != 0 || section == null) {
                        mView.get().showLightEmpty();
                    } else {
                        mView.get().showLightTimeSection(section, "");
                    }
                    // Runs on success and on failure, after the period result has been shown.
                    refreshLight();
                });
    }

    @Override
    public void refreshLight() {
        mView.get().showLightMode(lightMode);
        mView.get().showBrightness(brightness);
        mView.get().showLightTimeTable(lightTimeMap.size(), lightTimeMap);
    }

    @Override
    public void saveLightConfig() {
        mView.get().showLightLoading();
        // The mode is sent as its decimal string, so mode 2 goes as "2".
        cloud(() -> ProviderManager.getSaasService().setDeviceBrightness(sn(), channel(), "searchLight",
                String.valueOf(lightMode), brightness, TIMEOUT), (error, done) -> {
            if (error == 0) {
                mView.get().onLightSaved();
            } else {
                mView.get().onLightError();
            }
        });
    }

    @Override
    public ResponseMapInfo getResponseMap() {
        return responseMap;
    }

    @Override
    public TreeMap<Integer, String> getLightTimeMap() {
        return lightTimeMap;
    }

    @Override
    public int getBrightness() {
        return brightness;
    }

    @Override
    public void setBrightness(int brightness) {
        // Clamped to 0-100 before it is stored: 130 becomes 100 and -5 becomes 0, and the view
        // shows the clamped value.
        this.brightness = Math.max(0, Math.min(100, brightness));
        mView.get().showBrightness(this.brightness);
    }

    @Override
    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
        mView.get().showLightMode(lightMode);
    }
}
