package com.mm.android.base.devicemain;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Record queries on a directly connected device through the device SDK, for the record lists of
 * the unified logic.
 */
public class NetSdkService {

    /** The SDK's device mode that selects the stream records are searched on. */
    private static final int MODE_RECORD_STREAM_TYPE = 6;
    private static final int MAX_RECORDS = 1000;
    private static final int WAIT_TIME = 30000;

    private static NetSdkService instance;

    public static synchronized NetSdkService instance() {
        if (instance == null) {
            instance = new NetSdkService();
        }
        return instance;
    }

    public boolean setPlaybackType(long handle, int playbackType) {
        return INetSDK.SetDeviceMode(handle, MODE_RECORD_STREAM_TYPE, playbackType);
    }

    /**
     * Adds the device's records of the asked channel between the asked times (milliseconds) to
     * lists; 1 when the device answered, 0 when it did not.
     */
    public int queryRecordFiles(RecReqParams reqParam, List<RecordInfo> lists) {
        NET_RECORDFILE_INFO[] files = new NET_RECORDFILE_INFO[MAX_RECORDS];
        for (int i = 0; i < files.length; i++) {
            files[i] = new NET_RECORDFILE_INFO();
        }
        Integer count = new Integer(0);
        boolean ok = INetSDK.QueryRecordFile(reqParam.getHandle(), reqParam.getChannelNum(), 0,
                TimeUtils.Date2NetTime(new Date(reqParam.getStartTime())),
                TimeUtils.Date2NetTime(new Date(reqParam.getEndTime())), null, files, count, WAIT_TIME, false);
        if (!ok) {
            return 0;
        }
        for (int i = 0; i < count; i++) {
            NET_RECORDFILE_INFO file = files[i];
            RecordInfo record = new RecordInfo();
            record.setType(RecordInfo.RecordType.DeviceLocal);
            record.setDeviceSnCode(reqParam.getDeviceSn());
            record.setChannelIndex(String.valueOf(file.ch));
            record.setStartTime(TimeUtils.NetTimeToData(file.starttime).getTime());
            record.setEndTime(TimeUtils.NetTimeToData(file.endtime).getTime());
            record.setFileName(new String(file.filename).trim());
            lists.add(record);
        }
        return 1;
    }
}
