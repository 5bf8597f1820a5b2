/*
 * Implements every ArcPartPageBehavior callback with an empty body, so a subclass can override
 * only the callbacks it needs and the rest do nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

/**
 * Has no fields and returns nothing, so calling its methods in any order has no effect.
 */
public class ArcPartPageAdapter implements ArcPartPageBehavior {

    @Override
    public void onPageLoad() {

    }

    @Override
    public void onPageClear() {

    }

    @Override
    public void showName(String name) {

    }

    @Override
    public void showEnabledStatus(String status) {

    }

    @Override
    public void toggleExternalPower() {

    }

    @Override
    public void toggleLedIndicator() {

    }

    @Override
    public void toggleDefenceSetting() {

    }

    @Override
    public void showLaunchPower(int launchPower) {

    }

    @Override
    public void setBeepVolume(int beepVolume) {

    }

    @Override
    public void showUpgradeText(String upgradeText) {

    }

    @Override
    public void showAlarmDuration(int second) {

    }

    @Override
    public void onStatusChanged(String devicePid) {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageReset() {

    }

    @Override
    public void toggleAlarmStatusIndicator() {

    }

    @Override
    public void showHasNewVersion(boolean hasNewVersion) {

    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public void onPairResult(String deviceUUID, String result) {

    }

    @Override
    public void onPageRefresh() {

    }
}
