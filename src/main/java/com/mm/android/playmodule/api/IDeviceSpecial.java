package com.mm.android.playmodule.api;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Date;

/**
 * What a play screen asks of the device a window shows: its records, PTZ, auto-track, lights and
 * wiper, a key frame; release ends what is still running for the screen.
 */
public interface IDeviceSpecial {
    void fetchDeviceRecord(int windowIndex, Date start, Date end, int channelID, int recordSource);

    void queryRecordDays(Device device, int channel, int year, int month, String dateType);

    void controlCoaxialIO(int winIndex, boolean doRelayOutput, int relayType, boolean isTalking);

    void controlRainBrush(WindowInfo windowInfo, boolean isRelayOutput);

    void makeKeyFrame(String serialID, int videoOutputID, Context context);

    void setAutoTrack(int windowIndex, WindowInfo windowInfo);

    void stopFetchRecord(int windowIndex);

    void controlPtz(PTZDispatcher.PtzOperationType operationType, boolean pressed, WindowInfo windowInfo, boolean isPTZ3D);

    void release();
}
