/*
 * Pairs a presenter that loads areas and alarm parts, queries and sets an area mode, and deletes
 * alarm parts with a view that mirrors each step. Every presenter call takes request objects and
 * returns void, so View methods are the contract's only route back, with paired success, failure
 * and loading calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceArcAreaConstract {
    interface View extends IBaseView {

        /**
         * Receives a list position, while deleteAlarmPart takes a request and an area type, so
         * matching a request to its row happens outside this contract.
         */
        void showAlarmPartDeleted(int position);

        /**
         * Gets both the mode request and the ArcSetModeBean, as showModeSetSuccess does, so either
         * outcome can be tied to its request.
         */
        void showModeSetFailed(ArcDeviceAreaModeReq areaModeReq, ArcSetModeBean modeBean);

        void showModeChanged(int modeId, ArcDeviceAreaModeReq req);

        void showAreaRoomList(List<AreaRoomBean> areaRoomList);

        void showAlarmPartList(List<AlarmPartEntity> situationList);

        void hideAreaLoading();

        void showAreaLoading();

        void showModeDetail(ArcDeviceAreaModeReq req);

        void showModeSetSuccess(ArcDeviceAreaModeReq req, ArcSetModeBean modeBean);

        void onError();

        void showAlarmPartDeleteFailed();

        void onAreaLoadFailed();

    }

    interface Presenter extends IBasePresenter {
        void loadAlarmParts(AreaAlarmPartListReq req);

        void queryAreaMode(ArcDeviceAreaModeReq req);

        void setAreaMode(ArcDeviceAreaModeReq arcDeviceAreaModeReq);

        void loadAreaList(ArcDeviceReq req);

        void deleteAlarmPart(ArcDeleteAlarmPartReq req, int areaType);
    }
}
