/*
 * Declares the alarm-part list of an area. The presenter queries parts with a request and deletes
 * one by request plus an int index. The view shows the parts, empty and loading states, and a
 * delete result code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcDetailConstract {

    interface View extends IBaseView {

        void showDetailEmpty();

        void showDetailLoading();

        void showPartDeleteResult(int errorCode);

        void showAlarmParts(List<AlarmPartEntity> partList);

    }

    interface Presenter extends IBasePresenter {

        void queryAlarmParts(AreaAlarmPartListReq partRequest);

        void deleteAlarmPart(ArcDeleteAlarmPartReq deleteAlarmPartReq, int index);

    }
}
