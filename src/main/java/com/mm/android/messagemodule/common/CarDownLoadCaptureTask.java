/*
 * Fetches one capture image for a device channel into the folder from SDCardUtil.getCarPath on a
 * background thread. It returns early when a file with the expected name is already present. On a
 * miss, it gets a login handle from LoginModule and downloads through INetSDK. The result code and
 * local path are kept in fields that onPostExecute passes to the callback on the UI thread.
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
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;

public class CarDownLoadCaptureTask extends AsyncTask<String, Integer, Integer> {

    private final String savePath = SDCardUtil.getCarPath();
    private boolean captureExists = false;
    private int channel = -1;
    /**
     * Stays 0 for a cached file and is 0 after a successful download. Otherwise it holds the login
     * or download error.
     */
    private int resultCode;
    private String remoteCaptureName = null;
    private String timestamp = null;
    private String capturePath = null;
    private Device device = null;

    private RemoteDownLoadCaptureResult callback = null;

    public CarDownLoadCaptureTask( Device device, int chn, String remoteCaptureName,
                                       String timestamp, RemoteDownLoadCaptureResult callback){
        this.device = device;
        this.remoteCaptureName = remoteCaptureName;
        this.channel = chn;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        timestamp = timestamp.replace(" ", "");
        timestamp = timestamp.replace(":", "");
        timestamp = timestamp.replace("-", "");
        // For example, timestamp "1-2 3:4" on channel 5 gives "12345capture.jpg", so the same
        // timestamp and channel always map to the same file.
        String captureName = timestamp + channel + "capture.jpg";
        capturePath = savePath + "/" + captureName;

        LogHelper.d("blue", "downloadCapturePath = " + capturePath, null);

        File fSavePath = new File(savePath);
        // mkdir creates only the final folder level. A null result from list() below, when the
        // folder is still missing, is handled.
        if (!fSavePath.exists() || !fSavePath.isDirectory()) {
            fSavePath.mkdir();
        }

        String[] localFiles = fSavePath.list();
        if (localFiles != null && localFiles.length > 0) {
            for (String s : localFiles) {
                // Only an exact name match marks the capture as cached.
                if ((s.contains(".jpg") || s.contains(".png"))
                        && (s.equals(captureName))) {
                    if (s.equals(captureName)) {
                        resultCode = 0;
                        captureExists = true;
                    }
                }
            }
        }
        if( captureExists){
            return 0;
        }

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

        // A handle of 0 means login failed. The error code goes into resultCode, and an SDK code
        // of 0 becomes -1 so failure is never reported as success.
        if (loginHandle.handle == 0) {
            if (!captureExists) {
                resultCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
        }

        // An empty or unreadable folder cannot hold a cached copy, so the download runs at once.
        if( localFiles == null || localFiles.length == 0){
            try {
                createFile(capturePath);
                resultCode = downloadFile(remoteCaptureName, capturePath, loginHandle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if( !captureExists){
            createFile(capturePath);
            resultCode = downloadFile(remoteCaptureName, capturePath, loginHandle.handle);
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
     * Returns 0 on success or the SDK's last error code on failure. The placeholder file made up
     * front is deleted on failure, so a later scan does not treat it as a cached capture.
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

        LogHelper.d("blue", "CarDownLoadTask goDownLoad", null);
        boolean result = INetSDK.DownloadRemoteFile(handle, in, out, 20 * 1000);
        LogHelper.d("blue", "CarDownLoadTask goDownLoad result = " + result, null);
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
        // Reports resultCode and capturePath rather than the returned result.
        if ( callback != null) {
            callback.onCaptureDownloaded( resultCode, capturePath);
        }
    }

    public interface RemoteDownLoadCaptureResult {
        public void onCaptureDownloaded( int captureResultCode, String capturePath);
    }

}
