/*
 * Shows one camera channel's recordings for a single day and lets the user step between days and
 * record types. Records come from one of two sources: a local SDK query task for device channels,
 * or batched cloud-record queries for cloud channels of PaaS devices. Each result list is turned
 * into a grid of hour groups for the view. The latest query task and batch handler are kept under
 * key 0 so a new day or type can cancel them, and SDK attach handles are kept so uninit can detach
 * them on a worker thread.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordInfo.RecordEventType;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.handler.QueryInBatchHandler;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlayBackRecordInfoConstract;
import com.mm.android.playmodule.mvp.model.IPlayBackRecordInfoModel;
import com.mm.android.playmodule.mvp.model.PlayBackRecordInfoModel;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.queryrecord.QueryRecordFileByTypeTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter bound to the record-info view; the model type F is filled by an unchecked cast of a
 * PlayBackRecordInfoModel in the constructor.
 */
public class PlayBackRecordInfoPresenter<T  extends PlayBackRecordInfoConstract.View,F extends IPlayBackRecordInfoModel> extends BasePresenter<T> implements PlayBackRecordInfoConstract.Presenter{
    private PBRecordType recordType;
    private int channelId; // 当前选择的通道号
    private int channelNum;
    private Device device;
    private PBExtandInfo pbExtandInfo;


    //录像查询 pass相关变量
    private boolean isPaas;
    private String vkCode;//设备回调返回的 vk
    private boolean isNorthAmericaDevice;
    /**
     * Set from the SDK query result ("playbackType") and checked by fetchRecordByPass, where
     * values 1 and 3 skip the cloud query.
     */
    private int playbackType;
    private boolean boolFlag = false;
    private boolean needHideSmdHumanAndVehicle;   //是否需要显示在该设备支持时，是否显示智能侦测
    /**
     * Cells per grid row used by buildRecordItems when placing headers and padding; 3 normally, 7
     * on large screens.
     */
    private int columnCount = 3;
    /**
     * Source of cloud and local channel and device lookups used by fetchDeviceRecord and
     * fetchRecordByPass.
     */
    protected F model;



    /**
     * Hour label ("HH:00") of the group buildRecordItems is filling; callers reset it to null
     * before a full rebuild so the first group gets a header with a visible date.
     */
    private String currentGroupDate;
    /**
     * Last record list shown; handed back by getRecordFiles and copied into WeakDataHolder by
     * getBundle.
     */
    private List<NET_RECORDFILE_INFO> recordFiles;
    private Date date;

    /**
     * Guards queryTasks and businessHandlers, which the UI thread and the cancel paths both touch.
     */
    private byte[] syncLock = new byte[0];
    /**
     * Holds at most the current SDK query task under key 0, so cancelRequests can reach it.
     */
    private Map<Integer, QueryRecordFileByTypeTask> queryTasks = new HashMap<Integer, QueryRecordFileByTypeTask>();
    /**
     * Guards attachHandles, which the query callback fills and detachAllVK drains from another
     * thread.
     */
    private Object attachLock = new Object();
    private HashMap<Integer, Long> attachHandles = new HashMap<>();
    private Map<Integer, LCBusinessHandler> businessHandlers = new HashMap<Integer, LCBusinessHandler>();

    /**
     * Builds the default model and widens the grid to 7 columns when the app provider reports a
     * large screen.
     */
    public PlayBackRecordInfoPresenter(T view) {
        super(view);
        model = (F) new PlayBackRecordInfoModel();
        if (ProviderManager.getAppProvider().isLargeScreen()) {
            columnCount = 7;
        }
    }

