/*
 * Runs record playback for a player with several windows: it keeps a default query date and record
 * type, four-slot arrays of playback types and channel ids, and per-window flags on the play
 * manager ("date_recordtype", "framePlay", "winCell", "recordRequestCell"). A request enters
 * through playRecord, which works out the time range from the bundle. fetchDeviceRecord then picks
 * the playback type and the query flag, and requestRecords passes these to the fetch dispatcher
 * before calling updateRecordType, which stores the window's date and type and calls the
 * subclass's dispatchRecordQuery. fetchDispatcher is assigned only in bindPlayWindow, so a window
 * must be bound before any record request. The remaining methods seek, pause, resume, step frames
 * and change speed on the selected window once a window holds a "winCell" flag.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.FetchDevRecordDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayModuleDataHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.playback.PBRecordRequestCell;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.playback.SeekRecordInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BasePlaybackPresenter<T extends BasePlaybackConstract.View, M extends IPlaybackModle> extends BasePlayPresenter<T, M> implements BasePlaybackConstract.Presenter {

    /**
     * Replaced on every bindPlayWindow call and null before the first one; requestRecords
     * dereferences it.
     */
    FetchDevRecordDispatcher fetchDispatcher;
    /**
     * Kept at the start of a day by initRecordDateType and setRecordDate; getExtendInfo falls back
     * to it and recordType when a window has no stored "date_recordtype" flag.
     */
    protected Date recordDate;
    protected PBRecordType recordType;
    /**
     * Indexed by window index, so only windows 0 to 3 have slots; each slot holds -100 until
     * playRecord or fetchDeviceRecord writes it.
     */
    protected int[] playbackTypes = {-100, -100, -100, -100};
    protected int[] channelIds = {-100, -100, -100, -100};

    /**
     * Written by findSeekRecord with the index of the record file it matched.
     */
    private int seekIndex;

    /**
     * 设置回放模式
     */
    public BasePlaybackPresenter(T v) {
        super(v);
        setPlayMode(PlayHelper.PlayMode.playback);
        // Defaults to today and to record type -1 with the all-records label, until
        // restoreRecordState or resetRecordType changes them.
        initRecordDateType(new Date(), new PBRecordType(context.getString(R.string.pb_record_all), -1));
    }

    /**
     * Does nothing when the "framePlay" flag is absent or false; otherwise it returns the window
     * to continuous frames and clears the flag, so getPlaySpeed and isFramePlaying stop treating
     * the window as stepping.
     */
    private void exitFramePlay(int win) {
        if (playManager.getFlag(win, "framePlay") == null) {
            return;
        }
        boolean isFramePlay = (Boolean) playManager.getFlag(win, "framePlay");
        if (isFramePlay) {
            playManager.playContinuousFrame(win);
            playManager.addFlag(win, "framePlay", false);
        }
    }

    @Override
    public void stopWindow(int winIndex) {
        // Only updates the message: it shows the name of the window's device, or an empty string
        // when the window has no channel info or no device.
        WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
        if (info != null) {
            Device d = PlayHelper.getDevice(info);
            if (d != null) {
                mView.get().showMessage(d.getDeviceName());
            } else {
                mView.get().showMessage("");
            }
        } else {
            mView.get().showMessage("");
        }
    }

    public void updateRecordType(int winIndex, Date date, PBRecordType type, boolean isAll, boolean isRefresh) {
        // WINDOW_CURRENT resolves to getWindowCount(), the same mapping used by getExtendInfo and
        // resetRecordType, so all three read and write the flag under the same window key.
        int win = winIndex == PlayConstantHelper.WINDOW_CURRENT ? getWindowCount() : winIndex;
        if (isWindowOpened(win)) {
            // A null type falls back to the presenter-wide recordType, but only for an opened
            // window; for a closed window a null type is passed to dispatchRecordQuery unchanged.
            if (type == null) {
                type = recordType;
            }
            // Cloud device windows always query all records: the presenter-wide recordType is also
            // overwritten, so later fallbacks in getExtendInfo see type -1 as well.
            if (isCloudDeviceWindow(win)) {
                recordType = new PBRecordType(context.getString(R.string.pb_record_all), -1);
                type = recordType;
            }
            PBExtandInfo extra = new PBExtandInfo(date, type);
            playManager.addFlag(win, "date_recordtype", extra);
        }

        // Runs whether or not the window is opened, so the subclass still gets the query for a
        // closed window.
        dispatchRecordQuery(win, date, type, isAll, isRefresh);
    }

    @Override
    public void playRecord(Bundle bundle, int all, int flag) {
        Date startDate = (Date) bundle.getSerializable("startTime");
        Date endDate = (Date) bundle.getSerializable("endTime");

        if (flag == 1) {
            PBExtandInfo extra = getExtendInfo(getWindowCount());
            startDate = TimeUtils.getBeginDate(extra.getDate());
            endDate = TimeUtils.getEndDate(extra.getDate());
            bundle.putInt("playbackType", extra.getPbRecordType().getRecordType());
        }

        LogUtil.d("pbopt", "dispatchPlaybackData type:" + all + "--playWay:" + flag + "--startTimeStr:" + startDate);

        // With no "startTime", the range is built from separate year, month, day and time fields,
        // each 0 when missing, and both ends share the same day.
        if (startDate == null) {
            int year = bundle.getInt("year", 0);
            int month = bundle.getInt("month", 0);
            int day = bundle.getInt("day", 0);
            int startHour = bundle.getInt("startHour", 0);
            int startMinute = bundle.getInt("startMinute", 0);
            int startSecond = bundle.getInt("startSecond", 0);
            int endHour = bundle.getInt("endHour", 0);
            int endMinute = bundle.getInt("endMinute", 0);
            int endSecond = bundle.getInt("endSecond", 0);
            NET_TIME startNetTime = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
            NET_TIME endNetTime = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);
            startDate = TimeUtils.NetTimeToData(startNetTime);
            endDate = TimeUtils.NetTimeToData(endNetTime);
        }
        LogUtil.d("pbopt", "--startTimeStr:" + startDate);

        if (all == -1) {   //如果是打开一个通道，则默认查询该通道
            int window = playManager.getSelectedWindowIndex();
            int channelId = bundle.getInt("channelId", -1);
            playbackTypes[window] = bundle.getInt("playbackType");
            channelIds[window] = channelId;
            // postToUi is true, so the fetch is queued on the UI thread; the slots for the
            // selected window are already updated before it runs.
            fetchDeviceRecord(window, channelId, startDate, endDate, bundle.getInt("playbackType"), true);
        } else if (all == 1) {
            LogHelper.d("pbopt", "BasePlaybackPresenter.dispatchPlaybackData, playback parameter redy, query record list begin...", null);
            // Every stream is stopped and all four type slots are overwritten before "gIds" is
            // checked, so a bundle without "gIds" still leaves the windows stopped.
            stopAllStreams();
            int playbackType = bundle.getInt("playbackType");
            for (int i = 0; i < 4; i++) {
                playbackTypes[i] = playbackType;
            }
            final List<Integer> channelIdList = bundle.getIntegerArrayList("gIds");
            if (channelIdList == null) {
                return;
            }
            // The id at list position i goes to window i, so the list may hold at most four ids,
            // the length of channelIds.
            for (int i = 0; i < channelIdList.size(); i++) {
                channelIds[i] = channelIdList.get(i);
            }
            if (!bundle.isEmpty()) {
                final Date dispatchStart = startDate;
                final Date dispatchEnd = endDate;
                // A single posted task runs every fetch in turn, and each fetch passes postToUi
                // false, so no further posting happens inside it; the dates are copied into final
                // locals so the task can capture them.
                Runnable dispatchTask = new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < channelIdList.size(); i++) {
                            // 查询录像
                            int channelId = channelIdList.get(i);
                            int windowIndex = i;
                            // Read when the task runs, so it sees the type set above unless
                            // fetchDeviceRecord has since forced that slot to -1.
                            int playbackType = playbackTypes[i];
                            fetchDeviceRecord(windowIndex, channelId, dispatchStart, dispatchEnd, playbackType, false);
                        }
                    }
                };
                mView.get().postOnUi(dispatchTask);
            }
        }
    }

    @Override
    public void refreshWindows() {
        // Walks the positions of the current page only; for example page 1 with 4 cells visits
        // positions 4 to 7, each mapped to its window index before playing or re-querying.
        int page = playManager.getCurrentPage();
        int pageSize = playManager.getPageCellNumber();
        int start = page * pageSize;
        int end = (page + 1) * pageSize;
        for (int i = start; i < end; i++) {
            int index = playManager.getWindowIndexByPosition(i);
            queryOrPlayAction(index);
        }
    }

    @Override
    public void bindPlayWindow(int index, int streamType, PlayWindow playWindow) {
        super.bindPlayWindow(index, streamType, playWindow);
        // A new dispatcher is built on each bind, so any earlier dispatcher is no longer used by
        // requestRecords.
        fetchDispatcher = new FetchDevRecordDispatcher<>(mView, model, playManager, deviceSpecialManager, this);
    }

    /**
     * Acts only on the selected window: any local recording is stopped first, then the window's
     * own channel is queried through the single-channel path of playRecord, with flag 0 so the
     * given dates are kept.
     */
    public void queryRecords(Date recordDate, Date endRecordDate, int playbackType) {
        int windIndex = playManager.getSelectedWindowIndex();
        if (isWindowOpened(windIndex)) {
            stopRecordIfRunning(windIndex);
            WindowInfo windowInfo = getWindowInfo(windIndex);
            int channel = Integer.valueOf(windowInfo.getChannelId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("startTime", recordDate);
            bundle.putSerializable("endTime", endRecordDate);
            bundle.putInt("playbackType", playbackType);
            bundle.putInt("channelId", channel);
            playRecord(bundle, -1, 0);
        }
    }

    /**
     * Only a window that already has a stored flag is reset: the presenter defaults go back to
     * today and type -1, and the stored object is changed in place, not replaced.
     */
    public void resetRecordType(int index) {
        int win = index == PlayConstantHelper.WINDOW_CURRENT ? getWindowCount() : index;
        PBExtandInfo extra = (PBExtandInfo) playManager.getFlag(win, "date_recordtype");
        if (extra != null) {
            initRecordDateType(new Date(), new PBRecordType(context.getString(R.string.pb_record_all), -1));
            extra.setDate(recordDate);
            extra.setPbRecordType(recordType);
        }
    }

    /**
     * 发起录像查询请求
     */
    protected void requestRecords(final int winIndex, final Date startDate, final Date endDate, final int channelId, final int playbackType, final boolean isSyncQuery, boolean postToUi) {
        // Both branches run the same steps; postToUi only delays them onto the UI queue. After the
        // fetch, the window's date and type, or the presenter defaults, are passed back through
        // updateRecordType with isAll and isRefresh false.
        if (postToUi) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    fetchDispatcher.fetch(winIndex, startDate, endDate, channelId, playbackType, isSyncQuery);

                    PBExtandInfo info = getExtendInfo(winIndex);
                    updateRecordType(winIndex, info.getDate(), info.getPbRecordType(), false, false);
                }
            };
            mView.get().postOnUi(task);
        } else {
            fetchDispatcher.fetch(winIndex, startDate, endDate, channelId, playbackType, isSyncQuery);

            PBExtandInfo info = getExtendInfo(winIndex);
            updateRecordType(winIndex, info.getDate(), info.getPbRecordType(), false, false);
        }
    }

    /**
     * Channel ids of 1000000 and above are treated as cloud-list ids, with the lookup id taken as
     * channelId - 1000000: for example 1000005 looks up channel 5. The model must return a channel
     * and a device for that id, because neither lookup is checked for null.
     */
    protected void fetchDeviceRecord(int windowIndex, int channelId, Date startDate, Date endDate, int playbackType, boolean postToUi) {
        LogHelper.d("pbopt", "fetchDeviceRecord is enter winIndex:" + windowIndex + "--channelId:" + channelId, null);
        boolean isCloud;
        if (channelId >= 1000000) {
            int channel = channelId - 1000000;
            ChannelEntity cloudChannel = ((IPlaybackModle) model).getCloudChannel(channel);
            String sn = cloudChannel.getDeviceSN();
            DeviceEntity deviceBySn = ((IPlaybackModle) model).getCloudDeviceBySn(sn);
            // For device types 5, 8 and 9, the type is forced to -1 both for this request and in
            // the window's stored slot.
            if (deviceBySn.getDeviceType() == 5 || deviceBySn.getDeviceType() == 8 || deviceBySn.getDeviceType() == 9) {
                playbackType = -1;
                playbackTypes[windowIndex] = -1;
            }

            // The result is passed as requestRecords' isSyncQuery argument: false for PaaS devices
            // and true for every other device in this branch.
            isCloud = !PlayHelper.isPaasDevice(deviceBySn);
        } else {
            // Below 1000000 the id is looked up in DeviceManager; device type 1 forces type -1 for
            // this request only, and the window's slot is not changed.
            int deviceType = DeviceManager.instance().getDeviceType(channelId);
            if (deviceType == 1) {
                playbackType = -1;
            }
            isCloud = true;
        }
        requestRecords(windowIndex, startDate, endDate, channelId, playbackType, isCloud, postToUi);
    }

    /**
     * Called by updateRecordType with the window already resolved from WINDOW_CURRENT;
     * pbRecordType can be null when that window is not opened.
     */
    protected abstract void dispatchRecordQuery(int windIndex, Date searchDate, PBRecordType pbRecordType, boolean isAll, boolean resetStatus);

    @Override
    protected void prepareForPlay() {
    }

    @Override
    protected void onRecordStatusChanged(int result) {
        // 弹出提示
        if (result == DeviceSpecialManager.RECORD_STARTED) {
            mView.get().setFishEyeEnabled(true);
            mView.get().showToastInfo(R.string.record_start, 20000);

            mView.get().setPlaybackEnabled(false);
        } else {
            mView.get().setFishEyeEnabled(false);
            if (result == DeviceSpecialManager.RECORD_STOPPED) {
                mView.get().showToastInfo(R.string.record_stop_success, 20000);
                mView.get().setPlaybackEnabled(true);
            } else {
                mView.get().setPlaybackEnabled(true);
            }
        }
    }

    @Override
    protected void onPlayStarted(int windowIndex) {

    }

    @Override
    protected void onPlayWindowsUpdated() {
    }

    /**
     * Never returns null. For an opened window with a stored flag it returns that same object, so
     * callers that change it change the window's state; otherwise it returns a new object built
     * from the presenter defaults.
     */
    public PBExtandInfo getExtendInfo(int windowIndex) {
        int win = windowIndex == PlayConstantHelper.WINDOW_CURRENT ? getWindowCount() : windowIndex;
        PBExtandInfo playbackInfo = (PBExtandInfo) playManager.getFlag(win, "date_recordtype");
        PBExtandInfo info;
        if (!isWindowOpened(win) || playbackInfo == null) {
            info = new PBExtandInfo(recordDate, recordType);
        } else {
            info = playbackInfo;
        }
        return info;
    }

    /**
     * Reports 1 during frame stepping, when the selected window is not opened or nothing is
     * playing, and when the window is stopped; only then does it ask the manager for the real
     * rate.
     */
    public float getPlaySpeed() {
        int index = playManager.getSelectedWindowIndex();
        boolean isFramePlay = false;
        if (playManager.getFlag(index, "framePlay") != null)
            isFramePlay = (Boolean) playManager.getFlag(index, "framePlay");
        if (isFramePlay) {
            return 1;
        }
        if (!(isWindowOpened(index) && isPlaying())) {
            return 1;
        }
        if (playManager.getPlayerStatus(index) != PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            return playManager.getPlaySpeed(index);
        }
        return 1;
    }

    public int[] getPlaybackTypes() {
        return playbackTypes;
    }

    //重连
    @Override
    protected void reconnectWindow(int index) {
        // Re-sends the window's last stored request, queued on the UI thread; the window must hold
        // a "recordRequestCell" flag, because the cell is used without a null check.
        PBRecordRequestCell cell = (PBRecordRequestCell) playManager.getFlag(index, "recordRequestCell");
        requestRecords(index, cell.getStartDate(), cell.getEndDate(), cell.getChannelId(), cell.getPlaybackType(), cell.isRemote(), true);
    }

    /**
     * Expects the files in time order. Example with files [100,200] and [300,400]: seek 50 returns
     * file 0 at offset 0, seek 150 returns file 0 at offset 50, seek 250 falls in the gap and
     * returns file 1, and seek 450 returns null.
     */
    protected SeekRecordInfo findSeekRecord(long seekSecond, PlaybackWinCell cell) {
        if (cell == null) {
            return null;
        }
        List<NET_RECORDFILE_INFO> records = cell.getRecordFiles();
        if (records == null || records.size() == 0) {
            return null;
        }
        TimeUtils.NetTimeToSecode(records.get(0).starttime);
        if (seekSecond < TimeUtils.NetTimeToSecode(records.get(0).starttime)) {
            seekIndex = 0;
            return new SeekRecordInfo(records.get(0), 0, seekIndex);
        }
        if (seekSecond > TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime)) {
            return null;
        }
        for (int i = 0; i < records.size(); i++) {
            NET_RECORDFILE_INFO recordNow = records.get(i);
            NET_RECORDFILE_INFO recordNext = null;
            if (seekSecond >= TimeUtils.NetTimeToSecode(recordNow.starttime) && seekSecond <= TimeUtils.NetTimeToSecode(recordNow.endtime)) {
                long offset = seekSecond - TimeUtils.NetTimeToSecode(recordNow.starttime);
                seekIndex = i;
                return new SeekRecordInfo(recordNow, offset, i);
            }
            if (i < records.size() - 1) {
                recordNext = records.get(i + 1);
                if (seekSecond > TimeUtils.NetTimeToSecode(recordNow.endtime) && seekSecond < TimeUtils.NetTimeToSecode(recordNext.starttime)) {
                    long off = TimeUtils.NetTimeToSecode(recordNext.starttime) - TimeUtils.NetTimeToSecode(recordNext.starttime);
                    seekIndex = i + 1;
                    return new SeekRecordInfo(recordNext, off, i + 1);
                }
            }
        }
        return null;
    }


    public boolean isCloudRecord(int win) {
        boolean isCloudRecord = false;
        // Unlike getExtendInfo, WINDOW_CURRENT here resolves to the selected window.
        int windowIndex = win == PlayConstantHelper.WINDOW_CURRENT ? playManager.getSelectedWindowIndex() : win;
        if (!isWindowOpened(windowIndex))
            return false;
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        // The window's channel id is shifted down by 1000000 to look up the cloud channel; the
        // result is true only when that channel exists and its cloud state equals 2.
        ChannelEntity cloudChannel = ((IPlaybackModle) model).getCloudChannel(windowInfo.getChannelId() - 1000000);
        if (cloudChannel != null && cloudChannel.getCloudState() == 2) {
            isCloudRecord = true;
        }
        return isCloudRecord;
    }

    /**
     * queryOrPlayAction uses this test to decide between playing the window and re-sending its
     * record request.
     */
    public boolean hasRecordCell(int winIndex) {
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(winIndex, "winCell");
        return cell != null;
    }

    /**
     * False when the window has no device or the device has no cloud device; otherwise it depends
     * on the "PlaybackByFilename" ability.
     */
    protected boolean supportsPlaybackByFilename(WindowInfo window) {
        Device device = PlayHelper.getDevice(window);
        if (device != null && null != device.getCloudDevice()) {
            return device.getCloudDevice().hasAbility("PlaybackByFilename");
        }
        return false;
    }

    //返回当前窗口设备是否本地直连
    public boolean isDirectDevice(int index) {
        // True only when the window has info and a device whose type equals 1.
        int winIndex = index == PlayConstantHelper.WINDOW_CURRENT ? getWindowCount() : index;
        WindowInfo windowInfo = getWindowInfo(winIndex);
        if (windowInfo != null) {
            Device device = windowInfo.getDevice();
            if (device != null && device.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * An absent flag counts as not stepping.
     */
    public boolean isFramePlaying(int win) {
        int windowIndex = win == PlayConstantHelper.WINDOW_CURRENT ? playManager.getSelectedWindowIndex() : win;
        if (playManager.getFlag(windowIndex, "framePlay") == null) {
            return false;
        }
        return (Boolean) playManager.getFlag(windowIndex, "framePlay");
    }

    public void refreshPlaybackView() {
        mView.get().onPlaybackError();
    }

    /**
     * Collects the channel id of each window in the order the manager returns them; the list is
     * empty when no window has channel info.
     */
    public void showWindowIds(String msg) {
        ArrayList<Integer> channels = new ArrayList<Integer>();
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfoList(playManager.getAllWindowChannelInfos());
        if (windowInfos != null && windowInfos.size() > 0) {
            for (WindowInfo windowInfo : windowInfos) {
                channels.add(windowInfo.getChannelId());
            }
        }
        mView.get().showWindowList(channels, msg);
    }

    /**
     * Ignores taps within 200 ms of the last one. Frame stepping takes priority: it is ended, the
     * window restarts if it was stopped, and the view is told it is playing. Otherwise playing or
     * requesting becomes paused, paused resumes, and stopped starts; any other state is reported
     * as stopped.
     */
    public void togglePlayPause() {
        if (UIUtils.isFastDoubleClick(200)) {
            return;
        }
        int windowIndex = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        boolean isFramePlay = false;
        if (playManager.getFlag(windowIndex, "framePlay") != null) {
            isFramePlay = (Boolean) playManager.getFlag(windowIndex, "framePlay");
        }
        int playState = playManager.getPlayerStatus(windowIndex);
        int progressState = PlayHelper.PlayState.STATUS_STOPED.ordinal();
        if (isFramePlay) {
            exitFramePlay(windowIndex);
            progressState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (playState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(windowIndex);
            }

        } else if (playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || playState == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
            progressState = PlayHelper.PlayState.STATUS_PAUSE.ordinal();

            // A running local recording is stopped before the pause.
            if (playManager.isRecording(windowIndex)) {
                stopRecordIfRunning(windowIndex);
            }

            // A playing or requesting window is paused, and the progress is reported as paused.
            playManager.pauseWindow(windowIndex);
            mView.get().onScreenChanged();
        } else if (playState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            playManager.resumePlayback(windowIndex);
            progressState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        } else if (playState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            play(windowIndex);
            progressState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        }
        mView.get().setPlaybackProgress(windowIndex, progressState);
    }

    /**
     * Needs the selected window opened, playing and not stopped. It pauses the window, sets the
     * "framePlay" flag and resets the speed icon to 1.0; later seeks, speed changes and play
     * toggles leave this mode through exitFramePlay.
     */
    public void enterFramePlay() {
        int win = playManager.getSelectedWindowIndex();
        if (isWindowOpened(win) && isPlaying()) {
            if (playManager.getPlayerStatus(win) != PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                playManager.pauseWindow(win);
                playManager.addFlag(win, "framePlay", true);
                playManager.setPlaybackSpeedIcon(win, 2, 1.0f);
                if (playManager.getCustomView(win) != null) {
                    playManager.getCustomView(win).pause();
                    playManager.getCustomView(win).clearContent();
                }
                int state = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                mView.get().setPlaybackProgress(win, state);
            }
        }
    }

    /**
     * With a "winCell" flag, a paused window resumes and any other state rebuilds its playback
     * camera from the cell's files and position before playing. Without the flag, the stored
     * request is sent again if there is one; otherwise nothing happens.
     */
    public void queryOrPlayAction(int index) {
        LogUtil.d("pbopt", "queryOrPlayAction winIndex:" + index + "--hasGetRecord:" + hasRecordCell(index));

        int playState = playManager.getPlayerStatus(index);

        if (hasRecordCell(index)) {
            if (playState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playManager.resumePlayback(index);
            } else {

                WindowChannelInfo channelInfo = playManager.getWindowChannelInfo(index);
                WindowInfo windowInfo = PlayHelper.toWindowInfo(channelInfo);
                if (channelInfo != null) {
                    Camera cameraParam = channelInfo.cameraParam;
                    if (cameraParam != null) {
                        if (cameraParam instanceof DirectPBCamera || cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
                            PlaybackWinCell windoWinCell = (PlaybackWinCell) playManager.getFlag(index, "winCell");
                            if (cameraParam instanceof DirectPBCamera) {
                                DirectPBCameraParam param = (DirectPBCameraParam) ((DirectPBCamera) cameraParam).getCameraParam();
                                // Each record file is copied into the direct camera's own file
                                // format with times in seconds, and the list is cleared first so
                                // that repeated calls do not add files twice. Files are added only
                                // when the camera already has a list.
                                List<NET_RECORDFILE_INFO> net_files = windoWinCell.getRecordFiles();
                                if (net_files != null) {
                                    // 先清空旧的文件列表，避免文件信息累加
                                    if (param.recordFileList != null)
                                        param.recordFileList.clear();
                                    for (NET_RECORDFILE_INFO net_recordfile_info : net_files) {
                                        RecordFileInfo rfi = new RecordFileInfo();
                                        rfi.ch = net_recordfile_info.ch;
                                        rfi.size = net_recordfile_info.size;
                                        rfi.driveNo = net_recordfile_info.driveno;
                                        rfi.startCluster = net_recordfile_info.startcluster;
                                        rfi.recordFileType = net_recordfile_info.nRecordFileType;
                                        rfi.importantReCId = net_recordfile_info.bImportantRecID;
                                        rfi.hint = net_recordfile_info.bHint;
                                        rfi.recType = net_recordfile_info.bRecType;
                                        rfi.fileName = new String(net_recordfile_info.filename);
                                        rfi.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.starttime);
                                        rfi.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.endtime);
                                        if (param.recordFileList != null)
                                            param.addRecordFile(rfi);
                                    }
                                }
                                LogUtil.d("pbopt", "xyz windoWinCell.getTime:" + windoWinCell.getPosition() + "--StartTime:" + param.getStartTime());
                                // The start offset is the cell position minus the camera's start
                                // time: position 1000 with start 900 gives 100.
                                param.setOffsetTime((int) windoWinCell.getPosition() - param.getStartTime());
                            }
                            if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
                                // For RTSP and HTTP cameras, the file covering the cell position
                                // is found, and the dispatcher plays it from that offset; nothing
                                // is dispatched when no file matches.
                                SeekRecordInfo seekRecordInfo = findSeekRecord(windoWinCell.getPosition(), windoWinCell);
                                if (seekRecordInfo != null) {
                                    playDispatcher.play(index, windowInfo, 0, seekRecordInfo.getRecordInfo(), false, seekRecordInfo.getOffset());
                                }
                            }
                        }
                    }

                    // Runs for every camera type, including after the dispatcher call above, and
                    // re-adds the same camera before playing; windowInfo must be non-null whenever
                    // the channel info exists.
                    playManager.addCameraToWindow(index, cameraParam);
                    if (windowInfo.getChannelInfo() != null) {
                        playManager.addExtendAttributes(windowInfo.getExtendAttributes());
                    }
                    playManager.playSingleWindow(index);
                }
            }
        } else {
            PBRecordRequestCell recordCell = (PBRecordRequestCell) playManager.getFlag(index, "recordRequestCell");
            if (recordCell != null) {
                requestRecords(index, recordCell.getStartDate(),
                        recordCell.getEndDate(), recordCell.getChannelId(),
                        recordCell.getPlaybackType(), recordCell.isRemote(), true);
            }
        }
    }

    public void resetPlaybackWindow() {
        stopAllStreams();
        mView.get().onRecordStop();
    }

    public void restoreRecordState() {
        // The saved time is parsed as "yyyy-MM-dd HH:mm:ss", and an empty value means now. Either
        // way, initRecordDateType moves it to the start of that day.
        String dateStr = PlayModuleDataHelper.getInstance().getPlaybackTime();
        Date date = new Date();
        if (!TextUtils.isEmpty(dateStr)) {
            date = TimeUtils.string2Date(dateStr, "yyyy-MM-dd HH:mm:ss");
        }
        int windowMode = PlayModuleDataHelper.getInstance().getRecordType();
        initRecordDateType(date, PlayHelper.createRecordType(context, windowMode));
    }

    /**
     * zoom is seconds after the cell's date. A cell dated at D seconds with zoom 3600 gets
     * position D + 3600. Frame stepping is ended, and a stopped window is restarted, with audio
     * only for the selected window, before the seek.
     */
    public void seekPlayback(long zoom, boolean isStart) {
        LogUtil.d("pbopt", "seeking time:" + zoom);
        int index = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(index)) {
            return;
        }
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(index, "winCell");
        if (cell != null) {
            long seekTime = cell.getDate().getTime() / 1000 + zoom;
            cell.setZoom(zoom);
            cell.setPosition(seekTime);
            LogUtil.d("pbopt", "seekTime:" + seekTime + "--time:" + zoom + "--cell.getStartDate().getTime():" + cell.getDate().getTime());
        }
        exitFramePlay(index);

        int playState = playManager.getPlayerStatus(index);
        if (playState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            play(index);
            if (selectedWindow == index)
                playManager.openAudioWindow(index);
        }

        if (isStart) {
            // With isStart, the gap between the cell date and the first file's start is taken off:
            // a first file 600 s after the cell date with zoom 3600 seeks to 3000. This needs a
            // cell with at least one file.
            resumePlaybackAt(index, zoom - (TimeUtils.NetTimeToSecode(cell.getRecordFiles().get(0).starttime) - TimeUtils.milli2Second(cell.getDate().getTime())));
        } else {
            resumePlaybackAt(index, zoom);
        }

        // Uses the state read before the seek, so a window that was paused resumes and the view is
        // always told it is playing.
        if (playState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            playManager.resumePlayback(index);
        }
        mView.get().setPlaybackProgress(index, PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }

    protected void setRecordDate(Date date) {
        this.recordDate = TimeUtils.getBeginDate(date);
        TimeUtils.getEndDate(date);
    }

    protected void initRecordDateType(Date date, PBRecordType pbRecordType) {
        // Only the start of the day is kept in recordDate.
        this.recordDate = TimeUtils.getBeginDate(date);
        TimeUtils.getEndDate(date);
        this.recordType = pbRecordType;
    }

    protected void setStartOffset(WindowInfo windowInfo, int win, long offset) {
        // The offset is cast to int and set as the begin time on RTSP cameras, but only when their
        // parameter is the RTSP playback type, and on HTTP cameras; any other camera is passed
        // back to the manager unchanged.
        Camera streamParam = windowInfo.getChannelInfo().cameraParam;
        if (streamParam instanceof RTSPPBCamera) {
            RTSPBaseCameraParam rtspParam = ((RTSPPBCamera) streamParam).getCameraParam();
            if (rtspParam instanceof RTSPPBCameraParam) {
                ((RTSPPBCameraParam) rtspParam).setNeedBeginTime((int) offset);
            }
        } else if (streamParam instanceof HttpPBCamera) {
            ((HttpPBCamera) streamParam).getCameraParam().setNeedBeginTime((int) offset);
        }
        playManager.updateCameraInfo(win, streamParam);
    }

    /**
     * 修改回放倍率，最小1/8，最大8倍
     *
     * @param isFaster true 快放  false 慢放
     */
    public void changePlaySpeed(boolean isFaster) {
        // Frame stepping is ended before the checks below, so it is left even when the speed
        // cannot change.
        int win = playManager.getSelectedWindowIndex();
        exitFramePlay(win);
        if (!isWindowOpened(win)) {
            return;
        }

        if (!isPlaying()) {
            return;
        }

        if (playManager.getPlayerStatus(win) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {  //在停止播放时禁止快放慢放
            return;
        }
        float speed = playManager.getPlaySpeed(win);

        //所有快放倍数   2  4   8
        if (isFaster) {
            // Rates double or halve within 1/8 and 8: faster from 8 stays 8, and slower from 1/8
            // stays 1/8.
            if (speed * 2 <= 8)
                speed *= 2;
        }

        //所有慢放倍数  1/2  1/4  1/8
        else {
            if (speed / 2 >= 1 / 8F) {
                speed /= 2;
            }
        }

        playManager.setPlaybackSpeed(win, speed);
        // The label comes from the new rate: 0.25 gives "1/4X ", 4 gives "4X ", and 1 gives an
        // empty label.
        float tmp = 1 / speed;
        String speedText = "";
        if (tmp > 1) {
            speedText = "1/" + (int) tmp + "X ";
        } else if (speed > 1) {
            speedText = (int) speed + "X ";
        }
        if (playManager.getCustomView(win) != null) {
            playManager.getCustomView(win).setOsdText(speedText);
        }
        playManager.setPlaybackSpeedIcon(win, 2, speed);
        int state = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        mView.get().setPlaybackProgress(win, state);
        mView.get().showPlaybackLoading();
        // A paused window resumes, so the new rate takes effect at once.
        if (playManager.getPlayerStatus(win) == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            playManager.resumePlayback(win);
        }
    }

    /**
     * 恢复正常倍率
     */
    public void resetPlaySpeed() {
        int win = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(win)) {
            return;
        }

        if (!isPlaying()) {
            return;
        }

        if (playManager.getPlayerStatus(win) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {  //在停止播放时禁止快放慢放
            return;
        }

        // The rate goes back to 1 only when the view is not paused and the rate is not already 1;
        // the time bar is hidden either way once the checks above pass.
        if (!mView.get().isPlaybackPaused() && playManager
                .getPlaySpeed(win) != 1) {
            playManager.setPlaybackSpeed(win, 1);
        }

        mView.get().hideTimeBar();
    }
}
