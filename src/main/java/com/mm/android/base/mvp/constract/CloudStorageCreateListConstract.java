/*
 * MVP contract for a cloud-storage creation list: the presenter supplies the device beans, and the
 * view adds nothing to IBaseView.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface CloudStorageCreateListConstract {

    interface View extends IBaseView {

    }


    interface Presenter extends IBasePresenter {

        List<DeviceListBean> getDeviceList();
    }
}
