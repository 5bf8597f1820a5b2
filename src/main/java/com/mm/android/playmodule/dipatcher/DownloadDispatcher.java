package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.playmodule.playback.CutDownloadProgress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows the clip downloads the playback screen starts on devices (DownloadByTimeEx2): each
 * download's file name by handle, its progress to the listener of CutDownloadProgress, and its end,
 * which closes the download.
 */
public class DownloadDispatcher implements CB_fTimeDownLoadPosCallBack, CB_fDataCallBack {

    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    private final Map<Long, String> downloadFileNames = new ConcurrentHashMap<>();

    public static DownloadDispatcher getInstance() {
        return INSTANCE;
    }

    /** The name (without folder and extension) of each running download, by its handle. */
    public Map<Long, String> getDownloadFileNames() {
        return downloadFileNames;
    }

    @Override
    public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo) {
        String name = downloadFileNames.get(lPlayHandle);
        int progress;
        if (dwDownLoadSize == -1) {
            progress = 100;
            INetSDK.StopDownload(lPlayHandle);
            downloadFileNames.remove(lPlayHandle);
        } else {
            progress = dwTotalSize <= 0 ? 0 : (int) (100L * dwDownLoadSize / dwTotalSize);
        }
        CutDownloadProgress.ICutDownloadProgress listener = CutDownloadProgress.cutDownloadProgress;
        if (listener != null) {
            listener.onDownloadProgress(progress, name);
        }
    }

    @Override
    public int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize) {
        return 0;
    }
}
