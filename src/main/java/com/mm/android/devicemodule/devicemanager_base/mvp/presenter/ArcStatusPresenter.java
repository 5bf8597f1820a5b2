/*
 * Asks the cloud for a hub's status with the request object the caller builds, then shows either
 * the result or the view's empty state on failure. The call reads nothing from the hub entity that
 * request hands it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcStatusConstract;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The state of an alarm hub (power, battery, tamper, links, SIM cards, version), from the cloud.
 */
public class ArcStatusPresenter<T extends ArcStatusConstract.View> extends ArcDevicePresenter<T> implements ArcStatusConstract.Presenter {

    public ArcStatusPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void queryDeviceStatus(final ArcDeviceReq req) {
        // Replaces the device with a blank entity before each query, since the query is keyed only
        // by req.
        device = new DeviceEntity();
        request(new CloudCall<ArcDeviceInfo>() {
            @Override
            public ArcDeviceInfo call(DeviceEntity hub) throws BusinessException {
                // The query depends only on req, so the blank hub's fields are never used.
                return ProviderManager.getSaasService().queryArcDeviceInfo(req, TIMEOUT);
            }
        }, new Answer<ArcDeviceInfo>() {
            @Override
            protected void done(T view, ArcDeviceInfo info) {
                view.showDeviceStatus(info);
            }
        }, new Answer<BusinessException>() {
            @Override
            protected void done(T view, BusinessException error) {
                // Any failure shows the empty state, and the error code is not passed on.
                view.showStatusEmpty();
            }
        });
    }
}
