package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

/**
 * What the part-detail screen (ArcPartEditActivity2) tells the page it shows: the part's name and
 * states once the cloud has answered, and the switches to flip once a change was saved. Pages
 * extend ArcPartPageAdapter and override only the callbacks of the rows they have.
 */
public interface ArcPartPageBehavior {

    /** The part's arming switch was saved (wireless input page). */
    void onPageLoad();

    /** The part's home-mode switch was saved (wireless input page). */
    void onPageClear();

    void showName(String name);

    void showEnabledStatus(String status);

    void toggleExternalPower();

    void toggleLedIndicator();

    void toggleDefenceSetting();

    void showLaunchPower(int launchPower);

    void setBeepVolume(int beepVolume);

    void showUpgradeText(String upgradeText);

    void showAlarmDuration(int second);

    /** The part's sensor type changed. */
    void onStatusChanged(String sensorType);

    void onPageShown();

    /** The part's "arm at home start" switch was saved (wireless input page). */
    void onPageHidden();

    /** The part's alarm-linkage signal switch was saved (wireless input page). */
    void onPageReset();

    void toggleAlarmStatusIndicator();

    void showHasNewVersion(boolean hasNewVersion);

    /** The part's alarm type changed. */
    void onTextChanged(String alarmType);

    /** The part's input type changed; alarmType is its current alarm type. */
    void onPairResult(String inputType, String alarmType);

    /** The part's alarm-linkage video switch was saved (wireless input page). */
    void onPageRefresh();
}
