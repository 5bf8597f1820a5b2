/*
 * MVP contract for searching cloud-storage devices: the presenter returns the device beans
 * matching a key string, and the view adds nothing.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface CloudStorageConstract {

    interface View extends IBaseView {


    }


    interface Presenter extends IBasePresenter {


        ArrayList<DeviceListBean> searchDevices(String key);
    }
}
