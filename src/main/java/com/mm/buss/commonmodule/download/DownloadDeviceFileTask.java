/*
 * Makes sure the perimeter folder exists and derives a local file name from the device path. It
 * downloads the file there with INetSDK.DownloadRemoteFile, waiting at most 10000. The listener
 * then receives the result code together with the local path and the device path. The local name
 * is the device id plus "_" plus the last path segment, not the bare file name.
 */
package com.mm.buss.commonmodule.download;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;

/**
 * Copies one file of the device (an event picture, named by its path on the device) into the
 * app's perimeter folder, under the file's own name, and reports where it went.
 */
public class DownloadDeviceFileTask extends BaseTask {
    public interface DownloadCallback {
        void onDownloadFinished(int result, String localPath, String deviceFilePath);
    }

    private final String deviceFilePath;
    private final DownloadCallback callback;
    /**
     * Set in doTask and read in onPostExecute; it stays null if doTask did not get that far.
     */
    private String localPath;

    public DownloadDeviceFileTask(Device mLoginDevice, String deviceFilePath, DownloadCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.deviceFilePath = deviceFilePath;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        File dir = new File(SDCardUtil.getPerimeterPath());
        if (!dir.exists()) {
            // The mkdirs result is not checked.
            dir.mkdirs();
        }
        // Takes the text after the last '/'; a path with no '/' gives index 0 and thus the whole
        // path. For example, "/mnt/pic/a.jpg" becomes "a.jpg", stored as "<id>_a.jpg".
        String name = deviceFilePath.substring(deviceFilePath.lastIndexOf('/') + 1);
        localPath = new File(dir, mLoginDevice.getId() + "_" + name).getPath();
        SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        in.pszFileName = deviceFilePath;
        in.pszFileDst = localPath;
        // Returns 0 on success, otherwise INetSDK.GetLastError().
        if (INetSDK.DownloadRemoteFile(loginHandle.handle, in, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 10000)) {
            return 0;
        }
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onDownloadFinished(result, localPath, deviceFilePath);
        }
    }
}
