/*
 * Fetches one plate picture for a device record into the car folder on a background thread, then
 * reports the outcome through the callback. doInBackground builds a local file name from the time
 * and the index. If that file is already in the folder, no network call is made; otherwise it logs
 * in through LoginModule and pulls the remote file with downloadFile. The result code and local
 * path are kept in fields, and onPostExecute hands those to the callback on the main thread. The
 * Integer that doInBackground returns is not what the callback receives.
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

public class CarDownLoadDataBaseTask extends AsyncTask<String, Integer, Integer> {
    private RemoteDownLoadDataBaseResult callback;
    private Device device;
    private final String carPath = SDCardUtil.getCarPath();
    private String fileName;
    private String downloadPath;
    /**
     * Outcome passed to the callback: 0 when the picture is already present or was downloaded,
     * otherwise a login or SDK error code, with -1 used when login fails without a code.
     */
    private int resultCode;
    private boolean downloaded = false;
    /**
     * Part of the local file name, so pictures with the same time but different indexes get
     * separate files.
     */
    private int index = -1;
    private String time;

    public CarDownLoadDataBaseTask(Device device, int index, String fileName, String time, RemoteDownLoadDataBaseResult callback) {
        this.device = device;
        this.fileName = fileName;
        this.index = index;
        this.time = time;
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
        // Copies both paths into the SDK input struct and makes sure the destination file exists.
        // It then blocks for up to 20 000 ms inside DownloadRemoteFile.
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
            // The destination is deleted on failure because doInBackground counts any file with a
            // matching name as already downloaded, so an empty leftover would block later retries.
            File fi = new File(dst);
            fi.delete();
            return INetSDK.GetLastError();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Strips spaces, colons and dashes so the time can be part of a file name; e.g. time
        // "12:30:45" with index 2 gives "1230452dataBase.jpg".
        time = time.replace(" ", "");
        time = time.replace(":", "");
        time = time.replace("-", "");
        String downloadDataBaseName = time + index + "dataBase.jpg";
        downloadPath = carPath + "/" + downloadDataBaseName;
        LogHelper.d("blue", "downloadDataBasePath = " + downloadPath, null);
        File file_fir = new File(carPath);
        // mkdir creates only the last path level, so the parent of carPath must already exist for
        // this to succeed.
        if (!file_fir.exists() || !file_fir.isDirectory()) {
            file_fir.mkdir();
        }
        String[] mFiles_fir = file_fir.list();
        // Only an exact name match counts as already downloaded; the extension test just narrows
        // which entries are compared.
        if (mFiles_fir != null && mFiles_fir.length > 0) {
            String str_fir = "";
            for (int i = 0; i < mFiles_fir.length; i++) {
                str_fir = mFiles_fir[i];
                if (str_fir.contains(".jpg") || str_fir.contains(".png")) {
                    if (str_fir.equals(downloadDataBaseName)) {//本地已经有车牌图片
                        resultCode = 0;
                        downloaded = true;
                    }
                }
            }
        }

        if (downloaded) {//已经下载过了，不需要重复下载只需要更新ui就行
            return 0;
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // A zero handle means login failed; the login error code, or -1 when that code is 0, is
        // both stored for the callback and returned.
        if (loginHandle.handle == 0) {//登陆失败
            if (!downloaded) {
                resultCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            return loginHandle.errorCode != 0 ? loginHandle.errorCode : -1;
        }
        // When list() gave null or no entries, the picture is downloaded here and the method
        // returns early; otherwise the same download runs below.
        if (mFiles_fir == null || mFiles_fir.length == 0) {
            try {
                createFile(downloadPath);
                resultCode = downloadFile(fileName, downloadPath, loginHandle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!downloaded) {//不存在文件，下载
            createFile(downloadPath);
            resultCode = downloadFile(fileName, downloadPath, loginHandle.handle);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread with the stored resultCode and path; with a null callback the
        // outcome is dropped.
        if (callback != null) {
            callback.onResult(resultCode, downloadPath);
        }
    }

    public interface RemoteDownLoadDataBaseResult {
        void onResult(int result, String imagePath);
    }
}
