package com.mm.android.base.devicemanager.model;

/**
 * The device manager screen's model type: its list comes from the cloud's DeviceListTask, whose
 * result the presenter takes, so the model holds nothing of its own.
 */
public class DeviceManagerModel {
}
