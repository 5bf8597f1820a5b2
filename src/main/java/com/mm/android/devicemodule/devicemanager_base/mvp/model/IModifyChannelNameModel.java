package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

/**
 * Renames a channel: of a cloud device (by its serial, in the cloud) or of a local device (by its
 * id, in the local store). The handler gets what 1 with obj Boolean (saved), else what 2 with
 * arg1 the error code.
 */
public interface IModifyChannelNameModel {

    void modifyChannelNameBySN(String deviceSn, String channelNum, String name, Handler handler);

    void modifyChannelName(String deviceId, String channelNum, String name, Handler handler);
}
