package com.mm.buss.commonmodule.queryrecord;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a channel's record files of one type between two times from the device, one page at a
 * time: each page is added to the caller's list and reported through the listener (not finished),
 * the next page starting where the last file of the page ends.
 */
public class QueryRecordByTypeServer {
    private static final int PAGE_SIZE = 100;
    private static final QueryRecordByTypeServer instance = new QueryRecordByTypeServer();

    public static QueryRecordByTypeServer instance() {
        return instance;
    }

    /**
     * Records of recordType, queried as fileType (the SDK's record file type), on the stream the
     * device mode currently says. Returns false when the device refuses the query
     * (INetSDK.GetLastError() tells why).
     */
    public boolean queryRecordFile(List<NET_RECORDFILE_INFO> records, long loginHandle, int channel,
                                   NET_TIME start, NET_TIME end, int recordType, int fileType,
                                   QueryRecordFileByTypeTask.onRecordResultNotifyListener listener) {
        return query(records, loginHandle, channel, start, end, fileType, listener);
    }

    /**
     * Records of a smart type (4, 5) on the given stream.
     */
    public boolean querySmartRecordFile(int recordType, List<NET_RECORDFILE_INFO> records, long loginHandle,
                                        int channel, NET_TIME start, NET_TIME end, StreamType streamType,
                                        QueryRecordFileByTypeTask.onRecordResultNotifyListener listener) {
        INetSDK.SetDeviceMode(loginHandle, 6, streamType.getType());
        return query(records, loginHandle, channel, start, end, recordType, listener);
    }

    private boolean query(List<NET_RECORDFILE_INFO> records, long loginHandle, int channel, NET_TIME start,
                          NET_TIME end, int fileType,
                          QueryRecordFileByTypeTask.onRecordResultNotifyListener listener) {
        NET_TIME from = start;
        while (true) {
            NET_RECORDFILE_INFO[] page = new NET_RECORDFILE_INFO[PAGE_SIZE];
            for (int i = 0; i < page.length; i++) {
                page[i] = new NET_RECORDFILE_INFO();
            }
            Integer count = new Integer(0);
            if (!INetSDK.QueryRecordFile(loginHandle, channel, fileType, from, end, null, page, count, 10000, false)) {
                return false;
            }
            List<NET_RECORDFILE_INFO> found = new ArrayList<>();
            for (int i = 0; i < count && i < page.length; i++) {
                found.add(page[i]);
            }
            records.addAll(found);
            if (listener != null && !found.isEmpty()) {
                listener.onRecordResult(found, false, 0, new ArrayList<NET_RECORDFILE_INFO>());
            }
            if (count < PAGE_SIZE) {
                return true;
            }
            NET_TIME next = page[PAGE_SIZE - 1].endtime;
            if (TimeUtils.compareNetTime(next, from) <= 0) {
                return true;
            }
            from = next;
        }
    }
}
