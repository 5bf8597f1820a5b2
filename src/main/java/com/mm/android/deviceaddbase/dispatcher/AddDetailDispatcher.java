package com.mm.android.deviceaddbase.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The cloud side of the final add: binds the device to the signed-in account, asks the cloud
 * what it knows of the device (its model, its time zone), then refreshes the account's device
 * list so the device is in the cloud cache. Results go to the handler: 801 with the DeviceEntity
 * (its preview), 803 with the DeviceEntity when the cloud has no time zone for it yet (the
 * time-zone page first), 802 when the cloud does not see it online (the device list), 701
 * already bound to this account, 704 the device is offline, 708 any other failure, 800 when the
 * cloud cannot be reached at all (the caller then adds it locally).
 */
public class AddDetailDispatcher {

    private static final int TIMEOUT = 15000;
    /** The cloud's codes for a device already bound, and one it cannot reach. */
    private static final int DEVICE_BOUND = 3015;
    private static final int DEVICE_OFFLINE = 3016;

    /** What the cloud tells of the device being added. */
    public static class DeviceInfo {
        private String catalog;

        public String getCatalog() {
            return catalog;
        }
    }

    private final Handler handler;
    private final Context context;
    private final DeviceInfo deviceInfo = new DeviceInfo();

    public AddDetailDispatcher(Handler handler, Context context) {
        this.handler = handler;
        this.context = context.getApplicationContext();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The device's catalog is the kind the flow learnt from its code or the cloud; once bound,
     * the model the cloud names replaces it.
     */
    public void queryDeviceInfo(String sn) {
        String model = AddDeviceModel.getInstance().getDeviceModel();
        deviceInfo.catalog = model != null && !model.isEmpty() ? model : AddDeviceModel.getInstance().getDeviceType();
    }

    public void bindDevice(final String sn, final String userName, final String password, final String deviceName,
                           final int channelCount, final int bindType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean timeZoneSet;
                try {
                    ProviderManager.getSaasService().addDeviceToAccount(sn, deviceName, userName, password,
                            String.valueOf(channelCount), String.valueOf(bindType), "", "", TIMEOUT);
                    String model = ProviderManager.getSaasService().queryDeviceModelName(sn, userName, password, TIMEOUT);
                    if (!TextUtils.isEmpty(model)) {
                        deviceInfo.catalog = model;
                    }
                    timeZoneSet = !TextUtils.isEmpty(ProviderManager.getSaasService().querySummerTimeInfo(sn, TIMEOUT).getAreaIndex());
                } catch (BusinessException e) {
                    int what = e.errorCode == DEVICE_BOUND ? 701 : e.errorCode == DEVICE_OFFLINE ? 704 : 708;
                    handler.obtainMessage(what, e.errorCode, 0).sendToTarget();
                    return;
                } catch (RuntimeException e) {
                    handler.obtainMessage(800).sendToTarget();
                    return;
                }
                refreshCloudDevice(sn, timeZoneSet);
            }
        }).start();
    }

    private void refreshCloudDevice(final String sn, final boolean timeZoneSet) {
        final String account = ProviderManager.getAccountProvider().getUsername(3);
        handler.post(new Runnable() {
            @Override
            public void run() {
                new DeviceListTask(context, account, ProviderManager.getUserProvider().getToken(), new DeviceListTask.DeviceListCallBack() {
                    @Override
                    public void deviceListResult(int result) {
                        DeviceEntity entity = DeviceDao.getInstance(context, account).getDeviceBySN(sn);
                        if (entity == null) {
                            entity = new DeviceEntity();
                            entity.setSN(sn);
                        }
                        if (!"true".equalsIgnoreCase(entity.getIsOnline())) {
                            handler.obtainMessage(802).sendToTarget();
                        } else {
                            handler.obtainMessage(timeZoneSet ? 801 : 803, entity).sendToTarget();
                        }
                    }
                }).execute();
            }
        });
    }
}
