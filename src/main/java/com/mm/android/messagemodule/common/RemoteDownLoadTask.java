package com.mm.android.messagemodule.common;

/**
 * The download of a face alarm's three pictures (capture, face library, original) from the device.
 */
public class RemoteDownLoadTask {

    /**
     * The three results (0 = downloaded) with the local paths of the pictures.
     */
    public interface RemoteDownLoadResult {
        void onRemoteDownLoadResult(int captureResult, int dataBaseResult, int originalResult,
                                    String capturePath, String dataBasePath, String originalPath);
    }
}
