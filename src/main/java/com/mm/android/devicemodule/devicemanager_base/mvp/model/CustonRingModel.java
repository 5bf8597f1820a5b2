/*
 * Each call runs one cloud ringtone request for a device channel on an RxThread worker and reports
 * through answer: what 1 with the result on success, or what 2 with arg1 1 on failure. selectRing
 * sets the ring at index, renameRing calls deleteRingstone for ringIndex, and getRingConfig reads
 * the channel's RingstoneConfig. channel and relate normalize the arguments the same way for all
 * three.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The channel's rings through the cloud (ISaasService queryRingstoneConfig / setRingstone /
 * deleteRingstone), a channel below 0 meaning channel 0, off the main thread.
 */
public class CustonRingModel implements ICustomRingModel {

    private static final int TIMEOUT = 15000;

    private final RxThread rxThread = new RxThread();

    /**
     * Negative channel numbers are sent as "0": -1 gives "0", and 3 gives "3".
     */
    private static String channel(int channelNum) {
        return String.valueOf(channelNum < 0 ? 0 : channelNum);
    }

    /**
     * A null relate type falls back to the name of Device.RelateType.device.
     */
    private static String relate(Device.RelateType relateType) {
        return relateType == null ? Device.RelateType.device.name() : relateType.name();
    }

    @Override
    public void selectRing(final Device.RelateType relateType, final String deviceSn, final int channelNum, final int index, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean done = ProviderManager.getSaasService().setRingstone(deviceSn, channel(channelNum), index, relate(relateType), TIMEOUT);
                answer(getHander(), done, null);
            }
        });
    }

    @Override
    public void renameRing(final String deviceSn, final int channelNum, final int ringIndex, final Device.RelateType relateType, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean done = ProviderManager.getSaasService().deleteRingstone(deviceSn, channel(channelNum), ringIndex, relate(relateType), TIMEOUT);
                answer(getHander(), done, null);
            }
        });
    }

    @Override
    public void getRingConfig(final String deviceSn, final int channelNum, final Device.RelateType relateType, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                RingstoneConfig config = ProviderManager.getSaasService().queryRingstoneConfig(deviceSn, channel(channelNum), relate(relateType), TIMEOUT);
                // A null config counts as failure, so what 1 here always carries a non-null
                // config.
                answer(getHander(), config != null, config);
            }
        });
    }

    /**
     * Success puts result in obj, which is null for the set and delete calls. Failure sends what 2
     * with arg1 1 and no obj. Nothing is sent when the task's handler is null.
     */
    private static void answer(Handler handler, boolean done, Object result) {
        if (handler != null) {
            if (done) {
                handler.obtainMessage(1, result).sendToTarget();
            } else {
                handler.obtainMessage(2, 1, 0).sendToTarget();
            }
        }
    }
}
