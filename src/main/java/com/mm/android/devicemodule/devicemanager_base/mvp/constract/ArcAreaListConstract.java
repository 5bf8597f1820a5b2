/*
 * Declares the area list of an alarm device. The presenter queries areas with a device request,
 * binds a room against a device's current rooms, and deletes an area by request and index. The
 * view shows the list, loading, empty and enabled states, and results.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcAreaListConstract {

    interface View extends IBaseView {

        void showAreaRoomList(List<AreaRoomBean> rooms);

        void showAreaListLoading();

        void showAreaListEmpty();

        void showAreaEnabled(boolean enabled);

        void showAddAreaSuccess();

        /**
         * success is a boxed Boolean, so it can be null and unboxing it directly would throw.
         */
        void showAreaOperationResult(Boolean success, int errorCode);

        void showRefreshing();

    }

    interface Presenter extends IBasePresenter {

        void queryDeviceAreas(ArcDeviceReq arcRequest);

        /**
         * index is a boxed Integer and may be null, unlike the int index of deleteArea.
         */
        void bindAreaRoom(DeviceEntity device, List<AreaRoomBean> currentRooms, AreaRoomBean areaRoom, Integer index);

        void deleteArea(ArcDeleteArcReq areaRequest, int index);

    }
}
