/*
 * Event codes for the add-device flow, passed as strings through BaseEvent, with an optional
 * Bundle of extras for the receiver. Pages post these codes and listen for them to hand on back
 * keys, the chosen config way, device-data updates and the end of the flow.
 */
package com.mm.android.deviceaddbase.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The events of the add-device flow: a page's back key handed to the page, a config way chosen,
 * the device's data updated, the flow finished.
 */
public class AddDeviceEvent extends BaseEvent {

    public static final String ABOUT_DS_BACK = "add_device_about_ds_back";
    /** The linking pages' end: the detail page that opened them goes on (ABOUT_DS_BACK). */
    public static final String ADD_DEVICE_FINISH = ABOUT_DS_BACK;
    public static final String AP_CONFIG_ACTION = "add_device_ap_config_action";
    public static final String DETECTOR_PAIRING_BACK = "add_device_detector_pairing_back";
    public static final String DETECTOR_PAIR_FAILED_BACK = "add_device_detector_pair_failed_back";
    public static final String DETECTOR_PAIR_SUCCESS_BACK = "add_device_detector_pair_success_back";
    public static final String DETECTOR_UNPAIR_BACK = "add_device_detector_unpair_back";
    public static final String DEVICE_DETAIL_BACK = "add_device_device_detail_back";
    public static final String DEVICE_INFO_UPDATE = "add_device_device_info_update";
    public static final String DEVICE_INFO_UPDATED = "add_device_device_info_updated";
    public static final String SELECT_SMART_CONFIG = "add_device_select_smart_config";
    public static final String SELECT_SOFT_AP = "add_device_select_soft_ap";
    public static final String SELECT_WIRED = "add_device_select_wired";
    public static final String SMART_CONFIG_EXIT = "add_device_smart_config_exit";
    public static final String SMART_CONFIG_STEP2_BACK = "add_device_smart_config_step2_back";
    public static final String WIFI_CONFIG_ACTION = "add_device_wifi_config_action";
    public static final String WIRED_CONFIG_ACTION = "add_device_wired_config_action";

    /**
     * Stays null when the event is built with the code-only constructor, so a receiver must check
     * getBundle for null before reading extras.
     */
    private Bundle bundle;

    public AddDeviceEvent(String code) {
        super(code);
    }

    public AddDeviceEvent(String code, Bundle bundle) {
        super(code);
        // The bundle is stored as given, so later changes made to it by the sender are seen by
        // receivers.
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
