// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;

/**
 * A recording at an address, covering two times (seconds since 1970), and where in that range
 * playing starts (seconds after the start).
 */
public class RTSPPBCameraParam extends RTSPBaseCameraParam {
    private int startTime;
    private int endTime;
    private int needBeginTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getNeedBeginTime() {
        return needBeginTime;
    }

    public void setNeedBeginTime(int needBeginTime) {
        this.needBeginTime = needBeginTime;
    }
}
