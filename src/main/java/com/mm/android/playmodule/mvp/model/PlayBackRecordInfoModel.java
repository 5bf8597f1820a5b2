/*
 * Fetches the list of recorded files for one device channel over a time range through the NetSDK,
 * paging through results sixteen at a time. FetchDeviceRecordTask runs on a worker thread. It
 * checks the login handle and the channel's replay right, sets the device's playback type, and
 * then calls queryRecordFiles. That method's callback sorts the collected files by start time and
 * posts them to the handler. If the first pass finds nothing, the task repeats the whole query
 * with the alternative playback type; the shared playbackType field lets the posted bundle name
 * the type that produced the list.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayBackRecordInfoModel extends BasePlayModel implements IPlayBackRecordInfoModel {

    /**
     * Playback type of the query in progress. FetchDeviceRecordTask writes it before each pass and
     * the callbacks read it when building the result bundle, so it must be set before
     * queryRecordFiles runs.
     */
    int playbackType;

    public interface onRecordResultNotifyListener {
        /**
         * recordfiles is the same accumulating list passed to queryRecordFiles, and isEndStep is
         * true only for the last page. resultCode is 0 in every call shown, and newFiles holds
         * only the files kept from the current page.
         */
        void onRecordResult(final List<NET_RECORDFILE_INFO> recordfiles, boolean isEndStep, int resultCode, List<NET_RECORDFILE_INFO> newFiles);
    }

    /**
     * Queries one page of up to 16 files, appends the kept ones to files, and recurses from the
     * last record's end time while pages come back full. Returns true once a short page ends the
     * walk. Returns false if three SDK calls fail for one page; a failure on a later page still
     * returns false even though files already holds earlier pages.
     */
    public boolean queryRecordFiles(final List<NET_RECORDFILE_INFO> files, long handle, int channelNum, NET_TIME startTime, NET_TIME endTime
            , int recordType, int queryType, onRecordResultNotifyListener callback) {

        LogHelper.d("PlayBackRecordInfoModel", "QueryRecordByTypeServer.queryRecordFiles, channelNum:" + channelNum + ", recordType:" + recordType + ", queryType:" + queryType + "--startTime:" + startTime + "--endTime:" + endTime, null);

        // Holds the files kept from this call's page only; each recursive call starts its own
        // list, so newFiles never spans pages.
        List<NET_RECORDFILE_INFO> sofar = new ArrayList<>();
        // Counts only failed SDK calls for this page; a successful page either returns or
        // recurses, so the loop never runs a second successful query.
        int tryCount = 0;
        while (tryCount < 3) {
            // A fresh array is built on each attempt. Its length of 16 is the page size, and a
            // full page is the signal to query again.
            NET_RECORDFILE_INFO[] info = new NET_RECORDFILE_INFO[16];
            for (int i = 0; i < info.length; ++i) info[i] = new NET_RECORDFILE_INFO();
            Integer fileCount = new Integer(0);
            // Each page query has a 30-second timeout.
            boolean query = INetSDK.QueryRecordFile(handle, channelNum, queryType, startTime, endTime, "", info, fileCount, 30 * 1000, false);
            if (!query) {
                ++tryCount;
                continue;
            }
            LogHelper.d("PlayBackRecordInfoModel", "QueryRecordByTypeServer.queryRecordFiles, file count:" + fileCount, null);
            for (int i = 0; i < fileCount; ++i) {
                // Only the first fileCount entries are read. Records that overlap the range edges
                // are clipped: one starting before startTime takes startTime as its start, and one
                // ending after endTime takes endTime as its end.
                if (TimeUtils.compareNetTime(startTime, info[i].starttime) > 0) {
                    info[i].starttime = startTime;
                }
                if (TimeUtils.compareNetTime(endTime, info[i].endtime) < 0) {
                    info[i].endtime = endTime;
                }
                // A recordType of -1 keeps every file; any other value keeps files of that type
                // plus files of type 5.
                if (recordType == -1) {
                    files.add(info[i]);
                    sofar.add(info[i]);
                } else if (info[i].nRecordFileType == recordType || info[i].nRecordFileType == 5) {
                    files.add(info[i]);
                    sofar.add(info[i]);
                }
            }
            LogUtil.d("PlayBackRecordInfoModel", "fileCount:" + fileCount + "--" + "fileInfos.length:" + info.length);
            // Example: 40 kept records arrive as pages of 16, 16 and 8. The first two pages call
            // back with isEndStep false and recurse; the third calls back with isEndStep true and
            // returns true.
            if (fileCount == info.length) {
                if (callback != null) {
                    LogHelper.d("PlayBackRecordInfoModel", "QueryRecordByTypeServer.queryRecordFiles, sync records, new file count:" + sofar.size(), null);
                    callback.onRecordResult(files, false, 0, sofar);
                }
                // A full page may mean more records follow; continue from the last record's end time
                startTime = info[info.length - 1].endtime;
                // The recursion keeps the original endTime, recordType and callback. Only
                // startTime moves forward, and the new page gets a fresh budget of three attempts.
                return queryRecordFiles(files, handle, channelNum, startTime, endTime, recordType, queryType, callback);
            } else {
                LogHelper.d("PlayBackRecordInfoModel", "QueryRecordByTypeServer.queryRecordFiles, fileCount != fileInfos.length, quit...", null);
                if (callback != null) {
                    callback.onRecordResult(files, true, 0, sofar);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Worker task whose inputs are set through its package-visible fields after construction, and
     * recordInfoModel must be non-null once the right check passes. The base class gets no
     * handler, so results reach the caller only through the handler field: message 1 carries a
     * bundle and message 2 carries an error code.
     */
    static class FetchDeviceRecordTask extends BaseRxOnSubscribe {
        Date startDate;
        Date endDate;
        Device device;
        Channel channel;
        Handler handler;
        int recordType;
        PlayBackRecordInfoModel recordInfoModel;

        protected FetchDeviceRecordTask() {
            super(null);
        }

        @Override
        public void doTask() throws BusinessException {
            final NET_TIME startTime = TimeUtils.Date2NetTime(this.startDate);
            final NET_TIME endTime = TimeUtils.Date2NetTime(this.endDate);
            // When device or channel is null nothing is posted, so the caller gets no reply at
            // all.
            if(this.device != null && this.channel != null) {
                final List recordfiles = new ArrayList();
                // Builds the right name from the 1-based channel number padded to two digits:
                // channel number 0 gives "Replay_01" and number 11 gives "Replay_12".
                String replayName = "Replay_" + String.format(Locale.US, "%02d", new Object[]{Integer.valueOf(this.channel.getNum() + 1)});
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(this.device);
                long lUserID = loginHandle.handle;
                LogUtil.d("PlayBackRecordInfoModel", "fetchDeviceRecord handle:" + lUserID);
                // A zero handle means there is no login, and the SDK's last error is posted.
                if(lUserID == 0L) {
                    if(this.handler != null) {
                        this.handler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                    }

                } else {
                    int rights = CommonConfigServer.instance().queryRightOpt(lUserID, replayName);
                    // For the queryRightOpt result, 1 allows the query and 0 posts a fixed error
                    // code; any other value is posted as the error code itself.
                    if(0 == rights) {
                        if(this.handler != null) {
                            this.handler.obtainMessage(2, Integer.valueOf(-2147483269)).sendToTarget();
                        }

                    } else if(1 != rights) {
                        if(this.handler != null) {
                            this.handler.obtainMessage(2, Integer.valueOf(rights)).sendToTarget();
                        }

                    } else {
                        // Stored before querying so that the first pass's bundle reports this
                        // type.
                        recordInfoModel.playbackType = this.device.getPlaybackType();
                        INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
                        LogUtil.d("PlayBackRecordInfoModel", "fetchDeviceRecord.doTask, first stream type:" + this.device.getPlaybackType());
                        INetSDK.SetDeviceMode(loginHandle.handle, 6, this.device.getPlaybackType());
                        // The first pass uses the device's own playback type. The callback runs
                        // inside this call, so a non-empty result is posted before
                        // queryRecordFiles returns.
                        boolean ret = recordInfoModel.queryRecordFiles(recordfiles, loginHandle.handle, this.channel.getNum(), startTime, endTime, this.recordType, 0, new PlayBackRecordInfoModel.onRecordResultNotifyListener() {
                            @Override
                            public void onRecordResult(List<NET_RECORDFILE_INFO> recordfiles, boolean isEndStep, int resultCode, List<NET_RECORDFILE_INFO> newFiles) {
                                // Sorting the shared list in place orders the delivered files by
                                // start time using TimeUtils.compareNetTime.
                                if(isEndStep && recordfiles.size() > 0) {
                                    Collections.sort(recordfiles, new Comparator<NET_RECORDFILE_INFO>() {
                                        @Override
                                        public int compare(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                                            return TimeUtils.compareNetTime(lhs.starttime, rhs.starttime);
                                        }
                                    });
                                }

                                // The result message has what 1 and bundle keys "recordfiles" (the
                                // list, stored as Serializable) and "playbackType". An empty
                                // result posts nothing here and is handled after the call returns.
                                if(isEndStep && handler != null && recordfiles.size() > 0) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("recordfiles", (Serializable)recordfiles);
                                    bundle.putInt("playbackType", recordInfoModel.playbackType);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }

                                LogUtil.d("PlayBackRecordInfoModel", "fetchDeviceRecord isEndStep:" + isEndStep + "--" + recordfiles.size() + "--" + newFiles.size() + "-- recordfiles:" + recordfiles + "--newFiles:" + newFiles);
                            }
                        });
                        LogUtil.d("PlayBackRecordInfoModel", "ret:" + ret);
                        if(recordfiles.size() == 0) {
                            // Nothing found on the first stream type, retry with the other one
                            recordfiles.clear();
                            // Switches to the type StreamTypeUtils pairs with the device's type
                            // and stores it, so the second pass's bundle reports the type actually
                            // queried.
                            recordInfoModel.playbackType = StreamTypeUtils.getAnotherPlaybackType(this.device.getPlaybackType());
                            LogHelper.d("PlayBackRecordInfoModel", "QueryRecordFileByTypeTask.doTask, second stream type:" + recordInfoModel.playbackType, null);
                            INetSDK.SetDeviceMode(loginHandle.handle, 6, recordInfoModel.playbackType);
                            ret = recordInfoModel.queryRecordFiles(recordfiles, loginHandle.handle, this.channel.getNum(), startTime, endTime, this.recordType, 0, new PlayBackRecordInfoModel.onRecordResultNotifyListener() {
                                @Override
                                public void onRecordResult(List<NET_RECORDFILE_INFO> recordfiles, boolean isEndStep, int resultCode, List<NET_RECORDFILE_INFO> newFiles) {
                                    // Unlike the first pass, this callback sorts on every page and
                                    // not only on the end step; only the end-step sort affects
                                    // what is posted.
                                    if(recordfiles.size() > 0) {
                                        Collections.sort(recordfiles, new Comparator<NET_RECORDFILE_INFO>() {
                                            @Override
                                            public int compare(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                                                return TimeUtils.compareNetTime(lhs.starttime, rhs.starttime);
                                            }
                                        });
                                    }

                                    if(isEndStep && handler != null && recordfiles.size() > 0) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("recordfiles", (Serializable)recordfiles);
                                        bundle.putInt("playbackType", recordInfoModel.playbackType);
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    }

                                    LogUtil.d("PlayBackRecordInfoModel", "fetchDeviceRecord again isEndStep:" + isEndStep + "--" + recordfiles.size() + "--" + newFiles.size() + "-- recordfiles:" + recordfiles + "--newFiles:" + newFiles);
                                }
                            });
                            // Outcome of the second pass: an SDK failure posts the last error, and
                            // success with no files posts a fixed error code. Success with files
                            // was already posted by the callback.
                            if(!ret) {
                                if(this.handler != null) {
                                    this.handler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                                }

                            } else {
                                if(recordfiles.size() == 0 && this.handler != null) {
                                    this.handler.obtainMessage(2, Integer.valueOf(-2147483624)).sendToTarget();
                                }

                            }
                        } else if(!ret) {
                            if(this.handler != null) {
                                this.handler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                            }

                        } else {
                            if(recordfiles.size() == 0 && this.handler != null) {
                                this.handler.obtainMessage(2, Integer.valueOf(-2147483624)).sendToTarget();
                            }

                        }
                    }
                }
            }
        }
    }
}
