/*
 * Sound chunks passed to append build up in one in-memory buffer guarded by the instance lock.
 * Each append reports the running total to its Handler as what 1, with arg1 the byte count, and
 * startRecording empties the buffer. renameRecord separately uploads an UploadRingRequest on an
 * RxThread worker, answering what 1 on success or what 2 with arg1 1 on failure.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the pieces of the ring being recorded in memory and uploads a named ring through the cloud
 * (ISaasService.uploadRingtone) off the main thread.
 */
public class CustonRingRecordModel implements ICustomRingRecordModel {

    private static final int TIMEOUT = 15000;

    /**
     * Written by append and read by recordedBytes, possibly from different threads, so every
     * access holds the instance lock.
     */
    private final ByteArrayOutputStream recording = new ByteArrayOutputStream();
    private final RxThread rxThread = new RxThread();

    @Override
    public synchronized void startRecording() {
        recording.reset();
    }

    @Override
    public void append(byte[] data, Handler handler) {
        // A null chunk adds nothing, but the current size is still reported.
        if (data != null) {
            synchronized (this) {
                recording.write(data, 0, data.length);
            }
        }
        if (handler != null) {
            // recordedBytes takes the lock again after the write, so the size sent can include
            // chunks that another thread appended in between.
            handler.obtainMessage(1, recordedBytes(), 0).sendToTarget();
        }
    }

    /** How much sound has been recorded since startRecording (bytes). */
    public synchronized int recordedBytes() {
        return recording.size();
    }

    @Override
    public void renameRecord(final String deviceSn, final int channelNum, final UploadRingRequest ring, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Negative channels go out as "0", as in CustonRingModel.
                boolean done = ProviderManager.getSaasService().uploadRingtone(deviceSn,
                        String.valueOf(channelNum < 0 ? 0 : channelNum), ring, TIMEOUT);
                if (getHander() != null) {
                    if (done) {
                        getHander().obtainMessage(1).sendToTarget();
                    } else {
                        getHander().obtainMessage(2, 1, 0).sendToTarget();
                    }
                }
            }
        });
    }
}
