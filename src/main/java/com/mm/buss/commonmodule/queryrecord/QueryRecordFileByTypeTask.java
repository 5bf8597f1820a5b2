/*
 * Checks the user's replay right on one channel, optionally attaches a video key, and queries
 * recorded files of one type between two times into a shared records list. doTask runs
 * attachVideoKey first, then the right check. Then it runs either one smart-record query (types 4
 * and 5), or a normal query that retries once on the other playback stream when nothing is found.
 * The query servers and onPostExecute both report through resultNotifyListener, which sorts
 * records by start time and forwards them to the outer listener unless clear() has dropped it.
 */
package com.mm.buss.commonmodule.queryrecord;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class QueryRecordFileByTypeTask extends BaseTask {
    public interface OnQueryRecordResultByTypeListener {
        void onQueryRecordResultByType(
                int error, int chnIndex, NET_TIME start, Channel channel,
                List<NET_RECORDFILE_INFO> records, int streamType, int recordType,
                boolean isPlayBackMode, String vkString,
                final long vkHandle, boolean isFinished, List<NET_RECORDFILE_INFO> extraRecords);
    }
    /**
     * Stream type that produced the records: the device's playback type, or the other stream after
     * the fallback query; reported to the listener.
     */
    private int mPlaybackType;
    private void log(String message) {
        LogHelper.d("pbopt", message, null);
    }

    /**
     * Echoed back to the listener as chnIndex.
     */
    private int index;
    public Channel channel;
    private NET_TIME startTime;
    private NET_TIME endTime;
    private int recordType;
    private OnQueryRecordResultByTypeListener resultListener;
    private StreamType streamType;
    /**
     * Filled in place by the query server calls and sorted in place by resultNotifyListener; the
     * same list object goes to the listener on every report.
     */
    private List<NET_RECORDFILE_INFO> records;
    private List<NET_RECORDFILE_INFO> extraRecords;
    private boolean isPlaybackMode;

    /**
     * Stay empty and -1 unless attachVideoKey gets a key and attaches it; both go to the listener
     * with every result.
     */
    private String vkString;
    private long vkHandle;
    private CB_fAttachVK attachVKCallback;

    public QueryRecordFileByTypeTask(int index,
                                     Device mLoginDevice, Channel channel,
                                     NET_TIME start, NET_TIME end,
                                     int recordType,
                                     OnQueryRecordResultByTypeListener resultListener, boolean isPlaybackMode, CB_fAttachVK attachVKCallback) {
        super();
        this.index = index;
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.startTime = start;
        this.endTime = end;
        this.recordType = recordType;
        this.resultListener = resultListener;
        this.records = new ArrayList<>();
        this.extraRecords = new ArrayList<>();
        this.isPlaybackMode = isPlaybackMode;
        this.vkString = "";
        this.vkHandle = -1;
        this.attachVKCallback = attachVKCallback;
        // Starts from the device playback type; doTask replaces it before a smart-record query.
        this.streamType = new StreamType(mLoginDevice.getPlaybackType());
    }

    /**
     * Reads the channel's media encryption config. Only when key-frame encryption is enabled does
     * it fetch the video key, build vkString and attach the key with attachVKCallback, storing the
     * handle in vkHandle. Each SDK failure is only logged, and every path returns 31498.
     */
    private int attachVideoKey(long loginHandle) {
        NET_MEDIA_ENCRYPT_INFO outEncryptInfo = new NET_MEDIA_ENCRYPT_INFO();
        log("QueryRecordFileByTypeTask, before call GetConfig...");
        // 5000 is the timeout passed to the SDK; the same value is used for GetVK and AttachVK.
        boolean isSuccess = INetSDK.GetConfig(loginHandle, 9, -1, outEncryptInfo, 5000, null);
        log("BasePreviewPresenter, after call GetConfig...");
        if (isSuccess) {
            log("QueryRecordFileByTypeTask, GetConfig output: " + outEncryptInfo.toString());
            if (outEncryptInfo.bKeyFrameEncryptEnable) {
                log("QueryRecordFileByTypeTask, frame encrypt ENABLE");
                NET_IN_GET_VKINFO inGetVKInfo = new NET_IN_GET_VKINFO();
                inGetVKInfo.nChannelID = channel.getNum();
                NET_OUT_GET_VKINFO outGetVKInfo = new NET_OUT_GET_VKINFO();
                isSuccess = INetSDK.GetVK(loginHandle, inGetVKInfo, outGetVKInfo, 5000);
                if (isSuccess) {
                    NET_VKINFO info = outGetVKInfo.stuVKInfo;
                    vkString = StringUtility.getVk(info.szVKID, info.szVK);
                    //attach vkey
                    NET_IN_ATTACH_VK inAttachVK = new NET_IN_ATTACH_VK();
                    inAttachVK.nChannelID = channel.getNum();
                    inAttachVK.cbAttachVK = attachVKCallback;
                    // attachVKCallback is registered at this point, so clearing the field later
                    // does not detach it.
                    vkHandle = INetSDK.AttachVK(loginHandle, inAttachVK, new NET_OUT_ATTACH_VK(),5000);
                } else {
                    log("QueryRecordFileByTypeTask, GetVK failed:");
                }
            } else {
                log("QueryRecordFileByTypeTask, frame encrypt DISABLE");
            }
        } else {
            log("QueryRecordFileByTypeTask, GetConfig return error:" + Integer.toHexString(INetSDK.GetLastError()));
        }
        return 31498;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... ps) {
        // The right name uses the one-based channel number with two digits: channel 0 gives
        // "Replay_01", channel 9 gives "Replay_10".
        String rightName = String.format(Locale.US, "Replay_%02d", this.channel.getNum() + 1);
        log("QueryRecordFileByTypeTask.doTask, check right:" + rightName + ", current user:" + mLoginDevice.getUserName());
        long loginHandleId = loginHandle.handle;
        // Key attachment runs before the right check, so it happens even for users the check then
        // rejects.
        int encryptResult = this.attachVideoKey(loginHandleId);
        if (31498 != encryptResult) {
            return encryptResult;
        }
        // queryRightOpt returning 1 lets the query go ahead, 0 maps to the fixed code -2147483269,
        // and any other value is returned unchanged.
        int result = CommonConfigServer.instance().queryRightOpt(loginHandleId,
                rightName);
        switch (result) {
            case 1:
                log("QueryRecordFileByTypeTask.doTask, wow！！！，" + mLoginDevice.getUserName() + " got the repaly right!");
                break;
            case 0:
                return -2147483269;
            default:
                return result;
        }

        // Reset to the device's type on each run so a fallback from an earlier run is not carried
        // over.
        mPlaybackType = mLoginDevice.getPlaybackType();

        // Record types 4 and 5 use querySmartRecordFile() with the device's playback stream type. There is no retry
        // with another stream, and an empty result returns -2147483624.
        if (recordType == 4 || recordType == 5) {
            streamType = new StreamType(mPlaybackType);
            if (!QueryRecordByTypeServer.instance().querySmartRecordFile(recordType, records, loginHandle.handle, channel.getNum()
                    , startTime, endTime, streamType, this.resultNotifyListener)) {
                return INetSDK.GetLastError();
            }

            if (records.size() == 0) {
                return -2147483624;
            }
        } else {
            //set device mode
            INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
            log("QueryRecordFileByTypeTask.doTask, first stream type:" + this.mLoginDevice.getPlaybackType());
            // Option 6 carries the playback stream type, as the fallback below sets it to the
            // other stream the same way.
            INetSDK.SetDeviceMode(loginHandle.handle, 6, mLoginDevice.getPlaybackType());

            //查询
            boolean isSuccess = QueryRecordByTypeServer.instance().queryRecordFile(records, loginHandle.handle, channel.getNum()
                    , startTime, endTime, recordType, convertStreamType(recordType), this.resultNotifyListener);
            //如果查询到的录像为0，则切换码流进行查询
            if (records.size() == 0) {
                // On this branch the first query's boolean is not checked; only the retry's
                // success decides whether an SDK error is returned.
                records.clear();
                int newStreamType = StreamTypeUtils.getAnotherPlaybackType(mLoginDevice.getPlaybackType());
                log("QueryRecordFileByTypeTask.doTask, second stream type:" + newStreamType);
                INetSDK.SetDeviceMode(loginHandle.handle, 6, newStreamType);
                // Updated so onPostExecute and the listener report the stream the retry used.
                mPlaybackType = newStreamType;
                //查询
                if (!QueryRecordByTypeServer.instance().queryRecordFile(records, loginHandle.handle, channel.getNum()
                        , startTime, endTime, recordType, convertStreamType(recordType), this.resultNotifyListener)) {
                    return INetSDK.GetLastError();
                }

                //查询失败
                if (records.size() == 0) {
                    return -2147483624;
                }
            } else {
                //查询失败
                if (!isSuccess) {
                    return INetSDK.GetLastError();
                }

                //查询失败
                if (records.size() == 0) {
                    return -2147483624;
                }
            }
        }

        log("QueryRecordFileByTypeTask.doTask, last mPlaybackStreamType: "
                + mPlaybackType + ", records count: " + records.size());

        // 0 is returned only when the list holds at least one record; every failure path returns
        // an error code instead.
        return 0;
    }

    /**
     * After this, results arriving from the query server or onPostExecute are sorted but no longer
     * forwarded.
     */
    public void clear() {
        resultListener = null;
        this.attachVKCallback = null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (resultListener != null) {
            log("QueryRecordFileByTypeTask.onPostExecute, stream type to play:" + mPlaybackType);
        }

        resultNotifyListener.onRecordResult(records, true, integer, extraRecords);
    }

    public interface onRecordResultNotifyListener {
        void onRecordResult(List<NET_RECORDFILE_INFO> result, boolean isFinished, int errorCode,
                            List<NET_RECORDFILE_INFO> extraRecords);
    }

    /**
     * Shared by intermediate reports from the query servers and the final one from onPostExecute.
     * Records are sorted ascending by start time with TimeUtils.compareNetTime before each
     * forward.
     */
    private onRecordResultNotifyListener resultNotifyListener = new onRecordResultNotifyListener() {
        @Override
        public void onRecordResult(List<NET_RECORDFILE_INFO> result, boolean isFinished,
                                   int errorCode, List<NET_RECORDFILE_INFO> extraRecords) {

            if (result.size() > 0) {
                Collections.sort(records, new Comparator<NET_RECORDFILE_INFO>() {
                    @Override
                    public int compare(NET_RECORDFILE_INFO o1, NET_RECORDFILE_INFO o2) {
                        return TimeUtils.compareNetTime(o1.starttime, o2.starttime);
                    }
                });
            }
            // Reading the field once into a local keeps the null check and the call on the same
            // listener even if clear() runs in between.
            OnQueryRecordResultByTypeListener listener = resultListener;
            // the listener is dropped by clear()
            if (listener == null) {
                return;
            }
            listener.onQueryRecordResultByType(errorCode, index, endTime
                    , channel, records, mPlaybackType, recordType,
                    isPlaybackMode, vkString, vkHandle, isFinished, extraRecords);
        }
    };

    /**
     * Maps the record type for queryRecordFile(): -1 becomes 0, 3 becomes 11, and other values pass unchanged.
     */
    private int convertStreamType(int streamType) {
        if (streamType == -1) {
            return 0;
        } else if (streamType == 3) {
            return 11;
        }
        return streamType;
    }
}
