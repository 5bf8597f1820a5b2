/*
 * Downloads a device's original face-capture image into the local face picture folder on a
 * background thread, then reports the outcome through a callback on the main thread.
 * doInBackground builds a file name from the capture time and channel. It returns early when that
 * file is already present; otherwise it gets a login handle for the device and calls downloadFile,
 * which runs the SDK transfer. The outcome is kept in downloadResult and filePath, which
 * onPostExecute hands to the callback; the value doInBackground returns is not passed on.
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

public class FaceDownLoadOriCapTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Resolved once, when the field initializer runs; every local path built here is this folder,
     * a slash and the file name.
     */
    private final String facePicDir = SDCardUtil.getFacePicPath();
    private String remoteFileName;
    /**
     * Outcome given to the callback: 0 for a cached or successful download, otherwise an SDK or
     * login error code, or -1 when the login failed without a code.
     */
    private int downloadResult;
    private FaceDownLoadOriCapResult callback;
    private String dateTime;
    private boolean alreadyExists = false;
    private Device device;
    private String filePath;
    private int channelNum = -1;

    public interface FaceDownLoadOriCapResult {
        void onDownloadFinished(int result, String filePath);
    }

    public FaceDownLoadOriCapTask(Device device, int channelNum, String remoteFileName,
            String dataTime, FaceDownLoadOriCapResult callback) {
        this.device = device;
        this.remoteFileName = remoteFileName;
        this.channelNum = channelNum;
        this.dateTime = dataTime;
        this.callback = callback;
    }

    /**
     * Creates an empty file at the path if none exists; File.createNewFile leaves an existing file
     * untouched, and any exception is printed and swallowed, so the caller carries on either way.
     */
    private void createFile(String filePath) {
        try {
            File file = new File(filePath);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fills the SDK request with the remote name and the local destination, makes sure the
     * destination file exists, then calls DownloadRemoteFile with the login handle. Returns 0 on
     * success; on failure it deletes the local file and returns INetSDK.GetLastError.
     */
    private int downloadFile(String remoteFileName, String localFilePath, long loginId) {
        SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        in.pszFileDst = new String(localFilePath);
        in.pszFileName = new String(remoteFileName);
        File file = new File(localFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SDK_OUT_DOWNLOAD_REMOTE_FILE out = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        boolean result = INetSDK.DownloadRemoteFile(loginId, in, out, 20000);
        if (result) {
            return 0;

        } else {
            // Removing the empty or partial file matters because doInBackground treats any file
            // with the expected name as already downloaded.
            File deleteFile = new File(localFilePath);
            deleteFile.delete();
            return INetSDK.GetLastError();

        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Strips separators so the time can be part of a file name, e.g. a time shaped YYYY-MM-DD
        // hh:mm:ss on channel 2 gives YYYYMMDDhhmmss2oriCap.jpg. dateTime is overwritten in place.
        dateTime = dateTime.replace(" ", "");
        dateTime = dateTime.replace(":", "");
        dateTime = dateTime.replace("-", "");
        String fileName = dateTime + channelNum + "oriCap.jpg";
        filePath = facePicDir + "/" + fileName;
        File faceDir = new File(facePicDir);
        if (!faceDir.exists() || !faceDir.isDirectory()) {
            faceDir.mkdir();
        }

        // Any file with exactly the built name counts as a cached copy, so the download is skipped
        // and 0 is reported.
        File[] files = faceDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.getName().contains(".jpg") || file.getName().contains(".png")) {
                    if (file.getName().equals(fileName)) {
                        downloadResult = 0;
                        alreadyExists = true;
                    }
                }
            }
        }
        if (alreadyExists) {// 已经下载
            return 0;
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // A zero handle means the login failed; its error code is reported, with -1 used when
        // errorCode is 0, so a failure is never reported as success.
        if (loginHandle.handle == 0) {
            if (!alreadyExists) {
                downloadResult = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
        }

        // With an empty or unreadable folder the download runs here and returns; otherwise it runs
        // in the block below. Both paths store the SDK result in downloadResult.
        if (files == null || files.length == 0) {

            try {
                createFile(filePath);
                downloadResult = downloadFile(remoteFileName, filePath, loginHandle.handle);
                return 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!alreadyExists) {
            createFile(filePath);
            downloadResult = downloadFile(remoteFileName, filePath, loginHandle.handle);
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null)
            callback.onDownloadFinished(downloadResult, filePath);

    }

}
