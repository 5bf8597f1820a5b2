package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolved from "/playModule/provider/CloudRecordDownloadProvider", which is a different prefix
 * from the "/DMSSPlayModule" play provider.
 */
public interface ICloudRecordDownloadProvider extends IBaseProvider {
    List<DownloadTask> getDownloadTasks(List<RecordInfo> records);

    /**
     * Unlike getDownloadTasks, this requires an ArrayList and also takes deviceId and crop.
     */
    List<DownloadTask> downloadRecords(ArrayList<RecordInfo> records, String deviceId, String crop);
}
