/*
 * Declares a view that shows doorbell DS info entries, a status code and a loading state, and a
 * presenter that requests that info and reports how many entries it holds as a plain int.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AboutDBConfig1x7Constract {

    interface View extends IBaseView {
        void showDsInfoList(List<AboutDSInfo> dsInfoList);

        void showStatusCode(int statusCode);

        void showDataLoading();
    }

    interface Presenter extends IBasePresenter {
        void requestDsInfo();

        int getDsInfoCount();
    }
}
