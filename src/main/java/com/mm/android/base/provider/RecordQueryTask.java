/*
 * Runs one record query as an RxJava OnSubscribe and reports to a Handler: what 1 with the list,
 * or what 2 with an error code in arg1. The caller sets params, eventType and handler before
 * subscribing, because nothing else fills them. The query tries the record token first, then the
 * SaaS record list, and then the device's own records through UnifiedLogicManager. That last step
 * runs only when the earlier ones leave no records.
 */
package com.mm.android.base.provider;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.base.manager.IUnifiedLogic;
import com.mm.android.base.manager.UnifiedLogicManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class RecordQueryTask implements Observable.OnSubscribe<String> {
    /**
     * The three fields are package-visible and read in call. params is changed in place: its type,
     * and its platform on the fallback.
     */
    RecReqParams params;
    RecordInfo.RecordEventType eventType;
    Handler handler;

    @Override
    public void call(Subscriber<? super String> subscriber) {
        try {
            List<RecordInfo> responses = null;
            // Every query below sees this type, which is empty when eventType is null.
            params.setType(eventType == null ? "" : eventType.getDescription());
            // the record list is queried only when there is no token or the token query failed
            boolean tokenQueried = false;
            if (!TextUtils.isEmpty(params.getRecordToken())) {
                try {
                    RecordInfo recordInfo = ProviderManager.getSaasService().queryDeviceRecordInfo(params.getDeviceSn(), params
                            .getRecordToken(), eventType == null ? "" : eventType.getDescription(), 15000);
                    tokenQueried = true;
                    // A token query that succeeds but returns null still skips the list query and
                    // leaves responses null, so the device fallback runs.
                    if (recordInfo != null) {
                        responses = new ArrayList();
                        responses.add(recordInfo);
                    }
                } catch (BusinessException e) {

                }

            }
            if (!tokenQueried) {
                try {
                    // Every exception is swallowed here, so a failed list query also falls through
                    // to the device query.
                    responses = ProviderManager.getSaasService().queryRecordListAlt(params, 15000);

                } catch (Exception e) {

                }
            }
            // Exceptions from this fallback reach the outer catch and become what 2. A device
            // missing from the account table is sent with platform 2.
            if (responses == null || responses.size() == 0) {
                String accountType = ProviderManager.getApiAccountCustomProvider().getUsername
                        (3);
                DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                        accountType).getDeviceBySN(params.getDeviceSn());
                IUnifiedLogic unifiedLogic = new UnifiedLogicManager(deviceEntity);
                int accountType1 = deviceEntity == null ? 2 : deviceEntity.getDevPlatform();
                params.setPlatform(accountType1);
                responses = new ArrayList();
                responses = unifiedLogic.queryRecordsSimple(params, responses);
            }
            if (handler != null) {
                handler.obtainMessage(1, responses).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
            int errorCode = 1;
            if (e instanceof BusinessException) {
                errorCode = ((BusinessException) e).errorCode;
            } else {
                errorCode = 1;
            }
            if (handler != null) {
                handler.obtainMessage(2, errorCode, 1).sendToTarget();
            }
        }

    }

}
