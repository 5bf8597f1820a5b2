/*
 * Listener contract for picture playback, reporting selection of a device channel or time, loaded
 * time ranges as NET_TIME pairs, loading and progress changes, completion and saved snapshot
 * paths.
 */
package com.mm.android.playmodule.playback.image;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public interface PlaybackPictureCallBack {
    void onDeviceChannel(Device device, int channel);

    void onTimeSelected(int index, NET_TIME time);

    void onTimeRangesLoaded(ArrayList<Pair<NET_TIME, NET_TIME>> ranges);

    void onLoadingChanged(boolean loading);

    void onProgressChanged(int current, int total);

    void onFinish();

    void onSnapshotSaved(String path);
}