    /**
     * Moves the shown day forward by one, rebuilds pbExtandInfo with the same record type,
     * refreshes the header and cancels any running query before fetching the new day with a
     * progress dialog.
     */
    @Override
    public void loadRecords() {
        Calendar instance =  Calendar.getInstance();
        instance.setTime(pbExtandInfo.getDate());
        instance.add(Calendar.DATE, 1);
        Date current = instance.getTime();
        setDate(current);
        pbExtandInfo = new PBExtandInfo(current, pbExtandInfo.getPbRecordType());
        mView.get().showRecordDetail(TimeUtils.Date2String(current,"yyy-MM-dd"), pbExtandInfo.getPbRecordType().getRecordTypeStr(),pbExtandInfo.getPbRecordType().getRecordType());
        // Passes true when the new day falls before today.
        mView.get().setLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(current)));
        cancelRequests();
        fetchDeviceRecord(current,true);
    }

    @Override
    public boolean isLoading() {
        return needHideSmdHumanAndVehicle;
    }

    @Override
    public boolean hasRecords() {
        return boolFlag;
    }

    /**
     * Same flow as loadRecords but moves one day back.
     */
    @Override
    public void queryNextPage() {
        Calendar instance =  Calendar.getInstance();
        instance.setTime(pbExtandInfo.getDate());
        instance.add(Calendar.DATE, -1);
        Date current = instance.getTime();
        setDate(current);
        pbExtandInfo = new PBExtandInfo(current, pbExtandInfo.getPbRecordType());
        mView.get().showRecordDetail(TimeUtils.Date2String(current,"yyy-MM-dd"), pbExtandInfo.getPbRecordType().getRecordTypeStr(),pbExtandInfo.getPbRecordType().getRecordType());
        mView.get().setLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(current)));
        cancelRequests();
        fetchDeviceRecord(current,true);
    }

    /**
     * Re-queries only when the day (compared as formatted text) or the numeric record type
     * differs, so the same day with the same type does nothing; date and recordType must already
     * be set by dispatchIntentData.
     */
    @Override
    public void queryRecords(Date date, PBRecordType type) {
        if (!TimeUtils.Date2String(this.date, "yyy-MM-dd").equals(TimeUtils.Date2String(date, "yyy-MM-dd")) || this.recordType.getRecordType() != type.getRecordType()) {
            this.recordType = type;
            this.date = date;
            pbExtandInfo = new PBExtandInfo(date,type);
            mView.get().showRecordDetail(TimeUtils.Date2String(this.date, "yyy-MM-dd"),this.recordType.getRecordTypeStr(),this.recordType.getRecordType());
            mView.get().setLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)));
            cancelRequests();
            fetchDeviceRecord(this.date,true);
        }
    }

    @Override
    public boolean isSearching() {
        return isNorthAmericaDevice;
    }

    @Override
    public PBExtandInfo getExtandInfo() {
        return pbExtandInfo;
    }

    @Override
    public boolean canLoadMore() {
        return isPaas;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    /**
     * Packs channel, playback and type state for the play screen; the record list travels
     * separately through WeakDataHolder because the bundle only carries flags and the type.
     */
    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("playbackType", playbackType);
        bundle.putBoolean("is_northAmerica_device", isNorthAmericaDevice);
        bundle.putBoolean("is_paas", isPaas);
        bundle.putSerializable("type", recordType);
        List<NET_RECORDFILE_INFO> netRecords = new ArrayList<>();
        if (recordFiles != null) {
            netRecords.addAll(recordFiles);
        }
        // Stores a copy, so later changes to recordFiles do not alter what the next screen reads.
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY", netRecords);
        return bundle;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    /**
     * Restores all state from the "seria_param" bundle, shows the cached records at once, then
     * refreshes them from the device without a progress dialog.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("seria_param");
            if (bundle == null) {
                return;
            }
            pbExtandInfo = (PBExtandInfo) bundle.getSerializable("PBExtandInfo");
            // The same key "seria_param" names both the outer bundle and the Date inside it.
            date = (Date) bundle.getSerializable("seria_param");
            recordType = (PBRecordType) bundle.getSerializable("type");
            boolFlag = bundle.getBoolean("bool_param");
            isPaas = bundle.getBoolean("is_paas");
            isNorthAmericaDevice = bundle.getBoolean("is_northAmerica_device");
            // Defaults to true when absent; channelId defaults to -1.
            needHideSmdHumanAndVehicle = bundle.getBoolean("is_need_hide_smdHumanAndVehicle", true);
            device = (Device) bundle.getSerializable("devSN");
            channelNum = bundle.getInt("channelNum");
            channelId = bundle.getInt("channelId", -1);
            // Starts from a fresh list and copies the cached records so the shared holder list is
            // not modified here.
            recordFiles = new ArrayList<>();
            List<NET_RECORDFILE_INFO> netRecords = (List<NET_RECORDFILE_INFO>) WeakDataHolder.getInstance().getData("playback_record_infos");
            if (netRecords != null) {
                recordFiles.addAll(netRecords);
            }
            // date and recordType are dereferenced here, so the bundle must carry both.
            mView.get().showRecordDetail(TimeUtils.Date2String(date, "yyy-MM-dd"),recordType.getRecordTypeStr(),recordType.getRecordType());
            mView.get().setEmptyVisible(!boolFlag && !isNorthAmericaDevice);
            mView.get().setLoading(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)));
            mView.get().showRecordFiles(buildRecordItems(recordFiles));
            // needCkEmptyView is false, so the list refreshes in place with no wait dialog.
            fetchDeviceRecord(date,false);
        }
    }

    @Override
    public int getChannel() {
        return channelNum;
    }

    /**
     * Maps the numeric type to a cloud event filter: 0 gives DeviceNormal, 2 gives DeviceDetect,
     * and 1 or any other value keeps All.
     */
    private RecordEventType getRecordEventType(int recordType) {
        RecordEventType recordEventType = RecordEventType.All;
        switch (recordType) {
            case 0:
                recordEventType = RecordEventType.DeviceNormal;
                break;
            case 1:
                break;
            case 2:
                recordEventType = RecordEventType.DeviceDetect;
                break;
            default:
                break;
        }
        return recordEventType;
    }

    /**
     * Converts one cloud batch to SDK record structs, appends them to recordInfos and re-renders
     * the whole accumulated list, so the grid grows batch by batch; drops out if the view is gone
     * or inactive.
     */
    private void showRecordList(int event, int ret, final List<RecordInfo> result, Date beginTime, Date endTime, boolean isPass, int recordCount) {

        if (mView == null || mView.get() == null || !mView.get().isViewActive()) {
            return;
        }
        if (result != null) {
            int i = 0;
            for (RecordInfo current : result) {
                LogHelper.i("alex_pb", i++ + "  " + current.getFileName(),null);
                NET_RECORDFILE_INFO fileInfo = new NET_RECORDFILE_INFO();
                Calendar shiftStart = Calendar.getInstance();
                long realityStart = current.getStartTime();
                if (i == 1 && current.getStartTime() < beginTime.getTime()) {
                    long begin = beginTime.getTime() / 1000;
                    long tem = current.getStartTime() / 1000;
                }

                // Millisecond timestamps go through a Calendar so TimeUtils can build the NET_TIME
                // fields the grid code parses.
                shiftStart.setTimeInMillis(realityStart);
                fileInfo.starttime = TimeUtils.Calendar2NetTime(shiftStart);

                Calendar shiftEnd = Calendar.getInstance();
                shiftEnd.setTimeInMillis(current.getEndTime());
                fileInfo.endtime = TimeUtils.Calendar2NetTime(shiftEnd);

                fileInfo.filename = current.getFileName().toCharArray();
                // recordInfos is cleared only at the start of fetchRecordByPass, so it holds every
                // batch of the current cloud query.
                recordInfos.add(fileInfo);
            }
        }
        // With nothing accumulated, the count is only reported when isPass is true and recordCount
        // is non-zero.
        if (recordInfos.size() > 0) {
            recordFiles = recordInfos;
            currentGroupDate = null;
            mView.get().showRecordFiles(buildRecordItems(recordFiles));
        } else if (isPass && recordCount != 0){
            mView.get().setRecordCount(recordCount);
        }
    }

    /**
     * Detaches every stored attach handle on a new thread; the map is cloned under the lock so the
     * blocking DetachVK calls, each with a 5000 timeout, run without holding attachLock.
     */
    private void detachAllVK(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer,Long> cloneMap = new HashMap<>();
                synchronized (attachLock) {
                    cloneMap = CloneUtils.clone(attachHandles);
                }
                for(Map.Entry<Integer, Long> entry : cloneMap.entrySet()) {
                    // A zero handle is skipped rather than passed to DetachVK.
                    if(entry.getValue() != 0) {
                        INetSDK.DetachVK(entry.getValue(), 5000);
                    }
                }
                synchronized (attachLock) {
                    attachHandles.clear();
                }
            }
        }).start();
    }

    /**
     * Lays records out as grid cells grouped by start hour: each group opens with a header cell,
     * and a new row inside a group starts with a header whose date is hidden. Records whose end is
     * not after their start are dropped.
     */
    private List<RecordFileInfo> buildRecordItems(List<NET_RECORDFILE_INFO> netRecords) {
        List<RecordFileInfo> ret = new ArrayList<>();
        List<RecordFileInfo> sourceInfos = new ArrayList<>();
        if (netRecords != null && netRecords.size() > 0) {
            RecordFileInfo currentInfo;
            for (int i = 0; i < netRecords.size(); i++) {
                currentInfo = new RecordFileInfo();
                NET_RECORDFILE_INFO netRecordFileInfo = netRecords.get(i);
                String startTime = netRecordFileInfo.starttime.toString();
                // The NET_TIME text is parsed as "yyyy-MM-dd HH:mm:ss", so from index 11 it is
                // "HH:mm:ss"; a start of 09:15:30 gives the hour label "09:00".
                String shortStartTime = startTime.substring(11, startTime.length());
                currentInfo.setHandle_date(shortStartTime.substring(0, shortStartTime.indexOf(":")) + ":00");
                currentInfo.setInfo(netRecords.get(i));
                currentInfo.setThumbnail("");
                // File length is end minus start in the units changeTimeStrToStamp returns; zero
                // or negative spans are left out of sourceInfos.
                if (TimeUtils.changeTimeStrToStamp(netRecordFileInfo.endtime.toString(), "yyyy-MM-dd HH:mm:ss")
                        - TimeUtils.changeTimeStrToStamp(netRecordFileInfo.starttime.toString(), "yyyy-MM-dd HH:mm:ss") > 0) {
                    currentInfo.setFileLength(TimeUtils.changeTimeStrToStamp(netRecordFileInfo.endtime.toString(), "yyyy-MM-dd HH:mm:ss")
                            - TimeUtils.changeTimeStrToStamp(netRecordFileInfo.starttime.toString(), "yyyy-MM-dd HH:mm:ss"));
                    sourceInfos.add(currentInfo);
                }
            }
            // Only a reset (null) group gets this leading header with a visible date.
            if (currentGroupDate == null && sourceInfos.size() > 0) {
                currentGroupDate = sourceInfos.get(0).handle_date;
                currentInfo = new RecordFileInfo();
                currentInfo.setTitle(true);
                currentInfo.setHandle_date(currentGroupDate);
                currentInfo.setShowTitleDate(true);
                ret.add(currentInfo);
            }

            // Example with columnCount 3 and four 09:00 records then one 10:00 record: header, r1,
            // r2 fill row one; size 3 with a same-group next item adds a hidden header; r3, r4
            // fill row two; 10:00 needs no padding at size 6, so header and r5 follow.
            for (int i = 0; i < sourceInfos.size(); i++) {
                if (sourceInfos.get(i).handle_date.equals(currentGroupDate)) {
                    RecordFileInfo recordFileInfo = sourceInfos.get(i);
                    ret.add(recordFileInfo);
                    // Adds the hidden-date header only when the row just filled and the group
                    // continues, so a row never starts with a record.
                    if (ret.size() % columnCount == 0 && i < sourceInfos.size() - 1 && sourceInfos.get(i + 1).handle_date.equals(currentGroupDate)) {
                        currentInfo = new RecordFileInfo();
                        currentInfo.setTitle(true);
                        currentInfo.setHandle_date(currentGroupDate);
                        currentInfo.setShowTitleDate(false);
                        ret.add(currentInfo);
                    }
                } else {
                    // Pads the last row of the finished group with empty cells up to a column
                    // boundary so the next header starts a new row; three records in a 3-column
                    // grid leave header, r1, r2 / header, r3, and one empty cell.
                    while (ret.size() % columnCount != 0) {
                        currentInfo = new RecordFileInfo();
                        currentInfo.setTitle(false);
                        currentInfo.setHandle_date(currentGroupDate);
                        currentInfo.setEmeptyPath(true);
                        ret.add(currentInfo);
                    }
                    // Starts the next hour group with a header showing its date, then places the
                    // record after it.
                    currentGroupDate = sourceInfos.get(i).handle_date;
                    currentInfo = new RecordFileInfo();
                    currentInfo.setTitle(true);
                    currentInfo.setShowTitleDate(true);
                    currentInfo.setHandle_date(currentGroupDate);
                    ret.add(currentInfo);
                    ret.add(sourceInfos.get(i));
                }
            }
        }
        return ret;
    }

    /**
     * Chooses the query path for the selected channel: cloud channels of PaaS devices go to
     * fetchRecordByPass, and all others run an SDK QueryRecordFileByTypeTask over the whole day
     * whose end-step result is posted to a handler and shown.
     */
    public void fetchDeviceRecord(final Date currentRecordDate, boolean needCkEmptyView) {
        LogUtil.d("PlayBackRecordInfo","fetchDeviceRecord date:" + currentRecordDate + "--showProgress:" + needCkEmptyView);
        boolean isPassChannel = true;
        int recordType = this.recordType.getRecordType();
        // 云端通道的 id 带 1000000 的偏移
        if (channelId >= 1000000) {
            ChannelEntity ch = model.getCloudChannel(channelId - 1000000);
            String deviceSN = ch.getDeviceSN();
            DeviceEntity deviceEntity = model.getCloudDeviceBySn(deviceSN);
            // For these cloud device types, and for local channels whose DeviceManager type is 1,
            // the record type sent to the task is replaced by -1.
            if(deviceEntity.getDeviceType() == 5
                    || deviceEntity.getDeviceType() == 8
                    || deviceEntity.getDeviceType() == 9) {
                recordType = -1;
            }
            // Despite its name, isPassChannel true means the SDK task path; PaaS cloud devices set
            // it false.
            isPassChannel = !PlayHelper.isPaasDevice(deviceEntity);
        } else if(1 == DeviceManager.instance().getDeviceType(channelId)) {
            recordType = -1;
            isPassChannel = true;
        }
        if (isPassChannel) {
            Channel ch;
            Device device;
            if(channelId >= 1000000) {
                ch = model.getCloudChannel(channelId - 1000000).toChannel();
                device = model.getCloudDeviceBySn(ch.getChannelEntity().getDeviceSN()).toDevice();
                // The cloud entity's password goes through AES-256 decryption with the account's
                // key before the task connects with it.
                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getPasswordAesKey(), device.getPassWord()));
            } else {
                ch = model.getChannelById(channelId);
                device = model.getDeviceByChannel(channelId);
            }
            // Stops silently without a progress dialog when the channel or device cannot be found.
            if(device == null || ch == null) {
                return;
            }
            if (needCkEmptyView) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }

            // Runs on the thread that created it; every message closes the wait dialog before the
            // result or count is shown.
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (mView == null || mView.get() == null) {
                        return;
                    }
                    mView.get().hideProgressDialog();
                    // What 1 carries the record list and playbackType; any other value carries an
                    // Integer count in obj, or shows 0 when obj is not one.
                    switch (msg.what) {
                        case 1:
                            Bundle data = msg.getData();
                            if (data != null) {
                                playbackType = data.getInt("playbackType");
                                List<NET_RECORDFILE_INFO> result = (List<NET_RECORDFILE_INFO>) data.getSerializable("recordfiles");
                                LogUtil.d("PlayBackRecordInfo","fetchDeviceRecord recordfiles:" + result);
                                // 获得录像文件列表
                                recordFiles = result;
                                currentGroupDate = null;
                                mView.get().showRecordFiles(buildRecordItems(recordFiles));
                            } else {
                                mView.get().setRecordCount(0);
                            }
                            break;
                        case 0:
                        default:
                            if (msg.obj instanceof Integer) {
                                mView.get().setRecordCount((Integer) msg.obj);
                            } else {
                                mView.get().setRecordCount(0);
                            }
                            break;
                    }
                }
            };

            // The task covers the whole selected day, from TimeUtils.getBeginDate to getEndDate,
            // converted to NET_TIME.
            final QueryRecordFileByTypeTask queryTask = new QueryRecordFileByTypeTask(0, device, ch,
                    TimeUtils.Date2NetTime(TimeUtils.getBeginDate(currentRecordDate)), TimeUtils.Date2NetTime(TimeUtils.getEndDate(currentRecordDate)),
                    recordType, new QueryRecordFileByTypeTask.OnQueryRecordResultByTypeListener() {

                @Override
                public void onQueryRecordResultByType(int ret, int putoutNum,
                                                      NET_TIME end, Channel ch, List<NET_RECORDFILE_INFO> result,
                                                      int pbtype, int recordfilelen, boolean paas, String connphy,
                                                      long attachHandle,
                                                      boolean isEndStep,
                                                      List<NET_RECORDFILE_INFO> realRecordFiles) {
                    LogUtil.d("PlayBackRecordInfo","notifyStepResult isEndStep:" + isEndStep);
                    // Intermediate steps are ignored; only the final step stores the attach handle
                    // and posts the list.
                    if (isEndStep) {
                        if (handler != null) {
                            // A handle of -1 is not stored; others are kept per channel id so
                            // uninit can detach them.
                            if (attachHandle != -1) {
                                LogHelper.d("blue", "CommonDeviceSpecial.notifyStepResult"
                                        + "attachHandle:" + attachHandle, null);
                                synchronized (attachLock) {
                                    attachHandles.put(ch.getId(), attachHandle);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = 1;
                            Bundle data = new Bundle();
                            data.putSerializable("recordfiles", (Serializable) result);
                            data.putInt("playbackType", pbtype);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                    }
                }
            }, true, new CB_fAttachVK() {
                // Called by the SDK when the VK arrives; vkCode is built from the VK id and VK
                // buffers of the result info.
                @Override
                public void invoke(long lAttachHandle, long pVkBuffer, int nBufLen, NET_VKINFO pResultCallBackInfo) {
                    vkCode = StringUtility.getVk(pResultCallBackInfo.szVKID, pResultCallBackInfo.szVK);
                    LogUtil.d("PlayBackRecordInfo","invoke vk received");
                }
            });
            // Started before it is stored, so a cancel that runs between the two calls would not
            // find it.
            queryTask.execute();
            synchronized (syncLock) {
                queryTasks.put(0, queryTask);
            }
        } else {
            // Cloud queries use the same day bounds as the SDK path, but as Date values in
            // milliseconds.
            Date beginTime = TimeUtils.getBeginDate(currentRecordDate);
            Date endTime = TimeUtils.getEndDate(currentRecordDate);
            LogUtil.d("PlayBackRecordInfo","fetchDeviceRecordPass date:" + currentRecordDate + "--" + beginTime + "--TimeUtils.getEndDate(date):" + endTime );
            fetchRecordByPass(beginTime, endTime, needCkEmptyView);
        }
    }

    /**
     * Records collected across all batches of the current cloud query; filled by showRecordList.
     */
    List<NET_RECORDFILE_INFO> recordInfos = new ArrayList<>();

    /**
     * Queries cloud records for the channel between beginTime and endTime in batches sized by the
     * record provider, unless playbackType is 1 or 3, which reports count 8001 with no query.
     */
    public void fetchRecordByPass(final Date beginTime, final Date endTime, boolean needCkEmptyView) {
        final ChannelEntity ch = model.getCloudChannel(channelId - 1000000);
        final String deviceSN = ch.getDeviceSN();
        final int chaNum = ch.getNum();
        final ArrayList<RecordInfo> recordList = new ArrayList<>();
        final ArrayList<RecordInfo> showRecordList = new ArrayList<>();
        // Clears the previous query's records so batches from this call start from empty.
        recordInfos.clear();
        // The handler drives paging: the provider reports each batch through onBatchResult and
        // asks for more through queryNextBatch until onSearchEnd.
        QueryInBatchHandler<RecordInfo> handler = new QueryInBatchHandler<RecordInfo>() {
            @Override
            public int getBatchSize() {
                return ProviderManager.getRecordProvider().getRecordCount();
            }

            // Closes the wait dialog; error codes 11, 12, 13 and 7, or an empty total, report
            // count 8002, otherwise the total is copied into showRecordList.
            @Override
            public void onSearchEnd(int errorCode) {
                if (mView == null || mView.get() == null || !mView.get().isViewActive()) {
                    return;
                }
                mView.get().hideProgressDialog();
                LogUtil.d("PlayBackRecordInfo","searchEnd is enter");
                if (errorCode == 11 || errorCode == 12
                        || errorCode == 13 || errorCode == 7) {
                    mView.get().setRecordCount(8002);
                } else {
                    if (recordList.size() <= 0) {
                        mView.get().setRecordCount(8002);
                    } else {
                        showRecordList.clear();
                        showRecordList.addAll(recordList);
                    }
                }
            }

            // Reads the last record's end time, so lastResults must not be empty; the event filter
            // and end bound match the first request.
            @Override
            public void queryNextBatch(List<RecordInfo> lastResults) {
                RecReqParams Params = new RecReqParams();
                Params.setDeviceSn(deviceSN);
                Params.setChannelNum(chaNum);
                Params.setStartTime(lastResults.get(lastResults.size() - 1).getEndTime() + 1000);//最后一条的endTime + 1s
                Params.setEndTime(endTime.getTime());
                Params.setRecordEventType(getRecordEventType(recordType.getRecordType()).getDescription());
                ProviderManager.getRecordProvider().queryCloudRecords(Params, this);
            }

            // Keeps the running total for onSearchEnd and renders the batch right away.
            @Override
            public void onBatchResult(List<RecordInfo> result) {
                recordList.addAll(result);
                showRecordList(0, channelId, result, beginTime, endTime, false, 0);
            }
        };
        if (playbackType == 1 || playbackType == 3) {
            mView.get().setRecordCount(8001);
        } else {
            if (needCkEmptyView) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
            }
            RecReqParams Params = new RecReqParams();
            Params.setDeviceSn(deviceSN);
            Params.setChannelNum(chaNum);
            Params.setStartTime(beginTime.getTime());
            Params.setEndTime(endTime.getTime());
            Params.setRecordEventType(getRecordEventType(recordType.getRecordType()).getDescription());
            // The same handler object is the callback for every batch, so cancelling it in
            // cancelRequests stops later batches as well.
            ProviderManager.getRecordProvider().queryCloudRecords(Params, handler);
            // Stored under key 0 so cancelRequests and uninit can cancel the paging in progress.
            synchronized (syncLock) {
                businessHandlers.put(0, handler);
            }
        }
    }

    /**
     * Cancels and forgets the current SDK task and cloud batch handler under syncLock; safe to
     * call when neither exists, as each is checked first.
     */
    public void cancelRequests() {
        synchronized (syncLock) {
            if (queryTasks.containsKey(0)) {
                queryTasks.get(0).cancel(true);
                queryTasks.get(0).clear();
                queryTasks.remove(0);
            }
            if (businessHandlers.containsKey(0)) {
                LCBusinessHandler handler = businessHandlers.get(0);
                if (handler != null) {
                    handler.cancle();
                    businessHandlers.remove(0);
                }
            }
        }
    }

    /**
     * Cancels every stored task and handler, detaches VK handles in the background and drops the
     * cached record list from WeakDataHolder.
     */
    @Override
    public void uninit() {
        synchronized (syncLock) {
            LogUtil.d("PlayBackRecordInfo","uninit is enter");
            for (Map.Entry<Integer, QueryRecordFileByTypeTask> entry : queryTasks.entrySet()) {
                entry.getValue().cancel(true);
                entry.getValue().clear();
            }
            queryTasks.clear();

            for (Map.Entry<Integer, LCBusinessHandler> entry : businessHandlers.entrySet()) {
                entry.getValue().cancle();
            }
            businessHandlers.clear();
        }
        // Runs on its own thread, so uninit returns before the detaches finish.
        detachAllVK();
        WeakDataHolder.getInstance().clearData("playback_record_infos");
    }

    /**
     * Only the date field is changed; the two TimeUtils results are not kept.
     */
    protected void setDate(Date date){
        this.date = date;
        TimeUtils.getBeginDate(date);
        TimeUtils.getEndDate(date);
    }


    /**
     * Returns the list most recently shown, which may be null before any result or intent data
     * arrives.
     */
    @Override
    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        return recordFiles;
    }
}
