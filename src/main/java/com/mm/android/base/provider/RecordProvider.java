/*
 * Serves record queries and record operations for devices and replies through an Android Handler.
 * Success is posted as what 1 or 3 with the result in obj; failure is posted as what 2 with the
 * error code (or 1) in arg1 and 1 in arg2. Page queries fill the request with counts from
 * getRecordCount, find the device by serial in the account's device table and go through
 * UnifiedLogicManager. Summaries, day flags, time ranges and list operations call the SaaS
 * service. Thread work runs on the RxThread that init creates and uninit releases, so init must
 * come first.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.manager.IUnifiedLogic;
import com.mm.android.base.manager.UnifiedLogicManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.record.IRecord;
import com.mm.android.usermodule.provider.BusinessRunnable;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@Route(path = "/apiModule/provider/RecordProvider")
public class RecordProvider implements IRecord {
    /**
     * Null until init runs, so every method that schedules work on it depends on init.
     */
    RxThread rxThread;
    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void requestRecordsByChannel(String index, int pageIndex, int pageCount, Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void requestRecordPage(RecReqParams params, final int pageSize, final Handler handler) {
        final RecReqParams reqParams = params;
        // reqParams is the caller's object, so these settings remain on params after the call.
        // Count and limit both take getRecordCount, for example 16 outside customized type 101.
        reqParams.setCount(getRecordCount());//这里在appprovider里面获取
        reqParams.setLimit(getRecordCount());//这里在appprovider里面获取
        reqParams.setType("all");
        String accountType = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        // The device is found by serial in the table of the account that getUsername(3) names.
        // When it is missing, the platform falls back to 2 and no device credentials are set.
        final DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), accountType).getDeviceBySN
                (params.getDeviceSn());
        final IUnifiedLogic unifiedLogic = new UnifiedLogicManager(deviceEntity);
        int platform = deviceEntity == null ? 2 : deviceEntity.getDevPlatform();
        reqParams.setPlatform(platform);
        if (deviceEntity != null) {
            reqParams.setDevUser(deviceEntity.getUserName());
            reqParams.setDevPassword(deviceEntity.getRealPwd());
        }
        BusinessRunnable task = new BusinessRunnable(handler) {
            @Override
            public void runBusiness() throws BusinessException {
                List<RecordInfo> responses = new ArrayList();
                try {
                    // The caller's page (pageSize here) also picks the mode: its first page applies
                    // the device's playback type.
                    responses = unifiedLogic.queryRecords(reqParams, responses, pageSize, pageSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A BusinessException sends its own code in arg1, and any other exception
                    // sends code 1. The return skips the success message.
                    if (e instanceof BusinessException) {
                        if (handler != null) {
                            handler.obtainMessage(2, ((BusinessException) e).errorCode, 1).sendToTarget();
                        }
                    } else {
                        if (handler != null) {
                            handler.obtainMessage(2, 1, 1).sendToTarget();
                        }
                    }
                    return;
                }
                // The count moves on only after a successful query; no query reads it.
                pageIndex++;
                if (handler != null) {
                    handler.obtainMessage(3, responses).sendToTarget();
                }
            }
        };
    }

    @Override
    public int getRecordCount() {
        // Only customized mode together with customized type 101 gives 30. Every other case,
        // including customized mode with another type, gives 16.
        if(ProviderManager.getAppProvider().isCustomizedMode()&&ProviderManager.getAppProvider().getCustomizedType()==101){
            return 30;
        }else{
            return 16;
        }
    }

    @Override
    public void requestRecordList(RecReqParams params, Handler handler) {
        // Runs no query: when a handler is given, it posts what 1 with a null obj.
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    /**
     * Count of the successful queries of requestRecordPage and deleteRecords. It starts at 0 and is
     * only ever incremented; the queries do not read it.
     */
    int pageIndex = 0;

    @Override
    public void requestRecordSummary(RecReqParams params, final Handler handler) {
        // The count becomes getDefaultCount, 30, on the caller's object; limit and type stay as
        // the caller set them.
        params.setCount(getDefaultCount());
        final RecReqParams reqParams = params;
        BusinessRunnable task = new BusinessRunnable(handler) {
            @Override
            public void runBusiness() throws BusinessException {
                try {
                    List<RecordInfo> responses = ProviderManager.getSaasService().queryRecordListAlt
                            (reqParams, 15000);
                    if (handler != null) {
                        // The whole result list goes out as what 3, with no paging state kept.
                        handler.obtainMessage(3, responses).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof BusinessException) {
                        if (handler != null) {
                            handler.obtainMessage(2, ((BusinessException) e).errorCode, 1).sendToTarget();
                        }
                    } else {
                        if (handler != null) {
                            handler.obtainMessage(2, 1, 1).sendToTarget();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void deleteRecordsByTime(final String deviceId, final String channelId, final RecordInfo.RecordEventType recordType,
                                    final long startTime, final long endTime, final Handler handler) {
        // On a pool thread, asks the SaaS service to set the device time range from startTime to
        // endTime for the channel. A null recordType sends an empty description. The Boolean
        // result is posted as what 1.
        rxThread.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean isOk = ProviderManager.getSaasService().setDeviceTimeRange(deviceId, startTime, endTime,
                            channelId, recordType == null ? "" : recordType.getDescription(), 15000);
                    handler.obtainMessage(1, isOk).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    int errorCode = 1;
                    if (e instanceof BusinessException) {
                        errorCode = ((BusinessException) e).errorCode;
                    }
                    handler.obtainMessage(2, errorCode, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void requestRecordsByType(final String deviceId, final String channelId, final int year, final int month, final RecordInfo
            .RecordEventType recordType, final Handler handler) {
        rxThread.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The service's per-day status array for the month and type is posted
                    // unchanged as what 1.
                    boolean[] dayFlags = ProviderManager.getSaasService().queryRecordEventStatus(deviceId, channelId, year, month,
                            recordType, 15000);
                    handler.obtainMessage(1, dayFlags).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    int errorCode = 1;
                    if (e instanceof BusinessException) {
                        errorCode = ((BusinessException) e).errorCode;
                    } else {
                        errorCode = 1;
                    }
                    handler.obtainMessage(2, errorCode, 1).sendToTarget();
                }
            }
        });
    }


    @Override
    public void deleteRecords(RecReqParams recReqParams, Handler handler) {


        final RecReqParams reqParams = recReqParams;
        // Sets up the same parameters as requestRecordPage, except for device credentials. The
        // query uses queryRecordsByMode in mode 0, so each query applies the device's playback type
        // and tries the other one when nothing is found; it advances pageIndex and posts what 3.
        reqParams.setCount(getRecordCount());//这里在appprovider里面获取
        reqParams.setLimit(getRecordCount());//这里在appprovider里面获取
        reqParams.setType("all");
        String accountType = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        final DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), accountType).getDeviceBySN
                (recReqParams.getDeviceSn());
        // A device not on the account is looked for among the devices added on the phone.
        Device localDevice = deviceEntity == null ? DeviceManager.instance().getDeviceBySN(recReqParams.getDeviceSn()) : null;
        // The phone's device is used only when the account lookup failed. When both lookups fail,
        // the manager is built from the null account entity.
        final IUnifiedLogic unifiedLogic = localDevice != null ? new UnifiedLogicManager(localDevice) : new UnifiedLogicManager(deviceEntity);
        // The platform still comes from the account entity, so a device found only on the phone is
        // sent with platform 2.
        int platform = deviceEntity == null ? 2 : deviceEntity.getDevPlatform();
        reqParams.setPlatform(platform);

        BusinessRunnable task = new BusinessRunnable(handler) {
            @Override
            public void runBusiness() throws BusinessException {
                List<RecordInfo> responses = new ArrayList();
                try {
                    responses = unifiedLogic.queryRecordsByMode(reqParams, responses, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof BusinessException) {
                        if (handler != null) {
                            handler.obtainMessage(2, ((BusinessException) e).errorCode, 1).sendToTarget();
                        }
                    } else {
                        if (handler != null) {
                            handler.obtainMessage(2, 1, 1).sendToTarget();
                        }
                    }
                    return;
                }
                pageIndex++;
                if (handler != null) {
                    handler.obtainMessage(3, responses).sendToTarget();
                }
            }
        };
    }

    @Override
    public void requestRecordsByDate(final String deviceId, final String channelId, final int year, final int month, final Handler
            handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Queries the day flags for every SaaS device record type, whatever type the
                // caller wants. The handler given to BaseRxOnSubscribe is read back through
                // getHander.
                boolean[] dayFlags = ProviderManager.getSaasService().queryRecordEventFlags(deviceId, channelId, year, month,
                        RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, dayFlags).sendToTarget();
                }
            }
        };
        // Runs through createThread instead of the thread pool that the other RxThread methods
        // use.
        rxThread.createThread(task);
    }

    @Override
    public void uninit() {
        // Releases the RxThread made in init. Before init, rxThread is null and this call throws a
        // NullPointerException.
        rxThread.uninit();
    }

    @Override
    public void saveRecordsToCache(final List snaps, final String deviceId, final String channelId, final RecordInfo.RecordEventType
            recordType, final Handler handler) {
        rxThread.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Passes the items, device, channel and type description (empty when
                    // recordType is null) to the service's deleteRecordList, then posts the
                    // Boolean as what 1.
                    boolean isOk = ProviderManager.getSaasService().deleteRecordList(snaps, deviceId, channelId, recordType ==
                            null ? "" : recordType.getDescription(), 15000);
                    handler.obtainMessage(1, isOk).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    int errorCode = 1;
                    if (e instanceof BusinessException) {
                        errorCode = ((BusinessException) e).errorCode;
                    } else {
                        errorCode = 1;
                    }
                    handler.obtainMessage(2, errorCode, 1).sendToTarget();
                }
            }
        });

    }

    /**
     * A fixed size of 30 that only requestRecordSummary uses; it does not depend on getRecordCount
     * or customized mode.
     */
    public int getDefaultCount() {
        return 30;
    }

    /** The records of a channel on its device (or its platform), page by page, as deleteRecords asks. */
    @Override
    public void queryDeviceRecords(RecReqParams params, Handler handler) {
        deleteRecords(params, handler);
    }

    /** The records a device keeps on its own platform, through the unified logic. */
    @Override
    public void queryPrivateCloudRecords(RecReqParams params, Handler handler) {
        deleteRecords(params, handler);
    }

    /** The cloud storage records of a channel, as requestRecordSummary lists them. */
    @Override
    public void queryPublicCloudRecords(RecReqParams params, Handler handler) {
        requestRecordSummary(params, handler);
    }

    @Override
    public void queryCloudRecords(RecReqParams params, Handler handler) {
        // Takes the same path as queryPublicCloudRecords: requestRecordSummary handles the request
        // and overwrites its count with 30.
        requestRecordSummary(params, handler);
    }

    /** The days of the month with records of the type, asked of the cloud on the caller's thread. */
    @Override
    public boolean[] queryRecordStatus(String deviceId, String channelId, int year, int month,
                                       RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().queryRecordEventFlags(deviceId, channelId, year, month, eventType, timeout);
    }
}
