/*
 * Shows the detail page for one alarm message from a peripheral and lets the user play its linked
 * camera channels or turn off the alarm sound. onCreate reads the message and device type from the
 * intent and fills the header, then resolves the device from the cache or by a remote request.
 * Both routes end in the device handler, which sets the ignore button's visibility and posts
 * message 1 to the local handler; that handler requests the linkage messages, and the linkage
 * handler builds the list adapter. The three business handlers are created once and reused, so
 * onNewIntent runs the same chain with the same callbacks.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.LinkageAdapter;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警消息公共外设详情页，用户访问外设报警消息详情页
 */
public class AlarmPeripheralMessageActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener, LinkageAdapter.Callback {

    /**
     * Assigned in fillHeader, so it is null until initViews runs; the device handler checks for
     * null before changing its visibility.
     */
    private TextView ignoreView;

    // 联动通道列表
    private ScrollListView linkageListView;

    /**
     * Stays null until the linkage request succeeds, and is replaced by a new instance on each
     * success; rows, and so the row click callbacks, only exist once it is set.
     */
    private LinkageAdapter adapter;

    /**
     * Taken from the "deviceType" extra and used only to pick the header icon; the resolved device
     * object is not consulted for the icon.
     */
    private String deviceType;

    // 报警消息信息
    private UniAlarmMessageInfo alarmInfo;

    // 外设对象
    private UniDeviceInfo device;

    /**
     * Receives the resolved device either from loadDevice's cache hit (what 1, obj = device) or
     * from the remote requestDeviceInfo call.
     */
    private LCBusinessHandler deviceHandler;

    // 联动通道列表handler
    private LCBusinessHandler linkageHandler;

    // 关闭报警handler
    private LCBusinessHandler disarmHandler;

