// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

/**
 * A window and the camera it holds (null when it holds none).
 */
public class WindowChannelInfo {
    public int winIndex;
    public Camera cameraParam;

    public WindowChannelInfo(int winIndex, Camera cameraParam) {
        this.winIndex = winIndex;
        this.cameraParam = cameraParam;
    }

    public Camera getCameraParam() {
        return cameraParam;
    }
}
