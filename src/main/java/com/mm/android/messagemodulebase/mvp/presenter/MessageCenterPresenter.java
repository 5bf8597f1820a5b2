/*
 * Builds the message center list by merging the latest alarm message of each device channel,
 * fetched ten devices at a time, with locally held push-message holders, caches the result in
 * MessageShowCache and shows it in the view. It also routes notification taps to detail, face,
 * traffic, temperature or playback pages. loadMessages starts two loads in parallel,
 * loadAlarmMessages and refreshCenter, and each counts down one shared CountDownLatch so that a
 * waiter on rxThread can clear the loading flag. Batching shares deviceIndex and pendingIds
 * between buildChannelParamsBatch, the load loop and updateMessageList, and a later pass relies on
 * deviceIndex being reset to 0. messageType picks both the device set queried and the push holders
 * appended.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.QueryByStepHandler;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodule.ui.activity.BreakMsgDetailActivity;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulebase.mvp.constract.MessageCenterConstract;
import com.mm.android.messagemodulephone.p_center.ProgressDialogFragment;
import com.mm.android.messagemodulephone.p_local.AnatomyTempDetectActivity;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.alarmbox.CancelMessageAlarm;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.buss.cctv.alarmboxin.GetAlarmboxInTask;
import com.mm.buss.cctv.alarmmotion.GetAlarmInfoTask;
import com.mm.db.AlarmPartManager;
import com.mm.db.Messages;
import com.mm.db.MessagesManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MessageCenterPresenter<T extends MessageCenterConstract.View> extends BasePresenter<T> implements MessageCenterConstract.Presenter {

    /**
     * Used as the Context for DAOs, preferences and dialogs, as the source for started activities,
     * and as the thread hop in showMessages through runOnUiThread.
     */
    private Activity activity;
    /**
     * Set only by bindAdapter. selectTab, deleteItem, showMessages and refreshSelectionAfterRemove
     * read items and counts from it, so bindAdapter must run before any of them.
     */
    CommonSwipeAdapter adapter;
    /**
     * Channel numbers linked to the last alarm looked up by openAlarmBoxAlarm or openAlarmLocal.
     * openPlaybackPage puts whatever value is held here into its extras, including a value left
     * over from an earlier lookup.
     */
    private int[] linkedChannels;
    /**
     * Guards loadMessages against overlapping runs. It is set by compareAndSet and cleared by the
     * waiter task once the latch opens or times out.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Created lazily on the first refreshCenter call and then reused for every later
     * system-message request.
     */
    protected LCBusinessHandler businessHandler;
    /**
     * Handler given to queryLatestMessages by the step handler that createQueryHandler builds.
     */
    LCBusinessHandler queryHandler;
    /**
     * One dialog fragment, created lazily and reused by showProgressDialog and dismissProgress.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Created for each logged-in loadMessages call and set back to null when the waiter finishes.
     * Every countDown site checks it for null, so results that arrive after the waiter ends are
     * ignored.
     */
    CountDownLatch loadLatch;
    /**
     * Set to false once a full pass over the devices has ended, whether the pass succeeded or
     * failed.
     */
    AtomicBoolean canLoadMore = new AtomicBoolean(true);
    /**
     * Selects the device set: 0 getAllDevices, 1 getCCTVDevices, 2 getDBDevices, 3 getBoxDevices.
     * Any other value yields no devices. It also picks the push holders through
     * getHolders(messageType), and only type 0 saves the all-messages cache.
     */
    int messageType = 0;
    /**
     * Keys of the channels requested in the current batch, in the form
     * deviceId$childId$childTypeOrdinal. Keys that match a returned message uuid are removed, and
     * those still left are passed to unsubscribeChannels.
     */
    List<String> pendingIds = new ArrayList<>();
    /**
     * Index in the device list where the next batch starts. buildChannelParamsBatch advances it,
     * and every normal end of a pass resets it to 0.
     */
    int deviceIndex = 0;
    /**
     * May be null; updateMessageList and queryNext check it before use, while refreshCenter and
     * the delete and select paths call it directly.
     */
    IMessage messageProvider;
    private RxThread rxThread;
    /**
     * Push-center entries keyed by MsgType name. parsePushCenterInfo rebuilds it and clearUnread
     * replaces it with the cached map.
     */
    protected HashMap<String, UniPushCenterMessageInfo> pushCenterInfos = new HashMap<>();

    public MessageCenterPresenter(T view, Activity activity) {
        super(view);
        // The provider and the RxThread are fetched once here and shared by all loads and
        // background tasks of this presenter.
        this.messageProvider = ProviderManager.getMessageProvider();
        rxThread = new RxThread();
        this.activity = activity;
    }

    /**
     * Called once per batch after callers have removed the answered uuids from pendingIds, so only
     * channels that returned nothing are unsubscribed. The new messages then go into the provider
     * cache, and the whole cached list, not only this batch, is shown. Passing an empty list
     * therefore just re-renders the cache.
     */
    final void updateMessageList(List<UniChannelLatestMessageInfo> unwrappedMessages) {
        if (messageProvider == null) return;

        messageProvider.unsubscribeChannels(pendingIds);

        messageProvider.cacheLatestMessages(unwrappedMessages);
        List<UniChannelLatestMessageInfo> showList = messageProvider.getCachedMessages(true, true);
        showMessages(showList);
    }

    /**
     * Shows adapterList, which callers pass as the adapter's own data after removal, and in
     * three-page mode keeps the selection pointing at the same item. For example, deleting index 2
     * while index 5 is selected selects 4. Deleting index 5 while 2 is selected leaves the
     * selection as it is.
     */
    final void refreshSelectionAfterRemove(List<Object> adapterList, int lastDeleteItemIndex, int currentSelectedIndex) {
        mView.get().showMessageList(adapterList);
        if (ProviderManager.getLayoutModeProvider().isThreePageMode()) {
            int newSelectIndex;
            // When the deleted row was the selected one, the first remaining row is selected
            // instead, or the empty page is shown if no rows are left.
            if (lastDeleteItemIndex == currentSelectedIndex) {
                if (adapter.getCount() > 0) {
                    selectTab(0);
                } else {
                    sendEmptyFragmentEvent();
                }
            } else {
                // Only rows after the deleted one shift up by one, so rows before it keep their
                // index and need no new selection.
                if (currentSelectedIndex > lastDeleteItemIndex) {
                    newSelectIndex = currentSelectedIndex - 1;
                    if (adapter.getCount() > 0) {
                        selectTab(newSelectIndex);
                    } else {
                        sendEmptyFragmentEvent();
                    }
                }
            }
        }
    }

    /**
     * Posts a three-page action event telling the layout to show its empty fragment. The mode is
     * checked again here, so callers may invoke it in any layout.
     */
    private void sendEmptyFragmentEvent() {
        if (ProviderManager.getLayoutModeProvider().isThreePageMode()) {
            Bundle bundle = new Bundle();
            bundle.putString("message_3page_flag_key", "message_local_push_empty_fragment_flag");
            MessageCenterEvent messageEvent = new MessageCenterEvent("message_3page_action", bundle);
            messageEvent.notifyEvent();
        }
    }

    /**
     * Clears pendingIds, then builds request params for at most 10 devices starting at deviceIndex
     * and registers their keys. For example, with 23 devices and deviceIndex 20, endIndex is 23
     * and three params are returned. A null list returns an empty list and leaves deviceIndex
     * unchanged.
     */
    final List<UniChannelLatestMessageParams> buildChannelParamsBatch(List<UniDeviceInfo> devices) {
        pendingIds.clear();

        List<UniChannelLatestMessageParams> deviceSings = new ArrayList<>();
        if (devices == null) return deviceSings;

        int size = devices.size();
        // Caps the batch at the list end, so the last batch may hold fewer than 10 devices.
        int endIndex = deviceIndex + 10 <= size ? deviceIndex + 10 : size;
        while (deviceIndex < endIndex) {
            UniDeviceInfo device = devices.get(deviceIndex++);

            // Devices that isCanLinkAp accepts also have their AP children included, both in the
            // cached params and in the pending keys.
            boolean filterAP = ProviderManager.getDeviceCacheProvider().isCanLinkAp(device);
            UniChannelLatestMessageParams info = ProviderManager.getChannelCacheProvider().getLatestMessageParams(device.getSnCode(), filterAP);
            deviceSings.add(info);
            // Registers this device's keys right after its params, so pendingIds always mirrors
            // exactly the batch being returned.
            addPendingIds(info, filterAP);
        }
        return deviceSings;
    }

    /**
     * Channel keys are always added, and AP keys only when filterAp is true. The keys are later
     * compared with message.getUuid(), so a key is removed only when a message uuid has exactly
     * this deviceId$childId$ordinal form.
     */
    private void addPendingIds(UniChannelLatestMessageParams info, boolean filterAp) {
        List<String> cIds = info.getChannelIds();
        List<String> apIds = info.getApIds();
        int i = 0;
        for (; i < cIds.size(); i++) { //加入唯一key
            String key = info.getDeviceId() + "$" + cIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingIds.add(key);
        }
        if (filterAp) {
            for (i = 0; i < apIds.size(); i++) { //加入唯一key
                String key = info.getDeviceId() + "$" + apIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingIds.add(key);
            }
        }
    }

    /**
     * Runs the batched latest-message query on a new thread. It picks devices by messageType, asks
     * for each batch of up to 10, fills extra fields on matching messages and shows the merged
     * list after every batch. A BusinessException stops the loop and shows a failure toast. When
     * the user is not logged in, it returns before starting the thread and does not count down
     * loadLatch.
     */
    private void loadAlarmMessages() {
        LogHelper.d("blue", "getAlarmMessageNew", null);

        if (!ProviderManager.getUserProvider().isLogin()) return;

        new Thread(new Runnable() {

            @Override
            public void run() {

                List<UniDeviceInfo> devices = new ArrayList<>();
                switch (messageType) {
                    case 0:
                        // Each device getter is called with the same two true arguments.
                        devices.addAll(ProviderManager.getDeviceCacheProvider().getAllDevices(true, true));
                        break;
                    case 1:
                        devices.addAll(ProviderManager.getDeviceCacheProvider().getCCTVDevices(true, true));
                        break;
                    case 2:
                        devices.addAll(ProviderManager.getDeviceCacheProvider().getDBDevices(true, true));
                        break;
                    case 3:
                        devices.addAll(ProviderManager.getDeviceCacheProvider().getBoxDevices(true, true));
                        break;
                }

                // With no devices, only the push holders are shown. The latch is still counted
                // down so that the waiter in loadMessages is not held until its timeout.
                if (devices.size() == 0) {
                    showMessages(null);
                    mView.get().showEditMode();
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                    return;
                }

                boolean errorException = false;
                // Each pass through the loop moves deviceIndex forward by the batch size, so the
                // loop ends after ceil(size / 10) batches unless it exits early.
                while (deviceIndex < devices.size()) {
                    LogHelper.d("blue", "mCurIndex = " + deviceIndex, null);
                    List<UniChannelLatestMessageParams> parmas = buildChannelParamsBatch(devices);
                    if (parmas.size() > 0) {
                        List<UniChannelLatestMessageInfo> cMessages = null;
                        try {
                            // A blocking query for the whole batch. A BusinessException breaks out
                            // of the loop and skips any remaining devices.
                            cMessages = ProviderManager.getSaasService().queryChannelLatestMessages(parmas, 15 * 1000);

                            if (null != cMessages && cMessages.size() > 0) {
                                // For a message whose device is found in DeviceDao with device
                                // type 11, the device name, the type and the cloud password from
                                // the stored entity are copied onto the message. A DeviceDao
                                // instance is fetched for every message.
                                for (UniChannelLatestMessageInfo message : cMessages) {
                                    DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getApiAccountCustomProvider().getUsername(3));
                                    DeviceEntity entity = deviceDao.getDeviceBySN(message.getDeviceId());
                                    if (null != entity && entity.getDeviceType() == 11) {
                                        message.setDeviceName(entity.getDeviceName());
                                        message.setDeviceType(11);
                                        message.setCloudPwd(entity.getCloudFreePwd());
                                    }
                                }
                            }
                        } catch (BusinessException e) {
                            e.printStackTrace();
                            errorException = true;
                            break;
                        }

                        if (cMessages != null && cMessages.size() > 0) {
                            // If the view is no longer active, the pass is abandoned without
                            // showing anything. deviceIndex is reset and the latch is released so
                            // that the next load starts cleanly.
                            if (!mView.get().isViewActive()) {
                                deviceIndex = 0;
                                if (loadLatch != null) {
                                    loadLatch.countDown();
                                }
                                return;
                            }

                            // Drops the uuids that got an answer, so updateMessageList
                            // unsubscribes only the channels that returned no message.
                            for (UniChannelLatestMessageInfo message : cMessages) { //移除PendingIds
                                if (pendingIds.contains(message.getUuid()))
                                    pendingIds.remove(message.getUuid());
                            }
                            updateMessageList(cMessages);
                        }
                    }
                }

                LogHelper.d("blue", "while over", null);
                // This point is reached after a full pass or after a BusinessException break, but
                // not after an early return for an inactive view.
                canLoadMore.set(false);
                postUnreadChanged();
                // On error, a toast and the no-data state are shown. Otherwise the cached list is
                // rendered once more with no new messages.
                if (errorException) {
                    mView.get().showToastInfo(R.string.cloud_device_list_refresh_fail_toast, 0);
                    mView.get().showNoData();
                } else {
                    updateMessageList(new ArrayList<UniChannelLatestMessageInfo>());
                }

                // Resetting here lets the next loadMessages call begin again at the first device.
                deviceIndex = 0;
                if (loadLatch != null) {
                    loadLatch.countDown();
                }
            }
        }).start();
    }

    final void postUnreadChanged() {
        // Broadcasts an unread-change event through the default EventBus, so that badge listeners
        // can recount.
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    /**
     * Builds the display list with channel messages first, or none when messages is null, followed
     * by the push holders for messageType. It stores the list as the type list, also as the
     * all-messages list when the type is 0, and as the current show list. The view updates then
     * run on the UI thread, so showMessages may be called from worker threads.
     */
    private void showMessages(List<UniChannelLatestMessageInfo> messages) {
        final List<Object> show = new ArrayList<>();
        if (null != messages) {
            show.addAll(messages);
        }
        show.addAll(PushMsgManager.getInstance().getHolders(messageType));
        MessageShowCache.getInstance().saveTypeMessages(show);

        if (messageType == 0) {
            MessageShowCache.getInstance().saveAllMessages(show);
        }

        MessageShowCache.getInstance().setShowList(show);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.get().showMessageList(show);
                mView.get().showTotal(messageType);

                // In three-page mode, the first row is selected after every refresh, or the empty
                // fragment event is sent when the adapter has no rows.
                if (ProviderManager.getLayoutModeProvider().isThreePageMode()) {
                    if (adapter.getCount() > 0) {
                        selectTab(0);
                    } else {
                        sendEmptyFragmentEvent();
                    }
                }
            }
        });
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getMessageMap() {
        // Returns the held map object itself, which parsePushCenterInfo and clearUnread later
        // replace with new maps.
        return pushCenterInfos;
    }

    public void clearMessageList() {
        // Shows an empty list without touching MessageShowCache.
        mView.get().showMessageList(new ArrayList<>());
    }

    @Override
    public List<Device> getDeviceList() {
        // Collects the distinct UIDs of the type-3 push holders and returns only the devices of
        // type 2 that are found for them. Because the UIDs pass through a HashSet, the order of
        // the result does not follow the holder order.
        List<Device> deviceList = new ArrayList<>();
        HashSet<String> sets = new HashSet<>();
        List<PushMsgHolder> holders = PushMsgManager.getInstance().getHolders(3);
        for (int i = 0; i < holders.size(); i++) {
            sets.add(holders.get(i).getmStrUID());
        }
        for (String uid : sets) {
            Device device = DeviceManager.instance().getDeviceByUID(uid);
            if (device != null) {
                if (device.getType() == 2) {
                    deviceList.add(device);
                }
            }
        }
        return deviceList;
    }

    @Override
    public void onItemClick(Object device) {
        // The argument is cast to Device, so any other type throws ClassCastException. The
        // progress dialog is shown before the cancel task runs, and the task's callback dismisses
        // it.
        Device alarmBoxDevice = (Device) device;
        showProgressDialog();
        if (alarmBoxDevice != null) {
            new CancelMessageAlarm(alarmBoxDevice, new CancelMessageAlarm.OnCancelMessageAlarmListener() {
                @Override
                public void onCancelMessageAlarmResult(int result) {
                    dismissProgress();
                    // Result 0 means success. It is shown with the duration argument 20000, while
                    // failure uses 0.
                    if (result == 0) {
                        mView.get().showToastInfo(R.string.alarmbox_message_cancel_alarm_success, 20000);
                    } else {
                        mView.get().showToastInfo(R.string.alarmbox_message_cancel_alarm_failed, 0);
                    }
                }
            }).execute();
        }
    }

    /*
     * 根据联动时报警通道的对应有线报警设备个数的ChannelID,获得该报警通道对应的有线边缘的ChannelID。
     */
    public int getWiredAlarmChannel(String strIp, int zoneNo) {

        // Reads the associated channel id from the SharedPreferences file for this IP, under a key
        // ending in the zone number. For example, IP a and zone 3 read
        // WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3 in file WIRED_ALARM_DEVICE_ZONE_a. The result is
        // -1 without an activity or when no value is stored.
        if (activity == null)
            return -1;

        SharedPreferences myPreference = activity.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + strIp, Context.MODE_PRIVATE);
        if (myPreference == null) {
            return -1;
        }

        return myPreference.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNo, -1);
    }

    /**
     * Handles only bundles whose source is 10. If the notification bean has a sensor SN, the alarm
     * part, the linked channel and the recording device are looked up through the account DAOs.
     * Otherwise the "::"-separated msg string is parsed and resolved through the local managers.
     * Both paths end, when every lookup succeeds, in the playback route.
     */
    private void handleAppNotification(Bundle bundle) {
        if (bundle == null || (bundle.getInt("source") != 10))
            return;
        AppNotificationBean bean = (AppNotificationBean) bundle.getSerializable("appNotificationBean");
        // The cloud path. Each missing DAO record ends the method without navigating anywhere.
        if (null != bean && !TextUtils.isEmpty(bean.getMsgSensorSN())) {
            DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(bean.getMsgDeviceId());
            if (null != deviceEntity) {
                AlarmPartDao alarmPartDao = AlarmPartDao.getInstance(activity, ProviderManager.getApiAccountCustomProvider().getUsername(3));
                AlarmPartEntity alarmPartEntity = alarmPartDao.getAlarmPartBySn(bean.getMsgSensorSN());
                if (null != alarmPartEntity && alarmPartEntity.isChannelIdOpen()) {
                    ChannelDao channelDao = ChannelDao.getInstance(activity, ProviderManager.getApiAccountCustomProvider().getUsername(3));
                    // The alarm part's channel id minus 1000000 is the id that is looked up in
                    // ChannelDao.
                    ChannelEntity channelEntity = channelDao.getChannelEntityById(alarmPartEntity.getChannelId() - 1000000);
                    if (null != channelEntity) {
                        DeviceEntity deviceEntity1 = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                        // Devices whose type is not 5 pass the real channel number. Type 5 passes
                        // channel 0 and adds deviceType 1. Both branches set the device SN and the
                        // bean's channel id as belong values.
                        if (null != deviceEntity1 && deviceEntity1.getDeviceType() != 5) {
                            // Builds name::(id+1000000)::channelNum::msgType::deviceTime, the same
                            // "::"-separated layout the playback route receives on the other
                            // paths.
                            String msg = deviceEntity1.getDeviceName() + "::" + (deviceEntity1.getId() + 1000000) + "::" + channelEntity.getNum() + "::" + bean.getMsgType() + "::" + bean.getMsgDeviceTime();
                            Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                            postcard.withString("msg", msg);
                            postcard.withString("belongDeviceSN", deviceEntity.getSN());
                            postcard.withString("belongChannelNum", bean.getMsgChannelId());
                            postcard.navigation();
                        } else if (null != deviceEntity1 && deviceEntity1.getDeviceType() == 5) {
                            String msg = deviceEntity1.getDeviceName() + "::" + (deviceEntity1.getId() + 1000000) + "::0::" + bean.getMsgType() + "::" + bean.getMsgDeviceTime();
                            Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                            postcard.withString("msg", msg);
                            postcard.withInt("deviceType", 1);
                            postcard.withString("belongDeviceSN", deviceEntity.getSN());
                            postcard.withString("belongChannelNum", bean.getMsgChannelId());
                            postcard.navigation();
                        }
                    }
                }
            }
        } else {
            // The local path. Field 5 is parsed as the stored message id and field 1 is the owning
            // device UID. The message is marked checked and saved before the device check, so it
            // counts as read even when nothing opens.
            String msg = bundle.getString("msg");
            String[] values = msg.split("::");
            int msgID = Integer.valueOf(values[5]);
            Messages message = MessagesManager.getInstance().getMessage(msgID);
            message.setChecked(true);
            MessagesManager.getInstance().updateMessage(message);
            String belongUid = values[1];
            Device device = DeviceManager.instance().getDeviceByUID(belongUid);
            if (device == null)
                return;
            String belongChannelNum = values[2];
            // The alarm part is found by the device IP and by field 2 parsed as a number, and its
            // associated channel id picks the device to play back.
            AlarmPart alarmPart = AlarmPartManager.getInstance().getAlarmPart(device.getIp(), Integer.valueOf(belongChannelNum));
            int channelID = alarmPart.getAssDeviceChannelId();
            Device device1AssociateDevice = DeviceManager.instance().getDeviceByChannelID(channelID);
            // With an associated device, playback opens on that device's channel, with
            // belongChannelNum set to -10000, the same value getPushDeviceName treats specially.
            if (device1AssociateDevice != null) {
                int channelNum = 0;
                Channel channelAssociateChannel = ChannelManager.instance().getChannelByID(channelID);
                if (channelAssociateChannel != null)
                    channelNum = channelAssociateChannel.getNum();
                String assPlayBackMsg = device1AssociateDevice.getDeviceName() + "::" + device1AssociateDevice.getId() + "::" + channelNum + "::" + values[3] + "::" + values[4];
                Bundle bundlePlayBack = new Bundle();
                bundlePlayBack.putString("msg", assPlayBackMsg);
                bundlePlayBack.putString("belongDeviceUid", device.getUid());
                bundlePlayBack.putString("belongChannelNum", "-10000");
                bundlePlayBack.putInt("deviceType", device.getType());
                Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                postcard.with(bundlePlayBack);
                postcard.navigation();
            } else {
                // Without an associated device, the matching push holder is used. Only the four
                // alarm types listed below go on to look up a wired-alarm channel.
                int position = PushMsgManager.getInstance().indexOf(bundle.getString("msg"));
                PushMsgHolder pushMsgHolder = PushMsgManager.getInstance().getHolder(position);
                if ("AreaAlarm".equals(pushMsgHolder.getmStrAlarmType()) || "SystemTamper".equals(pushMsgHolder.getmStrAlarmType())
                        || "ZoneModuleLost".equals(pushMsgHolder.getmStrAlarmType()) || "ACLoss".equals(pushMsgHolder.getmStrAlarmType())) {
                    Device device1 = DeviceManager.instance().getDeviceByUID(pushMsgHolder.getmStrUID());
                    if (device1 == null)
                        return;
                    int associateChannelID = getWiredAlarmChannel(device1.getIp(), pushMsgHolder.getmZoneNo());
                    // -1 from getWiredAlarmChannel means no stored channel, and then no page
                    // opens.
                    if (associateChannelID != -1) {
                        int channel = 0;
                        int nChannelNum = 0;
                        Channel channelAssociateChannel = ChannelManager.instance().getChannelByID(associateChannelID);
                        if (channelAssociateChannel != null) {
                            nChannelNum = channelAssociateChannel.getNum();
                            // When the channel is found, its device id fills the second field and
                            // its number fills the third. Otherwise both stay 0.
                            channel = channelAssociateChannel.getdId();
                        }
                        String assPlayBackMsg = device1.getDeviceName() + "::" + channel + "::" + nChannelNum + "::" + pushMsgHolder.getmStrAlarmType() + "::" + pushMsgHolder.getmStrDateTime();
                        Bundle bundlePlayBack = new Bundle();
                        bundlePlayBack.putString("msg", assPlayBackMsg);
                        bundlePlayBack.putString("belongDeviceUid", device.getUid());
                        bundlePlayBack.putString("belongChannelNum", "-10000");
                        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                        postcard.with(bundlePlayBack);
                        postcard.navigation();
                    }
                }
            }
        }
    }

    /**
     * Skips sources 8 and 10, which the temperature and app-notification handlers take. It also
     * skips messages that fail isValidPushMsg and BatteryLowPower alarms. It acts only when both
     * isPushEvent and isGoToPushTab are true, and then chooses a page by alarm type.
     */
    private void handleAlarmPush(Bundle bundle) {

        if (bundle == null ||
                bundle.getInt("source") == 8 ||
                bundle.getInt("source") == 10)
            return;

        if (!isValidPushMsg(bundle)) {
            return;
        }

        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isGoToPushTab = bundle.getBoolean("isGoToPushTab", false);

        if (bundle.getString("msg") != null) {
            // Field 3 of the "::"-separated msg is the alarm type, so a msg with fewer than four
            // fields throws here.
            String[] msg = bundle.getString("msg").split("::");
            String alarmType = msg[3];
            if ("BatteryLowPower".equals(alarmType)) {
                return;
            }
        }
        //依据isGoToPushTab,判断是否是去推送页面
        if (isPushEvent && isGoToPushTab) {
            int position = PushMsgManager.getInstance().indexOf(bundle.getString("msg"));

            if (position == -1) {  //如果推送消息列表中没有，则表示该消息只有单条
                String strAlarmTypeEn = bundle.getString("msg").split("::")[3];

                // The case-insensitive types transfer_AlarmNet and alarmLocal need their linked
                // channels queried before playback can open.
                if (strAlarmTypeEn.equalsIgnoreCase("transfer_AlarmNet") || strAlarmTypeEn.equalsIgnoreCase("alarmLocal")) {
                    String msg = bundle.getString("msg");
                    loadLinkedChannelsAndOpen(msg);
                } else if (strAlarmTypeEn.equalsIgnoreCase("transfer_FaceRecognition")
                        || strAlarmTypeEn.equalsIgnoreCase("transfer_TrafficJunction")
                        || strAlarmTypeEn.equalsIgnoreCase("transfer_AnatomyTempDetect")
                        || strAlarmTypeEn.equalsIgnoreCase("FaceComparision&FaceDetection")) {
                    String msg = bundle.getString("msg");
                    openFaceOrTrafficPage(msg);
                } else {
                    String msg = bundle.getString("msg");
                    openPlaybackPage(msg, 0);
                }
            } else {
                // A holder that was found is matched by its own alarm type, and these comparisons
                // are case-sensitive.
                PushMsgHolder pushMsgHolder = PushMsgManager.getInstance().getHolder(position);
                if (pushMsgHolder.getmStrAlarmType().equals("AlarmLocal") && TextUtils.isEmpty(pushMsgHolder.getmPartName())) {//AlarmLocal，并且无报警键名称,直接跳到回放
                    openAlarmLocal(bundle.getString("msg"), pushMsgHolder);
                } else if (pushMsgHolder.getmStrAlarmType().equals("AlarmBoxAlarm")) {
                    openAlarmBoxAlarm(bundle.getString("msg"), pushMsgHolder);
                } else if ("TrafficJunction".equals(pushMsgHolder.getmStrAlarmType()) || "AnatomyTempDetectToPhone".equals(pushMsgHolder.getmStrAlarmType())) {
                    openTrafficOrTempPage(pushMsgHolder);
                } else {
                    openPlaybackPage(bundle.getString("msg"), 0);
                }
            }

        }
    }

    /**
     * Shows progress, then on rxThread queries the channels linked to the alarm's device and
     * channel. The handler dismisses progress and opens playback with those channels. Any what
     * other than 1 is treated as an error, and its obj is cast to BusinessException for the toast
     * text.
     */
    private void loadLinkedChannelsAndOpen(final String msg) {
        showProgressDialog();
        LCBusinessHandler handler = new LCBusinessHandler(activity) {
            @Override
            public void handleBusiness(Message message) {
                dismissProgress();
                if (message.what == 1) {
                    int[] linkChannels = (int[]) message.obj;
                    LogHelper.d("blue", "int[] = " + linkChannels.toString(), null);
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", msg);
                    bundle.putInt("pushType", 0);
                    bundle.putIntArray("linkChannelNums", linkChannels);

                    Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                    postcard.with(bundle);
                    postcard.navigation();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) message.obj, activity), 0);
                }
            }

        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                List<Integer> lickChannels = new ArrayList<>();
                String[] values = msg.split("::");
                String deviceId = values[1];
                String channelNum = values[2];
                int nDeviceId = Integer.parseInt(deviceId);
                // Only ids of 1000000 or more are looked up, as id minus 1000000 in DeviceDao.
                // Smaller ids, or a missing entity, keep the empty list and open playback with no
                // linked channels.
                if (nDeviceId >= 1000000) {
                    DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderManager.getApiAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceById(nDeviceId - 1000000);
                    if (null != deviceEntity) {
                        String sn = deviceEntity.getSN();
                        String userName = deviceEntity.getUserName();
                        String pwd = deviceEntity.getRealPwd();

                        // The query uses the stored SN, user name and real password of the device,
                        // and field 2 as the channel number.
                        lickChannels = ProviderManager.getSaasService().queryDeviceIntegerList(sn, userName, pwd, Integer.parseInt(channelNum), 15 * 1000);
                    }
                }
                LogHelper.d("blue", "list = " + lickChannels.toString(), null);
                // Copies the List<Integer> into an int[], because the bundle stores the channels
                // through putIntArray.
                int[] linkChannels = new int[lickChannels.size()];
                for (int i = 0; i < lickChannels.size(); i++) {
                    linkChannels[i] = lickChannels.get(i);
                }
                handler.obtainMessage(1, linkChannels).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);

    }

    /**
     * Reads the alarm-box input config, turns its record mask into linked channel numbers and
     * stores them for the device under AlarmBoxAlarm. It then opens playback, which reads the
     * linkedChannels field set here.
     */
    private void openAlarmBoxAlarm(final String msg, PushMsgHolder pushMsgHolder) {
        showProgressDialog();
        final Device device = DeviceManager.instance().getDeviceByID(pushMsgHolder.getmDeviceId());
        new GetAlarmboxInTask(device, pushMsgHolder.getmRealChannelNum(), new GetAlarmboxInTask.OnGetAlarmboxInResultListener() {
            @Override
            public void onGetAlarmboxInResult(int error_code, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO cfg_local_ext_alarme_info) {
                dismissProgress();
                // A non-zero error code is used directly as the string lookup id for the toast.
                if (error_code != 0) {
                    mView.get().showToastInfo(ProviderManager.getAppProvider().getStringById(error_code, activity), 0);
                } else {
                    linkedChannels = StringUtility.getUseFulChns(cfg_local_ext_alarme_info.stuEventHandler.dwRecordMask);
                    for (int i = 0; i < linkedChannels.length; i++) {
                        LogHelper.i("blue", "alarm channelNum:" + linkedChannels[i], null);
                    }
                    // With no channel in the mask, a single channel is used instead. For example,
                    // real channel 5 on a device with 4 channels gives 3, and real channel 2 gives
                    // 2.
                    if (linkedChannels.length == 0) {
                        linkedChannels = new int[1];
                        int deviceChannelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                        if (pushMsgHolder.getmRealChannelNum() > deviceChannelCount) {
                            linkedChannels[0] = deviceChannelCount - 1;
                        } else {
                            linkedChannels[0] = pushMsgHolder.getmRealChannelNum();
                        }
                    }
                    saveLinkAlarmChannel(linkedChannels, device, pushMsgHolder.getmRealChannelNum(), "AlarmBoxAlarm");
                    openPlaybackPage(msg, 0);
                }
            }
        }).execute();
    }

    /**
     * The same flow as openAlarmBoxAlarm, but the channels come from the alarm-in config of
     * GetAlarmInfoTask and are saved under AlarmLocal.
     */
    private void openAlarmLocal(final String msg, PushMsgHolder pushMsgHolder) {
        showProgressDialog();
        final Device device = DeviceManager.instance().getDeviceByID(pushMsgHolder.getmDeviceId());
        new GetAlarmInfoTask(device, pushMsgHolder.getmRealChannelNum(), new GetAlarmInfoTask.OnGetAlarmInfoListener() {

            @Override
            public void onGetResult(int error_code, CFG_ALARMIN_INFO cfg_alarmin_info) {
                dismissProgress();
                if (error_code != 0) {
                    mView.get().showToastInfo(ProviderManager.getAppProvider().getStringById(error_code, activity), 0);

                } else {
                    linkedChannels = StringUtility.getUseFulChns(cfg_alarmin_info.stuEventHandler.dwRecordMask);
                    for (int i = 0; i < linkedChannels.length; i++) {
                        LogHelper.i("blue", "alarm channelNum:" + linkedChannels[i], null);
                    }
                    // Falls back to one channel, as above: the real channel number, or the device
                    // channel count minus 1 when the real number is larger than the count.
                    if (linkedChannels.length == 0) {
                        linkedChannels = new int[1];
                        int deviceChannelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                        if (pushMsgHolder.getmRealChannelNum() > deviceChannelCount) {
                            linkedChannels[0] = deviceChannelCount - 1;
                        } else {
                            linkedChannels[0] = pushMsgHolder.getmRealChannelNum();
                        }
                    }
                    saveLinkAlarmChannel(linkedChannels, device, pushMsgHolder.getmRealChannelNum(), "AlarmLocal");
                    openPlaybackPage(msg, 0);
                }
            }
        }).execute();
    }

    final void dismissProgress() {
        // Does nothing without an activity, or when no dialog has ever been created.
        if (null == activity) {
            return;
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks that the msg names a known channel. Ids of 1000000 or more need a DeviceDao entity at
     * id minus 1000000 and a ChannelDao channel with that SN and number. Smaller ids need a local
     * channel, except that AlarmBoxAlarm and AlarmLocal alarms pass with only an existing device.
     * Non-numeric fields throw NumberFormatException.
     */
    private boolean isValidPushMsg(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg == null) {
            return false;
        }
        String[] values = msg.split("::");
        String deviceId = values[1];
        String channelNum = values[2];
        int nDeviceId = Integer.parseInt(deviceId);
        if (nDeviceId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(nDeviceId - 1000000);
            if (deviceEntity == null) {
                return false;
            }
            ChannelDao channelDao = ChannelDao.getInstance(activity, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(channelNum));
            if (channelEntity == null) {
                return false;
            }
        } else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(deviceId), Integer.parseInt(channelNum));
            if (channel == null) {
                // The alarm types are compared case-insensitively here, unlike the holder checks
                // in handleAlarmPush.
                if (!"AlarmBoxAlarm".equalsIgnoreCase(values[3])
                        && !"AlarmLocal".equalsIgnoreCase(values[3])) {
                    return false;
                }

                Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceId));
                if (device == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * In three-page mode, the extras are passed to the main provider's restoreState and no page is
     * started here. Otherwise field 3 picks the page, compared case-sensitively. Every branch
     * passes the current linkedChannels value.
     */
    private void openPlaybackPage(String msg, int pushType) {
        final String[] values = msg.split("::");
        if (ProviderManager.getLayoutModeProvider().isThreePageMode()) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putInt("pushType", pushType);
            bundle.putSerializable("linkChannelNums", linkedChannels);
            bundle.putBoolean("is_from_notify", true);
            ProviderManager.getDMSSMainProvider().restoreState(bundle);
        } else {
            String strAlarmTypeEn = values[3];
            if (strAlarmTypeEn.equals("FaceComparision")) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkedChannels);
                intent.putExtra("isFromNotification", true);
                // A FaceComparision message with more than 17 fields opens the stranger detail
                // page, and a shorter one opens the plain face detail page.
                if (values.length > 17)
                    intent.setClass(activity, FaceDetectStrangerDetail.class);
                else
                    intent.setClass(activity, FaceDetectDetail.class);
                activity.startActivity(intent);
            } else if (strAlarmTypeEn.equals("FaceComparision&FaceDetection")) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkedChannels);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("FaceDetection", true);
                intent.setClass(activity, FaceDetectStrangerDetail.class);
                activity.startActivity(intent);
            } else if (strAlarmTypeEn.equals("CrossLineDetection") && !"null".equals(values[12])) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkedChannels);
                intent.setClass(activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else if (strAlarmTypeEn.equals("CrossRegionDetection") && !"null".equals(values[12])) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkedChannels);
                intent.setClass(activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else {
                // Every other type, including the perimeter types without field 12 data, goes to
                // the shared playback and preview route.
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putInt("pushType", pushType);
                bundle.putIntArray("linkChannelNums", linkedChannels);
                Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                postcard.with(bundle);
                postcard.navigation();
            }

        }

    }

    /**
     * Stores the linked channels in the device's JSON as {type: {alarmNum: [channels]}}. Other
     * types and other alarm numbers are kept, and the same alarm number is overwritten. For
     * example, {"AlarmLocal":{"1":[0]}} plus AlarmBoxAlarm 2 [3] gives both keys. If the stored
     * text is not valid JSON, a JSONException is printed and nothing is saved.
     */
    private void saveLinkAlarmChannel(int[] linkedChannels, Device device, int alarmNum, String strType) {
        try {
            JSONObject jsonObject;
            JSONArray array = new JSONArray();

            for (int i = 0; i < linkedChannels.length; i++) {
                array.put(linkedChannels[i]);
            }
            String strLinkAlarmChannel = DeviceManager.instance().getLinkAlarmChannel(device.getId());

            // An empty or missing stored value starts a fresh object that holds only this type.
            if (!TextUtils.isEmpty(strLinkAlarmChannel)) {
                jsonObject = new JSONObject(strLinkAlarmChannel);

                if (jsonObject.has(strType)) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject(strType);
                    jsonObject1.put(String.valueOf(alarmNum), array);
                    jsonObject.put(strType, jsonObject1);
                } else {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put(String.valueOf(alarmNum), array);
                    jsonObject.put(strType, jsonObject1);
                }
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), jsonObject.toString());
                LogHelper.d("blue", "no old ,new alarmNum = " + alarmNum + ", saveLinkAlarm = " + jsonObject.toString(), null);
            } else {
                JSONObject saveAlarn = new JSONObject();
                saveAlarn.put(String.valueOf(alarmNum), array);
                jsonObject = new JSONObject();
                jsonObject.put(strType, saveAlarn);
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), jsonObject.toString());
                LogHelper.d("blue", "no old, alarmNum = " + alarmNum + ", saveLinkAlarm = " + jsonObject.toString(), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean hasPushMessages() {
        // Tells whether PushMsgManager currently holds any push holders.
        return PushMsgManager.getInstance().hasMessages();
    }

    /**
     * Opens the page for a single transfer-type message chosen by field 3, matched
     * case-insensitively. Each page gets the raw msg and a flag extra that names the notification
     * kind. Any other type opens nothing.
     */
    public void openFaceOrTrafficPage(String msg) {
        String[] values = msg.split("::");
        String strAlarmTypeEn = values[3];
        if (strAlarmTypeEn.equalsIgnoreCase("transfer_FaceRecognition")) {
            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("notifyFaceType", true);
            intent.setClass(activity, FaceDetectStrangerDetail.class);
            activity.startActivity(intent);
        } else if (strAlarmTypeEn.equalsIgnoreCase("FaceComparision&FaceDetection")) {
            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("FaceDetection", true);
            intent.putExtra("notifyFaceType", true);
            intent.setClass(activity, FaceDetectStrangerDetail.class);
            activity.startActivity(intent);
        } else if (strAlarmTypeEn.equalsIgnoreCase("transfer_TrafficJunction")) {

            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("notifyTrafficJunction", true);
            intent.setClass(activity, TrafficJunctionActivity.class);
            activity.startActivity(intent);
        } else if (strAlarmTypeEn.equalsIgnoreCase("transfer_AnatomyTempDetect")) {

            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("notifyTempException", true);
            intent.setClass(activity, AnatomyTempDetectActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Passes the holder itself together with its parsed msg. Alarm types other than
     * TrafficJunction and AnatomyTempDetectToPhone open nothing.
     */
    public void openTrafficOrTempPage(PushMsgHolder holder) {
        if (holder.getmStrAlarmType().equals("TrafficJunction")) {
            Intent intent = new Intent();
            intent.putExtra("msgHolder", holder);
            intent.putExtra("msg", holder.getmParseMsg());
            intent.setClass(activity, TrafficJunctionActivity.class);
            activity.startActivity(intent);
        } else if ("AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType())) {
            Intent intent = new Intent();
            intent.putExtra("msgHolder", holder);
            intent.putExtra("msg", holder.getmParseMsg());
            intent.setClass(activity, AnatomyTempDetectActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Handles only source 8. A matching temperature holder opens its page directly. Otherwise the
     * msg must have exactly 9 fields with the literal "true" in field 8. Field 3 minus 1000000 is
     * the recording device id, and playback opens with name::field3::0::field1::field6 and
     * deviceType 1.
     */
    private void handleAnatomyTempPush(Bundle bundle) {

        if (null == bundle || bundle.getInt("source") != 8) {
            return;
        }
        String tempViolationInfo = bundle.getString("msg");
        int pushPos = PushMsgManager.getInstance().indexOf(tempViolationInfo);
        if (-1 != pushPos) {
            PushMsgHolder holder = PushMsgManager.getInstance().getHolder(pushPos);
            if ("AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType())) {
                openTrafficOrTempPage(holder);
                return;
            }
        }

        String[] values = tempViolationInfo.split("::");
        if (values.length == 9 && values[8].equals("true")) {
            int recordDeviceId = Integer.parseInt(values[3]) - 1000000;
            DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(recordDeviceId);
            if (deviceEntity == null) {
                return;
            }
            Device recordDevice = deviceEntity.toDevice();
            String msg = recordDevice.getDeviceName() + "::" + values[3] + "::0::" + values[1] + "::" + values[6];
            Bundle bundlePlayBack = new Bundle();
            bundlePlayBack.putString("msg", msg);
            Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
            postcard.with(bundlePlayBack);
            postcard.withInt("deviceType", 1);
            postcard.navigation();
        }
    }

    /**
     * When break_push is set, opens the break detail page with all bundle extras copied. The
     * returned flag lets dispatchBundleData stop there.
     */
    private boolean handleBreakPush(Bundle bundle) {
        boolean isBreakPush = bundle.getBoolean("break_push", false);
        if (isBreakPush) {
            Intent intent = new Intent();
            intent.setClass(activity, BreakMsgDetailActivity.class);
            intent.putExtra("fromNotification", true);
            intent.putExtras(bundle);
            mView.get().startDetailPage(intent);
        }
        return isBreakPush;
    }

    private boolean handleUserPush(Bundle bundle) {
        boolean isSysPush = bundle.getBoolean("sys_push", false);
        if (isSysPush) {
            UniPushCenterMessageInfo pushCenterMessageInfo = new UniPushCenterMessageInfo();
            String idStr = bundle.getString("msgId");
            // Integer.valueOf throws when msgId is missing or not numeric.
            pushCenterMessageInfo.setId(Integer.valueOf(idStr));
            pushCenterMessageInfo.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
            mView.get().showMessageDetail(pushCenterMessageInfo);
        }
        return isSysPush;
    }

    private boolean handleSystemPush(Bundle bundle) {
        // A real-time system push removes the matching item from the view rather than opening a
        // detail page.
        boolean isSysPushReal = bundle.getBoolean("sys_push_real", false);
        if (isSysPushReal) {
            UniPushCenterMessageInfo pushCenterMessageInfo = new UniPushCenterMessageInfo();
            String idStr = bundle.getString("msgId");
            pushCenterMessageInfo.setId(Integer.valueOf(idStr));
            pushCenterMessageInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
            mView.get().removeMessageItem(pushCenterMessageInfo);
        }
        return isSysPushReal;
    }

    /**
     * Resets the filter to type 0. Without login, only the push holders and the no-data state are
     * shown. With login, a second call is ignored while a load is running. A waiter task on
     * rxThread holds loading until the latch opens or 20 seconds pass, whichever comes first.
     */
    @Override
    public void loadMessages() {
        messageType = 0;
        ProviderManager.getAppProvider().setMessageType(messageType);

        if (!ProviderManager.getUserProvider().isLogin()) {
            showMessages(null);
            mView.get().showNoData();
        } else {
            if (!loading.compareAndSet(false, true)) return;
            // In this branch login is true, so the count is 2: one for loadAlarmMessages and one
            // for the refreshCenter handler.
            loadLatch = new CountDownLatch(ProviderManager.getUserProvider().isLogin() ? 2 : 1);

            if (rxThread == null) return;

            rxThread.createThread(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    try {
                        // The waiter continues after the 20-second timeout even if a count is
                        // still missing. It clears loading, shows edit mode and then nulls the
                        // latch, so any late countDown is skipped.
                        loadLatch.await(20, TimeUnit.SECONDS);
                        loading.set(false);
                        mView.get().showEditMode();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        loading.set(false);
                        loadLatch = null;
                    }
                }
            });
            loadAlarmMessages();
            refreshCenter();
        }
    }

    /**
     * Builds five new entries keyed by MsgType name, each with time 0 and a title from resources.
     * CloudAlbum gets no title. parsePushCenterInfo copies ids into the user, system and fault
     * entries of this map.
     */
    public HashMap<String, UniPushCenterMessageInfo> buildDefaultPushCenterInfos() {
        HashMap<String, UniPushCenterMessageInfo> infoMap = new HashMap<>();
        Context context = ProviderManager.getAppProvider().getAppContext();
        for (int i = 0; i < 5; ++i) {
            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            info.setTime(0);
            switch (i) {
                case 0:
                    info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    info.mTitle = context.getString(R.string.message_module_personal);
                    break;
                case 1:
                    info.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    info.mTitle = context.getString(R.string.message_module_system);
                    break;
                case 2:
                    info.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    info.mTitle = context.getString(R.string.message_message_videomsg);
                    break;
                case 3:
                    info.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
                    break;
                case 4:
                    info.mMsgType = UniMessageInfo.MsgType.FaultOperateMessage;
                    info.mTitle = context.getString(R.string.break_msg);
                    break;
            }
            infoMap.put(info.mMsgType.name(), info);
        }
        return infoMap;
    }

    @Override
    public void clearUnread() {
        // Takes the filter type from the app provider, so the shown list follows the type last set
        // by loadMessages or setFilter.
        messageType = ProviderManager.getAppProvider().getMessageType();
        mView.get().showTotal(messageType);

        final List<Object> show = MessageShowCache.getInstance().getShowList(messageType);

        mView.get().showMessageList(show);
        // The three dots come from the unread flags that parsePushCenterInfo saved in
        // MessageShowCache.
        mView.get().showCount(MessageShowCache.getInstance().isUserPushUnread() ? View.VISIBLE : View.GONE);
        mView.get().showUnreadCount(MessageShowCache.getInstance().isSystemUnread() ? View.VISIBLE : View.GONE);
        mView.get().showPosition(MessageShowCache.getInstance().isFaultOperateUnread() ? View.VISIBLE : View.GONE);
        String userId = String.valueOf(ProviderManager.getUserProvider().getUserId());
        mView.get().showTabBadge(TextUtils.isEmpty(userId) ? View.GONE : View.VISIBLE);

        mView.get().showBadge(hasPushMessages() ? View.VISIBLE : View.GONE);

        // Replaces the held map with the cached one without calling parsePushCenterInfo.
        pushCenterInfos = MessageShowCache.getInstance().getPushCenterInfos();

    }

    public void parsePushCenterInfo(HashMap<String, UniPushCenterMessageInfo> hashMap) {
        // A null map keeps the previous entries. Otherwise the map is first reset to the defaults,
        // so entries missing from the response go back to their empty state.
        if (hashMap == null) return;

        pushCenterInfos = buildDefaultPushCenterInfos();
        for (HashMap.Entry<String, UniPushCenterMessageInfo> entry : hashMap.entrySet()) {
            boolean unread = false;

            UniPushCenterMessageInfo info = entry.getValue();
            // An id of 0 counts as read, and no unread check is made for it.
            if (0 != info.getId()) {
                LogHelper.d("blue", "parsePushCenterInfo info.getId() = " + info.getId(), null);
                LogHelper.d("blue", "info.mMsgType.name() = " + info.mMsgType.name(), null);
                unread = MessageModuleUtils.isUnread(info.mMsgType.name(), info.getId(), ProviderManager.getAppProvider().getAppContext());
            }

            if (unread) {
                MessageModuleUtils.markUnread(info.mMsgType);
            } else {
                MessageModuleUtils.clearUnread(info.mMsgType);
            }

            mView.get().refreshMessageItem(info, unread);
            // Only the user, system and fault types copy their id into the defaults and save a
            // cache flag. Video and cloud-album entries just refresh their view row.
            switch (info.mMsgType) {
                case UserPushMessage:
                    UniPushCenterMessageInfo info_userPushMessage = pushCenterInfos.get(UniMessageInfo.MsgType.UserPushMessage.name());
                    info_userPushMessage.setId(info.getId());
                    MessageShowCache.getInstance().setUserPushUnread(unread);
                    break;
                case SystemMessage:
                    UniPushCenterMessageInfo info_systemMessage = pushCenterInfos.get(UniMessageInfo.MsgType.SystemMessage.name());
                    info_systemMessage.setId(info.getId());
                    MessageShowCache.getInstance().setSystemUnread(unread);
                    break;
                case FaultOperateMessage:
                    UniPushCenterMessageInfo info_breakMessage = pushCenterInfos.get(UniMessageInfo.MsgType.FaultOperateMessage.name());
                    info_breakMessage.setId(info.getId());
                    MessageShowCache.getInstance().setFaultOperateUnread(unread);
                    break;
            }
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // The handlers run in a fixed order, and the first three end dispatch when their flag is
        // set. The last three each filter by source: alarm pushes skip 8 and 10, the temperature
        // handler takes only 8 and app notifications take only 10. So at most one of those three
        // acts on any bundle.
        super.dispatchBundleData(bundle);

        if (bundle != null) {

            //用户信息类型的点击通知栏时的跳转
            if (handleUserPush(bundle)) return;

            //系统消息点击通知栏时的跳转
            if (handleSystemPush(bundle)) return;

            //断网恢复提醒类消息的跳转
            if (handleBreakPush(bundle)) return;

            //告警类消息点击推送条时的跳转
            handleAlarmPush(bundle);

            handleAnatomyTempPush(bundle);

            //应用消息推送,点击通知栏时的跳转
            handleAppNotification(bundle);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

    @Override
    public void refreshCenter() {

        // The handler is created once. Each response drops out when the view is gone. A what of 1
        // with arg1 0 parses the map. Any other active response still posts the tab-point event
        // and counts down the latch.
        if (null == businessHandler) {
            businessHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (mView == null || mView.get() == null || !mView.get().isViewActive()) {
                        return;
                    }
                    if (msg.what == 1 && msg.arg1 == 0) {
                        parsePushCenterInfo((HashMap<String, UniPushCenterMessageInfo>) msg.obj);
                    }
                    MessageCenterEvent event = new MessageCenterEvent("messag_tab_point_action");
                    event.notifyEvent();
                    if (null != loadLatch) {
                        loadLatch.countDown();
                    }
                }
            };
        }

        // messageProvider is used without a null check here.
        messageProvider.requestSystemMessages(businessHandler);
    }

    @Override
    public void setFilter(int position) {
        // Switches the filter without any network load, showing the cached list for the new type
        // after an empty list clears the old rows.
        messageType = position;
        clearMessageList();
        ProviderManager.getAppProvider().setMessageType(position);

        List<Object> show = MessageShowCache.getInstance().getShowList(position);

        mView.get().showMessageList(show);
        MessageShowCache.getInstance().setShowList(show);
    }

    @Override
    public void markAllRead() {
        messageType = ProviderManager.getAppProvider().getMessageType();
        mView.get().showTotal(messageType);

        final List<Object> show = MessageShowCache.getInstance().getShowList(messageType);
        List<Object> newList = new ArrayList<>();
        // The view gets a new list that holds the cached items, so later changes to the adapter
        // list do not change the cached list object.
        newList.addAll(show);
        mView.get().showMessageList(newList);

        String userId = String.valueOf(ProviderManager.getUserProvider().getUserId());
        mView.get().showTabBadge(TextUtils.isEmpty(userId) ? View.GONE : View.VISIBLE);

        mView.get().showBadge(hasPushMessages() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindAdapter(CommonSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void selectTab(int position) {
        // A channel message is shown, highlighted and marked read in both the provider and the
        // cache, and unread listeners are told. Any other item is cast to PushMsgHolder and marked
        // read by UID and channel number.
        if (adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            UniChannelLatestMessageInfo message = (UniChannelLatestMessageInfo) adapter.getItem(position);
            mView.get().showLatestMessage(message);

            mView.get().showSelectedTab(position);
            messageProvider.markMessageRead(message.getUuid());
            postUnreadChanged();
            MessageShowCache.getInstance().markChannelMessageRead(message);
        } else {
            PushMsgHolder message = (PushMsgHolder) adapter.getItem(position);
            PushMsgManager.getInstance().markRead(message.getmStrUID(), message.getmStrChnNum());

            mView.get().showChannelInfo(message.getmStrUID(), message.getmStrChnNum(), getPushDeviceName(message));
            mView.get().showSelectedTab(position);
            MessageShowCache.getInstance().refreshPushMessages();
        }
    }

    @Override
    public void deleteItem(final int position) {
        LogHelper.d("blue", "position = " + position, null);
        LogHelper.d("blue", "selected position = " + mView.get().getCurrentTab(), null);

        // For channel messages, a null item or one from a device that isYSTDevice accepts returns
        // without a dialog. For push holders, the holder is deleted from PushMsgManager and from
        // the adapter as soon as the user confirms. The position passed to
        // refreshSelectionAfterRemove is the index before removal, as that method expects.
        if (adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            final UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo) adapter.getItem(position);

            if (null == item) return;

            boolean isYST = ProviderManager.getDeviceProvider().isYSTDevice(item.getDeviceId());
            if (isYST) {
                return;
            }

            new CommonAlertDialog.Builder(activity)
                    .setMessage(R.string.message_msg_del_confirm)
                    .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog();
                            messageProvider.requestAlarmMessages(item.getChildType(), item.getDeviceId(), item.getChildId(), new LCBusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {

                                    // Responses that arrive after the view is gone are dropped
                                    // before any list change.
                                    if (!mView.get().isViewActive()) return;
                                    dismissProgress();

                                    // On success, the item leaves the adapter list,
                                    // saveLatestMessage receives it, unread listeners are told and
                                    // the selection is adjusted before the cache entry is removed.
                                    if (msg.what == 1) {
                                        adapter.getData().remove(item);
                                        messageProvider.saveLatestMessage(item);
                                        postUnreadChanged();

                                        refreshSelectionAfterRemove(adapter.getData(), position, mView.get().getCurrentTab());
                                        MessageShowCache.getInstance().removeChannelMessage(item);
                                    } else {
                                        mView.get().showToastInfo(R.string.message_message_deletefailed, 0);
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.mobile_common_cancel, null)
                    .setCancelable(false)
                    .show();
        } else {

            final PushMsgHolder pushHolder = ((PushMsgHolder) adapter.getItem(position));
            new CommonAlertDialog.Builder(activity)
                    .setMessage(R.string.message_msg_del_confirm)
                    .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            PushMsgManager.getInstance().delete(pushHolder.mStrUID, pushHolder.mStrChnNum);
                            adapter.getData().remove(pushHolder);

                            refreshSelectionAfterRemove(adapter.getData(), position, mView.get().getCurrentTab());
                            MessageShowCache.getInstance().refreshPushMessages();
                        }
                    })
                    .setNegativeButton(R.string.mobile_common_cancel, null)
                    .setCancelable(false)
                    .show();
        }
    }

    private String getPushDeviceName(PushMsgHolder holder) {

        // Adds -channelName only for holders with belong type 0, a channel number other than
        // -10000 and a channel found by device id and number. For example, Cam with channel Ch1
        // gives Cam-Ch1. A non-numeric channel number throws in Integer.valueOf.
        String deviceName = "";
        if (holder.getmBelongType() == 0) {//设备下通道
            if (!holder.getmStrChnNum().equals("-10000")) {
                Channel channel;
                channel = ChannelManager.instance().getChannelByDIDAndNum(holder.getmDeviceId(), Integer.valueOf(holder.getmStrChnNum()));
                if (channel != null)
                    deviceName = "-" + channel.getName();

            }

        }

        return holder.getmStrDevName() + deviceName;
    }

    final void showProgressDialog() {
        // Reuses one fragment and shows it with an empty tag. The activity must be a
        // FragmentActivity, or the cast throws ClassCastException.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }
        progressDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    /**
     * Returns a step-wise form of the loadAlarmMessages loop. queryNext clears and refills the
     * passed list for messageType and sends the next batch, hasNext compares deviceIndex with the
     * list size, onStepResult removes answered uuids and updates the list, and onQueryFinish ends
     * the pass the same way loadAlarmMessages does. The passed list is mutated in place.
     */
    final QueryByStepHandler<UniChannelLatestMessageInfo> createQueryHandler(final List devices) {
        return new QueryByStepHandler<UniChannelLatestMessageInfo>() {
            @Override
            public void queryNext() {
                if (messageProvider != null) {
                    devices.clear();
                    switch (messageType) {
                        case 0:
                            devices.addAll(ProviderManager.getDeviceCacheProvider().getAllDevices(true, true));
                            break;
                        case 1:
                            devices.addAll(ProviderManager.getDeviceCacheProvider().getCCTVDevices(true, true));
                            break;
                        case 2:
                            devices.addAll(ProviderManager.getDeviceCacheProvider().getDBDevices(true, true));
                            break;
                        case 3:
                            devices.addAll(ProviderManager.getDeviceCacheProvider().getBoxDevices(true, true));
                            break;
                    }

                    // The device list is rebuilt each step, and buildChannelParamsBatch advances
                    // deviceIndex past at most 10 devices.
                    messageProvider.queryLatestMessages(buildChannelParamsBatch(devices), queryHandler);
                }
            }

            @Override
            public boolean hasNext() {
                if (null == devices) return false;
                return deviceIndex < devices.size();
            }

            @Override
            public void onQueryFinish(boolean error, Message msg) {
                canLoadMore.set(false);
                postUnreadChanged();
                if (error) {

                    // An error with arg1 of 1 skips the toast but still shows the no-data state.
                    if (1 != msg.arg1)
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1), 0);
                    mView.get().showNoData();
                } else {
                    updateMessageList(new ArrayList<UniChannelLatestMessageInfo>());
                }

                deviceIndex = 0;
                if (loadLatch != null) {
                    loadLatch.countDown();
                }
            }

            @Override
            public void onStepResult(List<UniChannelLatestMessageInfo> messages) {

                // Batches that arrive after the view is gone are ignored, leaving the pendingIds
                // of that batch unchanged.
                if (!mView.get().isViewActive()) return;

                for (UniChannelLatestMessageInfo message : messages) { //移除PendingIds
                    if (pendingIds.contains(message.getUuid()))
                        pendingIds.remove(message.getUuid());
                }
                updateMessageList(messages);
            }
        };
    }
}
