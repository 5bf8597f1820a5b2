/*
 * Shows a two-level, expandable list of remote configuration entries for one device and turns each
 * tap into the right device query or screen. The rows come from a raw XML resource.
 * refreshConfigList then prunes them using capability flags passed in the launching Intent. A tap
 * either opens a screen at once, asks the user for a channel through ChannelChooseActivity (the
 * answer returns to onActivityResult with the row id as request code), or starts an asynchronous
 * fetch behind a progress dialog. The matching result callback hides the dialog and opens the
 * detail screen with the fetched structure. selectedChannel, channelId and alarmBoxChannel carry
 * the chosen channel from the request to its callback.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_EMAIL_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NETWORK_INFO;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.NET_OUT_GET_AUDIO_DETECT_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.TeleConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.TeleConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.OpenDetectTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.phone.remoteconfig.AlarmboxInActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.phone.remoteconfig.AlarmNetActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline.AlarmIpcOutlineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.audiodetect.AudioDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.audiodetect.GetAudioGapsTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting.DateTimeSettingsActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.email.EmailAlertsActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.EncodeManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ipsetting.IPSettingsActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ipsetting.QueryNetAPPLinkStat;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir.LightConfigActivity;
import com.mm.android.phone.remoteconfig.RecordPlanConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmboxin.AlarmboxInModule;
import com.mm.buss.cctv.alarmipcoutline.AlarmIpcOutlineModule;
import com.mm.buss.cctv.alarmipcoutside.AlarmIpcOutsideModule;
import com.mm.buss.cctv.alarmmotion.AlarmMotionModule;
import com.mm.buss.cctv.alarmnet.AlarmNetModule;
import com.mm.buss.cctv.alarmpir.AlarmPirModule;
import com.mm.buss.cctv.blinddetect.GetBlindDetectTask;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One instance receives the results of every module and task it starts, because it implements all
 * of their callback interfaces. Most modules only reach it after onResume has registered it.
 */
public class TeleConfigListActivity<T extends TeleConfigConstract.Presenter> extends BaseMvpActivity<T> implements EncodeManager.EncodeCallback, AlarmMotionModule.AlarmMotionCallBack, AlarmNetModule.AlarmNetCallBack, AlarmIpcOutsideModule.AlarmIpcOutsideCallBack, AlarmIpcOutlineModule.AlarmIpcOutlineCallBack, AlarmboxInModule.AlarmboxInCallBack, GetMotionDetectTask.OnGetMotionDetectResultListener, GetBlindDetectTask.OnGetBlindDetectResultListener, GetRecordPlanTask.OnGetRecordPlanResultListener, ConfigManager.ConfigCallback, QueryAlarmCapsTask.OnQueryAlarmCapsResultListener, AlarmPirModule.AlarmPirGetCallback, TeleConfigConstract.View, AdapterView.OnItemClickListener, QueryNetAPPLinkStat.OnQueryNetAPPLinkStatResultListener {
    /**
     * Rows currently on screen, in display order. TreeViewAdapter reads this list directly, so
     * every change must be followed by notifyDataSetChanged. parseConfigItems adds the top-level
     * rows and onItemClick inserts or removes children.
     */
    private List<ListElement> visibleElements = new ArrayList();
    /**
     * Every parsed row, children included. On expand, onItemClick scans this list for rows whose
     * parent equals the tapped id. Rows removed here can never be expanded into view.
     */
    private List<ListElement> allElements = new ArrayList();
    private ListView listView;
    /**
     * The row from the latest tap, looked up from visibleElements by position.
     */
    private ListElement clickedElement;
    private TreeViewAdapter treeAdapter = null;
    /**
     * Starts true and is overwritten from the Intent in refreshConfigList, or from a live
     * capability result in onAlarmCapsResult.
     */
    private boolean hasIoOutputs = true;
    private boolean hasFlash = true;
    /**
     * Only read in this class. While it stays false, both pruning passes drop the PIR light row
     * from allElements.
     */
    private boolean hasPirLight = false;
    private boolean hasAlarmBoxIn = false;
    /**
     * Taken from the "id" extra. Values of 1000000 or more go through the cloud DAOs using
     * deviceId - 1000000, so 1000005 looks up stored device 5.
     */
    private int deviceId;
    /**
     * -1 when the caller passed no channel. Any other value is used as the channel directly, and
     * the channel chooser is skipped.
     */
    private int channelNum;
    /**
     * Row references cached by id in refreshConfigList so the pruning steps can remove those rows
     * by identity. List.remove of a null reference just returns false.
     */
    private ListElement alarmMotionElement = null;
    private ListElement alarmNetElement = null;
    private Device device;
    private ListElement alarmPirElement = null;
    private ListElement flashLightElement = null;
    private ListElement ioElement = null;
    private ListElement alarmBoxInElement = null;
    private ListElement detectTimeElement = null;
    private ListElement deviceCheckElement = null;
    private ListElement deviceSettingsElement = null;
    /**
     * Channel for the pending motion, blind, record-plan, encode or IPC request. Several callbacks
     * copy it into the result and then reset it to 0.
     */
    private int selectedChannel;
    /**
     * Channel for the pending alarm-motion, alarm-net or PIR request, kept apart from
     * selectedChannel. The motion and net callbacks reset it to 0; the PIR chain keeps it so later
     * steps can reuse it.
     */
    private int channelId;
    /**
     * Alarm-box input picked in the chooser. onGetAlarmboxInConfig forwards it as chooseChannel
     * and then resets it to 0.
     */
    private int alarmBoxChannel;
    /**
     * Alarm-box input and output counts, saved during pruning and forwarded unchanged to
     * AlarmboxInActivity.
     */
    private int alarmInCount = 0;
    private int alarmOutCount = 0;
    /**
     * Alarm-box input and output id lists, copied in during pruning. chooseAlarmBoxChannel and
     * onGetAlarmboxInConfig reuse them.
     */
    private ArrayList<Integer> alarmBoxInList = new ArrayList<>();
    private ArrayList<Integer> alarmBoxOutList = new ArrayList<>();
    /**
     * Channel labels indexed by channel number. They are reloaded before each preview or chooser
     * launch, and onCoaxialControlCaps indexes them by channelId.
     */
    private String[] channelNames;
    /**
     * Labels shown by the alarm-input chooser. They are built only when the device reports IO
     * outputs, so they stay null otherwise.
     */
    private String[] alarmInNames;
    private String[] alarmBoxInNames;

    /**
     * Structure that saveDisableLinkageTime fills with time sections and writes to the device.
     * When it is null the save returns before calling the SDK.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION disableLinkageTimeSection;

    /**
     * Shared exit path for the title back arrow, the hardware back key and alert dialogs created
     * with exit set. The dialog is hidden before finishing.
     */
    final void exitActivity() {
        dismissProgress();
        finish();
    }

