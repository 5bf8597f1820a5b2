// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * A source a window can play: a live or recorded stream, with its parameters.
 */
public abstract class Camera {
    public abstract CameraParam getCameraParam();
}
