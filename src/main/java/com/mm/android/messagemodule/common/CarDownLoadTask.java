/*
 * Fetches the capture picture and the plate picture of one event into savePath on a background
 * thread, then reports both outcomes together. Each picture gets a local name built from the time
 * and the channel. A picture already present under that name is not fetched again, and the network
 * is skipped entirely when both are present. Otherwise the task logs in through LoginModule and
 * calls downloadFile once for each missing picture, storing a separate result code for each.
 * onPostExecute passes both codes and both paths to the callback; the Integer returned from
 * doInBackground is not forwarded.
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

public class CarDownLoadTask extends AsyncTask<String, Integer, Integer> {
    private RemoteDownLoadResult callback;
    private Device device;
    private String captureFileName;
    private String dataBaseFileName;
    private String capturePath;
    private String dataBasePath;
    /**
     * Per-picture outcome: 0 when the file is present or was downloaded, otherwise a login or SDK
     * error code, with -1 when login fails without a code.
     */
    private int captureResult;
    private int dataBaseResult;
    /**
     * Set by the folder scan when the matching local file exists; these flags decide which
     * downloads run and which codes a login failure overwrites.
     */
    private boolean captureExists;
    private boolean dataBaseExists;
    private int channel;
    private String time;
    private String savePath;

    public CarDownLoadTask(Device device, int channel, String captureFileName, String dataBaseFileName, String time,
                           String savePath, RemoteDownLoadResult callback) {
        this.device = device;
        this.captureFileName = captureFileName;
        this.dataBaseFileName = dataBaseFileName;
        this.channel = channel;
        this.time = time;
        this.savePath = savePath;
        this.callback = callback;
    }

    /**
     * 创建空文件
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
     * 下载图片，成功返回0，失败返回错误码
     */
    private int downloadFile(String filePath, String dst, long lLoginID) {
        // Fills the SDK input struct with the remote name and local destination, ensures the
        // destination exists, then blocks for up to 20 000 ms in DownloadRemoteFile.
        SDK_IN_DOWNLOAD_REMOTE_FILE stuDown = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        stuDown.pszFileDst = new String(dst);
        stuDown.pszFileName = new String(filePath);
        File file = new File(dst);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SDK_OUT_DOWNLOAD_REMOTE_FILE stuOut = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        LogHelper.d("blue", "CarDownLoadTask goDownLoad", null);
        boolean result = INetSDK.DownloadRemoteFile(lLoginID, stuDown, stuOut, 20 * 1000);
        LogHelper.d("blue", "CarDownLoadTask goDownLoad result = " + result, null);
        if (result) {
            return 0;
        } else {
            // The failed destination is removed because the folder scan treats any matching name
            // as present, so a leftover empty file would stop later retries.
            File fi = new File(dst);
            fi.delete();
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Removes spaces, colons and dashes so the time fits in a file name; e.g. time "12:30:45"
        // on channel 1 gives "1230451capture.jpg" and "1230451dataBase.jpg".
        time = time.replace(" ", "");
        time = time.replace(":", "");
        time = time.replace("-", "");
        String downloadCaptureName = time + channel + "capture.jpg";
        String downloadDataBaseName = time + channel + "dataBase.jpg";
        capturePath = savePath + "/" + downloadCaptureName;
        dataBasePath = savePath + "/" + downloadDataBaseName;

        LogHelper.d("blue", "downloadCapturePath = " + capturePath, null);
        LogHelper.d("blue", "downloadDataBasePath = " + dataBasePath, null);

        File file_fir = new File(savePath);
        // mkdir makes only the last level, so the parent of savePath must already exist.
        if (!file_fir.exists() || !file_fir.isDirectory()) {
            file_fir.mkdir();
        }
        String[] mFiles_fir = file_fir.list();
        if (mFiles_fir != null && mFiles_fir.length > 0) {
            String str_fir = "";
            for (int i = 0; i < mFiles_fir.length; i++) {
                str_fir = mFiles_fir[i];
                if (str_fir.contains(".jpg") || str_fir.contains(".png")) {
                    // Each name is tested on its own, so finding one picture marks only that
                    // picture as present and the other is still fetched.
                    if (str_fir.equals(downloadCaptureName) || str_fir.equals(downloadDataBaseName)) {
                        if (str_fir.equals(downloadCaptureName)) {//本地已经有抓拍图片
                            captureResult = 0;
                            captureExists = true;
                        }
                        if (str_fir.equals(downloadDataBaseName)) {//本地已经有车牌图片
                            dataBaseResult = 0;
                            dataBaseExists = true;
                        }

                    }
                }
            }
        }

        if (captureExists && dataBaseExists) {//已经下载过了，不需要重复下载只需要更新ui就行
            return 0;
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // Only pictures not found locally take the login error; a picture already on disk keeps
        // result 0, so the callback can still show it.
        if (loginHandle.handle == 0) {//登陆失败
            if (!captureExists) {
                captureResult = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            if (!dataBaseExists) {
                dataBaseResult = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            return loginHandle.errorCode != 0 ? loginHandle.errorCode : -1;
        }
        // When list() gave null or no entries, both pictures are downloaded here and the method
        // returns; otherwise only the missing ones are fetched below.
        if (mFiles_fir == null || mFiles_fir.length == 0) {
            try {
                createFile(capturePath);
                createFile(dataBasePath);
                captureResult = downloadFile(captureFileName, capturePath, loginHandle.handle);
                dataBaseResult = downloadFile(dataBaseFileName, dataBasePath, loginHandle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!captureExists || !dataBaseExists) {//不存在文件，下载
            // The two downloads are independent: a failed capture does not stop the plate
            // download, and each code lands in its own field.
            if (!captureExists) {
                createFile(capturePath);
                captureResult = downloadFile(captureFileName, capturePath, loginHandle.handle);
            }
            if (!dataBaseExists) {
                createFile(dataBasePath);
                dataBaseResult = downloadFile(dataBaseFileName, dataBasePath, loginHandle.handle);
            }

        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread with the per-picture codes and paths; with a null callback
        // nothing is reported.
        if (callback != null) {
            callback.onResult(captureResult, dataBaseResult, capturePath, dataBasePath);
        }
    }

    public interface RemoteDownLoadResult {
        void onResult(int captureResult, int dataBaseResult, String capturePath, String dataBasePath);
    }
}
