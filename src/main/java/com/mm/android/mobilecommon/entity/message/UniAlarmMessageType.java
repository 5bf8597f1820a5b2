package com.mm.android.mobilecommon.entity.message;

/**
 * Message types of device state messages, named as the push message gives them (compared by name,
 * ignoring case).
 */
public enum UniAlarmMessageType {
    upgradeSuccess, upgradeFail, accessUpgradeSuccess, accessUpgradeFail,
    whiteLightOn, whiteLightOff, sirenOn, sirenOff, searchLightOn, searchLightOff
}
