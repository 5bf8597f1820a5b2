/*
 * Starts picture playback for a device channel over a time range on a worker thread. It calls
 * startPlayback when the device id is at least 1000000 and startPlaybackByType otherwise. The task
 * is built without a handler and posts no reply itself.
 */
package com.mm.android.playmodule.mvp.model;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;

public class PlaybackPictureModel extends BasePlayModel implements IPlaybackPictureModle {
    @Override
    public void searchPictures(final PlaybackPictureManager manager, final Device device, final int channel, final NET_TIME startTime, final NET_TIME endTime) {
        BaseRxOnSubscribe searchTask = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                if (device.getId() >= 1000000) {
                    manager.startPlayback(device, channel, startTime, endTime);
                } else {
                    manager.startPlaybackByType(device, channel, startTime, endTime);
                }
            }
        };
        rxThread.createThread(searchTask);
    }
}
