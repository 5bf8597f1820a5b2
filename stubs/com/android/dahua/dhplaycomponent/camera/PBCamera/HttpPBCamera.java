// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * A recording played back from an HTTP address (a device reached through the cloud).
 */
public class HttpPBCamera extends Camera {

    private final RTSPPBCameraParam param;

    public HttpPBCamera(RTSPPBCameraParam param) {
        this.param = param;
    }

    @Override
    public RTSPPBCameraParam getCameraParam() {
        return param;
    }
}
