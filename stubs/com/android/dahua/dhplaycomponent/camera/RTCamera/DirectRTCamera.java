// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DirectCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * A device channel's live video, through the device SDK.
 */
public class DirectRTCamera extends Camera {

    private final DirectCameraParam param;

    public DirectRTCamera(DirectCameraParam param) {
        this.param = param;
    }

    @Override
    public DirectCameraParam getCameraParam() {
        return param;
    }
}
