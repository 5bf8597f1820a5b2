/*
 * Fetches a capture image and a database file for the same device channel in one background task.
 * It downloads only the ones not already in the caller's folder. Both local names share a prefix
 * built from the timestamp and channel, so one directory scan decides both. Each file keeps its
 * own result code and path. onPostExecute reports all four values to the callback together, so one
 * file can succeed while the other fails.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.File;

public class AnatomyTempDetectDownLoadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Unlike the single-file tasks, this folder comes from the caller rather than from SDCardUtil.
     */
    private String savePath;
    private boolean captureExists = false;
    private boolean dataBaseExists = false;
    private int channel;
    /**
     * Each code starts at 0 and is set separately. It is 0 for a cached or downloaded file, and
     * otherwise holds the login or download error.
     */
    private int captureResultCode;
    private int dataBaseResultCode;
    private String remoteCaptureName = null;
    private String remoteDataBaseName = null;
    private String timestamp = null;
    private String capturePath = null;
    private String dataBasePath = null;
    private Device device = null;

    private RemoteDownLoadResult callback = null;

    public AnatomyTempDetectDownLoadTask(Device device, int chn, String remoteCaptureName, String remoteDataBaseName,
                                         String timestamp, String savePath, RemoteDownLoadResult callback) {
        this.device = device;
        this.remoteCaptureName = remoteCaptureName;
        this.remoteDataBaseName = remoteDataBaseName;
        this.channel = chn;
        this.timestamp = timestamp;
        this.savePath = savePath;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        timestamp = timestamp.replace(" ", "");
        timestamp = timestamp.replace(":", "");
        timestamp = timestamp.replace("-", "");
        // For example, timestamp "1-2 3:4" on channel 5 gives "12345capture.jpg" and
        // "12345dataBase.jpg".
        String captureName = timestamp + channel + "capture.jpg";
        String dataBaseName = timestamp + channel + "dataBase.jpg";
        capturePath = savePath + "/" + captureName;
        dataBasePath = savePath + "/" + dataBaseName;

        LogHelper.d("blue", "downloadCapturePath = " + capturePath, null);
        LogHelper.d("blue", "downloadDataBasePath = " + dataBasePath, null);

        File fSavePath = new File(savePath);
        if (!fSavePath.exists() || !fSavePath.isDirectory()) {
            fSavePath.mkdir();
        }

        String[] localFiles = fSavePath.list();
        if (localFiles != null && localFiles.length > 0) {
            for (String s : localFiles) {
                if ((s.contains(".jpg") || s.contains(".png"))
                        && (s.equals(captureName) || s.equals(dataBaseName))) {
                    // These are two separate ifs. A single file name can match at most one of
                    // them, since the suffixes differ.
                    if (s.equals(captureName)) {
                        captureResultCode = 0;
                        captureExists = true;
                    }
                    if (s.equals(dataBaseName)) {
                        dataBaseResultCode = 0;
                        dataBaseExists = true;
                    }
                }
            }
        }
        // The network is skipped only when both files are cached. With just one present, login
        // still happens so the other file can be fetched.
        if (captureExists && dataBaseExists) {
            return 0;
        }

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

        if (loginHandle.handle == 0) {
            // A cached file keeps code 0 even though login failed. Only a missing file gets the
            // error, mapped to -1 when the SDK reports 0.
            if (!captureExists) {
                captureResultCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            if (!dataBaseExists) {
                dataBaseResultCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
        }

        // With an empty or unreadable folder neither file can be cached, so both are fetched at
        // once.
        if( localFiles == null || localFiles.length == 0){
            try {
                createFile(capturePath);
                createFile(dataBasePath);
                // The downloads run one after the other on the same handle. A failed capture does
                // not stop the database download.
                captureResultCode = downloadFile(remoteCaptureName, capturePath, loginHandle.handle);
                dataBaseResultCode = downloadFile(remoteDataBaseName, dataBasePath, loginHandle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the missing file is fetched, so an existing local copy is never overwritten.
        if ( !captureExists || !dataBaseExists) {
            if (!captureExists) {
                createFile(capturePath);
                captureResultCode = downloadFile(remoteCaptureName, capturePath, loginHandle.handle);
            }
            if (!dataBaseExists) {
                createFile(dataBasePath);
                dataBaseResultCode = downloadFile(remoteDataBaseName, dataBasePath, loginHandle.handle);
            }
        }
        return 0;
    }

    private void createFile(String name) {
        try {
            File f = new File(name);
            f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on success or the SDK's last error code on failure. A failed download deletes the
     * placeholder, so the next run's scan will not mistake it for a cached file.
     */
    private int downloadFile(String remoteName, String localName, long handle) {
        SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        in.pszFileDst = new String(localName);
        in.pszFileName = new String(remoteName);

        File f = new File(localName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SDK_OUT_DOWNLOAD_REMOTE_FILE out = new SDK_OUT_DOWNLOAD_REMOTE_FILE();

        LogHelper.d("blue", "AnatomyTempDetectDownLoadTask goDownLoad", null);
        boolean result = INetSDK.DownloadRemoteFile(handle, in, out, 20 * 1000);
        LogHelper.d("blue", "AnatomyTempDetectDownLoadTask goDownLoad result = " + result, null);
        if (result) {
            return 0;
        } else {
            File file = new File(localName);
            file.delete();
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if ( callback != null) {
            // Both paths are always set by doInBackground before this runs, even for files that
            // failed, so the caller must check each code before using its path.
            callback.onDownloadResult( captureResultCode, dataBaseResultCode, capturePath, dataBasePath);
        }
    }

    public interface RemoteDownLoadResult {
        public void onDownloadResult( int captureResultCode, int dataBaseResultCode, String capturePath, String dataBasePath);
    }

}
