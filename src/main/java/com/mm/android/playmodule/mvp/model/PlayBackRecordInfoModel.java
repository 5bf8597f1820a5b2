package com.mm.android.playmodule.mvp.model;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a device's record files through the network SDK, one page at a time, and reports progress
 * to a listener.
 */
public class PlayBackRecordInfoModel extends BasePlayModel implements IPlayBackRecordInfoModel {

    int playbackType;

    public interface onRecordResultNotifyListener {
        void onRecordResult(final List<NET_RECORDFILE_INFO> recordfiles, boolean isEndStep, int resultCode, List<NET_RECORDFILE_INFO> newFiles);
    }

    /**
     * Matches are appended to files, which is shared by every page of one query. Returns true once
     * a page comes back less than full. Returns false after three failed SDK calls in a row for
     * the same page.
     */
    public boolean queryRecordFiles(final List<NET_RECORDFILE_INFO> files, long handle, int channelNum, NET_TIME startTime, NET_TIME endTime
            , int recordType, int queryType, onRecordResultNotifyListener callback) {

        LogHelper.d("PlayBackRecordInfoModel", "QueryRecordByTypeServer.queryRecordFiles, channelNum:" + channelNum + ", recordType:" + recordType + ", queryType:" + queryType + "--startTime:" + startTime + "--endTime:" + endTime, null);

        // sofar holds only this page's matches, so newFiles in each callback is the increment
        // while files is the running total.
        List<NET_RECORDFILE_INFO> sofar = new ArrayList<>();
        int tryCount = 0;
        // Only failed calls count toward the three tries; a successful call always returns from
        // inside the loop.
        while (tryCount < 3) {
            // A page holds 16 records; a result that fills all 16 slots triggers a query for the
            // next page.
            NET_RECORDFILE_INFO[] info = new NET_RECORDFILE_INFO[16];
            for (int i = 0; i < info.length; ++i) info[i] = new NET_RECORDFILE_INFO();
            Integer fileCount = new Integer(0);
            boolean query = INetSDK.QueryRecordFile(handle, channelNum, queryType, startTime, endTime, "", info, fileCount, 30 * 1000, false);
            if (!query) {
                ++tryCount;
                continue;
            }
            LogHelper.d("PlayBackRecordInfoModel", "QueryRecordByTypeServer.queryRecordFiles, file count:" + fileCount, null);
            for (int i = 0; i < fileCount; ++i) {
                // Each record is clamped to the requested window. For example, a 09:50-10:20
                // record in a 10:00-11:00 query becomes 10:00-10:20.
                if (TimeUtils.compareNetTime(startTime, info[i].starttime) > 0) {
                    info[i].starttime = startTime;
                }
                if (TimeUtils.compareNetTime(endTime, info[i].endtime) < 0) {
                    info[i].endtime = endTime;
                }
                // -1 keeps every record type; any other value keeps that type plus type 5.
                if (recordType == -1) {
                    files.add(info[i]);
                    sofar.add(info[i]);
                } else if (info[i].nRecordFileType == recordType || info[i].nRecordFileType == 5) {
                    files.add(info[i]);
                    sofar.add(info[i]);
                }
            }
            LogUtil.d("PlayBackRecordInfoModel", "fileCount:" + fileCount + "--" + "fileInfos.length:" + info.length);
            if (fileCount == info.length) {
                if (callback != null) {
                    LogHelper.d("PlayBackRecordInfoModel", "QueryRecordByTypeServer.queryRecordFiles, sync records, new file count:" + sofar.size(), null);
                    callback.onRecordResult(files, false, 0, sofar);
                }
                // A full page may mean more records follow; continue from the last record's end time
                startTime = info[info.length - 1].endtime;
                // The next page reuses the same files list and starts again with zero tries. The
                // callback above saw isEndStep false.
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
}
