/*
 * Runs playback-related device operations on worker threads created through rxThread, reporting
 * through the caller's Handler with message 1 for results and message 2 for error codes.
 * startPlayback starts a time-range download into a file via DownloadDispatcher, and stopPlayback
 * waits on the volatile stopRequested flag. The two status queries return boolean arrays from the
 * SDK or from the record provider, and searchPlaybackFiles checks the device user's backup rights.
 * Each task calls the handler without a null check, so every method needs a non-null handler.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORD_STATUS;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseRxOnSubscribeWithLogin;
import com.mm.android.playmodule.dipatcher.DownloadDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlaybackModel extends BasePlayModel implements IPlaybackModle {
    public static final String TAG = "PlaybackModel";

    /**
     * Written by the calling thread and polled by the stop task's worker thread, hence volatile.
     * stopPlayback sets it, and the wait ends when another call writes false.
     */
    volatile boolean stopRequested = false;
    @Override
    public void startPlayback(final WindowInfo windowInfo, final int recordType , final NET_TIME startTime, final NET_TIME endTime, final String savePath, final Handler handler) {
        BaseRxOnSubscribe startPlaybackTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                Device device = PlayHelper.getDevice(windowInfo);
                if (device == null) {
                    handler.obtainMessage(2, -1).sendToTarget();
                    return;
                }
                DownloadDispatcher dispatcher = DownloadDispatcher.getInstance();
                long loginHandle = getLoginHandle(device);
                if (loginHandle == 0) {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    return;
                }
                // The dispatcher instance serves as both SDK callbacks for this download.
                long playbackHandle = INetSDK.DownloadByTimeEx2(loginHandle, windowInfo.getChannelNum(), recordType, startTime, endTime, savePath, dispatcher, dispatcher, -1, null);
                LogUtil.d(TAG, "lDownload: " + playbackHandle);
                if (playbackHandle != 0) {
                    // Maps the handle to the bare file name so the dispatcher can tell downloads
                    // apart; for example, "/sdcard/rec/clip01.dav" stores "clip01". savePath must
                    // have a '.' after its last '/', or substring throws.
                    dispatcher.getDownloadFileNames().put(playbackHandle, savePath.substring(savePath.lastIndexOf("/") + 1, savePath.lastIndexOf(".")));
                    System.out.println(dispatcher.getDownloadFileNames().toString());
                }
                // Message 1 is sent even when the handle is 0, so the receiver must treat a zero
                // value as failure.
                handler.obtainMessage(1, (int) playbackHandle).sendToTarget();
            }
        };
        rxThread.createThread(startPlaybackTask);
    }

    @Override
    public void stopPlayback(Handler handler) {
        // Set before the worker starts so the wait below does not end at once.
        stopRequested = true;
        BaseRxOnSubscribe stopTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                int count = 0;
                // Wait up to about ten seconds for the flag to be cleared
                while (stopRequested && count < 10) {
                    try {
                        Thread.sleep(1000);
                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // True if the flag was cleared within ten polls. Clearing it during the third
                // sleep gives count 3 and true; if it is never cleared, count reaches 10 and the
                // result is false.
                boolean result = count < 10;
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(stopTask);
    }

    @Override
    public void setPlaybackAudio(boolean mute) {
        this.stopRequested = mute;
    }

    public void queryDayRecordStatus(Device device, final int channel, final int year, final int month, int playbackType, Handler handler) {
        WindowInfo info = new WindowInfo();
        info.setDevice(device);
        BaseRxOnSubscribeWithLogin queryRecordStatus = new BaseRxOnSubscribeWithLogin(handler,info) {
            @Override
            public void doTaskWithLogin(int handle, long lHandle) throws BusinessException {
                // The query starts at midnight on the first day of the given month, passes a null
                // end time and uses a 5-second timeout.
                NET_TIME startTime = TimeUtils.toNetTime(year,month,1,0,0,0);
                NET_RECORD_STATUS netRecordStatus = new NET_RECORD_STATUS();
                boolean result = INetSDK.QueryRecordStatus(lHandle,channel,0,startTime,null,netRecordStatus,5000);
                if (result) {
                    // Each SDK flag of 1 becomes true and anything else false, keeping the array's
                    // length and order.
                    boolean[] ret = new boolean[netRecordStatus.flag.length];
                    for (int i = 0; i < netRecordStatus.flag.length; i++) {
                        ret[i] = netRecordStatus.flag[i] == 1;
                    }
                    handler.obtainMessage(1, ret).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        rxThread.createThread(queryRecordStatus);
    }

    public void queryRecordStatusRemote(final Device device, final int channel, final int year, final int month, int playbackType, Handler handler) {
        BaseRxOnSubscribe queryRecordStatus = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Queries by the device IP and by the channel as a string, with a 15-second
                // timeout. No error message is posted here; a BusinessException from the provider
                // propagates out of doTask.
                boolean[] ret = ProviderManager.getRecordProvider().queryRecordStatus(device.getIp(),String.valueOf(channel),year,month, RecordInfo.RecordEventType.SaasDeviceAll , 15000);
                handler.obtainMessage(1,ret).sendToTarget();
            }
        };
        rxThread.createThread(queryRecordStatus);
    }

    @Override
    public void searchPlaybackFiles(final WindowInfo windowInfo, final Handler handler) {
       BaseRxOnSubscribeWithLogin searchFilesTask = new BaseRxOnSubscribeWithLogin(handler,windowInfo) {
            @Override
            public void doTaskWithLogin(int handle, long lHandle) {
                Device device = PlayHelper.getDevice(windowInfo);
                if (device == null) {
                    handler.obtainMessage(2, -1).sendToTarget();
                    return;
                }
                IN_QueryRights inParam = new IN_QueryRights();
                inParam.nUserName = device.getUserName();
                // Asks about the device user's "AuthBackup" and "Backup" rights.
                inParam.rights = new String[]{"AuthBackup", "Backup"};
                OUT_QueryRights outParam = new OUT_QueryRights();
                boolean result = CommonConfigServer.instance().queryRightList(lHandle, inParam, outParam);
                // The nErrorCode check comes first, so -7777 gives 7003 even when the call failed.
                // Otherwise a failure gives 7001 and success gives 7002, all sent as message 1.
                if (outParam.nErrorCode == -7777) {
                    handler.obtainMessage(1, 7003).sendToTarget();
                } else if (!result) {
                    handler.obtainMessage(1, 7001).sendToTarget();
                } else {
                    handler.obtainMessage(1, 7002).sendToTarget();
                }
            }
        };
        rxThread.createThread(searchFilesTask);
    }
}
