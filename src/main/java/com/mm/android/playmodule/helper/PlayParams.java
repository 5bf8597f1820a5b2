package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Cameras for a run of windows and the attributes of each window (keyed by window index), as
 * PlayHelper builds them and the player takes them.
 */
public class PlayParams {
    private final List<Camera> cameras = new ArrayList<>();
    private final HashMap<Integer, Hashtable<String, Object>> extendAttributes = new HashMap<>();

    public void addCamera(int winIndex, Camera camera, Hashtable<String, Object> attributes) {
        cameras.add(camera);
        extendAttributes.put(winIndex, attributes);
    }

    public List<Camera> getCameras() {
        return cameras;
    }

    public HashMap<Integer, Hashtable<String, Object>> getExtendAttributes() {
        return extendAttributes;
    }
}
