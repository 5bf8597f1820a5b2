/*
 * Pairs a presenter that binds an area room, creates an area and deletes one, each from a request
 * object, with a view that shows an AreaRoomBean, progress and the outcome of each step.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CreateArcAreaConstract {
    interface View extends IBaseView {

        void showAreaRoom(AreaRoomBean itemBeanList);

        /**
         * Takes a boxed Boolean, so an implementation can receive null as well as true or false.
         */
        void onCreateResult(Boolean result);

        void onLoadFailed();

        void showProgress();

        void hideProgress();

        void onDeleteResult(Boolean result);

        void onAreaSaved();
    }

    interface Presenter extends IBasePresenter {

        void bindAreaRoom(ArcDeviceReq req, AreaRoomBean areaRoomBean);

        void createArea(ArcCreateAreaReq req);

        void deleteArc(ArcDeleteArcReq req);

    }
}
