package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.UploadRingRequest;

/**
 * A ring the user records for a device (its quick-response sound): the pieces of the recording,
 * then the ring named and handed to the device through the cloud.
 */
public interface ICustomRingRecordModel {

    /** A new recording starts: earlier pieces are forgotten. */
    void startRecording();

    /** A piece of the sound being recorded (PCM 16-bit mono 8 kHz); what 1 once kept. */
    void append(byte[] data, Handler handler);

    /** The recorded ring, named, sent to the device's channel; what 1 when the cloud took it, else what 2 with arg1 the error code. */
    void renameRecord(String deviceSn, int channelNum, UploadRingRequest ring, Handler handler);
}
