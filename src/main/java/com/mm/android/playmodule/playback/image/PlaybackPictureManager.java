/*
 * Plays back a device channel's picture records as a slideshow: it queries the records in a time
 * range, downloads each one as a JPEG into a local folder, and shows at most one per second
 * through PlaybackPictureCallBack. A download loop walks currentIndex over the records on the
 * calling thread. A Timer task walks playIndex and shows a picture once its local path is in
 * snapshotPaths. The two cursors, the flags and the map are shared between these threads, and most
 * cursor changes happen under lock. Call setSavePath and setCallBack before a start method;
 * seekTo, resume and stop steer a running session, and release2 detaches the login listener and
 * frees the shutter sound.
 */
package com.mm.android.playmodule.playback.image;

import android.util.Pair;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.dahua.mobile.utility.music.DHMusicPlayer;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.queryrecord.QueryRecordByTypeServer;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the SDK download position callback for every download it starts, and as a login
 * state listener so a dropped connection to the playing device can be reported.
 */
public class PlaybackPictureManager implements CB_fDownLoadPosCallBack, ILoginStateChangeListener {
    private PlaybackPictureCallBack callBack;
    private String savePath;
    /**
     * Records found by the last query, read by index from both threads. startPlayback allocates
     * more slots than it finds, so only the first recordCount entries are meaningful.
     */
    private NET_RECORDFILE_INFO[] recordInfos;
    /**
     * Number of usable records. Zero means nothing to play: resume and seekTo return at once, and
     * each failed query or download sets it back to zero.
     */
    private int recordCount = 0;
    private Device device;
    private int channel;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * currentIndex is the next record to download and playIndex the next record to show. The timer
     * can only show indexes the download loop has already reached.
     */
    private int currentIndex, playIndex;
    /**
     * Hands completion from the SDK callback thread to the thread blocked in downloadPicture. It
     * is reset after each successful download so the next wait starts unsignaled.
     */
    private Event downloadEvent = new Event(false);
    private long downloadHandle;
    /**
     * While playing is false the timer keeps ticking but shows nothing, which is how resume
     * pauses. timerStarted keeps startPlayTimer from building a second timer.
     */
    private boolean playing = false, timerStarted;
    // 是否提前lock 这个任务，防止多次播放，形成并发
    private volatile boolean taskIdle = true;
    /**
     * stopped makes the download loop exit at its next pass. seeking tells the loop not to advance
     * currentIndex after a download that was in flight, because seekTo has already moved it.
     */
    private boolean stopped, seeking;
    /**
     * Monitor for the two cursors, taskIdle and the end-of-play reset; the empty array is used
     * only as the lock object.
     */
    private byte[] lock = new byte[0];
    private String subDirectory = "";
    String lastSnapshotPath;
    DHMusicPlayer shutterPlayer;

    /**
     * Registers for login events and loads the shutter sound. release2 undoes both, so each
     * instance needs one release2 call.
     */
    public PlaybackPictureManager() {
        LoginModule.instance().attachLoginStateChangeListener(this);
        shutterPlayer = new DHMusicPlayer(ProviderManager.getAppProvider().getAppContext(), false, R.raw.capture);
    }

    /**
     * Each tick shows the picture for playIndex if it has a map entry, then advances; a missing
     * entry leaves playIndex in place for the next tick.
     */
    private class PlayPictureTask extends TimerTask {

        @Override
        public void run() {
            if (playing && playIndex < recordInfos.length) {
                if (snapshotPaths.containsKey(playIndex)) {
                    showPicture(snapshotPaths.get(playIndex));
                    playIndex++;
                }
            }
        }
    }

    /**
     * Maps a record index to the local path of its picture. A failed download stores the text
     * "null" instead, so the key is present and the timer can move past it. Filled by the download
     * thread, read by the timer thread, cleared when the last picture is shown.
     */
    private HashMap<Integer, String> snapshotPaths = new HashMap<>();

