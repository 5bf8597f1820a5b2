// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * A recording played back from an RTSP address.
 */
public class RTSPPBCamera extends Camera {

    private final RTSPPBCameraParam param;

    public RTSPPBCamera(RTSPPBCameraParam param) {
        this.param = param;
    }

    @Override
    public RTSPPBCameraParam getCameraParam() {
        return param;
    }
}
