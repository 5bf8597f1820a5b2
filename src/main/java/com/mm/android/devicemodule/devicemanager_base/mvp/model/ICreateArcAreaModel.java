package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

/**
 * The areas of an alarm hub. Each call answers its handler with what 1 and the result as obj, or
 * what 2 with the error code as arg1.
 */
public interface ICreateArcAreaModel {
    void createArea(ArcCreateAreaReq req, Handler handler);

    void bindAreaRoom(ArcDeviceReq req, AreaRoomBean bean, Handler handler);

    void deleteArc(ArcDeleteArcReq req, Handler handler);
}
