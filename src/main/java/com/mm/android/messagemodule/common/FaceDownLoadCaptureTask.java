/*
 * Runs the download on the AsyncTask background thread and hands the result to a callback on the
 * main thread through deliver(), which subclasses override to report to their own callback type.
 * The local name depends only on the event time, channel and suffix, so the same alarm maps to the
 * same file, and a non-empty file skips the download.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;

/**
 * Downloads the capture (the face the camera saw) of a face alarm from the device into the face
 * picture folder, named by the event time, the channel and "capture.jpg"; a picture downloaded
 * before is not asked for again. The result is 0 with the local path, else the SDK's error.
 */
public class FaceDownLoadCaptureTask extends AsyncTask<String, Integer, Integer> {

    public interface FaceDownLoadCaptureResult {
        void onFaceDownLoadCaptureResult(int result, String picPath);
    }

    private final Device device;
    private final int channelNum;
    private final String remoteFileName;
    private final String dateTime;
    private final String suffix;
    /**
     * Not final, because only the public constructor sets it; through the protected one it stays
     * null and the base deliver() does nothing.
     */
    private FaceDownLoadCaptureResult callback;
    private String filePath;

    public FaceDownLoadCaptureTask(Device device, int channelNum, String remoteFileName, String dateTime,
                                   FaceDownLoadCaptureResult callback) {
        this(device, channelNum, remoteFileName, dateTime, "capture.jpg");
        this.callback = callback;
    }

    protected FaceDownLoadCaptureTask(Device device, int channelNum, String remoteFileName, String dateTime, String suffix) {
        this.device = device;
        this.channelNum = channelNum;
        this.remoteFileName = remoteFileName;
        this.dateTime = dateTime;
        this.suffix = suffix;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String dir = SDCardUtil.getFacePicPath();
        new File(dir).mkdirs();
        // Spaces, colons and dashes are stripped, and the channel number follows directly, e.g.
        // time "12:30:05" on channel 3 gives "1230053capture.jpg".
        filePath = dir + "/" + dateTime.replace(" ", "").replace(":", "").replace("-", "") + channelNum + suffix;
        File file = new File(filePath);
        // An empty file does not count as cached, so it is downloaded again.
        if (file.exists() && file.length() > 0) {
            return 0;
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0) {
            // A zero handle means the login failed; a zero error code is turned into -1 so the
            // result still reads as a failure.
            return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
        }
        SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        in.pszFileName = remoteFileName;
        in.pszFileDst = filePath;
        if (INetSDK.DownloadRemoteFile(loginHandle.handle, in, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 20000)) {
            return 0;
        }
        // Removes any partial file so a failed download is not taken for a cached picture on the
        // next run.
        file.delete();
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliver(result, filePath);
    }

    protected void deliver(int result, String path) {
        if (callback != null) {
            callback.onFaceDownLoadCaptureResult(result, path);
        }
    }
}
