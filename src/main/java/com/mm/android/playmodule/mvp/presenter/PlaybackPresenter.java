/*
 * Drives a recorded-video playback screen with several windows. It reads launch parameters from a
 * Bundle and schedules each window's first record fetch on the inherited handler. It then turns
 * the record list kept in each window's "winCell" flag into time-bar clip rectangles, seek offsets
 * and progress values. Per-window state lives in the play manager's flags and in the inherited
 * channelIds and playbackTypes arrays, and every view call goes through mView.get(). A clip is
 * chosen by calling selectStartTime and then selectEndTime, and takeSnapshot later sends those
 * bounds to the model.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.playback.SeekRecordInfo;
import com.mm.android.playmodule.playback.TimebarElement;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaybackPresenter<T extends PlaybackConstract.View, M extends IPlaybackModle> extends BasePlaybackPresenter<T, M>  implements PlaybackConstract.Presenter {

    /**
     * Set to true only by ensureDeviceReady when no user is logged in. updateWindowSize and
     * cancelLoading clear it, and isLoading reports it.
     */
    boolean loading = false;
    /**
     * Clip bounds picked on the time bar. selectEndTime reads startDate, so startDate must already
     * be set by selectStartTime.
     */
    private Date startDate, endDate;
    /**
     * Reset to 0 by each startSeek and passed as the play mode when a seek restarts playback from
     * a record file.
     */
    private int seekMode;
    /**
     * Cleared by both push-event paths in handlePlaybackBundle and read back through isAutoPlay.
     */
    private boolean autoPlay = true;


    /**
     * One task is shared by every day change. dispatchRecordQuery overwrites its fields and
     * reposts it, so only the latest request runs.
     */
    RealPlayRunnalbe refreshTask = new RealPlayRunnalbe();
    public PlaybackPresenter(T view) {
        super(view);
        // Replaces the base class's model with a PlaybackModel. Every model call below reaches it
        // through an IPlaybackModle cast.
        model = (M) new PlaybackModel();
    }

    /**
     * Works out the time range and channels from the bundle and schedules the first record fetch.
     * The local endDate hides the field of the same name, so the field is not changed here.
     */
    private void handlePlaybackBundle(Bundle bundle){
        final boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        final int channelId = bundle.getInt("channelId", -1);
        Date beginDate = (Date) bundle.getSerializable("startTime");
        Date endDate = (Date) bundle.getSerializable("endTime");
        final int playbackType =  bundle.getInt("playbackType");
        final int[] sChannel = bundle.getIntArray("link_Channel_Ids");

        // Without a serialized startTime, both ends are built from day and time fields on one day,
        // each defaulting to 0. For example, startHour 8 and endHour 9 give 08:00:00 to 09:00:00.
        // Any serialized endTime is replaced in this case.
        if (beginDate == null){
            int iYear = bundle.getInt("year", 0);
            int iMonth = bundle.getInt("month", 0);
            int iDay = bundle.getInt("day", 0);
            int iBHour = bundle.getInt("startHour", 0);
            int iBMinute = bundle.getInt("startMinute", 0);
            int iBSeconds = bundle.getInt("startSecond", 0);
            int iEHour = bundle.getInt("endHour", 0);
            int iEMinute = bundle.getInt("endMinute", 0);
            int iESeconds = bundle.getInt("endSecond", 0);
            final NET_TIME netBeginTime = TimeUtils.toNetTime(iYear, iMonth, iDay, iBHour, iBMinute, iBSeconds);
            final NET_TIME netEndTime = TimeUtils.toNetTime(iYear, iMonth, iDay, iEHour, iEMinute, iESeconds);
            beginDate = TimeUtils.NetTimeToData(netBeginTime);
            endDate = TimeUtils.NetTimeToData(netEndTime);
        }

        // Push events hide the time bar and turn off auto play. A single channel is fetched after
        // the sessionStamp delay with the bundle's playbackType. Linked channels are posted to the
        // UI thread with no delay and use playbackTypes[window], which is -1, as their type.
        if (isPushEvent) {
            mView.get().setTimeBarVisible(false);
            mView.get().onTimeBarChanged();
            autoPlay = false;
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            LogHelper.d("pbopt", "open push", null);
            // A missing or empty link list falls back to the single channelId in window 0.
            if (null == sChannel || sChannel.length < 1) {
                playbackTypes[0] = -1;
                channelIds[0] = channelId;
                final Date finalBeginDate = beginDate;
                final Date finalEndDate = endDate;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchDeviceRecord(0, channelId, finalBeginDate, finalEndDate, playbackType, true);
                    }
                }, BasePlayPresenter.sessionStamp);
            }else {
                final Date finalBeginDate = beginDate;
                final Date finalEndDate = endDate;
                // Linked channels fill at most four windows. Six ids open windows 0 to 3, and the
                // remaining ids are ignored.
                final int wCount = sChannel.length > 4 ? 4 : sChannel.length;
                Runnable batchPlayTask = new Runnable() {
                    @Override
                    public void run() {
                        for (int window = 0; window < wCount; window++) {
                            playbackTypes[window] = -1;
                            channelIds[window] = sChannel[window];

                            fetchDeviceRecord(window, sChannel[window], finalBeginDate, finalEndDate, playbackTypes[window], false);
                        }
                    }
                };
                mView.get().postOnUi(batchPlayTask);
            }
        }else if (bundle.getBoolean("isAlarmBoxPushEvent", false)){
            mView.get().setTimeBarVisible(false);
            mView.get().onTimeBarChanged();
            autoPlay = false;
            setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            playbackTypes[0] = -1;
            channelIds[0] = channelId;
            final Date finalBeginDate = beginDate;
            final Date finalEndDate = endDate;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchDeviceRecord(0, channelId, finalBeginDate, finalEndDate, playbackType, true);
                }
            }, BasePlayPresenter.sessionStamp);
        }else {
            // A channelId of -1, the default when the key is absent, means nothing is fetched.
            // data_form_param is compared with the preview_nav name ignoring case.
            if (channelId != -1) {
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(bundle.getString("data_form_param"))) {
                    setPlayDeviceType(PlayHelper.PlayDeviceType.preview_nav);
                }
                playbackTypes[0] = -1;
                channelIds[0] = channelId;
                final Date finalBeginDate = beginDate;
                final Date finalEndDate = endDate;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchDeviceRecord(0, channelId, finalBeginDate, finalEndDate, playbackType, true);
                    }
                }, BasePlayPresenter.sessionStamp);
                List<Integer> list = new ArrayList<>();
                list.add(channelId);
                // The one-channel status list reaches the view only when the device provider
                // reports channel status support.
                if (ProviderManager.getDeviceProvider().isChannelStatusSupported()){
                    mView.get().setChannelStatus(true, list);
                }
            }
        }
    }

    /**
     * Maps an absolute time in seconds to a play offset. It returns -1 when the cell is null, has
     * no records, or the time is past the last record's end, and 0 when the time is before the
     * first record. The first and last records bound the range, so the list is read as sorted by
     * time. With records 1000–1100 and 1200–1300 and isForDh false: 1050 gives 50, 1150 snaps to
     * the next start 1200 and gives 200, and 1400 gives -1.
     */
    private long getSeekOffset(long seek,PlaybackWinCell seekCell,boolean isForDh){
        if (seekCell == null){
            return -1;
        }
        List<NET_RECORDFILE_INFO> seekRecords = seekCell.getRecordFiles();
        if (seekRecords == null || seekRecords.size() == 0){
            return -1;
        }
        long startSeconds = TimeUtils.NetTimeToSecode(seekRecords.get(0).starttime);
        long tempSeek = seek;
        LogUtil.d("pbopt","getSeekTime userSeek:" + seek + "--startTime:" + startSeconds + "--get(0).starttime:" + TimeUtils.NetTimeToSecode(seekRecords.get(0).starttime) + "--endtime:" + TimeUtils.NetTimeToSecode(seekRecords.get(seekRecords.size() -1).endtime));
        if (tempSeek < TimeUtils.NetTimeToSecode(seekRecords.get(0).starttime)) {
            return 0;
        }else if (tempSeek > TimeUtils.NetTimeToSecode(seekRecords.get(seekRecords.size() -1).endtime)){
            return -1;
        }

        for (int i = 0; i < seekRecords.size(); i++) {
            NET_RECORDFILE_INFO curRecord = seekRecords.get(i);
            // Both ends are inclusive, so a time equal to a record's end still counts as inside
            // it. With isForDh, the offset is measured from the cell's date instead of from the
            // first record's start.
            if (tempSeek >= TimeUtils.NetTimeToSecode(curRecord.starttime) && tempSeek <= TimeUtils.NetTimeToSecode(curRecord.endtime)){
                if (isForDh) {
                    startSeconds = (seekCell.getDate().getTime() / 1000);
                    return tempSeek - startSeconds;
                }else {
                    return tempSeek - startSeconds;
                }
            }
            // Only the gap right after the current record is tested. The range checks above make
            // sure a time between two records lands in one of these gaps.
            if (i < seekRecords.size() - 1){
                NET_RECORDFILE_INFO nextRecord = seekRecords.get(i+1);
                if (tempSeek > TimeUtils.NetTimeToSecode(curRecord.endtime)){
                    if (tempSeek < TimeUtils.NetTimeToSecode(nextRecord.starttime)){
                        if (isForDh) {
                            startSeconds = (seekCell.getDate().getTime() / 1000);
                            return TimeUtils.NetTimeToSecode(nextRecord.starttime) -startSeconds;
                        }else {
                            return TimeUtils.NetTimeToSecode(nextRecord.starttime) - startSeconds;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Turns each record into a ClipRect of seconds relative to seekDate. For example, with
     * seekDate at midnight, a record from 01:00:00 to 01:30:00 becomes (3600, 5400). A null list
     * gives null, an empty list gives an empty list, and records before seekDate give negative
     * values.
     */
    private ArrayList<ClipRect> buildClipRects(List<NET_RECORDFILE_INFO> records,Date seekDate){
        if (records == null) return null;
        ArrayList<ClipRect> clipList = new ArrayList<>();
        long startTime = 0,stopTime = 0;
        for (NET_RECORDFILE_INFO recordInfo : records) {
            startTime = (TimeUtils.NetTimeToData(recordInfo.starttime).getTime() - seekDate.getTime()) / 1000;
            stopTime = (TimeUtils.NetTimeToData(recordInfo.endtime).getTime() - seekDate.getTime()) / 1000;
            clipList.add(new ClipRect(startTime,stopTime));
        }
        return clipList;
    }



    /**
     * Moves the record date of the window at index getWindowCount() one calendar day forward and
     * reloads that window's records. Calendar handles month and year rollover, so the last day of
     * a month becomes the first of the next.
     */
    public void gotoNextDay() {
        int window = getWindowCount();
        PBExtandInfo extend = getExtendInfo(window);
        Date date = extend.getDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, +1);
        date = calendar.getTime();
        setRecordDate(date);
        PBRecordType pbRecordType = extend.getPbRecordType();
        updateRecordType(window, date, pbRecordType, true, false);
    }

    /**
     * Matches gotoNextDay except that it steps one day back and passes true, not false, as
     * updateRecordType's last flag.
     */
    public void gotoPreviousDay() {
        int window = getWindowCount();
        PBExtandInfo extend = getExtendInfo(window);
        Date date = extend.getDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        date = calendar.getTime();
        setRecordDate(date);
        PBRecordType pbRecordType = extend.getPbRecordType();
        updateRecordType(window, date, pbRecordType, true, true);
    }

    /**
     * Clears the loading flag and gives the view the window's device serial and channel. Cloud
     * records go to setPlaybackUrl and all others to setPlaybackFile. CURRENT_WINDOW resolves to
     * the selected window first.
     */
    public void updateWindowSize(int window) {
        loading = false;
        if (PlayConstantHelper.CURRENT_WINDOW == window) {
            window = playManager.getSelectedWindowIndex();
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(window));
        if (isCloudRecord(window)) {
            mView.get().setPlaybackUrl(windowInfo.getDeviceSn(), windowInfo.getChannelId());
        }else {
            mView.get().setPlaybackFile(windowInfo.getDeviceSn(), windowInfo.getChannelId());
        }
    }

    /**
     * Fetches the window's records again and posts a notification to any registered cut-download
     * query listener, which runs later on the handler rather than inside this call. It then marks
     * the window REFRESH and has the view update the speed display for that window.
     */
    public void refreshWindow(int window) {
        dispatchRecordFetch(window);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is a static field read when the task runs, so a listener set or
                // cleared before then is the one used.
                CutDownloadProgress.IAddQueryTaskSync addQueryTaskSync = CutDownloadProgress.addQueryTaskSync;
                if (addQueryTaskSync != null){
                    addQueryTaskSync.onQueryTaskSync();
                }
            }
        });

        if (getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            playManager.updateWindowState(PlayHelper.WinState.REFRESH, window, null);
        }else {
            playManager.updateWindowState(PlayHelper.WinState.REFRESH, window, null);
        }

        mView.get().setPlaybackSpeed(window);
    }

    /**
     * With a logged-in user, this only refreshes the selected window's source. Otherwise it sets
     * loading, shows a wait dialog and asks the model to stop playback, with the callback below
     * handling the result.
     */
    public void ensureDeviceReady() {
        if (ProviderManager.getCommonProvider().isLoggedIn()) {
            int window = playManager.getSelectedWindowIndex();
            updateWindowSize(window);
        } else {
            loading = true;
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler callback = new DHBaseHandler() {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    // Every result hides the dialog. Only what 1 with a false obj also shows the
                    // timeout toast.
                    if (msg.what == 1 && !(boolean) msg.obj) {
                        mView.get().showToastInfo(R.string.common_msg_request_timeout, Toast.LENGTH_SHORT);
                    }
                }
            };

            ((IPlaybackModle)model).stopPlayback(callback);
        }
    }

    /**
     * Does nothing unless the selected window is open and playing. It shows a wait dialog while
     * the model searches the window's files, and the callback below handles the reply.
     */
    public void startCutRecord() {
        final int windowIndex = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }

        if (!isPlaying()) {
            return;
        }

        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler callback = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    int errorID = (int) msg.obj;
                    // Error 7002 is the only reply that enters clip mode. The window stops, the
                    // current mode is saved in defaultWindowMode, and the mode switches to
                    // recordcut. Other error codes, and replies with any other what, only show a
                    // toast.
                    if (errorID == 7002) {
                        playManager.stopWindow(windowIndex);
                        defaultWindowMode = currentWindowMode;
                        setCurrentWindowMode(PlayHelper.WindowMode.recordcut);
                        mView.get().onPlaybackStop();
                    } else if (errorID == 7001) {
                        mView.get().showToastInfo(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showToastInfo(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                }
            }
        };

        ((IPlaybackModle)model).searchPlaybackFiles(windowInfo, callback);
    }

    /**
     * Takes the time bar's current position as the clip start and keeps it both as a Date and as
     * the NET_TIME that takeSnapshot later sends.
     */
    public void selectStartTime() {
        startPos = mView.get().getProgress();
        this.startDate = mView.get().getTimeAt(startPos);
        mView.get().setTimeScale(startPos);
        startNetTime = TimeUtils.Date2NetTime(startDate);
    }

    public void selectEndTime() {
        endPos = mView.get().getProgress();
        // An end at or before the start is refused before anything is stored.
        if (endPos <= startPos) {
            mView.get().showToastInfo(R.string.pb_starttime_endtime, Toast.LENGTH_SHORT);
            return;
        }
        endDate = mView.get().getTimeAt(endPos);
        endNetTime = TimeUtils.Date2NetTime(endDate);
        // Dividing the difference by 1000 gives whole seconds, so a clip over 1800 seconds is
        // refused. For example, 10:00:00 to 10:31:00 is 1860 seconds and fails, while 10:00:00 to
        // 10:30:00 is exactly 1800 and passes. endDate and endNetTime are already updated when
        // this check refuses.
        if ((endDate.getTime() - startDate.getTime()) / 1000 > 1800) {
            mView.get().showToastInfo(R.string.playback_cut_time_invalid, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().setProgressScale(endPos);
        mView.get().showPlaybackInfo(TimeUtils.Date2String(startDate, "HH:mm:ss"), TimeUtils.Date2String(endDate, "HH:mm:ss"));
    }

    /**
     * Pauses the selected window rather than closing it, then tells the view that playback paused.
     */
    public void closeCurrentWindow() {
        int window = playManager.getSelectedWindowIndex();
        playManager.pauseWindow(window);
        mView.get().onPlaybackPause();
    }

    /**
     * Time-bar positions and NET_TIME copies of the clip bounds. takeSnapshot sends startNetTime
     * and endNetTime to the model, so they are null until the select methods have run.
     */
    private float startPos, endPos;
    private NET_TIME startNetTime, endNetTime;

    /**
     * Returns seconds since the selected cell's date and stores that value as the cell's zoom and
     * the given time as its position. It returns -1 when no cell exists. For example, with the
     * cell date at second D, a time of D+3600 gives 3600.
     */
    public float getProgressByTime(long time) {
        LogUtil.d("pbopt","getProgressByTime time:" + time);
        int window = playManager.getSelectedWindowIndex();
        PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(window));
        PlaybackWinCell playbackWinCell = (PlaybackWinCell) playManager.getFlag(window, "winCell");
        if (playbackWinCell == null){
            return -1;
        }
        float curPos = time - (playbackWinCell.getDate().getTime() / 1000);
        LogUtil.d("pbopt","curPos:" + curPos);
        playbackWinCell.setZoom(curPos);
        playbackWinCell.setPosition(time);
        return curPos;
    }
    @Override
    public void stopAllStreams() {
        // After the base class stops its streams, this stops the window at index getWindowCount(),
        // points the view at that index and stops the fetch dispatcher if one exists.
        super.stopAllStreams();

        stopWindow(getWindowCount());
        mView.get().setPlaybackWindow(getWindowCount());
        if (fetchDispatcher != null) {
            fetchDispatcher.stop();
        }
    }

    @Override
    protected void dispatchRecordQuery(int window, Date beginDate, PBRecordType pbRecordType, boolean needPlay,boolean needDelay) {
        // preview_nav screens update the speed display at once, before the deferred reload.
        if (getPlayDeviceType() == PlayHelper.PlayDeviceType.preview_nav) {
            mView.get().setPlaybackSpeed(window);
        }
        mView.get().showRecordDetail(TimeUtils.Date2String(beginDate, "yyy-MM-dd"), pbRecordType.getRecordTypeStr(), pbRecordType.getRecordType());
        // The view shows a loading state only for days before today.
        mView.get().setLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(beginDate)));
        LogUtil.d("pbopt","childUpdateDateAction needPlay:" + needPlay + "--needDelay:" + needDelay);
        if (needPlay) {
            long delay = 0L;
            // Playback requests wait 500 ms with needDelay and run next on the handler without it.
            if (needDelay){
                delay = (long) (500);
            }
            refreshTask.setWindowIndex(window);
            refreshTask.setDate(beginDate);
            refreshTask.setRecordType(pbRecordType);
            // Removing the task before posting keeps at most one pending run. Two calls within 500
            // ms leave only the second call's window, date and type.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask,delay);
        }
    }

    /**
     * Returns null when the window is not open or has no cell. Otherwise it builds the window's
     * time-bar element from the cell's records, date, zoom and selection.
     */
    public TimebarElement getTimebarElement(int window){
        if (!isWindowOpened(window)) {
            return null;
        }
        TimebarElement timebarElement = null;
        PlaybackWinCell playbackWinCell = (PlaybackWinCell) playManager.getFlag(window, "winCell");
        if (playbackWinCell != null) {
            ArrayList<ClipRect> clipList = buildClipRects(playbackWinCell.getRecordFiles(), playbackWinCell.getDate());
            timebarElement = new TimebarElement();
            timebarElement.setIndex(window);
            timebarElement.setClipRects(clipList);
            timebarElement.setTime(playbackWinCell.getDate());
            timebarElement.setWidth(playbackWinCell.getZoom());
            // Height carries the selection state as 1 or 0, and width is the zoom set by
            // setWindowProgress or getProgressByTime.
            timebarElement.setHeight(playbackWinCell.isSelected() ? 1 : 0);
        }
        return timebarElement;
    }

    @Override
    protected void onWindowClosed(int window) {

    }

    /**
     * Holds the arguments of the latest dispatchRecordQuery. run does nothing until both date and
     * type are set. Then it points the view at the window and date, fetches records and queries
     * that day from its begin to its end.
     */
    class RealPlayRunnalbe implements Runnable {
        Date date;// 选中日期

        public void setDate(Date date) {
            this.date = date;
        }
        PBRecordType recordType;// 录像类型

        public void setRecordType(PBRecordType recordType) {
            this.recordType = recordType;
        }

        int windowIndex;// 窗口ID

        public void setWindowIndex(int windowIndex) {
            this.windowIndex = windowIndex;
        }

        @Override
        public void run() {
            if (date == null || recordType == null) {
                return;
            }
            mView.get().setPlaybackWindow(windowIndex);
            mView.get().setPlaybackTime(date);
            dispatchRecordFetch(windowIndex);
            queryRecords(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date), recordType.getRecordType());
        }
    }



    /**
     * After the base class closes the window, this deactivates its custom view, clears its
     * record_current_index flag and reloads it with the presenter's recordDate and recordType,
     * passing false for both trailing flags. It then fetches records again and notifies the
     * cut-download listener the same way refreshWindow does.
     */
    @Override
    public void closeWindow(int window) {
        super.closeWindow(window);

        getCustomView(window).setActive(false);
        playManager.addFlag(window, "record_current_index", null);
        updateRecordType(window, recordDate, recordType, false, false);
        dispatchRecordFetch(window);
        handler.post(new Runnable() {
            @Override
            public void run() {
                CutDownloadProgress.IAddQueryTaskSync addQueryTaskSync = CutDownloadProgress.addQueryTaskSync;
                if (addQueryTaskSync != null){
                    addQueryTaskSync.onQueryTaskSync();
                }
            }
        });
        // Only screens opened from a push reset the window state to NONE.
        if (getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            playManager.updateWindowState(PlayHelper.WinState.NONE, window, null);
        }
        mView.get().setPlaybackSpeed(window);
    }

    /**
     * Returns the selected window's record list, or null when that window has no cell.
     */
    public List<NET_RECORDFILE_INFO> getCurrentRecordFiles() {
        int window = playManager.getSelectedWindowIndex();
        PlaybackWinCell playbackWinCell = (PlaybackWinCell) playManager.getFlag(window, "winCell");
        if (playbackWinCell != null) {
            return playbackWinCell.getRecordFiles();
        }
        return null;
    }

    public void refreshPlaybackView2() {
        mView.get().onPlaybackEnd();
    }

    @Override
    protected void onWindowStopped(int window) {

    }

    public boolean isAutoPlay(){
        return autoPlay;
    }

    /**
     * The base class reads the bundle first. A null bundle stops here, so no fetch is scheduled.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null){
            return;
        }
        handlePlaybackBundle(bundle);
    }

    public boolean isLoading(){
        return loading;
    }

    /**
     * fetchDispatcher must be non-null when this runs.
     */
    public void dispatchRecordFetch(int window){
        fetchDispatcher.fetch(window);
    }

    /**
     * While the window at index getWindowCount() is playing, the model gets true with that index.
     * Otherwise it gets false with index 0.
     */
    public void updateCurrentRecordState() {
        if (isWindowPlaying(getWindowCount())) {
            ((IPlaybackModle)model).setRecordingState(true, getWindowCount());
        } else {
            ((IPlaybackModle)model).setRecordingState(false, 0);
        }
    }

    /**
     * Stores the progress as the selected cell's zoom, which getTimebarElement reports as the
     * element's width. Closed windows and missing cells are ignored.
     */
    public void setWindowProgress(float progress) {
        int window = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(window)) {
            return;
        }
        PlaybackWinCell playbackWinCell = (PlaybackWinCell) playManager.getFlag(window, "winCell");
        if (playbackWinCell != null) {
            playbackWinCell.setZoom(progress);
        }
    }

    /**
     * The selected window must first snapshot to paths[1]. The model then receives the window, its
     * record type, the clip bounds from selectStartTime and selectEndTime, and paths[0]. A wait
     * dialog stays up until the callback answers.
     */
    public void takeSnapshot() {
        String[] paths = ProviderManager.getCommonProvider().getDeviceNames("", true);
        final int windowIndex = playManager.getSelectedWindowIndex();
        // A non-zero return code stops here with a failure toast.
        if (playManager.snapShot(windowIndex, paths[1], false) != 0) {
            LogUtil.d("pbopt","snapShot error path[1]:" + paths[1] + " code：" + playManager.snapShot(windowIndex, paths[1], false));
            mView.get().showToastInfo(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            return;
        }

        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        final String[] finalPaths = paths;
        // A window whose snapshot file PlayHelper cannot resolve is refused with the same toast.
        if (null == PlayHelper.getSnapshotFile(windowInfo)) {
            mView.get().showToastInfo(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            return;
        }

        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler callback = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 with a non-zero obj shows the start-download message. With obj 0, it
                // deletes the snapshot and shows the SDK's last error text. what 2 shows the text
                // for its Integer error code and deletes the snapshot. Any other what only hides
                // the dialog.
                switch (msg.what) {
                    case 1:
                        if ((Integer) msg.obj != 0) {
                            mView.get().showToastInfo(R.string.pb_start_download_record,
                                    20000);
                        } else {
                            PlayHelper.removeFile(finalPaths[1]);
                            mView.get().showToastInfo(ProviderManager.getCommonProvider().getStringWithArgs(context, INetSDK.GetLastError(),""),Toast.LENGTH_SHORT);
                        }
                        break;
                    case 2:
                        if (msg.obj instanceof Integer) {
                            int errCode = (Integer) msg.obj;
                            mView.get().showToastInfo(ProviderManager.getCommonProvider().getStringWithArgs(context, errCode,""),Toast.LENGTH_SHORT);
                            PlayHelper.removeFile(finalPaths[1]);
                        }
                        break;
                }
            }
        };

        // -1 is the value the bundle handling stores in playbackTypes, and it is sent as 0.
        int recordType = playbackTypes[windowIndex] == -1 ? 0 : playbackTypes[windowIndex];
        ((IPlaybackModle)model).startPlayback(windowInfo, recordType, startNetTime, endNetTime, finalPaths[0], callback);
    }


    @Override
    public void toggleFishEyeMode(int window, boolean fishEye) {
        // CURRENT_WINDOW resolves to the selected window. Windows that are closed, BI or not yet
        // streaming are ignored.
        if (window == PlayConstantHelper.CURRENT_WINDOW) {
            window = playManager.getSelectedWindowIndex();
        }
        if (!isWindowOpened(window)) {
            return;
        }
        if (PlayHelper.isBI(playManager.getWindowChannelInfo(window)) || !playManager.isStreamPlayed(window)) {
            return;
        }
        // Being in fisheye mode already turns it off whatever fishEye says, and so does fishEye
        // false.
        if (currentWindowMode.equals(PlayHelper.WindowMode.fisheye) || !fishEye) {
            exitFishEyeMode(window);
            mView.get().showToastInfo(R.string.fisheye_end,20000);
            return;
        }

        // Streams that are not fisheye leave the mode unchanged and show the unsupported toast.
        if (!playManager.isFishEyeStream(window)) {
            mView.get().showToastInfo(R.string.livepreview_function_paas_not_support,Toast.LENGTH_SHORT);
            return;
        }
        playManager.enableFishEye(window);
        mView.get().showToastInfo(R.string.fisheye_start,20000);

        // singleSplit is true only for display mode 1; any other mode also maximises the
        // window.
        if (playManager.getDisplayMode() != 1) {
            singleSplit = false;
            playManager.maximizeWindow(window);
        } else {
            singleSplit = true;
        }
        currentWindowMode = PlayHelper.WindowMode.fisheye;
        mView.get().setPtzEnabled(true);
    }

    /**
     * Seeks the selected window to an absolute time in seconds. It returns silently when the
     * window is closed, has no cell, or the time cannot be mapped to a record.
     */
    public void startSeek(long curSeconds) {
        LogUtil.d("pbopt","startSeekAction curSeconds:" + curSeconds);
        final int windowIndex = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        PlaybackWinCell playbackWinCell = (PlaybackWinCell) playManager.getFlag(windowIndex, "winCell");
        if (playbackWinCell == null) {
            return;
        }
        seekMode = 0;
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        // RTSP and HTTP sources seek either by absolute seconds or by restarting from a record
        // file. All other sources seek by the offset from the cell's date.
        if (windowInfo.getChannelInfo().cameraParam instanceof RTSPPBCamera || windowInfo.getChannelInfo().cameraParam instanceof HttpPBCamera){
            if (supportsPlaybackByFilename(windowInfo)){
                long startOffset = getSeekOffset(curSeconds,playbackWinCell,false);
                if (startOffset == -1){
                    return;
                }
                // Here the offset only decides whether to seek. setStartOffset and seekPlayback
                // both receive the absolute time.
                setStartOffset(windowInfo,windowIndex,curSeconds);
                playManager.addFlag(windowIndex, "status_seek", true);
                BaseCustomView customView = getCustomView(windowIndex);
                if (customView != null) {
                    customView.resetStatus();
                }

                seekPlayback(curSeconds, false);
                return;
            }else {
                // Without filename playback, the stream restarts from the record that
                // findSeekRecord picks, at its offset. This path sets no status_seek flag, and a
                // null result does nothing.
                SeekRecordInfo seekRecord = findSeekRecord(curSeconds,playbackWinCell);
                if (seekRecord != null) {
                    playDispatcher.play(windowIndex, windowInfo, seekMode, seekRecord.getRecordInfo(), false, seekRecord.getOffset());
                }
                return;
            }
        }else {
            // With the cell date at second D and records starting at D+600, seeking to D+900 gives
            // 900, measured from the cell date rather than from the first record.
            long startOffset = getSeekOffset(curSeconds,playbackWinCell,true);
            if (startOffset == -1){
                return;
            }
            playManager.addFlag(windowIndex, "status_seek", true);
            BaseCustomView dhCustomView = getCustomView(windowIndex);
            if (dhCustomView != null) {
                dhCustomView.resetStatus();
            }

            seekPlayback(startOffset, true);
            return;
        }
    }

    /** The time bar is being dragged: the window is marked as seeking until the seek is sent. */
    public void pauseProgressUpdate() {
        playManager.addFlag(playManager.getSelectedWindowIndex(), "status_seek", true);
    }

    /**
     * Clears the loading flag and turns the model's playback audio off.
     */
    public void cancelLoading(){
        loading = false;
        ((IPlaybackModle)model).setPlaybackAudio(false);
    }

    /**
     * Ignores windows with no cell. The flag set here appears as the time-bar element's height.
     */
    public void setCellSelected(int window, boolean selected) {
        PlaybackWinCell playbackWinCell = (PlaybackWinCell) playManager.getFlag(window, "winCell");
        if (playbackWinCell != null) {
            playbackWinCell.setSelected(selected);
        }
    }

    @Override
    public void uninit() {
        // The fetch dispatcher is stopped after the base class shuts down, and only when one
        // exists.
        super.uninit();

        if (fetchDispatcher != null) {
            fetchDispatcher.stop();
        }
    }


    /**
     * When the model reports the max-window state, the window at the model's preview channel is
     * maximised again, or window 0 when that channel is negative.
     */
    @Override
    public void onWindowsChanged(boolean ret,boolean isPlay) {
        if (((IPlaybackModle)model).isPlaybackMaxWindow()) {
            int channel = ((IPlaybackModle)model).getPreviewMaxWindowChannel();
            if (channel >= 0) {
                playManager.maximizeWindow(channel);
            } else {
                playManager.maximizeWindow(0);
            }
        }
    }
}
