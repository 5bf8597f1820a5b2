package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTestModeConstract;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test mode of an alarm hub: its areas (from the cloud, queryAreaRoomList), one of which the user
 * opens to test its parts.
 */
public class ArcTestModePresenter<T extends ArcTestModeConstract.View> extends ArcDevicePresenter<T> implements ArcTestModeConstract.Presenter {

    public ArcTestModePresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void runTestMode() {
        request(new CloudCall<List<AreaRoomBean>>() {
            @Override
            public List<AreaRoomBean> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryAreaRoomList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), TIMEOUT);
            }
        }, new Answer<List<AreaRoomBean>>() {
            @Override
            protected void done(T view, List<AreaRoomBean> areas) {
                view.showTestAreas(areas == null ? new ArrayList<AreaRoomBean>() : areas);
            }
        }, null);
    }

    /** The hub's serial, which the area screen is opened with. */
    @Override
    public String getTestAreaName() {
        return device == null ? null : device.getSN();
    }
}
