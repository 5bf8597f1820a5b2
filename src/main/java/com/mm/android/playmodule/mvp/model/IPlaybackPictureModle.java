/*
 * Adds to IBasePlayModel a single picture search for one device channel from a NET_TIME query
 * time, given a PlaybackPictureManager.
 */
package com.mm.android.playmodule.mvp.model;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;

public interface IPlaybackPictureModle extends IBasePlayModel {
    void searchPictures(PlaybackPictureManager manager, Device device, int channelId, NET_TIME queryTime, NET_TIME forward);
}
