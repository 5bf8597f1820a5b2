package com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

/**
 * Tells the area lists that an area of an alarm hub was created (action 0), renamed (1) or
 * deleted (-1).
 */
public class ArcAreaOperationEvent {
    private final AreaRoomBean areaRoom;
    private final int action;

    public ArcAreaOperationEvent(AreaRoomBean areaRoom, int action) {
        this.areaRoom = areaRoom;
        this.action = action;
    }

    public AreaRoomBean getAreaRoom() {
        return areaRoom;
    }

    public int getAction() {
        return action;
    }
}
