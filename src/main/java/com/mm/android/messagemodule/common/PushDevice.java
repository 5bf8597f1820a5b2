/*
 * Holds one device's push settings for display and selection: the device, its id, name, token,
 * enabled and selected flags and push type, with plain getters and setters and no checks or logic.
 */
package com.mm.android.messagemodule.common;

import com.mm.android.mobilecommon.entity.db.Device;

public class PushDevice {

    private Device device;
    private int deviceId;
    private String name;
    private String token;
    private boolean enabled;
    private boolean selected;
    private int pushType;


    /**
     * Leaves every field at its Java default: null for the device, name and token, 0 for deviceId
     * and pushType, false for enabled and selected.
     */
    public PushDevice() {
    }

    public Device getDevice() {
        return device;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public int getPushType() {
        return pushType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }
}
