/*
 * Fetches one remote database file for a device channel on a background thread. It stores the file
 * in the folder from SDCardUtil.getAnatomyPath and skips the network when a file with the expected
 * name is already there. The local name is built from the timestamp and channel. On a miss, the
 * task gets a login handle from LoginModule and calls INetSDK.DownloadRemoteFile. The outcome
 * lives in resultCode and dataBasePath, which onPostExecute passes to the callback on the UI
 * thread.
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

public class AnatomyTempDetectDownLoadDataBaseTask extends AsyncTask<String, Integer, Integer> {

    private final String savePath = SDCardUtil.getAnatomyPath();
    private boolean dataBaseExists = false;
    private int channel = -1;
    /**
     * Left at its default of 0 on a cache hit. Otherwise it is set to the login error, the
     * download error, or 0 on success.
     */
    private int resultCode;
    private String remoteDataBaseName = null;
    private String timestamp = null;
    private String dataBasePath = null;
    private Device device = null;

    private RemoteDownLoadDataBaseResult callback = null;

    public AnatomyTempDetectDownLoadDataBaseTask( Device device, int chn, String remoteDataBaseName, String timestamp, RemoteDownLoadDataBaseResult callback){
        this.device = device;
        this.remoteDataBaseName = remoteDataBaseName;
        this.channel = chn;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        timestamp = timestamp.replace(" ", "");
        timestamp = timestamp.replace(":", "");
        timestamp = timestamp.replace("-", "");
        // The local copy is saved with a .jpg suffix, and that suffix is what lets the folder scan
        // below match it. For example, timestamp "1-2 3:4" on channel 5 gives "12345dataBase.jpg".
        String dataBaseName = timestamp + channel + "dataBase.jpg";
        dataBasePath = savePath + "/" + dataBaseName;

        LogHelper.d("blue", "downloadDataBasePath = " + dataBasePath, null);

        File fSavePath = new File(savePath);
        // mkdir makes only the final folder level. If the folder is still missing, list() returns
        // null, which the checks below handle.
        if (!fSavePath.exists() || !fSavePath.isDirectory()) {
            fSavePath.mkdir();
        }

        String[] localFiles = fSavePath.list();
        if (localFiles != null && localFiles.length > 0) {
            for (String s : localFiles) {
                // Only an exact match on dataBaseName counts as a cached copy; a file with any
                // other name is ignored.
                if ((s.contains(".jpg") || s.contains(".png"))
                        && (s.equals(dataBaseName))) {
                    if (s.equals(dataBaseName)) {
                        resultCode = 0;
                        dataBaseExists = true;
                    }
                }
            }
        }
        if( dataBaseExists){
            return 0;
        }

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

        // Login failed. The error code, or -1 when the SDK gave 0, goes to both resultCode and the
        // return value, and no download is attempted.
        if (loginHandle.handle == 0) {
            if (!dataBaseExists) {
                resultCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
        }

        // An empty or unreadable folder cannot hold a cached copy, so the download runs at once.
        if( localFiles == null || localFiles.length == 0){
            try {
                createFile(dataBasePath);
                resultCode = downloadFile(remoteDataBaseName, dataBasePath, loginHandle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if( !dataBaseExists){
            createFile(dataBasePath);
            resultCode = downloadFile(remoteDataBaseName, dataBasePath, loginHandle.handle);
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
     * Returns 0 on success or the SDK's last error code on failure. The placeholder file is
     * created up front and is deleted when the download fails, so a failed attempt is never
     * mistaken for a cached file on the next run.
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
        // The callback gets resultCode and dataBasePath, not the value doInBackground returned.
        // dataBasePath is set even when login failed.
        if ( callback != null) {
            callback.onDataBaseDownloaded( resultCode, dataBasePath);
        }
    }

    public interface RemoteDownLoadDataBaseResult {
        public void onDataBaseDownloaded( int dataBaseResultCode, String dataBasePath);
    }

}