    /**
     * savePath is used as a plain prefix for file names, so it must end with a path separator. A
     * missing folder is created here, before any download writes into it.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;

        File file = new File(savePath);
        if (!file.exists()) {
            FileUtils.createFilePath(null, savePath);
        }

    }

    public void setCallBack(PlaybackPictureCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Appended to the snapshot folder path in saveSnapshot and followed directly by the file name,
     * so a non-empty value needs its own trailing separator.
     */
    public void setSubDirectory(String subDirectory){
        this.subDirectory = subDirectory;
    }

    /**
     * Stops the slideshow without touching the cursors: stopped makes the download loop leave on
     * its next pass, and clearing timerTask means a later resume starts again from the first
     * record.
     */
    public void stop() {
        stopped = true;
        timerStarted = false;
        playing = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void release2() {
        LoginModule.instance().detachLoginStateChangeListener(this);
        shutterPlayer.release();
    }

    /**
     * The SDK reports progress here, and a download size of -1 marks the end of a download.
     * signal() comes before notify() under the same monitor, so a waiter that checks signaled
     * before it starts waiting still sees a completion that arrived early.
     */
    @Override
    public void invoke(long lDownLoadHandle, int dwTotalSize, int dwDownLoadSize) {
        if (dwDownLoadSize == -1) {
            synchronized (downloadEvent) {
                downloadEvent.signal();
                downloadEvent.notify();
            }
        }
    }

    /**
     * Only a disconnect of the device being played matters; it is reported as progress code 5 with
     * 0.
     */
    @Override
    public void onDisconnect(String msg, int errorCode, String deviceId) {
        // deviceId must be a numeric device id; any other text throws NumberFormatException.
        if (device != null && Integer.valueOf(deviceId) == device.getId()) {
            if (callBack != null) {
                callBack.onProgressChanged(5, 0);
            }
        }
    }

    @Override
    public void onBeforeLogout(String deviceId) {

    }

    /**
     * Runs on the timer thread for playIndex before run() advances it. When it shows the last
     * record (with 4 records, playIndex 3, since 3 + 1 >= 4), it turns off playing, clears the
     * cursors, map and timer, and calls onFinish; setting stopped also ends the download loop.
     */
    private void showPicture(final String path) {
        if (callBack != null) {
            callBack.onSnapshotSaved(path);
            callBack.onTimeSelected(playIndex, recordInfos[playIndex].starttime);

            synchronized (lock) {
                if (playIndex + 1 >= recordCount) {
                    notifyPlayState(false);
                    currentIndex = 0;
                    playIndex = 0;
                    snapshotPaths.clear();
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    stopped = true;
                    seeking = false;
                    timerStarted = false;
                    callBack.onFinish();
                }
            }
        }
    }

    /**
     * Sorts the first length entries by start time through a list and writes them back in order;
     * slots from length onward are left as they were.
     */
    private void sortRecordInfos(NET_RECORDFILE_INFO[] infos, int length) {
        List<NET_RECORDFILE_INFO> list = new ArrayList<>();
        for (int i = 0; i < length; i++)
            list.add(infos[i]);

        Collections.sort(list, new Comparator<NET_RECORDFILE_INFO>() {
            @Override
            public int compare(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                return TimeUtils.compareNetTime(lhs.starttime , rhs.starttime);
            }
        });

        for (int i = 0; i < length; i++)
            infos[i] = list.get(i);
    }

    /**
     * The first tick runs at once and later ticks every 1000 ms, so pictures advance at most one
     * per second. A tick whose picture is not downloaded yet simply waits for the next one. Any
     * leftover timer is cancelled before a new one is built.
     */
    private void startPlayTimer() {
        if (timerStarted)
            return;
        
        if (callBack != null) {
            callBack.onDeviceChannel(device, channel);
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timerTask = new PlayPictureTask();
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
        timerStarted = true;
    }

    /**
     * Reports the play state through onLoadingChanged; the start methods set it true before
     * querying.
     */
    private void notifyPlayState(boolean play) {
        playing = play;
        if (callBack != null)
            callBack.onLoadingChanged(playing);
    }

    /**
     * Runs on whichever thread calls it and returns only when all records are fetched, stop() is
     * seen, or a download fails. Taking taskIdle under lock lets only one loop run, and a second
     * caller returns at once. The timer starts after five pictures, which gives playback a buffer.
     */
    private void downloadPictures(Device device, int recordCount) {
        synchronized (lock) {
            if (!taskIdle)
                return;
            else
                taskIdle = false;
        }

        // with few records, fetch the first picture up front and start playing at once
        if (recordCount <= 5) {
            // The first picture is fetched before the loop so the timer can start with it. The
            // loop later finds this file on disk and reuses it without downloading it again.
            String fileName = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg",
                    recordInfos[0].starttime.dwYear,
                    recordInfos[0].starttime.dwMonth,
                    recordInfos[0].starttime.dwDay,
                    recordInfos[0].starttime.dwHour,
                    recordInfos[0].starttime.dwMinute,
                    recordInfos[0].starttime.dwSecond);

            // A failed first picture ends the session with code 2 and frees taskIdle for a later
            // attempt.
            if (!downloadPicture(device, savePath + fileName, recordInfos[0], 0)) {
                this.recordCount = 0;
                if (callBack != null) {
                    callBack.onProgressChanged(2, 0);
                }
                synchronized (lock) {
                    taskIdle = true;
                }
                return;
            }

            startPlayTimer();
        }

        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String filePath;
            int index;
            synchronized (lock) {
                // currentIndex reaches 5 only after five downloads, e.g. records 0 to 4 of 8, and
                // only then does the timer start. With few records it has already started, and
                // startPlayTimer returns at once.
                if (currentIndex == 5)
                    startPlayTimer();
                
                // 收到停止消息，则退出所有图片下载等待
                if (stopped) {
                    break;
                }

                // The path is built and the index copied under lock, because seekTo may move
                // currentIndex at any moment.
                String fileName = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg",
                        recordInfos[currentIndex].starttime.dwYear,
                        recordInfos[currentIndex].starttime.dwMonth,
                        recordInfos[currentIndex].starttime.dwDay,
                        recordInfos[currentIndex].starttime.dwHour,
                        recordInfos[currentIndex].starttime.dwMinute,
                        recordInfos[currentIndex].starttime.dwSecond);
                filePath = savePath + fileName;
                index = currentIndex;
            }

            // Downloaded without the lock, so a seek and the play timer need not wait for the device.
            boolean result = downloadPicture(device, filePath, recordInfos[index], index);
            // The device's login is released by its id after every download, as the start methods
            // do after their query.
            LoginManager.instance().release(String.valueOf(device.getId()));
            synchronized (lock) {
                // After a seek, currentIndex already holds the target, so it is kept and the flag
                // is cleared; the target is downloaded next.
                if (!seeking)
                    currentIndex++;
                else
                    seeking = false;

                // Reaching recordCount ends the loop normally; only failures on earlier records
                // end the session with code 2.
                if (currentIndex >= PlaybackPictureManager.this.recordCount)
                    break;

                if (!result) {
                    PlaybackPictureManager.this.recordCount = 0;
                    if (callBack != null) {
                        callBack.onProgressChanged(2, 0);
                    }
                    taskIdle = true;
                    return;
                }
            }

            try {
                Thread.yield();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // taskIdle is freed under lock so a later seekTo or resume may start a new loop.
        synchronized (lock) {
            taskIdle = true;
        }
    }

    /**
     * Fetches one record's picture to filePath and records its path under index. A file already on
     * disk is reused without any device call. Otherwise the SDK download runs and this thread
     * waits up to 10 s for invoke to signal completion. A missing or zero login handle returns
     * false.
     */
    private boolean downloadPicture(Device device, String filePath, NET_RECORDFILE_INFO recordInfo, int index) {
        LoginHandle loginResult = LoginModule.instance().getLoginHandle(device);

        if (loginResult == null)
            return false;

        long handle = loginResult.handle;
        if (handle == 0)
            return false;

        File file = new File(filePath);
        if (!file.exists()) {
            downloadHandle = INetSDK.DownloadByRecordFile(
                    handle, recordInfo, filePath, this);

            if (0 == downloadHandle) {
                snapshotPaths.put(index, "null");
                return false;
            }

            try {
                synchronized (downloadEvent) {
                    if (!downloadEvent.signaled)
                        downloadEvent.wait(10 * 1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized (downloadEvent) {
                // Still unsignaled after the wait means the 10 s ran out or the wait was
                // interrupted; the partial file is deleted and the index is marked "null".
                if (!downloadEvent.signaled) {
                    File file2 = new File(filePath);
                    if (file2.exists())
                        file2.delete();
                    snapshotPaths.put(index, "null");
                    LogHelper.d("blue", "图片回放，图片下载失败", null);
                    INetSDK.StopDownload(downloadHandle);
                    return false;
                } else {
                    // During a seek the path is not recorded. The file stays on disk and is picked
                    // up when that index is fetched again.
                    if (!seeking)
                        snapshotPaths.put(index, filePath);
                    downloadEvent.reset();
                    INetSDK.StopDownload(downloadHandle);
                }
            }
        } else {
            snapshotPaths.put(index, filePath);
        }

        return true;
    }

    public String getLastSnapshotPath(){
        return lastSnapshotPath;
    }

    /**
     * Blocks the calling thread through the query and the whole download loop. Codes sent to
     * onProgressChanged: 3 with the login error when there is no handle; 2 when the rights answer
     * carries -7777 or the query or a download fails; 7 when the rights query fails otherwise; 1
     * when no records are found.
     */
    public void startPlayback(Device device, int channel, NET_TIME beginTime, NET_TIME endTime) {
        // The stored password is decrypted with the account's key before logging in and written
        // back into the passed Device.
        device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getPasswordKey(), device.getPassWord()));
        this.device = device;
        this.channel = channel;

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handle = loginHandle.handle;
        if (handle == 0) {
            if (callBack != null) {
                callBack.onProgressChanged(3, loginHandle.errorCode);
            }
            return;
        }
        // 鉴权
        IN_QueryRights inQueryRights = new IN_QueryRights();
        inQueryRights.nUserName = device.getUserName();
        // Channels are zero-based here but one-based in the right name, e.g. channel 0 asks for
        // Replay_01.
        inQueryRights.right = "Replay_" + String.format(Locale.US, "%02d", channel + 1);
        OUT_QueryRights outQueryRights = new OUT_QueryRights();

        boolean querySuccess = CommonConfigServer.instance().queryRights(handle, inQueryRights, outQueryRights);
        if (outQueryRights.nErrorCode == -7777) {
            callBack.onProgressChanged(2, 0);
            return;
        } else if(!querySuccess){
            callBack.onProgressChanged(7, 0);
            return;
        }

        INetSDK.SetDeviceMode(handle, 8, 0);
        INetSDK.SetDeviceMode(handle, 6, 1);

        // One slot is allocated per second of the range as room for the query results, e.g. a
        // five-minute range gives 300.
        int secondsNow = (int)(TimeUtils.NetTimeToSecode(endTime) - TimeUtils.NetTimeToSecode(beginTime));

        notifyPlayState(true);

        recordInfos = new NET_RECORDFILE_INFO[secondsNow];
        for (int i = 0; i < secondsNow; i++)
            recordInfos[i] = new NET_RECORDFILE_INFO();

        // 查询录像结果
        Integer recordFileTotal = new Integer(-1);
        // After the query, recordFileTotal is read as the number of records written into
        // recordInfos; they are not sorted here.
        boolean result = INetSDK.QueryRecordFile(handle, channel, 9, beginTime, endTime, null, recordInfos, recordFileTotal, 20000, false);
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (result) {
            if (recordFileTotal > 0) {
                this.recordCount = recordFileTotal;
                notifyRecordSegments();
                downloadPictures(device, recordFileTotal);
            } else {
                this.recordCount = 0;
                if (callBack != null)
                    callBack.onProgressChanged(1, 0);
            }
        } else {
            this.recordCount = 0;
            if (callBack != null)
                callBack.onProgressChanged(2, 0);
        }
    }

    /**
     * Same flow and codes as startPlayback, but the password is used as stored. Records come from
     * QueryRecordByTypeServer in a list, which is copied into an array of exactly that size and
     * sorted by start time before the segments are reported.
     */
    public void startPlaybackByType(Device device, int channel, NET_TIME beginTime, NET_TIME endTime){
        this.device = device;
        this.channel = channel;

        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handle = loginHandle.handle;
        if (handle == 0) {
            if (callBack != null) {
                callBack.onProgressChanged(3, loginHandle.errorCode);
            }
            return;
        }
        // 鉴权
        IN_QueryRights inQueryRights = new IN_QueryRights();
        inQueryRights.nUserName = device.getUserName();
        inQueryRights.right = "Replay_" + String.format(Locale.US, "%02d", channel + 1);
        OUT_QueryRights outQueryRights = new OUT_QueryRights();

        boolean querySuccess = CommonConfigServer.instance().queryRights(handle, inQueryRights, outQueryRights);
        if (outQueryRights.nErrorCode == -7777) {
            if (callBack != null) {
                callBack.onProgressChanged(2, 0);
            }
            return;
        } else if(!querySuccess){
            if(callBack != null)
                callBack.onProgressChanged(7, 0);
            return;
        }

        INetSDK.SetDeviceMode(handle, 8, 0);
        INetSDK.SetDeviceMode(handle, 6, 1);

        notifyPlayState(true);

        ArrayList<NET_RECORDFILE_INFO> net_recordfile_infos = new ArrayList<>();
        boolean result = QueryRecordByTypeServer.instance().queryRecordFile(net_recordfile_infos,
                loginHandle.handle, channel, beginTime, endTime, -1, 9, null);
        LoginManager.instance().release(String.valueOf(device.getId()));
        if(result){
            int file_num = net_recordfile_infos.size();
            if(file_num > 0){
                recordInfos = new NET_RECORDFILE_INFO[file_num];
                for (int i = 0; i < file_num; i++)
                    recordInfos[i] = net_recordfile_infos.get(i);

                recordCount = file_num;
                sortRecordInfos(recordInfos, recordCount);
                notifyRecordSegments();
                downloadPictures(device, file_num);
            }else{
                this.recordCount = 0;
                if (callBack != null)
                    callBack.onProgressChanged(1, 0);
            }
        }else{
            this.recordCount = 0;
            if (callBack != null)
                callBack.onProgressChanged(2, 0);
        }
    }

    /**
     * Toggles between pause and play. When no timer exists, because playback finished or stop()
     * ran, it also restarts from the first record on a new thread. Pictures already on disk are
     * reused, so the restart mostly skips downloads.
     */
    public void resume() {
        if (recordCount == 0)
            return;

        notifyPlayState(!playing);
        if (timerTask == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        currentIndex = 0;
                        playIndex = 0;
                    }
                    stopped = false;
                    downloadPictures(device, recordCount);
                }
            }).start();
        }
    }

    /**
     * Copies the picture on screen into the snapshot folder on the SD card and plays the shutter
     * sound. Only one folder level is created, so the parent folders must already exist.
     * lastSnapshotPath is set and the sound plays even when the copy fails; the return value says
     * whether it worked.
     */
    public boolean saveSnapshot() {
        boolean sucess = true;
        String sdCardPath = SDCardUtil.getSDCardPath().getPath();
        String dirPath = sdCardPath + "/snapshot/" + subDirectory;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            sucess = dir.mkdir();
        }
        if (!sucess)
            return false;

        // playIndex has already moved past the picture shown, so the previous index is used. Index
        // 0 stays 0.
        int index = playIndex;
        index = (index - 1) < 0 ? 0 : index - 1;
        // The name is rebuilt from the start time and matches the name the download used, so no
        // lookup in snapshotPaths is needed.
        String fileName = buildFileName(recordInfos[index]);

        String sourcePath = savePath + fileName;
        File sourceFile = new File(sourcePath);

        if (!sourceFile.exists())
            return false;

        String targetPath = dirPath + fileName;
        boolean result = true;
        File targetFile = new File(targetPath);
        try {
            // A copied size of zero or less counts as a failure, as an exception does.
            long size = FileUtils.forTransfer(sourceFile, targetFile);
            if (size <= 0)
                result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        lastSnapshotPath = targetPath;
        shutterPlayer.play(false);
        return result;
    }

    /**
     * Moves both cursors to the record covering the given time, in the units
     * TimeUtils.NetTimeToSecode returns. A running loop sees seeking and continues from the new
     * index. When no loop is running, a new thread starts the timer and a loop. The play state is
     * set true either way.
     */
    public void seekTo(int seconds) {
        if (recordCount == 0)
            return;

        // stopped stays true while the cursors move, so a loop that reaches its lock at that
        // moment exits instead of downloading a stale index.
        seeking = true;
        stopped = true;

        synchronized (lock) {
            currentIndex = findIndexByTime(seconds);
            playIndex = currentIndex;
        }

        stopped = false;

        if(timerTask == null || taskIdle) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startPlayTimer();
                    downloadPictures(device, recordCount);

                }
            }).start();
        }

        notifyPlayState(true);
    }

    /**
     * Expects recordInfos sorted by start time. Returns the exact match, or else the record before
     * the first later one, or the last record when none starts later. With starts at 100, 200 and
     * 300 s: 250 gives 1, 50 gives 0, and 400 gives 2.
     */
    private int findIndexByTime(int seconds) {
        // recordCount is not zero here, since seekTo returns first on an empty list, so the
        // fallback never yields -1.
        for (int i = 0; i < recordCount; i++) {
            long secondsTime = TimeUtils.NetTimeToSecode(recordInfos[i].starttime);

            if (secondsTime == seconds)
                return i;
            else if (secondsTime > seconds)
                return (i > 0 ? i - 1 : i);
        }

        return recordCount - 1;
    }

    /**
     * Same pattern the download loop uses: a four-digit year, then month, day, hour, minute and
     * second in two digits each, plus .jpg. Equal start times give equal names, which is how
     * saveSnapshot finds a downloaded picture.
     */
    private String buildFileName(NET_RECORDFILE_INFO info) {
        String fileName = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg",
                info.starttime.dwYear,
                info.starttime.dwMonth,
                info.starttime.dwDay,
                info.starttime.dwHour,
                info.starttime.dwMinute,
                info.starttime.dwSecond);

        return fileName;
    }

    /**
     * Reports one start and end pair per record: with 3 records the list holds 3 pairs.
     */
    private void notifyRecordSegments() {
        // Start and end come from each record in its current order, which has been sorted only
        // when startPlaybackByType loaded the records.
        ArrayList<Pair<NET_TIME, NET_TIME>> segments = new ArrayList<>();
        for (int i = 0; i < recordCount; i++) {
            segments.add(new Pair<>(recordInfos[i].starttime, recordInfos[i].endtime));
        }

        if (callBack != null)
            callBack.onTimeRangesLoaded(segments);
    }
}
