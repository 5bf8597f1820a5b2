package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Checks that the room a device is bound to is still there on the cloud: 1 when it is, -1 with
 * the error code (an Integer) when not.
 */
public class DetailApartmentDispatcher {

    private final Handler handler;

    public DetailApartmentDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void queryApartment() {
        final String sn = AddDeviceModel.getInstance().getSn();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean online = ProviderManager.getSaasService().checkDeviceOnline(sn, 15000);
                    handler.obtainMessage(online ? 1 : -1, Integer.valueOf(online ? 0 : 199)).sendToTarget();
                } catch (BusinessException e) {
                    handler.obtainMessage(-1, Integer.valueOf(e.errorCode)).sendToTarget();
                }
            }
        }).start();
    }
}
