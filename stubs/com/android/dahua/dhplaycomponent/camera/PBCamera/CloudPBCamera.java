// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * A recording kept in cloud storage, played back from its address.
 */
public class CloudPBCamera extends Camera {

    private final RTSPPBCameraParam param;

    public CloudPBCamera(RTSPPBCameraParam param) {
        this.param = param;
    }

    @Override
    public RTSPPBCameraParam getCameraParam() {
        return param;
    }
}
