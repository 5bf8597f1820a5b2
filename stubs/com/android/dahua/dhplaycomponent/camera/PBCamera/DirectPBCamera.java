// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * A device channel's recordings, played back through the device SDK.
 */
public class DirectPBCamera extends Camera {

    private final DirectPBCameraParam param;

    public DirectPBCamera(DirectPBCameraParam param) {
        this.param = param;
    }

    @Override
    public DirectPBCameraParam getCameraParam() {
        return param;
    }
}
