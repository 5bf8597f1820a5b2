package com.mm.android.mobilecommon.dmss.event;

/**
 * The video key (VK) of a device's stream has arrived: the preview plays the device's windows
 * with it. An empty key or "getcapsbutclosed" means the stream is not encrypted.
 */
public class VKEvent {

    private final String did;
    private final String vk;

    public VKEvent(String did, String vk) {
        this.did = did;
        this.vk = vk;
    }

    public String getDid() {
        return did;
    }

    public String getVk() {
        return vk;
    }

    @Override
    public String toString() {
        return "VKEvent{did=" + did + ", vk=" + (vk == null || vk.isEmpty() ? "" : "***") + "}";
    }
}
