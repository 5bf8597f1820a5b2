package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * The rings of a device channel (its quick-response or alarm sounds) in the cloud. Handlers get
 * what 1 on success (getRingConfig: obj the RingstoneConfig), else what 2 with arg1 the error code.
 */
public interface ICustomRingModel {

    /** The ring at index becomes the one in use. */
    void selectRing(Device.RelateType relateType, String deviceSn, int channelNum, int index, Handler handler);

    /** The user's own ring at ringIndex is taken off the channel (the cloud keeps no second name for a ring). */
    void renameRing(String deviceSn, int channelNum, int ringIndex, Device.RelateType relateType, Handler handler);

    void getRingConfig(String deviceSn, int channelNum, Device.RelateType relateType, Handler handler);
}
