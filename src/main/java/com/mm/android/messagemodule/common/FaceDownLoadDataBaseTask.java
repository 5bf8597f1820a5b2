/*
 * Reuses the capture download with the "dataBase.jpg" suffix and reports through its own callback
 * interface by overriding deliver(); the base callback stays null.
 */
package com.mm.android.messagemodule.common;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Downloads the face-library picture a face alarm matched, the same way as the capture
 * ("dataBase.jpg").
 */
public class FaceDownLoadDataBaseTask extends FaceDownLoadCaptureTask {

    public interface FaceDownLoadDataBaseResult {
        void onFaceDownLoadDataBaseResult(int result, String picPath);
    }

    private final FaceDownLoadDataBaseResult callback;

    public FaceDownLoadDataBaseTask(Device device, int channelNum, String remoteFileName, String dateTime,
                                    FaceDownLoadDataBaseResult callback) {
        super(device, channelNum, remoteFileName, dateTime, "dataBase.jpg");
        this.callback = callback;
    }

    /**
     * Called from the base onPostExecute with the result code and local path; a null callback
     * drops the result.
     */
    @Override
    protected void deliver(int result, String path) {
        if (callback != null) {
            callback.onFaceDownLoadDataBaseResult(result, path);
        }
    }
}
