/*
 * Renames a channel off the calling thread: each call runs on an RxThread worker and answers its
 * handler with what 1 and a Boolean. The cloud path passes the serial, channel number and name to
 * the SaaS service with TIMEOUT. The local path replaces one entry of the device's channel-name
 * list and writes the whole list back.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * A cloud channel is renamed in the cloud (its alias, ISaasService.modifyDeviceAlias with the
 * channel number); a local channel in the local store (ChannelManager), the names of the device's
 * other channels kept.
 */
public class ModifyChannelNameModel implements IModifyChannelNameModel {

    /**
     * Passed as the timeout argument of the cloud call.
     */
    private static final int TIMEOUT = 15000;

    private final RxThread rxThread = new RxThread();

    @Override
    public void modifyChannelNameBySN(final String deviceSn, final String channelNum, final String name, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // saved is the service's own answer.
                boolean saved = ProviderManager.getSaasService().modifyDeviceAlias(deviceSn, channelNum, name, TIMEOUT);
                // The answer is sent only while BaseRxOnSubscribe still returns a handler.
                if (getHander() != null) {
                    getHander().obtainMessage(1, saved).sendToTarget();
                }
            }
        });
    }

    @Override
    public void modifyChannelName(final String deviceId, final String channelNum, final String name, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Both ids must be decimal strings; they are parsed on the worker thread.
                int did = Integer.parseInt(deviceId);
                int num = Integer.parseInt(channelNum);
                List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(did);
                // The channel number indexes the name list. With 4 names, "2" replaces the third
                // and all four are written back; "4" or "-1" writes nothing and answers false.
                boolean saved = num >= 0 && num < names.size();
                if (saved) {
                    names.set(num, name);
                    ChannelManager.instance().updateChannelNames(did, names.toArray(new String[0]));
                }
                if (getHander() != null) {
                    getHander().obtainMessage(1, saved).sendToTarget();
                }
            }
        });
    }
}
