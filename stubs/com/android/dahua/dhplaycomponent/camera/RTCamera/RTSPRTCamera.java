// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * Live video from an RTSP address.
 */
public class RTSPRTCamera extends Camera {

    private final RTSPBaseCameraParam param;

    public RTSPRTCamera(RTSPBaseCameraParam param) {
        this.param = param;
    }

    @Override
    public RTSPBaseCameraParam getCameraParam() {
        return param;
    }
}
