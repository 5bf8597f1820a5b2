/*
 * Backs a screen listing one channel's stored push alarm messages and turns a tapped message into
 * the matching detail, playback or event screen. Messages for a chosen day are read from
 * PushMsgManager into messageHolders, which every list-changing method edits and then hands back
 * to the view through showMessages. A tap marks the message read, and for camera alarms it picks a
 * push type and a linked channel list that the storage check and the screen launcher then use.
 * linkChannelNums is shared state: it must be set before openAfterStorageCheck runs, because
 * openAlarmTarget reads it to fill the launch extras.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.CCTVMessageBean;
import com.mm.android.messagemodule.common.DoorMessageBean;
import com.mm.android.messagemodule.common.MessageBean;
import com.mm.android.messagemodule.phone.EventsTabActivity;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodulebase.mvp.constract.MessageLocalChannelConstract;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmmotion.GetAlarmInfoTask;
import com.mm.db.AlarmPartManager;
import com.mm.db.Messages;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presenter for the local channel message list; the Activity passed to the two-argument
 * constructor is the context for preferences, dialogs and started screens.
 */
public class MessageLocalChannelPresenter<T extends MessageLocalChannelConstract.View> extends BasePresenter<T> implements MessageLocalChannelConstract.Presenter{
    /**
     * Adapter bound by bindAdapter; deleteSelectedMessages reads its data list when only some rows
     * are selected.
     */
    CommonSwipeAdapter swipeAdapter;
    /**
     * Channels linked to the alarm being opened; openAlarmTarget puts it into every launch Bundle
     * or Intent, so it may be null, filled from a record mask, or a one-element fallback.
     */
    private int[] linkChannelNums;
    /**
     * Messages currently shown, in the order PushMsgManager returned them; list positions from the
     * view are one greater than indexes here.
     */
    List<PushMsgHolder> messageHolders;
    private String deviceUid;
    private Activity activity;

    /**
     * When linkPreview is true and messageId is present, the stored message is opened at once,
     * with -100 as its position so that no list row is touched.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            deviceUid = bundle.getString("strUID");
            bundle.getString("strChnNum");
            Device device = DeviceManager.instance().getDeviceByUID(deviceUid);
            // An unknown UID gives an empty name rather than null.
            mView.get().showError(null != device ? device.getDeviceName() : "");
            boolean isLinkPreview = bundle.getBoolean("linkPreview", false);
            if (isLinkPreview) {
                int messageId = bundle.getInt("messageId", -1);
                if (messageId != -1) {
                    onMessageItemClick(PushMsgManager.instance().getPushMsgById(messageId), -100);
                }
            }

        }
    }

    /**
     * Same steps as dispatchBundleData, reading Intent extras instead of Bundle keys.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceUid = intent.getStringExtra("strUID");
            intent.getStringExtra("strChnNum");
            Device device = DeviceManager.instance().getDeviceByUID(deviceUid);
            mView.get().showError(null != device ? device.getDeviceName() : "");
            boolean isLinkPreview = intent.getBooleanExtra("linkPreview", false);
            if (isLinkPreview) {
                int messageId = intent.getIntExtra("messageId", -1);
                if (messageId != -1) {
                    onMessageItemClick(PushMsgManager.instance().getPushMsgById(messageId), -100);
                }
            }
        }
    }

    /**
     * Finds the push setting for this alarm on the channel; SmartMotionHuman and
     * SmartMotionVehicle share the VideoMotion setting, and any type containing SceneChange falls
     * back to a SceneChange-only lookup. With no setting found, 2 is returned, which
     * openAfterStorageCheck opens without an SD card check.
     */
    public int getPushType(PushMsgHolder holder,int channelId){
        PushItem pushItem = new PushItem();
        if (holder.mStrAlarmType.equals("SmartMotionHuman") || holder.mStrAlarmType.equals("SmartMotionVehicle")) {
            pushItem = PushManager.instance().getPushItemByChannelIDAndType(channelId, "VideoMotion");
        } else {
            pushItem = PushManager.instance().getPushItemByChannelIDAndType(channelId, holder.mStrAlarmType);
            if (pushItem == null && holder.mStrAlarmType.contains("SceneChange")) {
                pushItem = PushManager.instance().getPushItemByChannelIDAndTypeOnlySceneChange(channelId, "SceneChange");
            }
        }
        if (pushItem == null) {
            return 2;
        }
        return pushItem.getPushType();
    }

