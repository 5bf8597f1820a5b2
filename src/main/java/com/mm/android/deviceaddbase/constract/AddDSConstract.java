/*
 * Minimal contract: the view adds nothing to IBaseView, and the presenter only exposes a list of
 * DeviceEntity objects.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDSConstract {

    interface View extends IBaseView {

    }

    interface Presenter extends IBasePresenter {

        List<DeviceEntity> getDeviceList();

    }
}