    // 设备信息获取后加载联动通道列表
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled. The device handler posts it after every device lookup,
            // whether it succeeded or failed, so the linkage list is always requested after device
            // resolution and never before it.
            switch (msg.what){
                case 1:
                    // 加载联动通道列表
                    turnOffAlarmAudio();
                    break;
            }
        }

    };

    /**
     * 屏蔽该外设的报警
     */
    private void ignoreAlarm() {
        // device is set only when the device handler got a success result; until then a click on
        // the ignore view does nothing.
        if (device == null) {
            return;
        }
        // The dialog is dismissed by the disarm handler when the setAlarmAudio result arrives.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().setAlarmAudio(device.getSnCode(), false, getDisarmHandler());
    }

    /**
     * 初始化联动通道列表
     */
    private void initLinkageList(){
        linkageListView = (ScrollListView) findViewById(R.id.linkage_camera_list);
        linkageListView.setOnItemClickListener(this);
        ScrollView linkageScrollView = (ScrollView) findViewById(R.id.linkage_scrollview);
        linkageScrollView.smoothScrollTo(0, 0);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        // Left slot uses the back icon (id 0 in onCommonTitleClick), the right slot is empty, and
        // the default title string is shown unless the alarm name replaces it below.
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.message_linkage_titleforheader);
        commonTitle.setOnTitleClickListener(this);
        // alarmInfo is null when the intent carried no "MESSAGE_INFO" extra; the default title
        // then stays.
        if(alarmInfo != null){
            commonTitle.setTitleTextCenter(alarmInfo.getName());
        }
    }

    private void initViews(){
        initTitle();
        fillHeader();
        initLinkageList();
    }

    private void fillHeader(){
        TextView textView = (TextView) findViewById(R.id.message_title_tv);
        TextView timeTv = (TextView) findViewById(R.id.message_time_tv);
        ImageView iconView = (ImageView) findViewById(R.id.icon_view);
        // Assigned before the null return so the field is set even when there is no alarm message.
        ignoreView = (TextView) findViewById(R.id.ignore_tv);
        //头部标题
        if(alarmInfo == null){
            return;
        }
        textView.setText(MessageResParser.parseMessageTitle(this, alarmInfo));
        //头部时间
        timeTv.setText(TimeUtils.long2String(alarmInfo.getTime(), "yy/MM/dd HH:mm:ss"));
        ignoreView.setOnClickListener(this);
        //头部图标
        iconView.setBackgroundResource(getDeviceIconRes(deviceType));
    }

    /**
     * 播放报警回溯
     * @param alarmMessageArrayList 联动通道列表
     * @param alarmMessageInfo 报警回溯入口消息信息
     */
    private void openPlayback(ArrayList<UniAlarmMessageInfo> alarmMessageArrayList,  UniAlarmMessageInfo alarmMessageInfo){
        // Playback entry: passes the tapped message plus the whole list built in onItemClick, and
        // sets the message-playback and switch-support flags.
        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MediaPlayActivity");
        postcard.withSerializable("MESSAGE_INFO", alarmMessageInfo);
        postcard.withSerializable("ALARM_MESSAGE_LIST", alarmMessageArrayList);
        postcard.withBoolean("IS_MESSAGE_PLAY_BACK", true);
        postcard.withBoolean("is_message_switch_support", true);
        postcard.navigation();
    }

    /**
     * 播放拉流
     * @param cid 播放通道id
     */
    private void playChannel(String cid){
        // Unlike openPlayback, only the channel UUID and an online flag are passed, with no
        // message data.
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", cid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_message_switch_support", true);
        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MediaPlayActivity");
        postcard.with(bundle);
        postcard.navigation();
    }

    private void exitActivity(){
        this.finish();
    }

    private void initData(){
        Intent intent = getIntent();
        // Null when the extra is missing; loadDevice returns early in that case, so the linkage
        // request in turnOffAlarmAudio is never reached with a null alarmInfo.
        alarmInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
        deviceType = getIntent().getStringExtra("deviceType");
        // Created here so each handler exists before any async result can arrive; later getter
        // calls return these same instances.
        getLinkageHandler();
        getDisarmHandler();
        getDeviceHandler();
    }

    /**
     * Looks up the device in the cache by SN code, then the channel by device UUID and numeric
     * child id; alarmChildId must be a decimal integer string for Integer.valueOf.
     */
    private UniChannelInfo findChannelInfo(String deviceId, String alarmChildId){
        UniChannelInfo channelInfo = null;
        try {
            UniDeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDeviceInfoBySnCode(deviceId);
            if(deviceInfo != null) {
                channelInfo = ProviderManager.getChannelCacheProvider().getChannelInfo(deviceInfo.getUuid(), Integer.valueOf(alarmChildId));
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            try {
                boolean cloudAccount = ProviderManager.getDeviceProvider().isCloudAccount();
                if(cloudAccount){
                    toast(UniBusinessErrorTip.getErrorTip(e.errorCode, this));
                }else{
                    toast(R.string.message_linkage_cloudqueryfailed);
                }
                return null;
            } catch (BusinessException e1) {
                e1.printStackTrace();
            }
        }
        // Covers both an unknown device and an unknown channel, so a null result from this method
        // always comes with one toast.
        if(channelInfo == null){
            toast(R.string.message_linkage_devicenotfound);
        }
        return channelInfo;
    }

    /**
     * Cache first, network second; both branches deliver to the same device handler, so the
     * follow-up logic is identical.
     */
    private void loadDevice(){
        if(alarmInfo == null){
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        UniDeviceInfo deviceInfo = queryDeviceInfo(alarmInfo.getDeviceId());
        // On a cache hit the handler receives a message built with what 1 and the device, the same
        // shape as a successful remote reply.
        if(deviceInfo != null){
            // 直接去异步更新设备信息，更新缺省页和更多关闭按钮
            getDeviceHandler().obtainMessage(1, deviceInfo).sendToTarget();
        }else{
            requestDeviceInfo(alarmInfo.getDeviceId());
        }
    }

    /**
     * Returns the window-sensor icon for null or unmatched types. Branches are tested in order and
     * the first match wins; most compare the short code exactly and the alternate name ignoring
     * case. The lock, WS1 and WL1 branches instead test whether the type's string contains the
     * given value, so a value that is only part of that string also matches.
     */
    private int getDeviceIconRes(String deviceType){
        int resId = R.drawable.message_module_home_icon_wd1;
        if (deviceType == null) {
            return resId;
        }

        if(UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            // 窗磁
            resId = R.drawable.message_module_home_icon_wd1;
        }else if(UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            // 门磁
            resId = R.drawable.message_module_home_icon_wm1;
        }else if(UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            // 无线紧急按钮
            resId = R.drawable.message_module_home_icon_wp2;
        }else if(UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            resId = R.drawable.message_module_home_icon_wp3;
        }else if(UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            resId = R.drawable.message_module_home_icon__we1;
        }else if(UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().contains(deviceType) || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            resId = R.drawable.message_module_home_icon__lock_silvery;
        }else if(UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().contains(deviceType) || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            resId = R.drawable.message_module_home_icon__ws1;
        }else if(UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().contains(deviceType) || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)){
            resId = R.drawable.message_module_home_icon__wl1;
        }
        return resId;
    }

    /**
     * 根据snCode查询消息绑定的设备信息
     * @param snCode 产品id
     */
    private UniDeviceInfo queryDeviceInfo(String snCode){
        UniDeviceInfo uniDeviceInfo = null;
        try {
            uniDeviceInfo = ProviderManager.getDeviceCacheProvider().getDeviceInfoBySnCode(snCode);
        } catch (BusinessException e) {
        }
        return uniDeviceInfo;
    }

    /**
     * 请求设备信息
     * @param snCode 产品id
     */
    private void requestDeviceInfo(String snCode){
        ProviderManager.getDeviceProvider().requestDeviceInfo(snCode, true, getDeviceHandler());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ignore_tv) {
            ignoreAlarm();
        }
    }

    /**
     * what 1 stores the device and any other result clears it. Visibility is changed only for a
     * non-null device, so after a failure the ignore view keeps its previous state. The linkage
     * request is posted in every case.
     */
    private LCBusinessHandler getDeviceHandler() {
        if (null != deviceHandler) {
            return deviceHandler;
        }
        deviceHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    device = (UniDeviceInfo) msg.obj;
                } else {
                    device = null;
                }
                if (device != null && ignoreView != null) {
                    ignoreView.setVisibility(ProviderManager.getDeviceProvider().canIgnoreAlarm(device) ? View.VISIBLE : View.GONE);
                }
                // 加载联动通道列表
                handler.sendEmptyMessage(1);
            }
        };
        return deviceHandler;
    }

    /**
     * 加载联动通道列表
     * @return 联动通道列表handler
     */
    private LCBusinessHandler getLinkageHandler(){
        // Lazily created and reused, so repeated requests from onNewIntent all report here.
        if(null != linkageHandler){
            return linkageHandler;
        }else{
            linkageHandler =  new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isFinishing()) {
                        return;
                    }
                    // Closes the dialog opened by turnOffAlarmAudio; loadDevice's dialog reaches
                    // here too through the same chain.
                    dismissProgressDialog();
                    // Success replaces any previous adapter with one over the list in msg.obj,
                    // using this activity as both context and row callback; failure shows the tip
                    // mapped from the code in arg1.
                    if (msg.what == 1) {
                        // 加载联动通道列表
                        adapter = new LinkageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg, (List<UniLinkageMessageInfo>) msg.obj, AlarmPeripheralMessageActivity.this, AlarmPeripheralMessageActivity.this);
                        linkageListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 联动通道查询失败
                        toast(UniBusinessErrorTip.getErrorTip(msg.arg1, AlarmPeripheralMessageActivity.this));
                    }
                    return;
                }
            };
            return linkageHandler;
        }
    }

    /**
     * 获取关闭音频回调handler
     */
    private LCBusinessHandler getDisarmHandler(){
        // Lazily created; ignoreAlarm passes this instance to setAlarmAudio.
        if(null != disarmHandler){
            return disarmHandler;
        }else{
            disarmHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    // Success needs no UI change. For codes 12 and 11 the mapped business tip is
                    // shown, and any other failure shows the generic turn-off-failed message.
                    if (msg.what == 1) {
                        // Do nothing.
                    } else if (msg.arg1 == 12 || msg.arg1 == 11) {
                        toast(UniBusinessErrorTip.getErrorTip(msg.arg1, AlarmPeripheralMessageActivity.this));
                    } else {
                        toast(R.string.message_linkage_turinoffalarmaudiofailed);
                    }
                }
            };
            return disarmHandler;
        }
    }

    /**
     * 请求联动通道列表
     */
    private void turnOffAlarmAudio(){
        // Requests the linkage messages for the alarm's device id, child id and message id. Only
        // the local handler calls it, and that happens after loadDevice passed its null check, so
        // alarmInfo is set.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getMessageProvider().getLinkageMessages(alarmInfo.getDeviceId(), alarmInfo.getChildId(), alarmInfo.getId(), getLinkageHandler());
    }

    @Override
    public void onPlayClick(int position) {
        // If findChannelInfo returns null it has already shown a toast, so nothing more is needed
        // here.
        UniLinkageMessageInfo uniLinkageMessageInfo = adapter.getItem(position);
        DataInfo channelInfo = findChannelInfo(uniLinkageMessageInfo.getDeviceId(), uniLinkageMessageInfo.getChannelId());
        if(channelInfo != null){
            playChannel(channelInfo.getUuid());
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only id 0 is handled; it closes the page.
        switch (id) {
            case 0:
                exitActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_msg_alarm_peripheral);
        // initData must run first because initViews and loadDevice read alarmInfo and deviceType,
        // and initViews must run before loadDevice because the device handler writes to
        // ignoreView.
        initData();
        initViews();
        loadDevice();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts every linkage row into an alarm message for the player, in adapter order, so
        // position indexes the same entry; e.g. with 3 rows, a tap on the second passes the 3-item
        // list and list.get(1). findChannelInfo runs for every row, so each row it cannot resolve
        // triggers its own toast.
        ArrayList<UniAlarmMessageInfo> alarmMessageList = new ArrayList<UniAlarmMessageInfo>();
        UniAlarmMessageInfo alarmMessageInfo;
        for(UniLinkageMessageInfo uniLinkageMessageInfo : adapter.getData()){
            alarmMessageInfo = new UniAlarmMessageInfo();
            alarmMessageInfo.setDeviceId(uniLinkageMessageInfo.getDeviceId());
            alarmMessageInfo.setChildId(uniLinkageMessageInfo.getChannelId());
            alarmMessageInfo.setTime(uniLinkageMessageInfo.getTime());
            alarmMessageInfo.setId(uniLinkageMessageInfo.getId());
            UniDeviceInfo deviceInfo = queryDeviceInfo(uniLinkageMessageInfo.getDeviceId());
            UniChannelInfo channelInfo = findChannelInfo(uniLinkageMessageInfo.getDeviceId(), uniLinkageMessageInfo.getChannelId());
            // The cached channel name is used only when both the device and the channel are found;
            // an empty result falls back to the row's own name.
            String name = "";
            if(deviceInfo != null && channelInfo != null){
                name = channelInfo.getName();
            }
            if(TextUtils.isEmpty(name)){
                name = uniLinkageMessageInfo.getName();
            }
            alarmMessageInfo.setName(name);
            alarmMessageInfo.setToken(uniLinkageMessageInfo.getToken());
            alarmMessageInfo.setPicurlArray(uniLinkageMessageInfo.getPicurlArray());
            alarmMessageList.add(alarmMessageInfo);
        }
        openPlayback(alarmMessageList, alarmMessageList.get(position));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes initData read the new extras. The list view keeps its setup from
        // onCreate, and the reused handlers receive the new results.
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        initTitle();
        fillHeader();
        loadDevice();
    }

    @Override
    protected void onResume() {
        // Redraws existing rows when the page returns to the foreground; before the first load
        // there is nothing to redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }
}
