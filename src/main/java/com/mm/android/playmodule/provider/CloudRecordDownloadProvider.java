package com.mm.android.playmodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.utils.LocalFileManager;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.ICloudRecordDownloadProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads cloud records to the phone, one after another on a worker thread: each record's video
 * goes to its place under the video folder (LocalFileManager.getFilePaths(device, "C", start)[0]),
 * where the record lists look for it. A record being downloaded has a task until its file is
 * written.
 */
@Route(path = "/playModule/provider/CloudRecordDownloadProvider")
public class CloudRecordDownloadProvider implements ICloudRecordDownloadProvider {

    private final Map<Long, DownloadTask> runningTasks = new ConcurrentHashMap<>();
    private volatile ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void init(Context context) {
        if (worker.isShutdown()) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void uninit() {
        worker.shutdown();
    }

    /** The tasks of those records that are being downloaded now. */
    @Override
    public List<DownloadTask> getDownloadTasks(List<RecordInfo> records) {
        List<DownloadTask> tasks = new ArrayList<>();
        if (records != null) {
            for (RecordInfo record : records) {
                DownloadTask task = runningTasks.get(record.getId());
                if (task != null) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    /**
     * Starts the downloads of the records of the device (deviceName only names the device to the
     * user); returns their tasks.
     */
    @Override
    public List<DownloadTask> downloadRecords(ArrayList<RecordInfo> records, final String deviceSn, String deviceName) {
        List<DownloadTask> tasks = new ArrayList<>();
        if (records == null) {
            return tasks;
        }
        for (final RecordInfo record : records) {
            if (runningTasks.containsKey(record.getId())) {
                continue;
            }
            final String videoPath = LocalFileManager.getFilePaths(deviceSn, "C", record.getStartTime())[0];
            DownloadTask task = new DownloadTask(record.getId(), LocalFileManager.getFileName(videoPath));
            runningTasks.put(record.getId(), task);
            tasks.add(task);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProviderManager.getSaasService().downloadCloudRecord(deviceSn, record.getChannelIndex(), record.getId(), videoPath, 15000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        runningTasks.remove(record.getId());
                    }
                }
            });
        }
        return tasks;
    }
}
