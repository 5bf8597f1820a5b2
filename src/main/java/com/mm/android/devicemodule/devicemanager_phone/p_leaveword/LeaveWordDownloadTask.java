package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies a door station's voice messages (files on the device) into the app's folder of voice
 * messages, those not there already; the result is how many failed.
 */
public class LeaveWordDownloadTask extends BaseTask {

    private final ArrayList<String> filePaths;

    public LeaveWordDownloadTask(int deviceId, ArrayList<String> filePaths) {
        this.mLoginDevice = DeviceManager.instance().getDeviceByID(deviceId);
        this.filePaths = filePaths;
    }

    /** Where a message of the device is kept on the phone. */
    public static File localFile(int deviceId, String deviceFilePath) {
        String name = deviceFilePath.substring(deviceFilePath.lastIndexOf('/') + 1);
        return new File(SDCardUtil.getAppSDCardPath() + "/leaveword/" + deviceId + "_" + name);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int failed = 0;
        for (String path : filePaths) {
            File target = localFile(mLoginDevice.getId(), path);
            if (target.exists()) {
                continue;
            }
            target.getParentFile().mkdirs();
            SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
            in.pszFileName = path;
            in.pszFileDst = target.getPath();
            if (!INetSDK.DownloadRemoteFile(loginHandle.handle, in, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 10000)) {
                failed++;
            }
        }
        return failed;
    }
}
