/*
 * Plays back the recording around a pushed alarm message and can switch the same screen to live
 * preview. A "::"-separated push string, from setPushMessage or the launch bundle, is parsed into
 * a channel id, a channel index and a time window running from ten seconds before the alarm to a
 * configured offset after it. startPushPlayback then asks the record dispatcher for files in that
 * window, either for one window or for up to four linked channels. The fetched files sit in a
 * per-window "winCell" flag on the play manager, and the seek, progress and replay methods read
 * them from there. Per-window playback types and channel ids live in two parallel four-slot
 * arrays, and recordDispatcher exists only once bindPlayWindow has run.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.MessagePlaybackProgress;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.FetchDevRecordDispatcher;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.MessagePlaybackPreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.PBRecordRequestCell;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playmodule.playback.SeekRecordInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * The constructor creates a PreviewModel and casts it to M, so any M used here must be a type that
 * a PreviewModel instance satisfies.
 */
public class MessagePlaybackPreviewPresenter<T extends MessagePlaybackPreviewConstract.View, M extends
        IPreviewModel> extends BasePreviewPresenter<T, M> implements MessagePlaybackPreviewConstract.Presenter {

    /**
     * Created in bindPlayWindow; every fetch and cancel goes through it, so fetchRecordList and
     * cancelRecordDispatch may only run after a window has been bound.
     */
    FetchDevRecordDispatcher recordDispatcher;
    /**
     * Day part of the push time, parsed with a date-only pattern; it reaches the view as
     * "alarmDay" in the local-device info bundle.
     */
    private Date alarmDay;
    /**
     * When non-empty, it makes parsePushMessage take cloudDeviceType from this device rather than
     * the pushed one, and it replaces the cloud "deviceId" handed to the view.
     */
    private String belongDeviceSN;
    /**
     * When the belonging SN or uid is set, this number replaces channelIndex as the channel
     * reported to the view.
     */
    private String belongChannelNum;
    /**
     * When non-empty, it replaces deviceUid as the "uid" reported to the view for local devices.
     */
    private String belongDeviceUid;
    /**
     * Start and end of the playback window. They are first read from the bundle and then
     * overwritten by parsePushMessage whenever the push time parses.
     */
    private Date playbackStartTime;
    private Date playbackEndTime;
    private boolean isAlarmBoxPush;
    /**
     * Index of the file chosen by the last findSeekRecordInfo call; seekTo resets it to 0 and
     * passes it to the play dispatcher.
     */
    private int seekRecordIndex;
    /**
     * Arrives as channel indices; parsePushMessage rewrites the array into channel ids, so one
     * array must not be parsed twice, or the ids would be read as indices.
     */
    private int[] linkChannelIds;
    /**
     * Raw push string: field 1 holds a device id, field 2 a channel index, field 3 an event name
     * and field 4 a "yyyy-MM-dd HH:mm:ss" time.
     */
    private String pushMsg;
    private String deviceUid;
    private String deviceSN;
    /**
     * Device id from field 1 of the push. Values of 1000000 and above take the cloud DAO path,
     * which looks the device up by the value minus 1000000.
     */
    private int pushChannelId;
    /**
     * Channel index after clamping to the device's channel list; used for lookups and as the
     * channel number reported to the view.
     */
    private int channelIndex;
    /**
     * Set only on the cloud branch of parsePushMessage; it stays 0 otherwise.
     */
    private int cloudDeviceType;
    private Context context2;
    /**
     * Chooses between onMessageReady and onPlayStarted in showRecordPicker; it is set by
     * queryPushState, in some cases only when a reply arrives later.
     */
    private boolean lightOnState = false;
    /**
     * Raised by onSeekStart; cleared when a window starts playing or when the channel list or
     * window channel changes.
     */
    private boolean isSeekPending = false;
    /**
     * Sent to the view for local devices; parsePushMessage switches it to "-10000" for
     * "AlarmLocal" events.
     */
    private String channelClassify = "-1";
    /**
     * Read from the bundle and 0 when absent; the value 1 enables queryPushState after channel
     * play starts.
     */
    private int deviceType;

    /**
     * Stays -1 until a push message resolves a channel; the last branch of startPushPlayback skips
     * playback while it is still -1.
     */
    int channelId = -1;
    String channelName = "";
    /**
     * Selects the first branch of startPushPlayback, the only one that handles linked channels.
     */
    boolean pushEnabled = true;
    /**
     * Calendar fields of the window start (alarm minus ten seconds); the month is stored 1-based,
     * unlike Calendar.MONTH.
     */
    int alarmYear = 0;
    int alarmMonth = 0;
    int alarmDayOfMonth = 0;
    int alarmHour = 0;
    int alarmMinute = 0;
    int alarmSecond = 0;
    /**
     * Clock fields of the window end; the end's year, month and day come from its own Calendar,
     * not from the alarm fields.
     */
    int endHour = 0;
    int endMinute = 0;
    int endSecond = 0;
    /**
     * Set to -1 by parsePushMessage and passed as the record-type argument of fetchDeviceRecord in
     * the single-window push paths.
     */
    int playbackBeginOffset;

    /**
     * Presenter-wide default day (start of day) and record type; getExtandInfo falls back to them
     * when a window has no "date_recordtype" flag.
     */
    protected Date beginDate;
    protected PBRecordType recordType;

    /**
     * One slot per split-screen window, so only indexes 0 to 3 exist; -100 marks a slot that has
     * not been assigned yet.
     */
    protected int[] winPlaybackTypes = {-100, -100, -100, -100};
    protected int[] winChannelIds = {-100, -100, -100, -100};
    /**
     * A single shared instance, so childUpdateDate can remove a pending post before it schedules a
     * new one.
     */
    MessagePlaybackPreviewPresenter<T, M>.RealPlayRunnalbe realPlayRunnable = new RealPlayRunnalbe();

    /**
     * Starts as playback; stopWindow queries the light status only when this is set to preview.
     */
    AppConstant.ViewType viewType = AppConstant.ViewType.playback;
    /**
     * -1 means unknown, which makes queryPushState ask the model; 2 counts as light on.
     */
    int pushStatus = -1;

    /**
     * Keeps the context for string and DAO lookups and sets the default to today with record type
     * -1.
     */
    public MessagePlaybackPreviewPresenter(T view, Context context) {
        super(view);
        context2 = context;
        model = (M) new PreviewModel();
        //默认为全部
        setPlaybackDate(new Date(), new PBRecordType(context2.getString(R.string.pb_record_all), -1));
    }

    /**
     * Maps an absolute time in seconds to an offset from the start of the first record file,
     * assuming the files are sorted by start. A time before the first file gives 0, a time inside
     * a file gives its distance from the first start, a time in a gap jumps to the next file's
     * start, and a time past the last end gives -1. Example with files 100–200 and 300–400: 150
     * gives 50, 250 gives 200, 50 gives 0 and 450 gives -1. A null cell or an empty list also
     * gives -1.
     */
    private long findSeekOffset(long time, PlaybackWinCell winCell) {
        if (null == winCell) {
            return -1;
        }

        List<NET_RECORDFILE_INFO> recordInfoList = winCell.getRecordFiles();
        if (null == recordInfoList || recordInfoList.size() == 0) {
            return -1;
        }

        // Every offset returned below is measured from this first start, not from the start of the
        // file that matches.
        long beginTime = TimeUtils.NetTimeToSecode(recordInfoList.get(0).starttime);

        NET_RECORDFILE_INFO smallest = recordInfoList.get(0);
        if (time < TimeUtils.NetTimeToSecode(smallest.starttime)) {
            return 0;
        } else if (time > TimeUtils.NetTimeToSecode(recordInfoList.get(recordInfoList.size() - 1).endtime)) {
            return -1;
        }

        for (int i = 0; i < recordInfoList.size(); ++i) {
            NET_RECORDFILE_INFO currentInfo = recordInfoList.get(i);
            if (time >= TimeUtils.NetTimeToSecode(currentInfo.starttime) && time <= TimeUtils.NetTimeToSecode(currentInfo.endtime)) {
                return time - beginTime;
            }
            if (i < recordInfoList.size() - 1) {
                NET_RECORDFILE_INFO nextInfo = recordInfoList.get(i + 1);
                // Strict bounds, because the file ends themselves were already matched by the
                // inclusive check above.
                if (time > TimeUtils.NetTimeToSecode(currentInfo.endtime) && time < TimeUtils.NetTimeToSecode(nextInfo.starttime)) {
                    return TimeUtils.NetTimeToSecode(nextInfo.starttime) - beginTime;
                }
            }
        }
        return -1;
    }

    /**
     * Needs at least five "::" fields, with fields 1 and 2 holding integers, or the split and
     * parse calls throw. Fills the channel, device and time fields that startPushPlayback and
     * dispatchBundleData read, clamping every channel index beyond the last channel down to that
     * last channel.
     */
    private void parsePushMessage(String msg) {
        String[] sp = msg.split("::");
        String alarmType = sp[0];
        String channelStr = sp[1];
        String channelIndexStr = sp[2];
        String pushTime = sp[4];
        pushChannelId = Integer.parseInt(channelStr);
        List<Channel> channels = new ArrayList<Channel>();

        // Cloud branch: the device is looked up for the current account by id minus 1000000, and
        // its channels are converted from cloud entities.
        if (pushChannelId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(context2, ProviderManager.getAccountProvider().getUsername(3));
            DeviceEntity deviceInfo = deviceDao.getDeviceById(pushChannelId - 1000000);
            deviceSN = deviceInfo.getSN();
            // With no belonging SN, the pushed device's own type is used; otherwise the belonging
            // device's type is used, and cloudDeviceType stays unchanged if that SN is not found.
            if (TextUtils.isEmpty(belongDeviceSN)) {
                cloudDeviceType = deviceInfo.getDeviceType();
            } else {
                DeviceEntity belongDeviceInfo = deviceDao.getDeviceBySN(belongDeviceSN);
                if (belongDeviceInfo != null) {
                    cloudDeviceType = belongDeviceInfo.getDeviceType();
                }
            }
            List<ChannelEntity> channelEntityList = ChannelDao.getInstance(context2, ProviderManager.getAccountProvider().getUsername(3)).getChannelListBySN(deviceInfo.getSN());
            for (ChannelEntity entity : channelEntityList) {
                channels.add(entity.toChannel());
            }

        } else {
            // Local branch: channels and the device uid come from the in-memory managers, keyed by
            // the device id.
            channels = (List) ChannelManager.instance().getNormalChannelsByDid(pushChannelId);
            deviceUid = DeviceManager.instance().getDeviceByID(pushChannelId).getUid();
        }


        // For "AlarmLocal" events with ten or fewer fields, an index past the last channel is
        // pulled back to the last channel before anything else reads it.
        if ((sp[3].equals("AlarmLocal") && (sp.length <= 9 || sp.length <= 10)) && channels.size() - 1 < Integer.valueOf(channelIndexStr)) {
            channelIndexStr = (channels.size() - 1) + "";
        }

        //联动 该通道有联动，播放联动
        if (linkChannelIds != null && linkChannelIds.length > 0) {
            //联动录像 根据联动通道播放
            channelIndexStr = linkChannelIds[0] + "";
            // Linked indices become channel ids, with any out-of-range index clamped to the last
            // channel; with three channels, indices {1, 5} become the ids of channels 1 and 2.
            // Before this conversion, the first linked index also replaces the pushed channel
            // index.
            int[] linkTemp = new int[linkChannelIds.length];
            for (int i = 0; i < linkChannelIds.length; i++) {
                int temp = linkChannelIds[i];
                if (linkChannelIds[i] > channels.size() - 1) {
                    temp = channels.size() - 1;
                }
                linkTemp[i] = channels.get(temp).getId();
            }
            linkChannelIds = linkTemp;
        }

        // Final clamp for every message type: index 7 on a four-channel device becomes 3.
        int temp = Integer.parseInt(channelIndexStr);
        if (Integer.parseInt(channelIndexStr) > channels.size() - 1) {
            temp = channels.size() - 1;
            channelIndexStr = temp + "";
        }

        // The clamped index both picks the main channel and becomes channelIndex below.
        Channel mainChannel = channels.get(Integer.parseInt(channelIndexStr));
        if (null != mainChannel) {
            channelId = mainChannel.getId();
            channelName = mainChannel.getName();
        }
        try {
            channelIndex = Integer.parseInt(channelIndexStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both patterns parse the same string. The date-only pattern keeps just the day, because
        // DateFormat.parse stops after the pattern and ignores the trailing time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date alarmTime = null;
        try {
            alarmTime = sdf.parse(pushTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            alarmDay = sdf.parse(pushTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: an alarm at 12:00:05 with an end offset of 30 gives a window from 11:59:55 to
        // 12:00:35. If the time fails to parse, the window from the bundle is kept.
        int timeLen = PlayHelper.getPlaybackEndOffset();
        if (null != alarmTime) {
            Date timeBegin = TimeUtils.addDate(alarmTime, Calendar.SECOND, -10);
            Date timeEnd = TimeUtils.addDate(alarmTime, Calendar.SECOND, timeLen);

            Calendar beginCal = TimeUtils.Date2Calendar(timeBegin);
            Calendar endCal = TimeUtils.Date2Calendar(timeEnd);

            alarmYear = beginCal.get(Calendar.YEAR);

            alarmMonth = beginCal.get(Calendar.MONTH) + 1;

            alarmDayOfMonth = beginCal.get(Calendar.DAY_OF_MONTH);

            alarmHour = beginCal.get(Calendar.HOUR_OF_DAY);

            alarmMinute = beginCal.get(Calendar.MINUTE);

            alarmSecond = beginCal.get(Calendar.SECOND);

            endHour = endCal.get(Calendar.HOUR_OF_DAY);

            endMinute = endCal.get(Calendar.MINUTE);

            endSecond = endCal.get(Calendar.SECOND);

            // From here on, -1 is the record type the single-window push paths request.
            playbackBeginOffset = -1;

            // Each end takes its year, month and day from its own time, so the range may cross
            // midnight.
            NET_TIME startTime = TimeUtils.toNetTime(alarmYear, alarmMonth,
                    alarmDayOfMonth,
                    alarmHour, alarmMinute, alarmSecond);
            NET_TIME endTime = TimeUtils.toNetTime(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1,
                    endCal.get(Calendar.DAY_OF_MONTH),
                    endHour, endMinute, endSecond);

            playbackStartTime = TimeUtils.NetTimeToData(startTime);

            playbackEndTime = TimeUtils.NetTimeToData(endTime);

        }
        // Checked after the clamps so that only the classify value depends on this event name at
        // the end.
        if (sp[3].equals("AlarmLocal")) {
            channelClassify = "-10000";
        }
    }

    /**
     * Leaves frame-by-frame mode only when the window's "framePlay" flag is true. It switches back
     * to continuous play and clears the flag, so later toggles see normal mode.
     */
    private void stopFramePlay(int winIndex) {
        if (null == playManager.getFlag(winIndex, "framePlay")) {
            return;
        }
        if (true != (Boolean) playManager.getFlag(winIndex, "framePlay")) {
            return;
        }

        playManager.playContinuousFrame(winIndex);
        playManager.addFlag(winIndex, "framePlay", false);

    }

    /**
     * Acts only on "AlarmBoxAlarm" pushes: it clamps field 2 to the device's last channel and
     * rebuilds the string, so parsePushMessage sees a valid index. With a channel count of 4,
     * index 6 becomes 3. Field 1 must name a device that DeviceManager knows.
     */
    private void fixPushChannelCount() {

        if (null == pushMsg) {
            return;
        }

        String[] vals = pushMsg.split("::");
        String eventString = vals[3];
        if (!eventString.equals("AlarmBoxAlarm")) {
            return;
        }

        int deviceId = Integer.parseInt(vals[1]);
        int channelId = Integer.parseInt(vals[2]);
        Device device = DeviceManager.instance().getDeviceByID(deviceId);

        if (channelId >= device.getChannelCount()) {
            vals[2] = "" + (device.getChannelCount() - 1);
            pushMsg = StringUtils.join(vals, "::");
        }
    }


    /**
     * Chooses the play-device type and schedules the record fetch for the parsed window. Linked
     * pushes fetch on the UI thread for up to four windows, with record type -1 and no prompt.
     * Single pushes post a fetch for window 0, delayed by sessionStamp. parsePushMessage must run
     * first, because this reads channelId, linkChannelIds and the playback times.
     */
    private void startPushPlayback() {
        if (pushEnabled) { //要求播放push录像
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            LogHelper.d("PlaybackFragment", "open push", null);

            // 如果是有联动的，就播放联动通道

            if (null != linkChannelIds && linkChannelIds.length >= 1) {
                final int[] windowIds = linkChannelIds;
                int maxWindowSize;
                // Capped at four because the per-window arrays have four slots.
                if (windowIds.length > 4) {// 分屏模式，但超过4通道，暂按4通道正常开屏
                    maxWindowSize = 4;
                } else {
                    maxWindowSize = windowIds.length;
                }

                final int count = maxWindowSize;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < count; ++i) {
                            winPlaybackTypes[i] = -1;
                            winChannelIds[i] = windowIds[i];
                            int channelId = windowIds[i];
                            int playMode = winPlaybackTypes[i];
                            // Skips the fetch when the window times are unknown, for example when
                            // neither the bundle nor the push time supplied them.
                            if (playbackStartTime != null && playbackEndTime != null) {
                                fetchDeviceRecord(i, channelId, playbackStartTime, playbackEndTime, playMode, false);
                            }
                        }
                    }
                };
                mView.get().postOnUi(runnable);
            } else {
                winPlaybackTypes[0] = -1;
                winChannelIds[0] = channelId;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackStartTime != null && playbackEndTime != null) {
                            fetchDeviceRecord(0, channelId, playbackStartTime, playbackEndTime, playbackBeginOffset, true);
                        }
                    }
                }, sessionStamp);
            }
        } else if (isAlarmBoxPush) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            winPlaybackTypes[0] = -1;
            winChannelIds[0] = channelId;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchDeviceRecord(0, channelId, playbackStartTime, playbackEndTime, playbackBeginOffset, true);
                }
            }, sessionStamp);
        } else {
            // Without a resolved channel, nothing is fetched.
            if (channelId != -1) {
                winPlaybackTypes[0] = -1;
                winChannelIds[0] = channelId;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchDeviceRecord(0, channelId, playbackStartTime, playbackEndTime, playbackBeginOffset, true);
                    }
                }, sessionStamp);

                List<Integer> channelIds = new ArrayList<Integer>();
                channelIds.add(Integer.valueOf(channelId));
            }
        }
    }

    public AppConstant.ViewType getViewType() {
        return viewType;
    }

    /**
     * After the base stop, and only in preview mode with channel info present, refreshes the light
     * status and tells the view the screen changed.
     */
    @Override
    public void stopWindow(int windowIndex) {
        super.stopWindow(windowIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        LogUtil.d("MessagePlayBackAndPreview", "winSelectedAction is enter mCurrentViewType:" + viewType + "--windowInfo:" + windowInfo);
        if (null != windowInfo && viewType == AppConstant.ViewType.preview) {
            LogUtil.d("MessagePlayBackAndPreview", "winSelectedAction getCameraParam:" + windowInfo.getChannelInfo().getCameraParam());
            queryLightStatus();
            mView.get().onScreenChanged();
        }
    }

    /**
     * Returns the bundle's "deviceType", or 0 when it was absent.
     */
    public int getDeviceType2() {
        return deviceType;
    }

    /**
     * CURRENT_WINDOW_INDEX is swapped for getWindowCount() before the lookup. When the window has
     * no stored flag, the fallback is a new PBExtandInfo built from the presenter-wide day and
     * type, and it is not saved on the window.
     */
    public PBExtandInfo
    getExtandInfo(int window) {

        if (window == PlayConstantHelper.CURRENT_WINDOW_INDEX) {
            window = getWindowCount();
        }

        PBExtandInfo extandInfo = (PBExtandInfo) playManager.getFlag(window, "date_recordtype");
        if (null == extandInfo) {
            extandInfo = new PBExtandInfo(beginDate, recordType);
        }
        return extandInfo;
    }

    /**
     * Returns -1 when the selected window has no cell. Otherwise it stores both the zoom and the
     * position on the cell for later seeks.
     */
    public float updateSeekProgress(long position) {
        int windowIndex = playManager.getSelectedWindowIndex();
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(windowIndex, "winCell");
        if (cell == null) {
            return -1;
        }
        // The cell date is the earliest file start that getPlaybackProgress stored, turned into
        // seconds. A date at second 1000 with position 1030 gives a zoom of 30.
        float zoom = position - cell.getDate().getTime() / 1000;
        cell.setZoom(zoom);
        cell.setPosition(position);
        return zoom;
    }

    /**
     * Returns null for a window that is not open. It scans every file for the earliest start and
     * the latest end in milliseconds, so unsorted lists work too. With no files, both stay 0 and
     * the texts stay "00:00:00".
     */
    public MessagePlaybackProgress getPlaybackProgress(int windowIndex) {
        if (!isWindowOpened(windowIndex)) {
            return null;
        }
        PlaybackWinCell cell = (PlaybackWinCell) playManager.getFlag(windowIndex, "winCell");
        List<NET_RECORDFILE_INFO> recordInfos = cell != null ? cell.getRecordFiles() : null;
        long startTimeLong = 0;
        long endTimeLong = 0;
        if (recordInfos != null && recordInfos.size() > 0) {
            startTimeLong = TimeUtils.NetTimeToData(recordInfos.get(0).starttime).getTime();
            endTimeLong = TimeUtils.NetTimeToData(recordInfos.get(0).endtime).getTime();
            for (NET_RECORDFILE_INFO recordInfo : recordInfos) {
                if (startTimeLong > TimeUtils.NetTimeToData(recordInfo.starttime).getTime()) {
                    startTimeLong = TimeUtils.NetTimeToData(recordInfo.starttime).getTime();
                }
                if (endTimeLong < TimeUtils.NetTimeToData(recordInfo.endtime).getTime()) {
                    endTimeLong = TimeUtils.NetTimeToData(recordInfo.endtime).getTime();
                }
            }
        }
        MessagePlaybackProgress playbackProgress = new MessagePlaybackProgress();
        playbackProgress.setStart(startTimeLong);
        playbackProgress.setEnd(endTimeLong);
        LogUtil.d("MessagePlayBackAndPreview", "getProgressText startTimeLong:" + startTimeLong + "--endTimeLong:" + endTimeLong);
        // Stores the earliest start as the cell date that updateSeekProgress subtracts.
        if (cell != null) {
            cell.setDate(new Date(startTimeLong));
        }
        playbackProgress.setStartTime("00:00:00");
        playbackProgress.setEndTime("00:00:00");
        if (startTimeLong > 0 && endTimeLong > 0) {
            playbackProgress.setStartTime(TimeUtils.long2String(startTimeLong, "HH:mm:ss"));
            playbackProgress.setEndTime(TimeUtils.long2String(endTimeLong, "HH:mm:ss"));
        }
        return playbackProgress;
    }

    /**
     * Works like findSeekOffset but returns the matching file, its index and an offset inside that
     * file, and records the index in seekRecordIndex. With files 100–200 and 300–400: 150 gives
     * file 0 at offset 50, 350 gives file 1 at 50, 250 gives file 1 at 0, 50 gives file 0 at 0,
     * and 450 gives null.
     */
    protected SeekRecordInfo findSeekRecordInfo(long time, PlaybackWinCell
            winCell) {
        if (null == winCell) {
            return null;
        }

        List<NET_RECORDFILE_INFO> recordInfoList = winCell.getRecordFiles();
        if (null == recordInfoList || recordInfoList.size() == 0) {
            return null;
        }

        TimeUtils.NetTimeToSecode(recordInfoList.get
                (0).starttime);

        NET_RECORDFILE_INFO smallest = recordInfoList.get(0);
        if (time < TimeUtils.NetTimeToSecode(smallest.starttime)) {
            seekRecordIndex = 0;
            return new SeekRecordInfo(recordInfoList.get(0), 0, seekRecordIndex);
        } else if (time > TimeUtils.NetTimeToSecode(recordInfoList.get
                (recordInfoList.size() - 1).endtime)) {
            return null;
        }

        for (int i = 0; i < recordInfoList.size(); ++i) {
            NET_RECORDFILE_INFO currentInfo = recordInfoList.get(i);

            if (time >= TimeUtils.NetTimeToSecode(currentInfo.starttime)
                    &&
                    time <= TimeUtils.NetTimeToSecode(currentInfo.endtime)) {
                long offset = time - TimeUtils.NetTimeToSecode
                        (currentInfo.starttime);

                seekRecordIndex = i;
                return new SeekRecordInfo(currentInfo, offset, seekRecordIndex);
            }

            if (i < recordInfoList.size() - 1) {
                NET_RECORDFILE_INFO nextInfo = recordInfoList.get(i + 1);
                if (time > TimeUtils.NetTimeToSecode(currentInfo.endtime)
                        && time < TimeUtils.NetTimeToSecode(nextInfo.starttime)) {
                    long nextBeginTime = TimeUtils.NetTimeToSecode
                            (nextInfo.starttime);
                    // Both terms are the same start time, so the offset is 0.
                    long offset = TimeUtils.NetTimeToSecode
                            (nextInfo.starttime) - nextBeginTime;

                    //落在两段录像之间时，从下一段开头播放
                    seekRecordIndex = i + 1;
                    return new SeekRecordInfo(nextInfo, offset, seekRecordIndex);
                }
            }
        }
        return null;
    }

    /**
     * requestRecordList uses this to choose between replaying cached files and fetching the list
     * again.
     */
    public boolean hasWinCell(int winIndex) {
        return null != playManager.getFlag(winIndex, "winCell");
    }

    /**
     * Returns false when the window's device is unknown or has no cloud device; otherwise it
     * reports the "PlaybackByFilename" ability.
     */
    protected boolean supportsFilenamePlayback(WindowInfo windowInfo) {
        Device deviceEntity = PlayHelper.getDevice(windowInfo);
        if (deviceEntity != null && deviceEntity.getCloudDevice() != null) {
            return deviceEntity.getCloudDevice().hasAbility("PlaybackByFilename");
        }
        return false;
    }

    /**
     * Reads cloudDeviceType, which only the cloud branch of parsePushMessage sets; otherwise it is
     * 0 and the result is false.
     */
    public boolean isAlarmBoxDevice() {
        return 8 == cloudDeviceType || 9 == cloudDeviceType;
    }

    /**
     * The link ids must be stored before parsing, because parsePushMessage converts them to
     * channel ids that startPushPlayback then uses.
     */
    public void setPushMessage(String msg, int[] linkChannelIds) {
        this.linkChannelIds = linkChannelIds;
        pushMsg = msg;
        parsePushMessage(msg);
        startPushPlayback();
    }

    /**
     * Closes the window at getWindowCount() and resolves the pushed channel through the model
     * using the parsed device id and channelIndex. If the channel is found, it posts either a
     * channel list for the linked channels or a single window binding, delayed by sessionStamp.
     */
    public void startPushChannelPlay() {
        closeWindow(getWindowCount());

        Channel channel = null;
        if (pushChannelId >= 1000000) {
            // Cloud pushes resolve the device by id minus 1000000 and the channel by that device's
            // SN and the index; the device must exist.
            DeviceEntity deviceEntity = model.getCloudDeviceById(pushChannelId - 1000000);
            ChannelEntity cloudChannel = model.getChannelBySnAndNum(deviceEntity.getSN(), channelIndex);
            if (null != cloudChannel) {
                channel = cloudChannel.toChannel();
            }
        } else {
            channel = model.getChannelByDidAndNum(pushChannelId, channelIndex);
        }

        // When the channel cannot be resolved, the view gets error 1001 on the selected window,
        // with the push-channel-not-found text.
        if (channel == null) {
            String strInfo = mView.get().getContextInfo().getString(R.string.push_chn_not_exist);
            mView.get().onWindowError(playManager.getSelectedWindowIndex(), 1001, strInfo);
        } else {
            if (null != linkChannelIds && linkChannelIds.length >= 1) { // 如果是有联动的，就播放联动通道

                final List<Integer> channelIds = new ArrayList<Integer>();

                // For cloud pushes, each link id is looked up minus 1000000; ids that do not
                // resolve are left out of the list.
                for (int i = 0; i < linkChannelIds.length; ++i) {
                    Channel finalChannel;
                    if (pushChannelId >= 1000000) {
                        model.getCloudDeviceById(pushChannelId - 1000000);
                        ChannelEntity cloudChannel = model.getCloudChannel(linkChannelIds[i] - 1000000);
                        finalChannel = null;
                        if (cloudChannel != null) {
                            finalChannel = cloudChannel.toChannel();
                        }
                    } else {
                        finalChannel = model.getChannelById(linkChannelIds[i]);
                    }

                    if (finalChannel != null) {
                        channelIds.add(Integer.valueOf(finalChannel.getId()));
                    }
                }

                // The push state is queried only while it is still unknown and deviceType is 1.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setChannelList(channelIds);

                        if (pushStatus == -1 && deviceType == 1) {
                            queryPushState();
                        }
                    }
                }, sessionStamp);

            } else {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Binds the parsed channelId to the selected window, then stops the window
                        // at getWindowCount().
                        setWindowChannel(playManager.getSelectedWindowIndex(), channelId);
                        stopWindow(getWindowCount());

                        if (pushStatus == -1 && deviceType == 1) {
                            queryPushState();
                        }
                    }
                }, sessionStamp);
            }
        }
    }

    /**
     * Ignores taps that come within 200 ms of the last one. Playing or requesting windows are
     * stopped, with any recording stopped first, and the view is shown the pause state; paused
     * windows resume; stopped windows play. In frame mode, a stopped window is restarted and shown
     * as playing. The view always receives the resulting display state.
     */
    public void togglePlayPause() {
        if (UIUtils.isFastDoubleClick(200)) {
            return;
        }

        int windowIndex = playManager.getSelectedWindowIndex();

        if (!isWindowOpened(windowIndex)) {
            return;
        }
        Boolean framePlay = null;
        if (null != playManager.getFlag(windowIndex, "framePlay")) {
            framePlay = (Boolean) playManager.getFlag(windowIndex, "framePlay");
        } else {
            framePlay = false;
        }
        int playState = playManager.getPlayerStatus(windowIndex);
        int displayState = PlayHelper.PlayState.STATUS_STOPED.ordinal();
        if (framePlay == true) {
            displayState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (playState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(windowIndex);
            }
        } else {
            if (playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || playState == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                displayState = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                // Recording is stopped before the window, so the recording ends while the stream
                // still exists.
                if (playManager.isRecording(windowIndex)) {
                    stopRecordIfRunning(windowIndex);
                }
                playManager.stopWindow(windowIndex);
                mView.get().onNoWindow();

                mView.get().onMessageEnd();
            } else if (playState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playManager.resumeWindow(windowIndex);
                displayState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            } else if (playState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(windowIndex);
                displayState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            }
        }
        mView.get().onWindowChanged(windowIndex, displayState);
    }

    /**
     * winIndex selects the mode: -1 plays the selected window, 1 spreads the "gIds" channels over
     * windows from 0 upward, and any other value only works out the times. fromAdvSearch 1
     * replaces the bundle's times and type with the whole day and type stored for window
     * getWindowCount().
     */
    public void dispatchPlaybackData(Bundle bundle, int winIndex, int fromAdvSearch) {
        Date startTimeStr = (Date) bundle.getSerializable("startTime");
        Date endTimeStr = (Date) bundle.getSerializable("endTime");
        if (fromAdvSearch == 1) {
            PBExtandInfo pbExtandInfo = getExtandInfo(getWindowCount());
            startTimeStr = TimeUtils.getBeginDate(pbExtandInfo.getDate());
            endTimeStr = TimeUtils.getEndDate(pbExtandInfo.getDate());
            bundle.putInt("playbackType", pbExtandInfo.getPbRecordType().getRecordType());
        }
        LogUtil.d("pbopt", "dispatchPlaybackData type:" + winIndex + "--playWay:" + fromAdvSearch + "--startTimeStr:" + startTimeStr);
        // Fallback built from separate fields. Both ends use the same day, and any missing field
        // defaults to 0.
        if (null == startTimeStr) {
            int year = bundle.getInt("year", 0);
            int month = bundle.getInt("month", 0);
            int day = bundle.getInt("day", 0);
            int startHour = bundle.getInt("startHour", 0);
            int startMinute = bundle.getInt("startMinute", 0);
            int startSecond = bundle.getInt("startSecond", 0);
            int endHour = bundle.getInt("endHour", 0);
            int endMinute = bundle.getInt("endMinute", 0);
            int endSecond = bundle.getInt("endSecond", 0);

            NET_TIME start = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
            NET_TIME end = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);

            startTimeStr = TimeUtils.NetTimeToData(start);
            endTimeStr = TimeUtils.NetTimeToData(end);
        }
        LogUtil.d("pbopt", "--startTimeStr:" + startTimeStr);

        if (winIndex == -1) {
            int windowIndex = playManager.getSelectedWindowIndex();
            int channelId = bundle.getInt("channelId", -1);
            // Both per-window arrays are updated before the fetch, so later reads see the new
            // channel and type.
            winPlaybackTypes[windowIndex] = bundle.getInt("playbackType");
            winChannelIds[windowIndex] = channelId;
            this.fetchDeviceRecord(windowIndex, channelId, startTimeStr, endTimeStr, bundle.getInt("playbackType"), true);

        } else if (winIndex == 1) {
            LogHelper.d("pbopt", "BasePlaybackPresenter.dispatchPlaybackData, playback parameter redy, query record list begin...", null);
            // Every stream stops before the multi-window fetch, and every slot gets the same type.
            stopAllStreams();
            for (int i = 0; i < 4; i++) {
                winPlaybackTypes[i] = bundle.getInt("playbackType");
            }
            final List gIds = bundle.getIntegerArrayList("gIds");

            if (null != gIds) {

                // At most four ids fit, since gIds are written into the four-slot per-window
                // arrays.
                for (int m = 0; m < gIds.size(); m++) {
                    winChannelIds[m] = (int) gIds.get(m);
                }

                if (!bundle.isEmpty()) {

                    // Copies the dates into locals so the runnable captures values that do not
                    // change.
                    Date beginCopy = startTimeStr;
                    Date endCopy = endTimeStr;

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < gIds.size(); ++i) {
                                int channelId = (int) gIds.get(i);
                                int playbackType = winPlaybackTypes[i];
                                fetchDeviceRecord(i, channelId, beginCopy, endCopy, playbackType, false);
                            }
                        }
                    };

                    mView.get().postOnUi(runnable);
                }
            }
        }
    }

    /**
     * Uses the same state handling as togglePlayPause, except that in frame mode it first leaves
     * frame mode through stopFramePlay and then shows playing.
     */
    public void toggleFramePlayPause() {
        if (UIUtils.isFastDoubleClick(200)) {
            return;
        }

        int windowIndex = playManager.getSelectedWindowIndex();

        if (!isWindowOpened(windowIndex)) {
            return;
        }
        Boolean framePlay = null;
        if (null != playManager.getFlag(windowIndex, "framePlay")) {
            framePlay = (Boolean) playManager.getFlag(windowIndex, "framePlay");
        } else {
            framePlay = false;
        }
        int playState = playManager.getPlayerStatus(windowIndex);
        int displayState = PlayHelper.PlayState.STATUS_STOPED.ordinal();
        if (framePlay == true) {
            stopFramePlay(windowIndex);
            displayState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (playState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(windowIndex);
            }
        } else {
            if (playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || playState == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                displayState = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                if (playManager.isRecording(windowIndex)) {
                    stopRecordIfRunning(windowIndex);
                }
                playManager.stopWindow(windowIndex);
                mView.get().onNoWindow();

                mView.get().onMessageEnd();
            } else if (playState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playManager.resumeWindow(windowIndex);
                displayState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            } else if (playState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(windowIndex);
                displayState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            }
        }
        mView.get().onWindowChanged(windowIndex, displayState);
    }

    /**
     * A known pushStatus decides directly: 2 turns the light on and anything else turns it off.
     * Otherwise, if the selected window has channel info, it calls the model's stopPreview with a
     * handler whose reply sets the state, on only when what is 1 and obj equals 9001. In that case
     * lightOnState changes later, not before this returns.
     */
    public void queryPushState() {
        int status = pushStatus;
        if (status != -1) {
            if (status == 2) {
                lightOnState = true;
            } else {
                lightOnState = false;
            }
        } else {
            int windowIndex = playManager.getSelectedWindowIndex();
            WindowChannelInfo windowChannelInfo = playManager.getWindowChannelInfo(windowIndex);
            final WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);
            if (null == windowInfo) {
                return;
            }

            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        int cloudErroeCode = (int) msg.obj;
                        if (cloudErroeCode == 9001) {
                            lightOnState = true;
                        } else {
                            lightOnState = false;
                        }
                    } else {
                        lightOnState = false;
                    }
                }
            };
            model.stopPreview(windowInfo, handler);
        }
    }

    /**
     * Replays a window from its cached PlaybackWinCell, or, without one, runs the stored
     * PBRecordRequestCell fetch again asynchronously. Windows with neither are left alone.
     */
    public void requestRecordList(int windowId) {
        int status = playManager.getPlayerStatus(windowId);

        if (hasWinCell(windowId)) {
            // A paused window only resumes, and nothing is added again.
            if (status == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                playManager.resumeWindow(windowId);
                return;
            }

            WindowChannelInfo channelInfo = playManager.getWindowChannelInfo(windowId);
            WindowInfo entity = PlayHelper.toWindowInfo(channelInfo);
            // entity comes from this same channel info and is read again below for extend
            // attributes.
            if (null != channelInfo) {

                Camera cam = channelInfo.cameraParam;
                if (null != cam) {
                    boolean isLocalCamera = cam instanceof DirectPBCamera;
                    if (isLocalCamera || cam instanceof RTSPPBCamera ||
                            cam instanceof HttpPBCamera ) {
                        PlaybackWinCell windoWinCell = (PlaybackWinCell) playManager.getFlag(windowId, "winCell");
                        // Direct cameras get the cell's files copied into their parameter list
                        // with times converted to seconds. The list is cleared first, so a
                        // repeated call does not double it; a parameter without a list gets
                        // nothing added.
                        if (isLocalCamera) {
                            DirectPBCamera camera = (DirectPBCamera) cam;
                            DirectPBCameraParam cameraParam = (DirectPBCameraParam) camera.getCameraParam();
                            List<NET_RECORDFILE_INFO> netRecordfileInfos = windoWinCell.getRecordFiles();
                            if (null != netRecordfileInfos) {
                                if (null != cameraParam.recordFileList) {
                                    cameraParam.recordFileList.clear();
                                }

                                for (NET_RECORDFILE_INFO info : netRecordfileInfos) {
                                    RecordFileInfo fileInfo = new RecordFileInfo();
                                    fileInfo.ch = info.ch;
                                    fileInfo.size = info.size;
                                    fileInfo.driveNo = info.driveno;
                                    fileInfo.startCluster = info.startcluster;
                                    fileInfo.recordFileType = info.nRecordFileType;
                                    fileInfo.importantReCId = info.bImportantRecID;
                                    fileInfo.hint = info.bHint;
                                    fileInfo.recType = info.bRecType;
                                    fileInfo.fileName = new String(info.filename);

                                    fileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(info.starttime);
                                    fileInfo.endTime = (int) TimeUtils.NetTimeToSecode(info.endtime);

                                    if (null != cameraParam.recordFileList) {
                                        cameraParam.addRecordFile(fileInfo);
                                    }
                                }
                            }
                            LogUtil.d("pbopt", "windoWinCell.getTime:" + windoWinCell.getPosition() + "--StartTime:" + cameraParam.getStartTime());
                        }

                        // Stream cameras restart at the file containing the cell's position, at
                        // the offset inside that file. A position outside every file plays nothing
                        // here.
                        if (cam instanceof RTSPPBCamera || cam instanceof HttpPBCamera ) {
                            SeekRecordInfo info = findSeekRecordInfo(windoWinCell.getPosition(), windoWinCell);
                            if (null != info) {
                                playDispatcher.play(windowId, entity, 0, info.getRecordInfo(),
                                        false, info.getOffset());
                            }
                        }
                    }
                }

                // For every camera type, the camera is re-added and the window played, including
                // after the dispatcher call above.
                playManager.addCameraToWindow(windowId, cam);

                if (entity.getExtendAttributes() != null) {
                    playManager.addExtendAttributes(entity.getExtendAttributes());
                }
                playManager.playSingleWindow(windowId);
            }
        } else {
            PBRecordRequestCell requestCell = (PBRecordRequestCell) playManager.getFlag(windowId, "recordRequestCell");
            if (null != requestCell) {
                fetchRecordList(windowId, requestCell.getStartDate(), requestCell.getEndDate(), requestCell.getChannelId(), requestCell.getPlaybackType(), requestCell.isForceRefresh(), true);
            }
        }
    }

    /**
     * Asks the model for the status of the window at getWindowCount() and, on a reply with what 1
     * and a status object, shows the light state and the remaining countdown.
     */
    public void queryLightStatus() {
        final int windowIndex = getWindowCount();
        WindowChannelInfo windowChannelInfo = playManager.getWindowChannelInfo(windowIndex);
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
                    if (null == statusInfo) {
                        return;
                    }
                    // Cameras with the "SearchLight" ability report the search light; all others
                    // report the white light.
                    boolean isLightOn = (PlayHelper.isAbilitySupported(context2, windowInfo.getChannelInfo().getCameraParam(),
                            "SearchLight")) ? statusInfo.isSearchLightOn() : statusInfo.isWhiteLightOn();
                    mView.get().setAlarmInfo("", isLightOn);
                    // The cast applies to the millisecond difference before the divisions. With
                    // 10000 ms elapsed and a countdown of 60, the elapsed part is 10000/1000/2 =
                    // 5, giving 55.
                    int timeleft = (int) (System.currentTimeMillis() - statusInfo.getClientLocalTime()) / 1000 / 2;
                    timeleft = statusInfo.getCountDownTime() - timeleft;
                    mView.get().setMessageIndex(timeleft);
                }
            }
        };

        model.captureSnapshot(windowInfo, TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), handler);
    }

    /**
     * Requires recordDispatcher, which bindPlayWindow creates.
     */
    public void cancelRecordDispatch(int windowIndex) {
        recordDispatcher.cancel(windowIndex);
    }

    @Override
    public List<Group> getGroups() {
        return null;
    }

    /**
     * Requests record lists for every position on the current page; page 2 with four cells covers
     * positions 8 to 11.
     */
    @Override
    public void refreshWindows() {
        int page = playManager.getCurrentPage();
        int pageSize = playManager.getPageCellNumber();
        for (int i = page * pageSize, j = i + pageSize; i < j; ++i) {
            requestRecordList(playManager.getWindowIndexByPosition(i));
        }
    }

    /**
     * Each bind creates a fresh dispatcher on the bound view, model and play manager.
     */
    @Override
    public void bindPlayWindow(int windowIndex, int channelId, PlayWindow playWindow) {
        super.bindPlayWindow(windowIndex, channelId, playWindow);
        recordDispatcher = new FetchDevRecordDispatcher<>(mView, model, playManager,
                deviceSpecialManager, this);
    }

    @Override
    protected void onWindowClosed(int windowIndex) {

    }

    @Override
    protected void reconnectWindow(int windowIndex) {

    }

    @Override
    protected void onWindowStopped(int windowIndex) {
    }

    public void onWindowFlagChanged(int windowIndex, boolean isCurrent) {

    }
    /**
     * positionSec goes to resumePlaybackAt unchanged: seekTo passes an absolute time for
     * filename-capable stream cameras and a relative offset otherwise. A stopped window is played
     * first and gets audio if it is selected; a paused window is resumed after the position is
     * set. The view is told the window is playing.
     */
    public void seekPlayback(long positionSec) {
        int windowId = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowId)) {
            return;
        }

        int displayState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        int playState = playManager.getPlayerStatus(windowId);

        if (playState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            play(windowId);
            if (selectedWindow == windowId) {
                playManager.openAudioWindow(windowId);
            }
            resumePlaybackAt(windowId, positionSec);

        } else {
            resumePlaybackAt(windowId, positionSec); //播放回放，set pos
        }

        if (playState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            playManager.resumeWindow(windowId);
        }

         mView.get().onWindowChanged(windowId, displayState);

    }

    public void setViewType(AppConstant.ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Normalises the date to the start of its day before storing it with the type.
     */
    protected void setPlaybackDate(Date date, PBRecordType recordType) {
        beginDate = TimeUtils.getBeginDate(date);
        Date endDate = TimeUtils.getEndDate(date);
        this.recordType = recordType;
    }

    /**
     * Writes position, cast to int, as the start time for RTSP and HTTP playback cameras, and only
     * for RTSP when its parameter is an RTSPPBCameraParam. It then sends the camera back to the
     * window; other camera types are sent unchanged.
     */
    protected void setCameraBeginTime(WindowInfo windowInfo, int windowId, long position) {
        Camera camera = windowInfo.getChannelInfo().cameraParam;

        if (camera instanceof RTSPPBCamera) {
            RTSPPBCamera rtspPBCamera = (RTSPPBCamera) camera;
            RTSPBaseCameraParam param = rtspPBCamera.getCameraParam();
            if (param instanceof RTSPPBCameraParam) {
                ((RTSPPBCameraParam) param).setNeedBeginTime((int) position);
            }
        } else if (camera instanceof HttpPBCamera) {
            HttpPBCamera httpPBCamera = (HttpPBCamera) camera;
            httpPBCamera.getCameraParam().setNeedBeginTime((int) position);
        }
        playManager.updateCameraInfo(windowId, camera);
    }

    /**
     * The lookup uses the selected window, and the given window value is passed on as the
     * setStreamType argument. A wait dialog stays up until the handler replies, followed by the
     * success toast, with a duration argument of 20000, or the failure toast.
     */
    @Override
    public void removeWindow(final int window) {
        final int dataWindow = playManager.getSelectedWindowIndex();
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.open_door_success, 20000);
                } else {
                    mView.get().showToastInfo(R.string.open_door_failed, 0);
                }
            }
        };

        WindowChannelInfo windowChannelInfo = playManager.getWindowChannelInfo(dataWindow);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);
        model.setStreamType(windowInfo, window, handler);
    }

    /**
     * time is an absolute second on the record timeline. Stream cameras with filename playback
     * check it against the files, set it as the camera start time and seek to it directly. Stream
     * cameras without that ability restart at the matching file and offset. Other cameras seek to
     * the offset from the first file. Times outside the files do nothing, except that non-stream
     * cameras restore the scale from the cell's zoom.
     */
    public void seekTo(long time) {
        int windowIndex = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }

        PlaybackWinCell winCell = (PlaybackWinCell) playManager.getFlag(windowIndex, "winCell");
        if (winCell == null) {
            return;
        }
        // Reset so that a call whose findSeekRecordInfo finds no file leaves no old index behind.
        seekRecordIndex = 0;
        WindowChannelInfo windowChannelInfo = playManager.getWindowChannelInfo(windowIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);
        Camera camera = windowInfo.getChannelInfo().cameraParam;
        if (camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera) {
            if (supportsFilenamePlayback(windowInfo)) {
                long position = findSeekOffset(time, winCell);
                if (position == -1) {
                    return;
                }
                setCameraBeginTime(windowInfo, windowIndex, time);
                // The "status_seek" flag and onSeekStart are set before the seek begins.
                playManager.addFlag(windowIndex, "status_seek", true);
                BaseCustomView customView = getCustomView(windowIndex);
                if (customView != null) {
                    customView.onSeekStart();
                }
                seekPlayback(time);
            } else {
                SeekRecordInfo recordInfo = findSeekRecordInfo(time, winCell);
                if (null != recordInfo) {
                    playDispatcher.play(windowIndex, windowInfo, seekRecordIndex, recordInfo.getRecordInfo(),
                            false, recordInfo.getOffset());
                }
            }
        } else {
            long position = findSeekOffset(time, winCell);
            if (position == -1) {
                mView.get().setMessageScale(winCell.getZoom());
                return;
            }
            playManager.addFlag(windowIndex, "status_seek", true);
            BaseCustomView customView = getCustomView(windowIndex);
            if (customView != null) {
                customView.onSeekStart();
            }
            seekPlayback(position);
        }
    }

    /**
     * A window that is not open does nothing. A cloud device whose type is not 12 stops here when
     * checkFunctionSupported returns true. Otherwise lightOnState picks onMessageReady when the
     * light is on and onPlayStarted when it is off.
     */
    public void showRecordPicker() {
        int windowIndex = playManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        WindowChannelInfo windowChannelInfo = playManager.getWindowChannelInfo(windowIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);
        Device deviceEntity = PlayHelper.getDevice(windowInfo);
        if (deviceEntity != null && deviceEntity.getCloudDevice() != null && deviceEntity.getCloudDevice().getDeviceType() != 12) {
            if (checkFunctionSupported(windowIndex, true)) {
                return;
            }
        }
        if (lightOnState) {
            mView.get().onMessageReady();
        } else {
            mView.get().onPlayStarted();
        }
    }

    /**
     * On open windows it stores the day and type, with a null type falling back to the presenter
     * default. Cloud windows get type -1, which also becomes the presenter default.
     * childUpdateDate then runs for any window, open or not.
     */
    public void updateRecordType(int windowIndex, Date date, PBRecordType recordType, boolean needPlay, boolean needDelay) {
        if (windowIndex == PlayConstantHelper.CURRENT_WINDOW_INDEX) {
            windowIndex = getWindowCount();
        }

        if (isWindowOpened(windowIndex)) {

            if (recordType == null) {
                recordType = this.recordType;
            }
            // 云设备
            if (isCloudDeviceWindow(windowIndex)) {
                recordType = this.recordType = new PBRecordType(context2.getString(R.string.pb_record_all), -1);
            }
            PBExtandInfo extandInfo = new PBExtandInfo(date, recordType);
            playManager.addFlag(windowIndex, "date_recordtype", extandInfo);
        }
        childUpdateDate(windowIndex, date, recordType, needPlay, needDelay);
    }

    @Override
    protected void onPlayStarted(int windowIndex) {
        super.onPlayStarted(windowIndex);
        if (isSeekPending) {
            isSeekPending = false;
        }
    }

    /**
     * Reads the push data from the bundle, then fixes, parses and plays it in that order;
     * fixPushChannelCount must come first so the clamped index reaches parsePushMessage.
     * Afterwards the view gets a bundle describing where the message came from: cloud devices by
     * device SN and channel number, local devices by uid and channel number, with the
     * belonging-device values used whenever they are present.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // A null bundle returns right after the base call.
        if (null == bundle) {
            return;
        }
        belongDeviceSN = bundle.getString("belongDeviceSN");
        belongChannelNum = bundle.getString("belongChannelNum");
        belongDeviceUid = bundle.getString("belongDeviceUid");
        playbackStartTime = (Date) bundle.getSerializable("startTime");
        playbackEndTime = (Date) bundle.getSerializable("endTime");
        isAlarmBoxPush = bundle.getBoolean("isAlarmBoxPushEvent", false);
        deviceType = bundle.getInt("deviceType", 0);
        linkChannelIds = bundle.getIntArray("linkChannelNums");
        // The "msg" entry must be present, because parsePushMessage splits it directly.
        pushMsg = bundle.getString("msg");

        fixPushChannelCount();

        LogUtil.d("MessagePlayBackAndPreview", "pushMsg:" + pushMsg);
        parsePushMessage(pushMsg);
        startPushPlayback();

        if (pushChannelId >= 1000000) {
            Bundle cloudData = new Bundle();
            cloudData.putSerializable("alarmTime", bundle.getSerializable("alarmTime"));
            if (TextUtils.isEmpty(belongDeviceSN)) {
                cloudData.putString("childId", String.valueOf(channelIndex));
                cloudData.putString("deviceId", deviceSN);
            } else { //报警主机下的ipc
                cloudData.putString("childId", belongChannelNum);
                cloudData.putString("deviceId", belongDeviceSN);
            }
            cloudData.putString("childName", channelName);
            cloudData.putInt("cloudDeviceType", cloudDeviceType);
            mView.get().setMessageInfo(true, cloudData);
        } else {
            Bundle localData = new Bundle();
            localData.putSerializable("alarmDay", alarmDay);
            if (TextUtils.isEmpty(belongDeviceUid)) {
                localData.putString("uid", deviceUid);
                localData.putString("channelNum", String.valueOf(channelIndex));
            } else { //nvr下的ipc
                localData.putString("uid", belongDeviceUid);
                localData.putString("channelNum", belongChannelNum);
            }
            localData.putString("channelClassify", channelClassify);
            mView.get().setMessageInfo(false, localData);

        }
    }

    /**
     * Changing the channel list drops any pending seek.
     */
    @Override
    public void setChannelList(List<Integer> channelIds) {
        isSeekPending = false;
        super.setChannelList(channelIds);
    }

    /**
     * Rebinding a window drops any pending seek.
     */
    @Override
    public void setWindowChannel(int windowIndex, int channelId) {
        isSeekPending = false;
        super.setWindowChannel(windowIndex, channelId);
    }

    /**
     * Acts only on an open selected window: it stops recording, then replays the range for that
     * window's channel through the single-window path of dispatchPlaybackData. The window's
     * channel id must parse as an integer.
     */
    public void playRecordRange(Date fromDate, Date toDate, int playbackType) {
        if(isWindowOpened(playManager.getSelectedWindowIndex())) {
            stopRecordIfRunning(playManager.getSelectedWindowIndex());
            int currChannelId = Integer.valueOf(getWindowInfo(playManager.getSelectedWindowIndex()).getChannelId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("startTime", fromDate);
            bundle.putSerializable("endTime", toDate);
            bundle.putInt("playbackType", playbackType);
            bundle.putInt("channelId", currChannelId);
            dispatchPlaybackData(bundle, -1, 0);
        }
    }

    /**
     * Passes the flag to the view's setMessageAudio.
     */
    public void setLoading(boolean isLoading) {
        mView.get().setMessageAudio(isLoading);
    }

    @Override
    public void uninit() {
        super.uninit();
    }

    /**
     * Debounces playback. The shared runnable is re-armed with the newest window, date and type,
     * and any post not yet run is removed, so only the last call within the delay plays. needDelay
     * means 500 ms, otherwise 0; without needPlay nothing is scheduled.
     */
    protected void childUpdateDate(int windowIndex, Date date, PBRecordType recordType, boolean needPlay, boolean needDelay) {
        LogUtil.d("MessagePlayBackAndPreview", "childUpdateDateAction needPlay:" + needPlay + "--needDelay:" + needDelay);
        if(needPlay) {
            long delay = needDelay ? 500 : 0;
            realPlayRunnable.setWinIndex(windowIndex);
            realPlayRunnable.setDate(date);
            realPlayRunnable.setRecordType(recordType);
            handler.removeCallbacks(realPlayRunnable);
            handler.postDelayed(realPlayRunnable, delay);
        }
    }

    /**
     * Cancels the window's fetch, posts the cut-download sync callback when one is registered,
     * then puts the window into the REFRESH state.
     */
    public void refreshWindow(int windowIndex) {
        cancelRecordDispatch(windowIndex);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != CutDownloadProgress.addQueryTaskSync) {
                    CutDownloadProgress.addQueryTaskSync.onQueryTaskSync();
                }
            }
        });
        if (getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                || getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            playManager.updateWindowState(PlayHelper.WinState.REFRESH, windowIndex, null);
        } else {
            playManager.updateWindowState(PlayHelper.WinState.REFRESH, windowIndex, null);
        }
    }

    /**
     * Holds the latest request set through its setters. winIndex only selects which fetch is
     * cancelled; playback goes to the selected window through playRecordRange, covering the whole
     * day of date. A null date or type makes run do nothing.
     */
    class RealPlayRunnalbe implements Runnable {

        Date date;
        PBRecordType recordType;
        int winIndex;

        public void setDate(Date date) {
            this.date = date;
        }

        public void setRecordType(PBRecordType recordType) {
            this.recordType = recordType;
        }

        public void setWinIndex(int winIndex) {
            this.winIndex = winIndex;
        }

        @Override
        public void run() {
            if (date != null && recordType != null) {
                cancelRecordDispatch(winIndex);

                playRecordRange(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date), recordType.getRecordType());
            }
        }
    }

    /**
     * Starts the dispatcher fetch, then stores the window's date and type again with needPlay
     * false, so no playback is scheduled a second time. With async set, both steps are posted to
     * the UI thread.
     */
    protected void fetchRecordList(final int windowIndex, final Date startDate, final Date endDate, final int channelId, final int recordFileType, final boolean forceRefresh, boolean async) {
         if(async) {
             Runnable runnable = new Runnable() {
                 @Override
                 public void run() {
                     recordDispatcher.fetch(windowIndex, startDate, endDate, channelId, recordFileType, forceRefresh);
                     PBExtandInfo extandInfo = getExtandInfo(windowIndex);
                     updateRecordType(windowIndex, extandInfo.getDate(), extandInfo.getPbRecordType(), false, false);
                 }
             };
             mView.get().postOnUi(runnable);
         } else {
             recordDispatcher.fetch(windowIndex, startDate, endDate, channelId, recordFileType, forceRefresh);
             PBExtandInfo extandInfo = getExtandInfo(windowIndex);
             updateRecordType(windowIndex, extandInfo.getDate(), extandInfo.getPbRecordType(), false, false);
         }
    }

    /**
     * Chooses the record type and refresh flag by device, then fetches asynchronously. For cloud
     * ids of 1000000 and above, the channel and its device must both be found: device type 5 gets
     * -1, an offline device keeps -1 and its window type becomes -1, and any other device uses
     * recordType. Online cloud devices fetch without forced refresh. Local devices of type 1 use
     * -1; all others use recordType.
     */
    protected void fetchDeviceRecord(int windowIndex, int channelId, Date startTime, Date endTime,
                                     int recordType, boolean needPrompt) {
        LogHelper.d("pbopt", "fetchDeviceRecord is enter winIndex:" + windowIndex + "--channelId:" + channelId, null);
        boolean needRefresh = true;
        int recordFileType = -1;
        if(channelId >= 1000000) {
            DeviceEntity deviceEntity = null;
            ChannelEntity cloudChannel = model.getCloudChannel(channelId - 1000000);
            deviceEntity = model.getCloudDeviceBySn(cloudChannel.getDeviceSN());

            if (deviceEntity.getDeviceType() == 5) { // 是波棒设备
                recordFileType = -1; //所有录象
                winPlaybackTypes[windowIndex] = -1;
            } else if(PlayHelper.isCloudDeviceOffline(deviceEntity)) {
                winPlaybackTypes[windowIndex] = -1;
            } else {
                recordFileType = recordType;
            }
            if (PlayHelper.isDeviceOnline(deviceEntity)) {
                needRefresh = false;
            }
        } else {
            int deviceType = DeviceManager.instance().getDeviceType(channelId);
            if(deviceType == 1) {
                recordFileType = -1;
            } else {
                recordFileType = recordType;
            }
        }
        fetchRecordList(windowIndex, startTime, endTime, channelId, recordFileType, needRefresh, true);
    }

    /** A message that links several channels (played side by side). */
    public boolean isLinkageMessage() {
        // More than one id is required, so a single linked channel returns false.
        return linkChannelIds != null && linkChannelIds.length > 1;
    }

    /** The bar is being dragged: the next start of the window ends the pending seek. */
    public void onSeekStart() {
        isSeekPending = true;
    }

    /** STATUS_TALKING while talking, else the selected window's player state. */
    public int getStreamStatus() {
        if (talkDispatcher != null && talkDispatcher.isTalking()) {
            return StreamDispatcher.STATUS_TALKING;
        }
        return playManager.getPlayerStatus(playManager.getSelectedWindowIndex());
    }

    /** Whether the selected window plays a fisheye stream (the fisheye button shows). */
    public boolean isFishEyeEnabled() {
        return playManager.isFishEyeStream(playManager.getSelectedWindowIndex());
    }
}
