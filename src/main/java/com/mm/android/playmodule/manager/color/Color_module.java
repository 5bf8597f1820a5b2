/*
 * Holds one device channel's video color settings. loadColor stores the device and channel and
 * passes the reused videoColor object to ColorModule.queryVideoColor. Callers may then edit that
 * object, and saveColor sends it to ColorModule.setVideoColor for the same device and channel.
 * resetColor sets the four values of each used color entry to 50 and then saves.
 */
package com.mm.android.playmodule.manager.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.cctv.color.ColorModule;

public class Color_module {
    private Device device;
    private int channel;
    public AV_CFG_ChannelVideoColor videoColor;

    public void loadColor(Device device, int channel) {
        this.device = device;
        this.channel = channel;
        // The object is created only on the first load and reused after that, so a reference taken
        // from getVideoColor stays the one passed to later queries.
        if (videoColor == null) {
            videoColor = new AV_CFG_ChannelVideoColor();
        }
        ColorModule.getInstance().queryVideoColor(device, channel, videoColor);
    }

    public AV_CFG_ChannelVideoColor getVideoColor() {
        return videoColor;
    }

    /**
     * 重置颜色配置
     */
    public void resetColor() {
        // Entries are reset only when stuColor exists and holds at least nColorNum items.
        // Otherwise nothing changes, but saveColor still runs.
        if (this.videoColor != null && this.videoColor.stuColor != null && this.videoColor.stuColor.length >= this.videoColor.nColorNum) {
            for (int j = 0; j < this.videoColor.nColorNum; j++) {
                AV_CFG_VideoColor colorInfo = this.videoColor.stuColor[j];
                colorInfo.nBrightness = 50;
                colorInfo.nContrast = 50;
                colorInfo.nHue = 50;
                colorInfo.nSaturation = 50;
            }
        }
        saveColor();
    }

    /**
     * Uses the device and channel from the last loadColor; before any load they are null and 0.
     */
    public void saveColor(){
        ColorModule.getInstance().setVideoColor(device, channel, videoColor);
    }
}