    /**
     * Rebuilds the row lists from the XML and prunes them using the device type and the capability
     * extras of the launching Intent. It needs device (it returns early when null) and treeAdapter
     * from initListView, because it ends by notifying the adapter.
     */
    private void refreshConfigList() {
        if (device == null) {
            return;
        }
        // parseConfigItems also appends each top-level row to visibleElements as it parses, so
        // both lists are filled by this call.
        allElements.clear();
        allElements.addAll(parseConfigItems());
        // Handles only the first row with id 8. Cloud device types 5, 8 and 9 lose it. Otherwise
        // an offline ("false", any case) or shared (1) cloud device gets isOnline -1 on it. The
        // break ends the scan, so removing an element during the loop does no harm.
        for (int j = 0; j < allElements.size(); j++) {
            if (allElements.get(j).getId() != 8) {
                continue;
            }
            if (device.getCloudDevice() != null && (device.getCloudDevice().getDeviceType() == 5 || device.getCloudDevice().getDeviceType() == 8 || device.getCloudDevice().getDeviceType() == 9)) {
                allElements.remove(allElements.get(j));
            } else if (device.getCloudDevice() != null && ("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()) || device.getCloudDevice().getIsShared() == 1)) {
                (allElements.get(j)).setIsOnline(-1);
            }
            break;
        }
        // These six references are cleared so a row from a previous parse, which no longer sits in
        // allElements, cannot be removed or used by mistake.
        ioElement = null;
        flashLightElement = null;
        alarmPirElement = null;
        alarmBoxInElement = null;
        alarmMotionElement = null;
        alarmNetElement = null;
        // Maps row ids to cached references: 21 PIR, 22 flash, 2 IO, 6 alarm-box input, 8 detect
        // time, 23 alarm motion, 24 alarm net, 4 device check and 9 device settings. If an id
        // appears twice, the last such row wins.
        for (ListElement element : allElements) {
            if (element.getId() == 21) {
                alarmPirElement = element;
            }
            if (element.getId() == 22) {
                flashLightElement = element;
            }
            if (element.getId() == 21) {
                alarmPirElement = element;
            }
            if (element.getId() == 2) {
                ioElement = element;
            }
            if (element.getId() == 6) {
                alarmBoxInElement = element;
            }
            if (element.getId() == 8) {
                detectTimeElement = element;
            }
            if (element.getId() == 23) {
                alarmMotionElement = element;
            }
            if (element.getId() == 24) {
                alarmNetElement = element;
            }
            if (element.getId() == 4) {
                deviceCheckElement = element;
            }
            if (element.getId() == 9) {
                deviceSettingsElement = element;
            }
        }

        // Capabilities come from Intent extras, with defaults 0 and false. alarmBoxInArr must be
        // present, since a missing integer-list extra returns null and size() on it would throw.
        int ioCount = getIntent().getIntExtra("ioCount", 0);
        boolean hasFlash = getIntent().getBooleanExtra("hasFlash", false);
        int alarmBoxInCount = getIntent().getIntExtra("alarmBoxInCount", 0);
        int alarmBoxOutCount = getIntent().getIntExtra("alarmBoxOutCount", 0);
        ArrayList<Integer> alarmBoxInArr = getIntent().getIntegerArrayListExtra("alarmBoxInArr");
        ArrayList<Integer> alarmBoxOutArr = getIntent().getIntegerArrayListExtra("alarmBoxOutArr");
        // The local hasFlash shadows the field, so the field is copied explicitly two lines below.
        hasIoOutputs = ioCount > 0;
        hasAlarmBoxIn = alarmBoxInArr.size() > 0;
        this.hasFlash = hasFlash;
        // Without alarm-box inputs, the alarm-box row is taken out of both lists because it is top
        // level and already visible. Otherwise names and counts are built for the chooser and
        // AlarmboxInActivity, for example count 2 gives the label with " 01" and " 02".
        if (!hasAlarmBoxIn) {

            allElements.remove(alarmBoxInElement);
            visibleElements.remove(alarmBoxInElement);
        } else {
            buildAlarmBoxInNames(alarmBoxInCount);
            this.alarmInCount = alarmBoxInCount;
            this.alarmOutCount = alarmBoxOutCount;
            this.alarmBoxInList.clear();
            this.alarmBoxOutList.clear();
            this.alarmBoxInList.addAll(alarmBoxInArr);
            this.alarmBoxOutList.addAll(alarmBoxOutArr);
        }
        // PIR and flash rows are removed only from allElements. They are hidden if they are
        // children, because expansion reads allElements.
        if (!hasPirLight) {
            allElements.remove(alarmPirElement);
        }
        if (!hasFlash) {
            allElements.remove(flashLightElement);
        }
        // A device with no IO outputs loses the alarm-motion and alarm-net rows from both lists.
        // With outputs, ioCount labels are built for chooseAlarmInChannel, for example 12 gives "
        // 01" through " 12".
        if (!hasIoOutputs) {
            allElements.remove(alarmMotionElement);
            visibleElements.remove(alarmMotionElement);
            allElements.remove(alarmNetElement);
            visibleElements.remove(alarmNetElement);
        } else {
            buildAlarmInNames(ioCount);
        }
        // The detect-time row is dropped here no matter what the earlier id-8 pass did, so after a
        // refresh it is never listed.
        allElements.remove(detectTimeElement);
        visibleElements.remove(detectTimeElement);

        boolean notSupportEventManager = getIntent().getBooleanExtra("notSupportEventManager", false);
        // Same condition requestDeviceInfo tests (cloud enabled, platform 2, one channel). When it
        // holds, the device-check row is hidden from the list but kept in allElements.
        if (ProviderManager.getAppProvider().isCloudEnabled() && (device.getCloudDevice() != null) && (device.getCloudDevice().getDevPlatform() == 2) && (device.getChannelCount() == 1)) {
            visibleElements.remove(deviceCheckElement);
        }
        // True only for a cloud device id (1000000 or more) in app type 101 whose cloud record has
        // more than one channel, opened with a fixed channel. The device-settings row stays
        // visible only when this is true.
        boolean isRemovePassWord = ProviderManager.getAppProvider().isCloudEnabled() && (device.getId() >= 1000000) && (ProviderManager.getConfigProvider().getAppType() == 101) && (device.getCloudDevice().getChannelCount() > 1) && (channelNum != -1);
        if (!isRemovePassWord) {
            visibleElements.remove(deviceSettingsElement);
        }
        // The adapter is notified after every row removal above, so its count matches the list
        // on the next layout pass.
        treeAdapter.notifyDataSetChanged();
    }

    /**
     * Wrapper over hideProgressDialog used by exitActivity and onDestroy.
     */
    private void dismissProgress() {
        hideProgressDialog();
    }

    /**
     * Builds alarmCount labels of the form "<label> NN", numbered from 1 with at least two digits.
     * Locale.US keeps the digits ASCII: index 0 gives " 01", index 9 gives " 10", index 99 gives "
     * 100". A count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmCount) {
        String names = getString(R.string.remote_alarm_in);
        this.alarmInNames = new String[alarmCount];
        for (int i = 0; i < alarmCount; i++) {
            String text = names + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(i + 1)});
            this.alarmInNames[i] = text;
        }
    }

    /**
     * Same numbering as buildAlarmInNames, using the alarm-box label, for example count 3 gives "
     * 01", " 02", " 03".
     */
    private void buildAlarmBoxInNames(int alarmCount) {
        String names = getString(R.string.remote_type_alarmbox_alarm_in);
        this.alarmBoxInNames = new String[alarmCount];
        for (int i = 0; i < alarmCount; i++) {
            String text = names + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(i + 1)});
            this.alarmBoxInNames[i] = text;
        }
    }

    /**
     * Parses "E HH:MM:SS-HH:MM:SS" with a single space, for example "1 08:00:00-17:30:00" gives
     * bEnable 1, begin 8:0:0 and end 17:30:0. A missing part throws ArrayIndexOutOfBoundsException
     * and a non-numeric part throws NumberFormatException. Both escape to the background task in
     * saveDisableLinkageTime.
     */
    private SDK_TSECT parseTimeSection(String astr) {
        SDK_TSECT timeSect = new SDK_TSECT();
        String[] substr;
        substr = astr.split(" ");
        timeSect.bEnable = Integer.valueOf(substr[0]);
        String[] times = substr[1].split("-");
        String[] start = times[0].split(":");
        String[] end = times[1].split(":");
        timeSect.iBeginHour = Integer.parseInt(start[0]);
        timeSect.iBeginMin = Integer.parseInt(start[1]);
        timeSect.iBeginSec = Integer.parseInt(start[2]);
        timeSect.iEndHour = Integer.parseInt(end[0]);
        timeSect.iEndMin = Integer.parseInt(end[1]);
        timeSect.iEndSec = Integer.parseInt(end[2]);
        return timeSect;
    }

    /**
     * Wires the back arrow and creates the adapter over visibleElements. It has to run before
     * refreshConfigList, which calls treeAdapter.notifyDataSetChanged.
     */
    private void initListView() {
        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });


        listView = findViewById(R.id.list);
        treeAdapter = new TreeViewAdapter(this);
        listView.setAdapter(treeAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Starts the action for a row when the screen was opened for a fixed channel, using channelNum
     * as the channel. Device-wide actions (100, 101, 102, 104) ignore the channel. Each
     * asynchronous case shows a non-cancelable progress dialog that the matching callback hides.
     */
    private void openConfigWithChannel(int type) {
        switch (type) {
            case 7:
                selectedChannel = channelNum;
                Bundle bundleCip = new Bundle();
                bundleCip.putBoolean("play_with_single_window", true);
                // gIds carries the id of the chosen normal channel, found by position. It is left
                // out when the channel number is past the end of the list.
                List<Integer> list = ChannelManager.instance().getNormalChannelIdsByDid(deviceId);
                if ((list != null) && (selectedChannel < list.size())) {
                    ArrayList<Integer> al = new ArrayList();
                    al.add(list.get(selectedChannel));
                    bundleCip.putIntegerArrayList("gIds", al);
                }
                this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
                // Cloud ids use the stored device deviceId - 1000000 and look up the channel name
                // by serial number and channel number. Local devices index channelNames instead,
                // which assumes the channel is within that array.
                if (deviceId >= 1000000) {
                    DeviceEntity entity = DeviceDao.getInstance(this, ProviderManager.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                    if (entity != null) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(this, ProviderManager.getAccountProvider().getUsername(3)).getChannelBySNAndNum(entity.getSN(), selectedChannel);
                        if (channelEntity != null) {
                            bundleCip.putString("channelNames", channelEntity.getName());
                        }
                    }
                } else {
                    bundleCip.putString("channelNames", channelNames[selectedChannel]);
                }
                bundleCip.putBoolean("play_show_settings", false);
                bundleCip.putBoolean("play_show_none", true);
                // Opens the preview screen by ARouter path with the bundle and config_preview play
                // type. No result is expected.
                final Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity");
                postcard.withBundle("play_param", bundleCip);
                postcard.withInt("play_type", AppDefine.PlayType.config_preview.ordinal());
                postcard.navigation();
                break;
            // Motion-detect fetch. The listener is passed directly, so onGetMotionDetectResult
            // receives the structure and writes selectedChannel into it.
            case 11:
                selectedChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                MotionDetectManager.getInstance().requestMotionDetect(device, selectedChannel, this);
                break;
            // Blind-detect fetch, answered by onGetBlindDetectResult with the same channel
            // hand-off.
            case 12:
                selectedChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                BlindDetectManager.getInstance().getBlindDetect(device, selectedChannel, this);
                break;
            // Record-plan fetch, answered by onRecordPlanResult, which forwards selectedChannel as
            // chooseChannel.
            case 41:
                selectedChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                RecordPlanManager.getInstance().requestRecordPlan(device, selectedChannel, this);
                break;
            // Encode fetch. No listener is passed, so the result comes through the EncodeManager
            // callback registered in onResume.
            case 31:
                selectedChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                EncodeManager.getInstance().requestConfig(device, selectedChannel);
                break;
            // Network link status for the whole device (channel -1). onLinkStatResult opens IP
            // settings only when both structures come back.
            case 101:
                showProgressDialog(R.string.common_msg_wait, false);
                new QueryNetAPPLinkStat(device, -1, this).execute(new String[0]);
                break;
            // Asks for audio detect capabilities first. The audio screen opens only if volume
            // detection is supported, and is_new tells it whether intensity detection is also
            // available. A non-zero result shows the get-config failure toast.
            case 100:
                showProgressDialog(R.string.common_msg_wait, false);
                new GetAudioGapsTask(device, new GetAudioGapsTask.getAudioGapsListener() {
                    @Override
                    public void onResult(int result, NET_OUT_GET_AUDIO_DETECT_CAPS nEW_CAPS) {
                        if (result == 0) {
                            if (nEW_CAPS.bVolumeDetect) {
                                Intent intent = new Intent();
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("is_new", nEW_CAPS.bIntensityDetect);
                                intent.setClass(TeleConfigListActivity.this, AudioDetectConfigActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);

                            } else {
                                showToast(R.string.livepreview_function_paas_not_support);
                            }
                        } else {
                            showToast(R.string.common_msg_get_cfg_failed);

                        }
                        hindProgressDialog();
                    }
                }).execute(new String[0]);
                break;
            // Date and time settings need no prefetch, so the screen opens straight away with the
            // slide animation.
            case 102:
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.setClass(this, DateTimeSettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                break;
            // The ConfigManager callback is set just before the request. onGetNewDevConfigResult
            // handles both flash and email results and tells them apart by the runtime type of the
            // returned object.
            case 104:
                showProgressDialog(R.string.common_msg_wait, false);
                CFG_EMAIL_INFO email = new CFG_EMAIL_INFO();
                ConfigManager.instance().setCallback(this);
                ConfigManager.instance().getNewDevConfigAsync(device, -1, "Email", email);
                break;
            // IPC outline fetch. The result arrives through the AlarmIpcOutlineModule callback
            // registered in onResume.
            case 26:
                selectedChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmIpcOutlineModule.getInstance().fetchAlarmIpcOutline(device, selectedChannel);
                break;
            // IPC outside fetch, answered through the AlarmIpcOutsideModule callback registered in
            // onResume.
            case 25:
                selectedChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmIpcOutsideModule.getInstance().fetchAlarmIpcOutside(device, selectedChannel);
                break;
            // Starts the PIR light chain on channelId: coaxial control caps, then light mode, then
            // PIR alarm parameters or coaxial light info. Each step is triggered from the previous
            // callback.
            case 27:
                channelId = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null) {
                    AlarmPirModule.getInstance().queryCoaxialControlCaps(device, channelId);
                }
                break;
        }
    }

    /**
     * Same dispatch as openConfigWithChannel for a single-channel device. Every case uses channel
     * 0, and the device-wide cases also reset selectedChannel to 0.
     */
    private void openConfigSingleChannel(int type) {
        switch (type) {
            case 7:
                selectedChannel = 0;
                Bundle bundleCip = new Bundle();
                bundleCip.putBoolean("play_with_single_window", true);
                List<Integer> list = ChannelManager.instance().getNormalChannelIdsByDid(deviceId);
                if ((list != null) && (selectedChannel < list.size())) {
                    ArrayList<Integer> al = new ArrayList();
                    al.add(list.get(selectedChannel));
                    bundleCip.putIntegerArrayList("gIds", al);
                }
                this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
                if (deviceId >= 1000000) {
                    DeviceEntity entity = DeviceDao.getInstance(this, ProviderManager.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                    if (entity != null) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(this, ProviderManager.getAccountProvider().getUsername(3)).getChannelBySNAndNum(entity.getSN(), selectedChannel);
                        if (channelEntity != null) {
                            bundleCip.putString("channelNames", channelEntity.getName());
                        }
                    }
                } else {
                    bundleCip.putString("channelNames", channelNames[selectedChannel]);
                }
                bundleCip.putBoolean("play_show_settings", false);
                bundleCip.putBoolean("play_show_none", true);
                final Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity");
                postcard.withBundle("play_param", bundleCip);
                postcard.withInt("play_type", AppDefine.PlayType.config_preview.ordinal());
                postcard.navigation();
                break;
            case 11:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                MotionDetectManager.getInstance().requestMotionDetect(device, selectedChannel, this);
                break;
            case 12:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                BlindDetectManager.getInstance().getBlindDetect(device, selectedChannel, this);
                break;
            case 41:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                RecordPlanManager.getInstance().requestRecordPlan(device, selectedChannel, this);
                break;
            case 31:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                EncodeManager.getInstance().requestConfig(device, selectedChannel);
                break;
            case 101:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                new QueryNetAPPLinkStat(device, -1, this).execute(new String[0]);
                break;
            case 100:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                new GetAudioGapsTask(device, new GetAudioGapsTask.getAudioGapsListener() {
                    @Override
                    public void onResult(int result, NET_OUT_GET_AUDIO_DETECT_CAPS nEW_CAPS) {
                        if (result == 0) {
                            if (nEW_CAPS.bVolumeDetect) {
                                Intent intent = new Intent();
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("is_new", nEW_CAPS.bIntensityDetect);
                                intent.setClass(TeleConfigListActivity.this, AudioDetectConfigActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                            } else {
                                showToast(R.string.livepreview_function_paas_not_support);
                            }
                        } else {
                            showToast(R.string.common_msg_get_cfg_failed);

                        }
                        hindProgressDialog();
                    }
                }).execute(new String[0]);
                break;
            case 102:
                selectedChannel = 0;
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.setClass(this, DateTimeSettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                break;
            case 104:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                CFG_EMAIL_INFO email = new CFG_EMAIL_INFO();
                ConfigManager.instance().setCallback(this);
                ConfigManager.instance().getNewDevConfigAsync(device, -1, "Email", email);
                break;
            case 26:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmIpcOutlineModule.getInstance().fetchAlarmIpcOutline(device, selectedChannel);
                break;
            case 25:
                selectedChannel = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmIpcOutsideModule.getInstance().fetchAlarmIpcOutside(device, selectedChannel);
                break;
            case 27:
                channelId = 0;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null) {
                    AlarmPirModule.getInstance().queryCoaxialControlCaps(device, channelId);
                }
                break;
        }
    }

    /**
     * Picks the disk query. A cloud-enabled, platform-2, single-channel device asks the presenter
     * for cloud disk space by serial number. All other devices ask for the local disk state.
     */
    private void requestDeviceInfo() {
        if (ProviderManager.getAppProvider().isCloudEnabled() && (device.getCloudDevice() != null) && (device.getCloudDevice().getDevPlatform() == 2) && (device.getChannelCount() == 1)) {
            ((TeleConfigConstract.Presenter) mPresenter).queryCloudDiskSpace(device.getCloudDevice().getSN());
        } else {
            ((TeleConfigConstract.Presenter) mPresenter).queryDiskState();
        }
    }

    /**
     * Opens the chooser over the alarm-box input labels, also passing alarmBoxInList as
     * "showlist". The request code is the row id, 61, which onActivityResult maps to the alarm-box
     * fetch.
     */
    private void chooseAlarmBoxChannel(int key) {
        Intent intent = new Intent();
        int[] usefulChannel = {0};
        intent.putExtra("type", 102);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", this.alarmBoxInNames);
        intent.putIntegerArrayListExtra("showlist", this.alarmBoxInList);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, key);
    }

    /**
     * Opens the chooser over the alarm-input labels. The request code is the row id (23 or 24), so
     * onActivityResult can tell alarm motion from alarm net. alarmInNames exists only when IO
     * outputs were reported.
     */
    private void chooseAlarmInChannel(int key) {
        Intent intent = new Intent();
        int[] usefulChannel = {0};
        intent.putExtra("type", 102);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", this.alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, key);
    }

    /**
     * Generic channel chooser. Row 7 also passes the open normal channel ids with type 101, and
     * every other row uses type 102. The labels are reloaded each time so they match the current
     * channel list, and the row id is the request code.
     */
    private void chooseChannels(int key) {
        Intent intent = new Intent();
        int[] usefulChannel = {0};
        if (key == 7) {
            intent.putIntegerArrayListExtra("openChannels", (ArrayList) ChannelManager.instance().getNormalChannelIdsByDid(deviceId));
            intent.putExtra("type", 101);
        } else {
            intent.putExtra("type", 102);
        }
        this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", this.channelNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, key);
    }

    /**
     * SAX parse of R.raw.tele_config into rows. The child text listeners fill one shared mutable
     * element, and the item end listener copies it into a new ListElement. Child elements close
     * before their item, so each copy holds that item's values. Because current is never reset, a
     * field missing from an item keeps the previous item's value.
     */
    private List<ListElement> parseConfigItems() {
        final List<ListElement> items = new ArrayList();
        RootElement root = new RootElement("items");
        Element itemEle = root.getChild("item");

        // Reusable scratch element. It must be final so the anonymous listeners can capture it.
        final ListElement current = new ListElement(0, 0, "", true, true, 0, "", 0, false, 0, 0, 0);
        itemEle.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                ListElement element = new ListElement(current.getId(), current.getNum(), current.getName(), current.isMhasParent(), current.isMhasChild(), current.getParent(), current.getParentName(), current.getLevel(), current.isExpanded(), current.getIsOnline(), current.getIsFavorite(), current.getGroupId());

                // Top-level rows (hasChild set because parent was -1) are shown at once, so the
                // list starts collapsed with only headers visible.
                if (element.isMhasChild()) {
                    visibleElements.add(element);
                }
                items.add(element);
            }
        });
        itemEle.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                current.setId(Integer.parseInt(body));
            }
        });
        itemEle.getChild("num").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                current.setNum(Integer.parseInt(body));
            }
        });
        itemEle.getChild("parent").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A parent of -1 marks a level-0 header that can expand. Any other value makes a
                // level-1 leaf under the header with that id.
                int parent = Integer.parseInt(body);
                if (parent == -1) {
                    current.setMhasParent(false);
                    current.setMhasChild(true);
                    current.setLevel(0);
                } else {
                    current.setMhasParent(true);
                    current.setMhasChild(false);
                    current.setLevel(1);
                }
                current.setParent(parent);
            }
        });
        itemEle.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The title text is a resource name resolved at runtime. getIdentifier returns 0
                // for an unknown name, and getString(0) then throws Resources.NotFoundException
                // from inside the parse.
                int resId = getResources().getIdentifier(body, null, getPackageName());
                current.setName(getString(resId));
            }
        });
        // Any I/O, SAX or listener exception is rethrown unchecked, so a bad resource makes the
        // screen fail instead of showing a partial list. try-with-resources closes the raw stream
        // either way.
        try (InputStream in = getResources().openRawResource(R.raw.tele_config)) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return items;
    }

    /**
     * Writes disable-linkage time sections to the device on a background RxThread. It expects 7
     * days × 6 sections = 42 strings in row-major order; day 2 section 3 reads index 2*6+3 = 15.
     * Fewer strings throw IndexOutOfBoundsException in the task.
     */
    private void saveDisableLinkageTime(final ArrayList<String> timeSections) {
        // Created on the calling thread, which is the main thread when called from
        // onActivityResult. The toasts and dialog dismissal therefore run on the UI thread: what 1
        // means success, 2 means failure.
        final Handler deviceIPCHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        showToast(getString(R.string.motion_area_save_succeed));
                        break;
                    case 2:
                        showToast(getString(R.string.motion_area_save_failed));
                        break;
                }
            }
        };
        BaseRxOnSubscribe rxThread = new BaseRxOnSubscribe(deviceIPCHandler) {
            @Override
            public void doTask() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // 8×6 grid. Rows 0 to 6 come from the strings and row 7 gets empty SDK_TSECT
                // objects. When timeSections is null every cell stays null.
                SDK_TSECT[][] sTimeSection = (SDK_TSECT[][]) Array.newInstance(SDK_TSECT.class, new int[]{8, 6});
                if (timeSections != null) {
                    String timeSection;
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 6; j++) {
                            if (i < 7) {
                                timeSection = timeSections.get((i * 6) + j);
                                sTimeSection[i][j] = parseTimeSection(timeSection);
                            } else {
                                SDK_TSECT tsect = new SDK_TSECT();
                                sTimeSection[i][j] = tsect;
                            }
                        }
                    }
                }
                // Without a loaded structure the task returns before sending any message, so the
                // handler never runs.
                if (disableLinkageTimeSection != null) {
                    disableLinkageTimeSection.stuTimeSection = sTimeSection;
                } else {
                    return;
                }
                // Synchronous SDK write with a 15000 ms timeout. The handler gets the outcome, and
                // on failure the last SDK error travels as the message object.
                if (INetSDK.SetConfig(loginHandle.handle, 9301, -1, disableLinkageTimeSection, 15000, null, null)) {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                    deviceIPCHandler.obtainMessage(1).sendToTarget();
                } else {
                    LogHelper.d("gdmss", "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                    deviceIPCHandler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxThread);
    }

    /**
     * Shows a non-cancelable alert on the UI thread, hiding any progress dialog first. It does
     * nothing once the activity is finishing. With exit set, confirming closes the screen.
     * Exceptions from showing the dialog are printed and not rethrown.
     */
    private void showAlertDialog(final String msg, final boolean exit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    hideProgressDialog();
                    new CommonAlertDialog.Builder(TeleConfigListActivity.this).setMessage(msg).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            if (exit) {
                                exitActivity();
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onEncodeCapabilitiesResult(int result) {
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int channel, Object info) {
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
    }

    /**
     * Encode list result. The dialog is hidden before the finishing check so it never outlives a
     * closing screen. Two specific codes show the no-permission or not-supported message, other
     * failures the generic 60004 text. Success opens ChannelConfigActivity with the names, the
     * chosen channel and channelNum when set, then resets selectedChannel.
     */
    @Override
    public void onEncodeConfigListResult(int ret, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, final ArrayList<String> channelNames) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (ret == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), 0);
            return;
        }
        if (ret == -2147483625) {
            showToast(getString(R.string.livepreview_function_paas_not_support), 0);
            return;
        }
        if (ret != 0) {
            showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""), 0);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putStringArrayListExtra("channelNames", channelNames);
        intent.putExtra("chooseChannel", selectedChannel);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, ChannelConfigActivity.class);
        goToActivity(intent);
        selectedChannel = 0;
    }

    @Override
    public void onSetResult(int result) {
    }

    /**
     * Single encode result. Every exit path hides the progress dialog. Success opens
     * ChannelConfigActivity with just the device id and chosen channel, and selectedChannel is not
     * reset here.
     */
    @Override
    public void onEncodeConfigResult(int ret, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        if (ret != 0) {
            if (ret == -2147483623) {
                showToast(getString(R.string.common_msg_no_permission), 0);
            } else {
                hideProgressDialog();
                showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""), 0);
            }
            hideProgressDialog();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("chooseChannel", selectedChannel);
        intent.setClass(this, ChannelConfigActivity.class);
        goToActivity(intent);
        hideProgressDialog();
    }

    @Override
    public void onEncodeStateChanged(int state) {
    }

    /**
     * Status 14700 shows the no-storage message. Every other status shows the SD card read
     * failure.
     */
    @Override
    public void showTeleStatus(int status) {
        if (status == 14700) {
            showToast(getString(R.string.text_no_storage));
        } else {
            showToast(getString(R.string.dev_sdcard_get_faile));
        }
    }

    /**
     * Ignores taps within 500 ms of the last one so a double tap cannot start two requests. Leaf
     * rows go through the switch. Header rows may navigate and then always toggle expansion.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (UIUtils.isFastDoubleClick(500)) {
            return;
        }
        Intent intent;
        clickedElement = visibleElements.get(position);
        if (!clickedElement.isMhasChild()) {
            switch (clickedElement.getId()) {
                case 11:
                case 12:
                    // With channelNum set the fixed-channel path runs, a one-channel device uses
                    // channel 0, and otherwise the chooser asks. The row id is passed through as
                    // the action type and the request code.
                    if (channelNum != -1) {
                        openConfigWithChannel(clickedElement.getId());
                    } else {
                        if (this.device.getChannelCount() == 1) {
                            openConfigSingleChannel(clickedElement.getId());
                            break;
                        } else {
                            chooseChannels(clickedElement.getId());
                        }
                        break;
                    }
                    break;
                // Flash light is always read for channel 0. The result lands in
                // onGetNewDevConfigResult, which opens the flashlight screen.
                case 22:
                    showProgressDialog(R.string.common_msg_wait, false);
                    CFG_FLASH_LIGHT flashlight = new CFG_FLASH_LIGHT();
                    ConfigManager.instance().getNewDevConfigAsync(device, 0, "FlashLight", flashlight);
                    break;
                // Alarm motion and alarm net always ask for an alarm input, even with channelNum
                // set. The pick comes back to onActivityResult with request code 23 or 24.
                case 23:
                case 24:
                    chooseAlarmInChannel(clickedElement.getId());
                    break;
                case 25:
                case 26:
                case 27:
                    if (channelNum != -1) {
                        openConfigWithChannel(clickedElement.getId());
                    } else if (device.getChannelCount() == 1) {
                        openConfigSingleChannel(clickedElement.getId());
                    } else {
                        chooseChannels(clickedElement.getId());
                    }
                    break;
                case 31:
                    if (channelNum != -1) {
                        openConfigWithChannel(31);
                    } else if (device.getChannelCount() == 1) {
                        openConfigSingleChannel(31);
                    } else {
                        chooseChannels(31);
                    }
                    break;
                case 51:
                    intent = new Intent();
                    intent.putExtra("deviceId", deviceId);
                    intent.setClass(this, ModifyPasswordActivity.class);
                    goToActivity(intent);
                    break;
                case 61:
                    chooseAlarmBoxChannel(clickedElement.getId());
                    break;
            }
        } else {
            // Header rows can both open a screen and toggle expansion in the same tap, because
            // these checks are independent ifs followed by the expand logic.
            if (clickedElement.getId() == 9) {
                intent = new Intent();
                intent.putExtra("deviceId", device.getId());
                intent.putExtra("channelNum", channelNum);
                intent.setClass(this, ProviderManager.getDeviceProvider().getDeviceSettingsActivityClass());
                goToActivity(intent);
            }
            if ((clickedElement.getId() == 7) || (clickedElement.getId() == 41) || (clickedElement.getId() == 100) || (clickedElement.getId() == 101) || (clickedElement.getId() == 102) || (clickedElement.getId() == 104)) {
                if (channelNum != -1) {
                    openConfigWithChannel(clickedElement.getId());
                } else {
                    if (device.getChannelCount() == 1) {
                        openConfigSingleChannel(clickedElement.getId());
                    } else {
                        chooseChannels(clickedElement.getId());
                    }
                }
            }
            if (clickedElement.getId() == 4) {
                requestDeviceInfo();
            }
            if (clickedElement.getId() == 31) {
                if (channelNum != -1) {
                    openConfigWithChannel(31);
                } else if (device.getChannelCount() == 1) {
                    openConfigSingleChannel(31);
                } else {
                    chooseChannels(31);
                }
            }
            if (clickedElement.getId() == 8) {
                Intent intent2 = new Intent(this, OpenDetectTimeActivity.class);
                intent2.putExtra("device", ((TeleConfigConstract.Presenter) mPresenter).getDevice());
                goToActivity(intent2);
            }
            // Collapse removes the rows right after this header that sit at a deeper level,
            // stopping at the first row that does not. Example: a header at position 2 with
            // children at 3, 4, 5 and the next header at 6 removes positions 3 to 5.
            if (clickedElement.isExpanded()) {
                clickedElement.setExpanded(false);
                List<ListElement> list = new ArrayList<ListElement>();
                for (int j = position + 1; (j < visibleElements.size()) && (clickedElement.getLevel() < visibleElements.get(j).getLevel()); j++) {
                    list.add(visibleElements.get(j));
                }
                visibleElements.removeAll(list);
                treeAdapter.notifyDataSetChanged();
            } else {
                // Expand applies only to top-level rows. allElements is scanned from the end down
                // to index 1 and each child is inserted at position+1. Reverse order keeps XML
                // order: children A, B, C insert C, then B before C, then A before B. Children
                // start collapsed.
                clickedElement.setExpanded(true);
                if (!clickedElement.isMhasParent()) {
                    for (int j = allElements.size() - 1; j > 0; j--) {
                        if (clickedElement.getId() == allElements.get(j).getParent()) {
                            allElements.get(j).setExpanded(false);
                            visibleElements.add(position + 1, allElements.get(j));
                        }
                    }
                }
                treeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Local disk state result. With no disks the no-storage message appears. Otherwise
     * DiskStateActivity opens with the raw disk structure for request code 104. Code -2147483623
     * shows its mapped message and other failures the generic 60004 text.
     */
    @Override
    public void showDiskHealth(int ret, SDK_HARDDISK_STATE diskInfo) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (ret == 0) {
            if (diskInfo.dwDiskNum <= 0) {
                showToastInfo(R.string.text_no_storage, 0);
            } else {
                if (((TeleConfigConstract.Presenter) mPresenter).getDevice() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", ((TeleConfigConstract.Presenter) mPresenter).getDevice().getId());
                    intent.putExtra("disk_info", diskInfo);
                    intent.setClass(this, DiskStateActivity.class);
                    startActivityForResult(intent, 104);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
            }
        } else if (ret == -2147483623) {
            showToastInfo(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, ret, ""), 0);
        } else {
            showToastInfo(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""), 0);
        }
    }

    /**
     * Cloud disk result: index 0 is total space and index 1 used space. Free is their difference,
     * for example 64000 and 10000 give 54000. A null list, fewer than two entries or no presenter
     * device shows the no-storage message instead.
     */
    @Override
    public void showTeleChannels(List<Long> totalSpaceInfo) {
        if (!isFinishing()) {
            if ((totalSpaceInfo != null) && (totalSpaceInfo.size() >= 2) && (((TeleConfigConstract.Presenter) mPresenter).getDevice() != null)) {
                SingleChannelDisk singleChannelDisk = new SingleChannelDisk();
                singleChannelDisk.setTotalSpace(totalSpaceInfo.get(0).longValue());
                singleChannelDisk.setUsedSpace(totalSpaceInfo.get(1).longValue());
                singleChannelDisk.setFreeSpace(singleChannelDisk.getTotalSpace() - singleChannelDisk.getUsedSpace());

                Intent intent = new Intent();
                intent.putExtra("deviceId", ((TeleConfigConstract.Presenter) mPresenter).getDevice().getId());
                intent.putExtra("pass_single_channel_disk", singleChannelDisk);
                intent.setClass(this, DiskStateActivity.class);
                startActivityForResult(intent, 104);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
                showToastInfo(R.string.text_no_storage, 0);
            }
        } else {
            showToastInfo(R.string.text_no_storage, 0);
        }
    }

    /**
     * Reads the launch extras (channelNum defaults to -1), preloads the channel labels and hands
     * the Intent to the presenter. That has to happen before getDevice is used for the title.
     * refreshConfigList runs last, once device and channelNum are set.
     */
    @Override
    protected void initData() {
        boolean needRequestDb = getIntent().getBooleanExtra("fromDeviceFunction", false);
        deviceId = getIntent().getIntExtra("id", -1);
        device = (Device) getIntent().getSerializableExtra("device");
        channelNum = getIntent().getIntExtra("channelNum", -1);

        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        ((TeleConfigConstract.Presenter) mPresenter).dispatchIntentData(getIntent());
        TextView deviceName = findViewById(R.id.title_center);
        deviceName.setText(((TeleConfigConstract.Presenter) mPresenter).getDevice().getDeviceName());

        refreshConfigList();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_teleconfig);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to the class type parameter. It holds only while T is TeleConfigPresenter
        // or one of its supertypes.
        mPresenter = (T) new TeleConfigPresenter(this);
    }

    @Override
    protected void initView() {
        initListView();
    }

    /**
     * Applies a live capability answer with the same pruning as refreshConfigList, except that no
     * IO outputs removes the IO row instead of the alarm motion and net rows. A failure shows an
     * alert that closes the screen on confirm. alarmboxInArr must be non-null on success.
     */
    @Override
    public void onAlarmCapsResult(int ret, int alarmIoCount, boolean hasFlash, int alarmboxIn, int alarmboxOut, ArrayList<Integer> alarmboxInArr, ArrayList<Integer> alarmboxOutArr) {
        hideProgressDialog();
        if (ret != 0) {
            String msg = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, ret, "");
            showAlertDialog(msg, true);
            return;
        }
        hasIoOutputs = alarmIoCount > 0;
        hasAlarmBoxIn = alarmboxInArr.size() > 0;
        this.hasFlash = hasFlash;
        if (!hasAlarmBoxIn) {
            allElements.remove(alarmBoxInElement);
            visibleElements.remove(alarmBoxInElement);
        } else {
            buildAlarmBoxInNames(alarmboxIn);
            this.alarmInCount = alarmboxIn;
            this.alarmOutCount = alarmboxOut;
            this.alarmBoxInList.clear();
            this.alarmBoxOutList.clear();
            this.alarmBoxInList.addAll(alarmboxInArr);
            this.alarmBoxOutList.addAll(alarmboxOutArr);
        }
        if (!this.hasPirLight) {
            allElements.remove(alarmPirElement);
        }
        if (!this.hasFlash) {
            allElements.remove(flashLightElement);
        }
        if (!this.hasIoOutputs) {
            allElements.remove(ioElement);
            visibleElements.remove(ioElement);
        } else {
            buildAlarmInNames(alarmIoCount);
        }
        treeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAlarmIpcOutlineSet(int result) {
    }

    /**
     * Record-plan result. Code -2147483623 stops with the no-permission toast. Any other failure
     * shows a toast and still opens the plan screen with a null plan. The chosen channel and
     * channelNum (when set) go along, then selectedChannel is reset.
     */
    @Override
    public void onRecordPlanResult(int ret, CFG_RECORD_INFO recordPlan) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (ret == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), 0);
            return;
        }
        if (ret != 0) {
            recordPlan = null;
            showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""), 0);
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("recordPlan", recordPlan);
        intent.putExtra("chooseChannel", selectedChannel);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, RecordPlanConfigActivity.class);
        goToActivity(intent);
        selectedChannel = 0;
    }

    public void onAlarmIpcOutsideSet(int result) {
    }

    public void onMotionDetectSet(int result) {
    }

    @Override
    public void onSetAlarmboxInConfig(int result) {
    }

    @Override
    public void onAlarmNetInfoSet(int result) {
    }

    /**
     * Handles picks from ChannelChooseActivity and a few other screens. -1 is Activity.RESULT_OK,
     * and anything else is ignored. Request codes are row ids, and the picked channel comes back
     * as "channelNum", defaulting to 0. data is read without a null check, so an OK result must
     * carry an Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != -1) {
            return;
        }
        int num = data.getIntExtra("channelNum", 0);
        switch (requestCode) {
            // Alarm-box input chosen. It is stored so onGetAlarmboxInConfig can forward it after
            // the fetch.
            case 61:
                alarmBoxChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null) {
                    AlarmboxInModule.instance().getAlarmboxInConfig(device, alarmBoxChannel);
                }
                break;
            // Broadcasts a device-name change with the id as a string and the current device name.
            case 204:
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", String.valueOf(device.getId()));
                bundle.putString("devName", device.getDeviceName());
                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, bundle);
                break;
            case 41:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                RecordPlanManager.getInstance().requestRecordPlan(device, selectedChannel, this);
                break;
            case 31:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                EncodeManager.getInstance().requestConfig(device, selectedChannel);
                break;
            // Alarm motion and alarm net keep the pick in channelId, which their callbacks write
            // into the returned structure.
            case 23:
                channelId = num;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmMotionModule.getInstance().fetchAlarmMotion(device, channelId);
                break;
            case 24:
                channelId = num;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmNetModule.getInstance().getAlarmNetInfo(device, channelId);
                break;
            case 25:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmIpcOutsideModule.getInstance().fetchAlarmIpcOutside(device, selectedChannel);
                break;
            case 26:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmIpcOutlineModule.getInstance().fetchAlarmIpcOutline(device, selectedChannel);
                break;
            case 27:
                channelId = num;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null) {
                    AlarmPirModule.getInstance().queryCoaxialControlCaps(device, channelId);
                }
                break;
            case 100:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                new GetAudioGapsTask(device, new GetAudioGapsTask.getAudioGapsListener() {
                    @Override
                    public void onResult(int result, NET_OUT_GET_AUDIO_DETECT_CAPS nEW_CAPS) {
                        if (result == 0) {
                            if (nEW_CAPS.bVolumeDetect) {
                                Intent intent = new Intent();
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("is_new", nEW_CAPS.bIntensityDetect);
                                intent.setClass(TeleConfigListActivity.this, AudioDetectConfigActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                            } else {
                                showToast(R.string.livepreview_function_paas_not_support);
                            }
                        } else {
                            showToast(R.string.common_msg_get_cfg_failed);

                        }
                        hindProgressDialog();
                    }
                }).execute(new String[0]);
                break;
            case 101:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                new QueryNetAPPLinkStat(device, -1, this).execute(new String[0]);
                break;
            case 102:
                selectedChannel = num;
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.setClass(this, DateTimeSettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                break;
            case 104:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                CFG_EMAIL_INFO email = new CFG_EMAIL_INFO();
                ConfigManager.instance().setCallback(this);
                ConfigManager.instance().getNewDevConfigAsync(device, -1, "Email", email);
                break;
            // Time sections returned by another screen are saved through saveDisableLinkageTime.
            // The progress dialog is shown even when the list is missing, in which case nothing
            // hides it here.
            case 103:
                showProgressDialog(R.string.common_msg_wait, false);
                ArrayList<String> timeSections = data.getStringArrayListExtra("time");
                if (timeSections != null) {
                    saveDisableLinkageTime(timeSections);
                }
                break;
            case 11:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                MotionDetectManager.getInstance().requestMotionDetect(device, selectedChannel, this);
                break;
            case 12:
                selectedChannel = num;
                showProgressDialog(R.string.common_msg_wait, false);
                BlindDetectManager.getInstance().getBlindDetect(device, selectedChannel, this);
                break;
        }
    }

    @Override
    public void onAlarmPirSet(int result) {
    }

    /**
     * Second step of the PIR chain. Mode 1 fetches PIR alarm parameters and mode 2 fetches coaxial
     * light info, both for channelId. The dialog is hidden right after starting the follow-up, and
     * any other mode just hides it.
     */
    @Override
    public void onPirLightStateResult(int result, int mode) {
        if (result == 0) {
            if (mode == 1) {
                AlarmPirModule.getInstance().fetchPirAlarmParam(device, channelId);
            } else if (mode == 2) {
                AlarmPirModule.getInstance().fetchCoaxialLightInfo(device, channelId);
            }
            hideProgressDialog();
        } else {
            // On failure the error is logged and shown.
            String msg1 = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, result, "");
            LogUtil.d(msg1);
            hideProgressDialog();
            showToast(msg1, 0);
            return;
        }
    }

    /**
     * Alarm-input result that opens AlarmIpcOutsideActivity. Code -2147483623 shows its own mapped
     * message and other failures the generic 60004 text. On success the chosen channel is written
     * into stuAlarmIn.nChannelID so the next screen edits the right input, then selectedChannel is
     * reset.
     */
    @Override
    public void onGetResult(int ret, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount, CFG_EXALARMINPUT_INFO alarmAttr) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();
        if (ret != 0) {
            if (ret != -2147483623) {
                showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""), 0);
                return;
            }
            String msg = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, ret, "");
            showToast(msg, 0);
            return;
        }
        alarmAttr.stuAlarmIn.nChannelID = selectedChannel;
        selectedChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("alarmInCount", alarmInCount.intValue());
        intent.putExtra("alarmOutCount", alarmOutCount.intValue());
        intent.putExtra("alamrNetInfo", alarmAttr);
        intent.putExtra("flashLightInfo", hasFlash);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, AlarmIpcOutsideActivity.class);
        goToActivity(intent);
    }

    /**
     * Alarm-motion result. The input chosen for request 23 (channelId) goes into nChannelID before
     * AlarmMotionActivity opens, and channelId is reset.
     */
    @Override
    public void onGetResult(int ret, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount, CFG_ALARMIN_INFO alarmAttr) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();
        if (ret != 0) {
            String msg;
            if (ret == -2147483623) {
                msg = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, ret, "");
                showToast(msg, 0);
            } else {
                msg = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, "");
                showToast(msg, 0);
            }
        } else {
            alarmAttr.nChannelID = channelId;
            channelId = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alarmMotionInfo", alarmAttr);
            intent.putExtra("flashLightInfo", hasFlash);
            intent.setClass(this, AlarmMotionActivity.class);
            goToActivity(intent);
        }
    }

    /**
     * Alarm-net result. It follows the same pattern as alarm motion, using the input chosen for
     * request 24, and opens AlarmNetActivity.
     */
    @Override
    public void onAlarmNetInfoLoaded(int ret, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO netAlarmInfo) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();
        if (ret != 0) {
            String msg;
            if (ret == -2147483623) {
                msg = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, ret, "");
                showToast(msg, 0);
            } else {
                msg = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, "");
                showToast(msg, 0);
            }
        } else {
            netAlarmInfo.nChannelID = channelId;
            channelId = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", netAlarmInfo);
            intent.putExtra("flashLightInfo", hasFlash);
            intent.setClass(this, AlarmNetActivity.class);
            goToActivity(intent);
        }
    }

    /**
     * Result that opens AlarmIpcOutlineActivity. Unlike the other alarm results it does not write
     * the channel into the structure. It passes selectedChannel as chooseChannel instead, plus
     * channelNum when set, then resets selectedChannel.
     */
    @Override
    public void onGetResult(int ret, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount, CFG_NET_MONITOR_ABORT_INFO netAlarmInfo) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();
        if (ret != 0) {
            String msg;
            if (ret == -2147483623) {
                msg = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, ret, "");
                showToast(msg, 0);
            } else {
                msg = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, "");
                showToast(msg, 0);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", netAlarmInfo);
            intent.putExtra("chooseChannel", selectedChannel);
            intent.putExtra("flashLightInfo", hasFlash);
            if (channelNum != -1) {
                intent.putExtra("channelNum", channelNum);
            }
            intent.setClass(this, AlarmIpcOutlineActivity.class);
            goToActivity(intent);
            selectedChannel = 0;
        }
    }

    /**
     * Alarm-box result. It combines the fetched structure with the counts and id lists saved
     * during pruning and the chosen alarm-box channel, then resets alarmBoxChannel.
     */
    @Override
    public void onGetAlarmboxInConfig(int ret, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmboxInfo) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        hideProgressDialog();
        if (ret != 0) {
            if (ret == -2147483623) {
                showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, ret, ""));
            } else {
                showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""));
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("alarmOutCount", alarmOutCount);
            intent.putExtra("alarmboxin", alarmBoxInList);
            intent.putExtra("alarmboxout", alarmBoxOutList);
            intent.putExtra("alamrNetInfo", alarmboxInfo);
            intent.putExtra("chooseChannel", alarmBoxChannel);
            intent.putExtra("flashLightInfo", hasFlash);
            intent.setClass(this, AlarmboxInActivity.class);
            goToActivity(intent);
            alarmBoxChannel = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides any progress dialog before the window goes away, since a callback may still be
     * pending.
     */
    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Shared result for ConfigManager fetches, dispatched by the runtime type of config.
     * CFG_FLASH_LIGHT opens the flashlight screen and CFG_EMAIL_INFO the email screen. Any failure
     * shows the generic 60004 text.
     */
    @Override
    public void onGetNewDevConfigResult(int ret, int channel, Object config) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (ret != 0) {
            showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""), 0);
            return;
        }
        if (config instanceof CFG_FLASH_LIGHT) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT) config);
            intent.setClass(this, FlashlightConfigActivity.class);
            goToActivity(intent);
        }
        if (config instanceof CFG_EMAIL_INFO) {
            CFG_EMAIL_INFO emailInfo = (CFG_EMAIL_INFO) config;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("emailAlertsInfo", emailInfo);
            intent.setClass(this, EmailAlertsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. It is consumed so back goes through exitActivity, which
        // hides the progress dialog before finishing.
        if (keyCode == 4) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers this activity as the callback on each module singleton on every resume, before
     * super. Results from requests started on this screen, including encode, IPC and alarm-box
     * fetches, depend on these registrations.
     */
    @Override
    protected void onResume() {
        EncodeManager.getInstance().setCallback(this);
        AlarmMotionModule.getInstance().setCallBack(this);
        ConfigManager.instance().setCallback(this);
        AlarmNetModule.getInstance().setCallBack(this);
        AlarmPirModule.getInstance().setCallback(this);
        AlarmIpcOutsideModule.getInstance().setCallBack(this);
        AlarmIpcOutlineModule.getInstance().setCallback(this);
        AlarmboxInModule.instance().setAlarmboxInCallBack(this);
        super.onResume();
    }

    /**
     * Coaxial light branch of the PIR chain. On success it opens LightConfigActivity with isCVI
     * true and the coaxial structure.
     */
    @Override
    public void onCoaxialLightInfoResult(int ret, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
        hideProgressDialog();
        if (ret == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", channelId);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", lightInfo);
            intent.setClass(this, LightConfigActivity.class);
            goToActivity(intent);
        } else {
            showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, ret, ""), 0);
        }
    }

    /**
     * Motion-detect result. Code -2147483623 shows the no-permission toast. On success the chosen
     * channel is written into nChannelID before the screen opens, together with the alarm output
     * channel and the flash flag.
     */
    @Override
    public void onGetMotionDetectResult(int ret, LoginHandle loginHandle, int alarmoutChannel, CFG_MOTION_INFO motionInfo) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (ret == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), 0);
            return;
        }
        if (ret != 0) {
            showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""), 0);
            return;
        }
        motionInfo.nChannelID = selectedChannel;
        selectedChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("flashLightInfo", hasFlash);
        intent.putExtra("motionDetect", motionInfo);
        intent.putExtra("alarmout_channel", alarmoutChannel);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, MotionDetectConfigActivity.class);
        goToActivity(intent);
    }

    /**
     * Blind-detect result, handled like motion detect. The shelter structure is passed under the
     * same "motionDetect" extra key.
     */
    @Override
    public void onGetBlindDetectResult(int ret, LoginHandle loginHandle, int alarmoutChannel, CFG_SHELTER_INFO info) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (ret == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), 0);
            return;
        }
        if (ret != 0) {
            showToast(ProviderManager.getErrorCodeProvider().getStringWithArgs(this, 60004, ""), 0);
            return;
        }
        info.nChannelID = selectedChannel;
        selectedChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("motionDetect", info);
        intent.putExtra("alarmout_channel", alarmoutChannel);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, BlindDetectConfigActivity.class);
        goToActivity(intent);
    }

    /**
     * First step of the PIR chain. Light control support moves on to querying the light mode on
     * channelId. Otherwise it toasts the channel label with the not-supported text, which assumes
     * channelId is within channelNames.
     */
    @Override
    public void onCoaxialControlCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS light) {
        if (result == 0) {
            if (light.bSupportControlLight) {
                AlarmPirModule.getInstance().queryLightMode(device, channelId);
            } else {
                hideProgressDialog();
                showToast(channelNames[channelId] + " " + getString(R.string.pir_light_not_support), 0);
            }
        } else {
            hideProgressDialog();
            showToast(channelNames[channelId] + " " + getString(R.string.pir_light_not_support), 0);
        }
    }

    /**
     * Link status result. Any non-zero result toasts the failure. IP settings open only when both
     * the link state and the network structure are non-null; otherwise the dialog is hidden and
     * nothing else happens.
     */
    @Override
    public void onLinkStatResult(int netLinkStateResult, NET_OUT_NETAPP_LINK_STATUS netLinkState, CFG_NETWORK_INFO networkInfo) {
        hindProgressDialog();
        if (netLinkStateResult != 0) {
            showToast(R.string.common_msg_get_cfg_failed);
            return;
        }
        if ((netLinkState != null) && (networkInfo != null)) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("netLinkState", netLinkState);
            intent.putExtra("networkInfo", networkInfo);
            intent.setClass(this, IPSettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            hindProgressDialog();
        }
    }

    /**
     * PIR parameter branch of the chain. On success it opens LightConfigActivity with isCVI false.
     * On failure it toasts the message mapped from the result code.
     */
    @Override
    public void onPirAlarmParamResult(int result, NET_OUT_GET_PIR_ALARM_PARAM params) {
        hideProgressDialog();
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", channelId);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", params);
            intent.setClass(this, LightConfigActivity.class);
            goToActivity(intent);
        } else {
            String msg1 = ProviderManager.getErrorCodeProvider().getStringWithArgs(this, result, "");
            showToast(msg1, 0);
        }
    }

    /**
     * Renders visibleElements as a two-level tree. It keeps no copy of the list, so every caller
     * that changes visibleElements must call notifyDataSetChanged.
     */
    private class TreeViewAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        /**
         * Collapsed headers show openIconRes and expanded headers show closeIconRes.
         */
        private int openIconRes;
        private int closeIconRes;

        public TreeViewAdapter(Context context) {
            openIconRes = R.drawable.selector_rightopen_icon;
            closeIconRes = R.drawable.selector_downopen_icon;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return visibleElements == null ? 0 : visibleElements.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row. onItemClick reads visibleElements itself,
            // so nothing here relies on getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a ViewHolder stored in the view tag. Visibility, background and
         * icons are reset on every bind because a recycled view keeps whatever the last row set.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.device_module_changel_item, null);
                holder = new ViewHolder();

                holder.idImage = (ImageView) convertView.findViewById(R.id.changel_id);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.changel_icon);
                holder.deviceNameText = (TextView) convertView.findViewById(R.id.changel_item_dname);
                holder.channelNameText = (TextView) convertView.findViewById(R.id.changel_item_cname);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.change_item_icon);
                holder.rootView = convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setVisibility(View.VISIBLE);


            int level = visibleElements.get(position).getLevel();
            // Indents the arrow 35 px per level, so level 0 gets 0 and level 1 gets 35. Child rows
            // override this below.
            holder.idImage.setPadding(35 * level, holder.idImage.getPaddingTop(), 0, holder.idImage.getPaddingBottom());

            ListElement lement = visibleElements.get(position);
            holder.itemIcon.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);

            // Header rows show their name in the channel text with an expand arrow. For the rows
            // that open a screen directly, the arrow is made INVISIBLE rather than GONE, so the
            // text keeps its position.
            if (!lement.isMhasParent()) {
                convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                holder.channelNameText.setVisibility(View.VISIBLE);
                holder.channelNameText.setText(lement.getName());
                holder.deviceNameText.setVisibility(View.GONE);
                holder.idImage.setVisibility(View.VISIBLE);
                holder.idImage.setImageResource(lement.isExpanded() ? closeIconRes : openIconRes);
                if ((lement.getId() == 7) || (lement.getId() == 8) || (lement.getId() == 41) || (lement.getId() == 4) || (lement.getId() == 9)
                        || (lement.getId() == 31) || (lement.getId() == 100) || (lement.getId() == 101) || (lement.getId() == 102)
                        || (lement.getId() == 104)) {
                    holder.idImage.setVisibility(View.INVISIBLE);
                }


                // The device-check row is greyed out and disabled when refreshConfigList marked it
                // -1. Otherwise it is explicitly re-enabled, because a recycled view may have been
                // disabled.
                if ((lement.getId() == 4) && (lement.getIsOnline() == -1)) {
                    holder.rootView.setEnabled(false);
                    holder.rootView.setAlpha(0.5f);
                } else if (lement.getId() == 4) {
                    holder.rootView.setEnabled(true);
                    holder.rootView.setAlpha(1.0f);
                }
            } else if (!lement.isMhasChild()) {
                convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                holder.idImage.setPadding(35 * (level - 1), holder.idImage.getPaddingTop(), 0, holder.idImage.getPaddingBottom());
                holder.idImage.setVisibility(View.INVISIBLE);
                holder.iconImage.setVisibility(View.GONE);
                holder.deviceNameText.setVisibility(View.VISIBLE);
                holder.deviceNameText.setText(lement.getName());
                holder.channelNameText.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Cached subviews for one row, filled once per inflated view.
         */
        class ViewHolder {
            ImageView idImage;
            ImageView iconImage;
            TextView deviceNameText;
            TextView channelNameText;
            ImageView itemIcon;
            View rootView;
        }
    }

}
