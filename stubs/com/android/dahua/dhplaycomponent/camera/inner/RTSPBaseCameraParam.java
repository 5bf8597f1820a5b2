// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * A stream the player opens by its address (RTSP, HTTP, a cloud record, a local file).
 */
public class RTSPBaseCameraParam extends CameraParam {
    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