    /**
     * Reads the camera channel mapped to a wired alarm zone: one preferences file per alarm host
     * IP, one key per zone, e.g. zone 3 reads key WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3; -1
     * means no mapping.
     */
    public int getWiredAlarmChannel(String mDestAlarmDeviceIp/**报警主机的IP */, int wireAlarmZone/**防区号 */){
        SharedPreferences preferences = activity.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + mDestAlarmDeviceIp, Context.MODE_PRIVATE);
        if(preferences == null){
            return -1;
        }
        return preferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_"+wireAlarmZone, -1);
    }

    /**
     * Opens a tapped message by its belong type: 0 builds a CCTV bean and may open playback, 1
     * builds a door bean, and 2 or 3 may start EventsTabActivity for the alarm host's linked
     * camera or door. The read flag is saved to storage first. Storage, battery and alarm box
     * types, and AlarmLocal, return early, so the click event at the end is not fired for them.
     */
    public void onMessageItemClick(PushMsgHolder msgHolder, int position) {
        PushMsgManager.instance().setMessageRead(msgHolder.getmMessageID());
        // -100 marks a call that did not come from a list row; otherwise position is one-based, so
        // row 1 updates messageHolders index 0.
        if (position != -100){
            messageHolders.get(position - 1).setmMsgRead(true);
            mView.get().showMessages(messageHolders);
        }
        Bundle bundle = new Bundle();
        if(msgHolder.getmBelongType() == 0) {
            CCTVMessageBean cctvMessageBean = new CCTVMessageBean();
            cctvMessageBean.alarmMsg = msgHolder.getmParseMsg();
            bundle.putSerializable("message_item_click_flag", cctvMessageBean);
            if (msgHolder.getmStrAlarmType().equals("StorageNotExist") ||
                    msgHolder.getmStrAlarmType().equals("StorageLowSpace") ||
                    msgHolder.getmStrAlarmType().equals("StorageFailure") ||
                    msgHolder.getmStrAlarmType().equals("BatteryLowPower") ||
                    msgHolder.getmStrAlarmType().equals("AlarmBoxAlarm")) {
                // These alarm types have nothing to play, so nothing is opened.
                return;
            } else if (msgHolder.getmStrAlarmType().equals("AlarmLocal")) {
                // 先获取报警输入配置，得到联动录像的通道
                mView.get().showProgressDialog(com.mm.android.messagemodule.R.string.common_msg_wait, false);
                // The alarm input config is fetched in the background; everything after this works
                // inside the callback, and the method returns right after starting the task.
                final Device device = DeviceManager.instance().getDeviceByID(msgHolder.getmDeviceId());
                new GetAlarmInfoTask(device, Integer.valueOf(msgHolder.getmStrChnNum()), new GetAlarmInfoTask.OnGetAlarmInfoListener() {
                    @Override
                    public void onGetResult(int errorCode,
                                            CFG_ALARMIN_INFO itemAlarmIn) {
                        mView.get().hideProgressDialog();
                        if (errorCode == 0) {
                            // Linked channels come from the record mask of the alarm input's event
                            // handler.
                            linkChannelNums = StringUtility.getUseFulChns(itemAlarmIn.stuEventHandler.dwRecordMask);
                            for (int i = 0; i < linkChannelNums.length; i++) {
                                LogHelper.i("nxw_alarm", "channelNum:" + linkChannelNums[i], null);
                            }
                            // With no recording channel set, the message's own channel is used,
                            // clamped when it is above the device's channel count: with 4
                            // channels, channel 6 becomes 3, while channel 2 stays 2.
                            if (linkChannelNums.length == 0) {
                                linkChannelNums = new int[1];
                                int chnCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                                if (Integer.valueOf(msgHolder.getmStrChnNum()) > chnCount) {
                                    linkChannelNums[0] = chnCount - 1;
                                } else {
                                    linkChannelNums[0] = Integer.valueOf(msgHolder.getmStrChnNum());
                                }
                            }
                            //打开相应的播放回放通道
                            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(msgHolder.getmDeviceId(), Integer.valueOf(msgHolder.getmStrChnNum()));
                            if (channel != null) {
                                openAfterStorageCheck(msgHolder.getmParseMsg(), getPushType(msgHolder, channel.getId()));
                            }
                        } else {
                            mView.get().showToastInfo(ProviderManager.getErrorProvider().getErrorMessage(errorCode, activity), Toast.LENGTH_SHORT);
                        }
                    }
                }).execute();
                return;

            } else {
                // Other CCTV alarms have no linked channel list, so linkChannelNums is cleared
                // to null.
                linkChannelNums = null;
                // The push type is looked up by database channel ID, so a channel number that
                // matches no stored channel opens nothing.
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(msgHolder.getmDeviceId(), Integer.valueOf(msgHolder.getmStrChnNum()));
                if (channel != null) {
                    openAfterStorageCheck(msgHolder.getmParseMsg(), getPushType(msgHolder, channel.getId()));
                }
            }
        }
        else if(msgHolder.getmBelongType() == 1) {
            DoorMessageBean doorMessageBean = new DoorMessageBean();
            doorMessageBean.mMsg = msgHolder.getmParseMsg();
            bundle.putSerializable("message_item_click_flag", doorMessageBean);
        }
        else if(msgHolder.getmBelongType() == 2 || msgHolder.getmBelongType() == 3) {
            // Alarm host messages build a MessageBean from the time and UID for the click event,
            // then try to open the events of whatever the alarm zone is linked to.
            MessageBean messageBean = new MessageBean();
            Messages message = new Messages();
            message.setAlarmTime(msgHolder.mStrDateTime);
            message.setUid(msgHolder.getmStrUID());
            messageBean.setmMessage(message);
            bundle.putSerializable("message_item_click_flag", messageBean);
            Device alarmhost = DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID());
            if(alarmhost != null) {
                // The zone record is keyed by the host's IP and the message's channel number; its
                // associated channel ID points to the linked device.
                AlarmPart part = AlarmPartManager.instance().getAlarmPart(alarmhost.getIp(), Integer.valueOf(msgHolder.getmStrChnNum()));
                Device lnk = DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());
                Messages messagesEntity = new Messages();
                messagesEntity.setDeviceName(msgHolder.getmStrDevName());
                messagesEntity.setAlarmTime(msgHolder.mStrDateTime);
                messagesEntity.setZoneNo(msgHolder.getmZoneNo());
                if(lnk != null) {
                    // A linked device of type 0 is opened by channel ID with DeviceType 0; any
                    // other type is cast to DoorDevice and opened by device ID with DeviceType 1.
                    if (lnk.getType() == 0) {
                        Channel c = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                        if (c != null) {
                            Intent intent = new Intent();
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("Message", messagesEntity);
                            bundle1.putInt("ChannelID", c.getId());
                            bundle1.putInt("DeviceType", 0);
                            intent.putExtras(bundle1);
                            intent.setClass(activity, EventsTabActivity.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        DoorDevice device = (DoorDevice) lnk;
                        Intent intent = new Intent();
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("Message", messagesEntity);
                        bundle1.putInt("DeviceType", 1);
                        bundle1.putInt("DeviceID", device.getId());
                        intent.putExtras(bundle1);
                        intent.setClass(activity, EventsTabActivity.class);
                        activity.startActivity(intent);
                    }
                }
                else if("AreaAlarm".equals(msgHolder.getmStrAlarmType()) ||
                        "SystemTamper".equals(msgHolder.getmStrAlarmType()) ||
                        "ZoneModuleLost".equals(msgHolder.getmStrAlarmType()) ||
                        "ACLoss".equals(msgHolder.getmStrAlarmType())) {
                    int mZoneNO = messagesEntity.getZoneNo();
                    String ip = alarmhost.getIp();
                    int channeId = getWiredAlarmChannel(ip, mZoneNO);
                    if (channeId != -1) {
                        Intent intent = new Intent();
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("Message", messagesEntity);
                        bundle1.putInt("ChannelID", channeId);
                        bundle1.putInt("DeviceType", 0);
                        intent.putExtras(bundle1);
                        intent.setClass(activity, EventsTabActivity.class);
                        activity.startActivity(intent);
                    }
                }
            }
        }
        // Fired for every path that did not return early, carrying whichever bean was put into the
        // bundle, or an empty bundle if none was.
        MessageCenterEvent event = new MessageCenterEvent("message_item_click_action",
                bundle);
        event.notifyEvent();
    }

    /**
     * 存储空间检测，是否有存储空间，存储空间是否足
     * @param msg 消息内容
     * @param pushType 推送类型
     */
    private void openAfterStorageCheck(String msg, int pushType){
        // Push type 0 needs an SD card that checkSDCard accepts, type 1 only needs a card present,
        // and other values with a card present open nothing and show no message.
        if (pushType == 2 || pushType == 3){// 类型2和3不检查sdcard，直接打开
            openAlarmTarget(msg,pushType);
            return;
        }
        if (SDCardUtil.hasSDCardExist()) {
            switch (pushType) {
                case 0:
                    if (SDCardUtil.checkSDCard()) {
                        openAlarmTarget(msg,pushType);
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_sdcard_full,Toast.LENGTH_SHORT);
                    }
                    break;
                case 1:
                    openAlarmTarget(msg,pushType);
                    break;
            }
        } else {
            mView.get().showToastInfo(R.string.pb_sdcard_not_exist,Toast.LENGTH_SHORT);
        }
    }

    /**
     * Message fields are separated by "::" and the fourth field is the alarm type. With the new
     * playback, the whole message is handed to the play provider and no field is read. Otherwise
     * face and perimeter alarms get their own detail screens, and everything else goes to the
     * playback and preview route.
     */
    private void openAlarmTarget(String msg,int pushType){
        Intent intent = null;
        String[] parmArray = msg.split("::");
        if (ProviderManager.getAppProvider().isNewPlayback()) {
            Bundle pbBundle = new Bundle();
            pbBundle.putString("msg", msg);
            pbBundle.putInt("pushType", pushType);
            pbBundle.putSerializable("linkChannelNums", linkChannelNums);
            pbBundle.putBoolean("is_from_notify", true);
            ProviderManager.getPlayProvider().restoreState(pbBundle);
        } else {
            // A message with fewer than four "::" fields would throw here, so callers pass the
            // stored parsed message text.
            String alarmType = parmArray[3];
            if (alarmType.equals("FaceComparision")) {
                intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.putExtra("isFromNotification", true);
                // A FaceComparision message with more than 17 fields opens the stranger detail
                // screen; 17 or fewer opens the normal face detail screen.
                if (parmArray.length > 17) {
                    intent.setClass(activity,
                            FaceDetectStrangerDetail.class);
                } else {
                    intent.setClass(activity, FaceDetectDetail.class);
                }
                activity.startActivity(intent);
            } else if (alarmType
                    .equals("FaceComparision&FaceDetection")) {
                intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("FaceDetection", true);
                intent.setClass(activity, FaceDetectStrangerDetail.class);
                activity.startActivity(intent);
            } else if (alarmType
                    .equals("CrossLineDetection")
                    && parmArray.length > 10) {
                intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.setClass(activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            }else if(alarmType
                    .equals("CrossRegionDetection")
                    && parmArray.length > 10){
                intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.setClass(activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putInt("pushType", pushType);
                // Passed as an int array so the route's target can read it with getIntArray; a
                // null array is stored as null.
                bundle.putIntArray("linkChannelNums", linkChannelNums);
                Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
                postcard.with(bundle);
                postcard.navigation();
            }
        }
    }

    /**
     * Passes no view and leaves activity unset.
     */
    protected MessageLocalChannelPresenter() {
        super(null);
    }

    public MessageLocalChannelPresenter(T view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    /**
     * The channel's stored pushes of the day, newest first.
     */
    @Override
    public void loadMessages(String uid, String chnNum, Date day) {
        // The list is rebuilt on every call, so older rows and read flags set only in memory are
        // replaced by what storage holds.
        deviceUid = uid;
        // A stored time matches only when it starts with this year-month-day text; holders with no
        // time are skipped.
        String dayText = TimeUtils.date2String(day, "yyyy-MM-dd");
        messageHolders = new ArrayList<>();
        for (PushMsgHolder holder : PushMsgManager.instance().getChannelMessages(uid, chnNum)) {
            if (holder.getmStrDateTime() != null && holder.getmStrDateTime().startsWith(dayText)) {
                messageHolders.add(holder);
            }
        }
        mView.get().showMessages(messageHolders);
    }

    @Override
    public void bindAdapter(CommonSwipeAdapter adapter) {
        // Must be called before deleteSelectedMessages is used with a partial selection.
        swipeAdapter = adapter;
    }

    /**
     * position is the one-based list row; the same row is read from the view and removed from
     * messageHolders, which assumes both lists are in the same order.
     */
    @Override
    public void deleteMessage(final int position) {
        new CommonAlertDialog.Builder(activity).setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        PushMsgHolder messageInfo = mView.get().getItem(position - 1);
                        messageHolders.remove(position - 1);
                        // The row is removed from memory before the storage delete, then the list
                        // is shown again.
                        PushMsgManager.instance().deleteMessage(messageInfo.getmMessageID());
                        mView.get().showMessages(messageHolders);
                    }
                }).setNegativeButton(R.string.mobile_common_cancel, null).show();
    }

    /**
     * Deletes all selected messages (the host screen asked for confirmation). Each one is deleted
     * from storage first.
     */
    @Override
    public void deleteSelectedMessages() {
        // The view's selected list is asked for again on each pass, so it must not change while
        // this loop runs.
        for (int i = 0; i < mView.get().getSelectedMessages().size(); i++) {
            PushMsgManager.instance().deleteMessage(mView.get().getSelectedMessages().get(i).getmMessageID());
        }
        // When everything is selected the list is just emptied; otherwise the adapter's data list
        // has the selected holders removed and becomes messageHolders, so both refer to the same
        // list from then on.
        if (mView.get().isAllSelected()) {
            messageHolders.clear();
        } else {
            ArrayList<PushMsgHolder> tempHolders = mView.get().getSelectedMessages();
            swipeAdapter.getData().removeAll(tempHolders);
            messageHolders = swipeAdapter.getData();
        }
        mView.get().showMessages(messageHolders);
    }

    @Override
    public void markSelectedRead() {
        // Each holder is flagged both in storage and in memory, so the redrawn list shows it as
        // read without reloading.
        for (PushMsgHolder holder : mView.get().getSelectedMessages()) {
            PushMsgManager.instance().setMessageRead(holder.getmMessageID());
            holder.setmMsgRead(true);
        }
        mView.get().showMessages(messageHolders);
    }
}
