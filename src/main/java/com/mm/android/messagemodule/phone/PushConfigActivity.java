/*
 * Lets a user choose which device events are pushed to the phone, and saves that choice both to
 * the device and to the local push table. After readArguments resolves the device and its ability
 * string, loadPushConfig logs in on a worker thread. It then builds per-category node lists from
 * the channel list, hangs them under the root rows in pushNodes and checks the nodes that already
 * have stored rows. Row clicks open selection screens whose results return through
 * onActivityResult, and indexRecorder tells it which root to update. Saving flattens the checked
 * nodes into an event-type map, renames composite types and submits the map on a background thread
 * before rewriting the local rows.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.company.NetSDK.CFG_EMAIL_INFO;
import com.company.NetSDK.DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SMART_MOTION_DETECT;
import com.company.NetSDK.NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO;
import com.company.NetSDK.NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO;
import com.company.NetSDK.NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO;
import com.company.NetSDK.NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.IndexRecorder;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.buss.cctv.exalarm.QueryExAlarmChannelsTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the schedule row, the clear text and the save button. It also
 * receives the alarm-box query result and the device config callback, whose email result opens
 * another screen.
 */
public class PushConfigActivity extends BaseMvpFragmentActivity implements QueryExAlarmChannelsTask.QueryExAlarmChannelsListener, View.OnClickListener, ConfigManager.ConfigCallback {


    /**
     * Order matters here. checkExistingItems maps a stored item whose type equals entry m onto
     * hddAlarmNodes.get(m), and buildHddAlarmNodes pairs entry i with the i-th title of the
     * push_storage_type array. That array therefore must not have more than three entries.
     */
    private static final String[] storageAlarmTypes = {
            "StorageNotExist", "StorageLowSpace", "StorageFailure"
    };
    /**
     * Local device id from the intent, -1 when the key is absent. Ids at or above 1000000 denote a
     * cloud-table device stored under deviceId - 1000000. The same id keys the stored push rows,
     * the receive period and the login release.
     */
    private int deviceId;
    /**
     * Current receive window. It is shared by initPushSchedule (which fills it), the period dialog
     * (which edits hours and minutes), buildSchedule and saveReceivePeriod. buildSchedule writes
     * fixed seconds, and saveReceivePeriod reads only beginSecond from the seconds fields.
     */
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    /**
     * Raw 'H:M:S-H:M:S' strings as read from the stored schedule. They are parsed only at load
     * time, and saving rebuilds the strings from the hour and minute fields.
     */
    private String firstPeriod;
    private String secondPeriod;
    /**
     * Position in sourceNames and pushTypeItems of the chosen stream source; toStreamType converts
     * it into the value stored with each PushItem. checkExistingItems sets it to 1 on load, and
     * the push-type spinner result replaces it.
     */
    private int pushTypeIndex;
    private View switchOpenLayout;
    private View pushTypeLayout;
    private TextView rightTitleText;
    private TextView deviceNameText;
    private TextView pushTypeText;
    private ImageView enableImage;
    private TextView saveButton;
    private TextView timeSectionValue;
    /**
     * Channels of the device, loaded on the worker thread in loadPushConfig. Every per-channel
     * builder iterates this list, and buildHddAlarmNodes and buildBatteryNodes read its first
     * entry, so it must be non-empty when they run.
     */
    private List<Channel> channels;
    /**
     * Root rows shown by TreeViewAdapter. onItemClick records a position in this list, and
     * onActivityResult later uses that position to find the root to update.
     */
    private ArrayList<PushNode> pushNodes;
    private ArrayList<CommonSpinnerItem> pushTypeItems;
    /**
     * Push rows stored locally for this device. checkExistingItems reads them once, and
     * applyCheckedFromItems then matches them against the node tree by type and channel id.
     */
    private ArrayList<PushItem> existingPushItems;
    Device device;

    /**
     * Category lists that buildRootNodes hangs under root rows. The per-channel lists hold one
     * node per channel, carrying that channel's id, name and num. The smart, audio, intelligent
     * and alarm lists come from buildNodes and hold one node per event type, each with its own
     * generated children.
     */
    private ArrayList<PushNode> videoMotionNodes;
    private ArrayList<PushNode> smartDetectionNodes;
    private ArrayList<PushNode> crossLineNodes;
    private ArrayList<PushNode> crossRegionNodes;
    private ArrayList<PushNode> abnormalSceneNodes;
    private ArrayList<PushNode> videoBlindNodes;
    private ArrayList<PushNode> videoLossNodes;
    private ArrayList<PushNode> faceDetectNodes;
    private ArrayList<PushNode> hddAlarmNodes;
    private ArrayList<PushNode> anatomyTempNodes;
    private ArrayList<PushNode> alarmNodes;
    private ArrayList<PushNode> batteryNodes;
    private ArrayList<PushNode> intelligentNodes;
    private ArrayList<PushNode> audioNodes;

    /**
     * The two display names for the stream-source spinner; pushTypeText shows the entry at
     * pushTypeIndex.
     */
    private String[] sourceNames;
    /**
     * Remembers which selection was opened, so onActivityResult knows where to apply the returned
     * choice. Level 0 means the push-type spinner, and level 1 with a row position means a root
     * row.
     */
    private IndexRecorder indexRecorder;

    private ListView listView;
    private TreeViewAdapter treeAdapter = null;
    /**
     * Titles from the push_type array. Entry 1 titles the video-blind root, and entry 3 prefixes
     * each local alarm-input child.
     */
    private String[] pushTypeTitles;
    private PeriodSelectDialog periodSelectDialog;
    /**
     * Worker that logs in and submits the subscription. onDestroy waits for it to end before
     * calling super.onDestroy.
     */
    private Thread saveThread;
    /**
     * Read from the intent. It decides whether the time-section row is visible and whether
     * submitPush sends buildSchedule's table or null.
     */
    private boolean supportsEventSchedule = false;
    /**
     * Read from the intent. It routes face rows to the face-database screen in single-channel
     * mode, and makes submitPush send faceDbMap.
     */
    private boolean supportsFaceDb = false;
    /**
     * Face groups passed in by the caller. They turn stored group ids back into names and are
     * forwarded to the selection screens. applyCheckedFromItems reads nRetGroupNum from it
     * whenever a stored face row matches, so it must be present in that case.
     */
    private NET_OUT_FIND_GROUP_INFO faceGroupInfo = null;
    /**
     * True when the window ends on the next day. initPushSchedule sets it for a two-entry stored
     * schedule and updatePeriodText sets it from dialog text. buildSchedule reads it to decide
     * whether to split the window into two sections.
     */
    private boolean periodCrossesMidnight = false;
    /**
     * Keys of the last successful alarm-box query. They are forwarded to the tree selection screen
     * and stay null until a query succeeds.
     */
    private ArrayList<Integer> alarmBoxChannels;
    /**
     * Number of alarm inputs from the intent, 0 when the key is missing. It decides whether the
     * local and network alarm types are built and how many children each gets. As a boxed Integer
     * it is unboxed in comparisons, so it must have been set.
     */
    private Integer alarmInCount;
    /**
     * -1 means the screen covers the whole device. Any other value is one channel number:
     * per-channel rows then show a checkbox that toggles that channel, the count badge is hidden,
     * and face rows with database support open the face-database screen.
     */
    private int channelNum = -1;
    /**
     * Comma-terminated ability tags from getDeviceAbilities. Substring checks on this string
     * decide which lists are built and which roots appear.
     */
    private String deviceAbilities;

    /**
     * Input counts per alarm box from the same query, aligned index by index with
     * alarmBoxChannels. They are also forwarded to the selection screen and persisted by device
     * name.
     */
    private ArrayList<Integer> alarmBoxCounts;
    /**
     * Loaded lazily from the app provider the first time collectSelectedMap meets a checked alarm
     * box, then reused. The entry at a box's num is taken as that box's input count.
     */
    private ArrayList<Integer> cachedAlarmBoxCounts;
    /**
     * Face-database choice per channel num. It is filled from stored rows at load and replaced or
     * updated by the selection screens. It is sent with the subscription when supportsFaceDb is
     * set, and read back when the local face rows are written.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap = new HashMap<>();
    /**
     * Builds the alarm category. Titles and types are appended in step, so index i of one always
     * matches index i of the other. buildNodes then turns each type into a node with generated
     * children, and because AudioMutation is among the types it also appends the battery group
     * right after that node.
     */
    private void buildAlarmNodes() {
        alarmNodes = new ArrayList<>();
        ArrayList<String> alarmTitles = new ArrayList<>();
        ArrayList<String> alarmTypes = new ArrayList<>();

        String type = "NetMonitorAbort";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_pic_outline));

        type = "TrafficJunction";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.vehicle_license_recognition));

        type = "VideoUnFocus";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_unfocus_detection));

        type = "LeftDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_left_detection));

        type = "TakenAwayDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_takenaway_detection));
        type = "MoveDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_quick_move));

        type = "ParkingDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.car_stop_check));

        type = "WanderDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.up_down_check));

        type = "TumbleDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.sba_tumble));

        type = "StayDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.sba_stay));

        type = "FightDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.sba_fight));

        type = "DistanceDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.sba_distance));

        type = "ManNumDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.sba_man_num));

        type = "HeatImagingTemper";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_temperature));

        type = "FireWarning";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_firewaring));

        type = "BetweenRulesTemperDiffAlarm";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_difference_in_temperature));

        type = "HotSpotWarning";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_hotspot_warning));

        type = "ColdSpotWarning";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_coldspot_warning));

        type = "SmokingDetect";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.Smoking_alarm));

        type = "PhoneCallDetect";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.Phonecall_alarm));

        type = "SmokeDetection";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.visible_smoking_alarm));

        type = "AudioAnomaly";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_audio_detection));

        type = "AudioMutation";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_audio_mutation));

        type = "AlarmIPC";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_pic_outside));

        type = "CoaxialAlarmLocal";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_part_switch));


        type = "CoaxialHighTemperatureAlarm";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_high_temperature_simulate));

        type = "CoaxialLowTemperatureAlarm";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_low_temperature_simulate));

        type = "CoaxialHighHumidityAlarm";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_high_humidity_simulate));

        type = "CoaxialLowHumidityAlarm";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_low_humidity_simulate));

        type = "UnderVoltage";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_under_voltage));

        type = "OverVoltage";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_over_voltage));

        // Local and network alarm types are offered only when the device has alarm inputs; the
        // count is taken from the intent in readArguments.
        if (alarmInCount > 0) {
            type = "AlarmLocal";
            alarmTypes.add(type);
            alarmTitles.add(getString(R.string.remote_type_alarm_local));

            type = "AlarmNet";
            alarmTypes.add(type);
            alarmTitles.add(getString(R.string.push_type_net_alarm));
        }

        type = "AlarmBoxAlarm";
        alarmTypes.add(type);
        alarmTitles.add(getString(R.string.push_type_alarm_box));

        buildNodes(alarmNodes, alarmTitles, alarmTypes);
    }

    /**
     * Checks every node that already has a stored push row for this device. The storage root (id
     * 5) and a root with id 17 match by type alone, and every other root goes through
     * applyCheckedFromItems, which also compares channel ids. It runs on the loader thread after
     * buildRootNodes.
     */
    private void checkExistingItems() {
        this.existingPushItems = new ArrayList<>();
        this.existingPushItems = PushManager.instance().getPushItemsByDid(this.deviceId);
        for (PushItem item : existingPushItems) {
            LogHelper.d("blue", "pushItem : type = " + item.getType() + ", channelid = " + item.getChannelId(), null);
        }

        for (int i = 0; i < pushNodes.size(); ++i) {
            PushNode pushNode = pushNodes.get(i);
            switch (pushNode.getId()) {
                // A stored item whose type equals storageAlarmTypes[m] checks the node at the same
                // index in hddAlarmNodes. For example, a StorageLowSpace row checks
                // hddAlarmNodes.get(1).
                case 5:
                    for (PushItem item : existingPushItems) {
                        for (int m = 0; m < storageAlarmTypes.length; ++m) {
                            if (item.getType().equals(storageAlarmTypes[m])) {

                                this.hddAlarmNodes.get(m).setChecked(true);
                            }
                        }
                    }
                    break;
                // BatteryLowPower checks the first battery node and SCADADevAlarm the second, the
                // order in which buildBatteryNodes adds them.
                case 17:
                    for (PushItem item : existingPushItems) {
                        if (item.getType().equals("BatteryLowPower")) {
                            batteryNodes.get(0).setChecked(true);
                        }
                        if (item.getType().equals("SCADADevAlarm")) {
                            batteryNodes.get(1).setChecked(true);
                        }
                    }
                    break;
                default:
                    this.applyCheckedFromItems(pushNode);
            }
        }

        // Selects the second source entry after every load. The UI runnable in loadPushConfig
        // reads this index to set the label and mark the spinner item.
        this.pushTypeIndex = 1;
    }

    /**
     * Checks the nodes of one root that match stored rows, walking up to three levels. Under a
     * root with grandchildren, a child with its own grandchildren is matched per channel and type
     * at the deepest level. Local and network alarm children take their checked inputs from sets
     * saved by device name, and the other children match by type and channel id. A flat root
     * matches per channel, and a face root also rebuilds faceDbMap.
     */
    private void applyCheckedFromItems(PushNode pushNode) {
        String nodeType = pushNode.getType();
        if (pushNode.hasGrandson()) {
            ArrayList<PushNode> childNodes = pushNode.getPushItems();
            int childCount = childNodes.size();

            for (int childIndex = 0; childIndex < childCount; ++childIndex) {
                PushNode childPushNode = childNodes.get(childIndex);
                int index;
                if (childPushNode.hasGrandson()) {
                    ArrayList<PushNode> grandsonNodes = childPushNode.getPushItems();

                    for (PushNode grandsonNode : grandsonNodes) {
                        String grandsonNodeType = grandsonNode.getType();

                        // For each deepest-level type, every channel is paired with every stored
                        // row. A row matching both channel id and type checks the child whose id
                        // is that channel id.
                        for (index = 0; index < this.channels.size(); ++index) {
                            Channel channel = this.channels.get(index);

                            for (PushItem item : this.existingPushItems) {
                                if (channel.getId() == item.getChannelId() && item.getType().equals(grandsonNodeType)) {
                                    PushNode child = grandsonNode.getPushChildByChildId(channel.getId());
                                    if (child != null) {
                                        child.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                } else if ("AlarmLocal".equals(childPushNode.getType())) {
                    // Each string in the set returned for this device name is parsed as an input
                    // number, and the child with that num is checked. The strings must be
                    // integers, or Integer.valueOf throws.
                    for (index = 0; index < this.alarmInCount; ++index) {
                        HashSet<String> savedAccounts = ProviderManager.getAppProvider().getSavedAccounts(this, device.getDeviceName());
                        if (savedAccounts.size() > 0) {
                            for (String account : savedAccounts) {
                                PushNode child = childPushNode.getPushChildByChildNum(Integer.valueOf(account));
                                if (child != null) {
                                    child.setChecked(true);
                                }
                            }
                        }
                    }
                } else if ("AlarmNet".equals(childPushNode.getType())) {
                    // Same as the local-alarm branch, but the input numbers come from
                    // getAllowedPermissions for this device name.
                    for (index = 0; index < this.alarmInCount; ++index) {
                        HashSet<String> savedAccounts = ProviderManager.getAppProvider().getAllowedPermissions(this, device.getDeviceName());
                        if (savedAccounts.size() > 0) {
                            for (String account : savedAccounts) {
                                PushNode child = childPushNode.getPushChildByChildNum(Integer.valueOf(account));
                                if (child != null) {
                                    child.setChecked(true);
                                }
                            }
                        }
                    }
                } else {
                    // Battery and solar rows are recognised by type alone, without comparing
                    // channels. Any other row matches when its channel id equals this channel's or
                    // is -1. The id -1 is the one buildNodes gives the USB child of
                    // CoaxialAlarmLocal, so a stored -1 row checks that child.
                    for (index = 0; index < this.channels.size(); ++index) {
                        Channel channel = this.channels.get(index);

                        for (PushItem item : this.existingPushItems) {
                            if (item.getType().equals("BatteryLowPower")) {
                                batteryNodes.get(0).setChecked(true);
                            } else if (item.getType().equals("SCADADevAlarm")) {
                                batteryNodes.get(1).setChecked(true);
                            } else if (channel.getId() == item.getChannelId() || item.getChannelId() == -1) {
                                if (item.getType().equals(childPushNode.getType())) {
                                    PushNode child = childPushNode.getPushChildByChildId(item.getChannelId());
                                    if (child != null) {
                                        child.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }else {
            // A flat local-alarm root takes its checked inputs from the set saved under the device
            // name, as in the nested case.
            if ("AlarmLocal".equals(pushNode.getType())) {
                for(int index = 0; index < this.alarmInCount; ++index) {
                    HashSet<String> savedAccounts = ProviderManager.getAppProvider().getSavedAccounts(this, device.getDeviceName());
                    if (savedAccounts.size() > 0) {
                        for (String account : savedAccounts) {
                            PushNode child = pushNode.getPushChildByChildNum(Integer.valueOf(account));
                            if (child != null) {
                                child.setChecked(true);
                            }
                        }
                    }
                }
            }else {
                for (int index = 0; index < this.channels.size(); ++index) {
                    Channel channel = this.channels.get(index);
                    for (PushItem item : this.existingPushItems) {
                        // submitPush stores the combined face type as two rows, FaceComparision
                        // and FaceDetection. Either one checks the matching channel under the
                        // combined face root.
                        if (item.getType().equals("FaceComparision") || item.getType().equals("FaceDetection")) {
                            if (channel.getId() == item.getChannelId() && "FaceComparision::FaceDetection".equals(nodeType)) {
                                PushNode child = pushNode.getPushChildByChildId(channel.getId());
                                if (child != null) {
                                    child.setChecked(true);
                                    // The stored group ids are a comma-separated string, and each
                                    // id becomes a selected FaceDBInfo. For example, "3,Stranger"
                                    // gives two entries.
                                    String faceDBIds = item.getFaceDBIds();
                                    String[] ids = faceDBIds.split(",");
                                    if (ids.length > 0) {
                                        ArrayList<FaceDBInfo> faceDBInfos = new ArrayList<>();
                                        for (int m = 0; m < ids.length; m++) {
                                            FaceDBInfo faceDBInfo = new FaceDBInfo();
                                            faceDBInfo.setSelected(true);
                                            faceDBInfo.setGroupId(ids[m]);
                                            // With no groups reported, only the Stranger id gets a
                                            // name, the localized stranger label. Otherwise the id
                                            // is compared, ignoring case, with each group's
                                            // trimmed id and takes the matching group's trimmed
                                            // name, while Stranger still gets the localized label.
                                            if (faceGroupInfo.nRetGroupNum <= 0) {
                                                if ("Stranger".equalsIgnoreCase(ids[m])) {
                                                    faceDBInfo.setGroupName(getString(R.string.common_stranger));
                                                }
                                            } else {
                                                for (int n = 0; n < faceGroupInfo.nRetGroupNum; n++) {
                                                    if (ids[m].equalsIgnoreCase(new String(faceGroupInfo.pGroupInfos[n].szGroupId).trim())) {
                                                        faceDBInfo.setGroupName(new String(faceGroupInfo.pGroupInfos[n].szGroupName).trim());
                                                    }
                                                    if ("Stranger".equalsIgnoreCase(ids[m])) {
                                                        faceDBInfo.setGroupName(getString(R.string.common_stranger));
                                                    }
                                                }
                                            }
                                            faceDBInfos.add(faceDBInfo);
                                        }
                                        // The list is keyed by the channel's num, the same key
                                        // that submitPush and the selection screens use.
                                        faceDbMap.put(child.getNum(), faceDBInfos);
                                    }
                                }
                            }
                        } else if (channel.getId() == item.getChannelId() && item.getType().equals(nodeType)) {
                            PushNode child = pushNode.getPushChildByChildId(channel.getId());
                            if (child != null) {
                               child.setChecked(true);
                            }
                        }
                    }

                }
            }
        }


    }

    /**
     * One node per channel, carrying the channel's id, name and num, with the combined
     * abnormal-scene type string.
     */
    private void buildAbnormalSceneNodes() {
        abnormalSceneNodes = new ArrayList<>();
        for (int i = 0; i < this.channels.size(); ++i) {
            Channel channel = this.channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoAbnormalDetection&SceneChange", channel.getNum());
            abnormalSceneNodes.add(node);
        }
    }

    /**
     * One node per channel with the anatomy-temperature type. submitPush shows a different success
     * message when this type is among the submitted keys.
     */
    private void buildAnatomyTempNodes() {
        anatomyTempNodes = new ArrayList<>();
        for (int i = 0; i < this.channels.size(); ++i) {
            Channel channel = this.channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "AnatomyTempDetectToPhone", channel.getNum());
            anatomyTempNodes.add(node);
        }
    }

    /**
     * One storage node per entry of push_storage_type, each typed by storageAlarmTypes at the same
     * index. All of them use the first channel's id and num 0, and collectSelectedMap sends
     * storage types with a null list, so no channel numbers are used.
     */
    private void buildHddAlarmNodes() {
        this.hddAlarmNodes = new ArrayList<>();
        String[] storageTypes = this.getResources().getStringArray(R.array.push_storage_type);

        for(int i = 0; i < storageTypes.length; ++i) {
            PushNode node = new PushNode(channels.get(0).getId(), storageTypes[i], storageAlarmTypes[i], 0);
            hddAlarmNodes.add(node);
        }

    }

    /**
     * Root rows in display order. getView and onItemClick address rows by position
     * (pushNodes.get(0), groupIndex), so inserting, removing or reordering rows
     * here shifts those positions. The ids (0, 1, 2, 5, 9, 10, 19, 22) are what
     * checkExistingItems, collectSelectedMap and getView switch on.
     */
    private void buildRootNodes() {
        // Video motion and smart detection are added for any ability string, and the other roots
        // need a tag. With every tag present the positions come out as 0 video motion, 1
        // intelligent, 2 audio, 3 smart detection, 4 blind, 5 storage and 6 face.
        pushNodes = new ArrayList<>();
        PushNode node = new PushNode();
        node.setTitle(getString(R.string.push_type_vedio_motion));
        node.setType("VideoMotion");
        node.setId(0);
        node.setPushItems(this.videoMotionNodes);

        pushNodes.add(node);

        if (deviceAbilities.contains("IVS")) {
            node = new PushNode();
            node.setTitle(getResources().getString(R.string.push_type_intelligent));
            node.setId(10);
            node.setPushItems(intelligentNodes);
            pushNodes.add(node);

        }

        if (deviceAbilities.contains("AudioDetect")) {
            node = new PushNode();
            node.setTitle(getString(R.string.push_type_audio_alarm));
            node.setId(9);
            node.setPushItems(audioNodes);
            pushNodes.add(node);
        }

        node = new PushNode();
        node.setTitle(getString(R.string.smart_detection));
        node.setType("SMDType");
        node.setId(22);
        node.setPushItems(smartDetectionNodes);

        pushNodes.add(node);

        if (deviceAbilities.contains("CamMasking")) {
            node = new PushNode();
            // pushTypeTitles[1] titles the blind row, so the push_type array needs at least two
            // entries.
            node.setTitle(pushTypeTitles[1]);
            node.setType("VideoBlind");
            node.setId(1);
            node.setPushItems(videoBlindNodes);
            pushNodes.add(node);
        }


        if (deviceAbilities.contains("HddAlarm")) {
            node = new PushNode();
            node.setTitle(getResources().getString(R.string.push_type_disk_alarm));
            node.setType("HDD Alarm");
            node.setId(5);
            node.setPushItems(hddAlarmNodes);
            pushNodes.add(node);

        }

        if (deviceAbilities.contains("FaceDetect")) {
            node = new PushNode();
            node.setTitle(getResources().getString(R.string.push_type_face_alarm));
            node.setType("FaceComparision::FaceDetection");
            node.setId(2);
            node.setPushItems(faceDetectNodes);
            pushNodes.add(node);
        }

        if (deviceAbilities.contains("Video_Loss")) {
            node = new PushNode();
            node.setTitle(getString(R.string.push_type_alarm_offline));
            node.setType("VideoLoss");
            node.setId(19);
            node.setPushItems(videoLossNodes);
            pushNodes.add(node);
        }
    }

    /**
     * Receives the result of the alarm-box query started from a row with id 27. On an error or an
     * empty result it removes the AlarmBoxAlarm child, so the selection screen does not offer it.
     * In every case it then opens the tree selection screen for that root's children.
     */
    @Override
    public void onQueryResult(int errorCode, SparseArray<Integer> alarmBoxInfo) {
        this.hideProgressDialog();
        PushNode parentNode = new PushNode();

        // Picks the root with id 27, the last one if several match. When none matches, the fresh
        // node created above is used and nothing is removed from it.
        for (PushNode node : this.pushNodes) {
            if (node.getId() == 27) {
                parentNode = node;
            }
        }

        int alarmBoxIndex;
        if (0 != errorCode) {
            if (parentNode.getId() == 27) {
                alarmBoxIndex = -1;

                // The whole list is scanned, so the last AlarmBoxAlarm child is the one removed.
                for(int i = 0; i < parentNode.getPushItems().size(); ++i) {
                    if ("AlarmBoxAlarm".equals(parentNode.getPushItems().get(i).getType())) {
                        alarmBoxIndex = i;
                    }
                }

                if (-1 != alarmBoxIndex) {
                    parentNode.getPushItems().remove(alarmBoxIndex);
                }
            }

            this.openPushSelect(parentNode.getPushItems(), parentNode.getTitle(), 0);
        } else {
            // The SparseArray is flattened in key order into two aligned lists. For example, {2→8,
            // 5→4} gives channels [2, 5] and counts [8, 4].
            this.alarmBoxChannels = new ArrayList<>();
            this.alarmBoxCounts = new ArrayList<>();

            for(int i = 0; i < alarmBoxInfo.size(); ++i) {
                this.alarmBoxChannels.add(alarmBoxInfo.keyAt(i));
                this.alarmBoxCounts.add(alarmBoxInfo.valueAt(i));
            }

            if (this.alarmBoxChannels.size() == 0) {
                if (parentNode.getId() == 27) {
                    alarmBoxIndex = -1;

                    for(int i = 0; i < parentNode.getPushItems().size(); ++i) {
                        if ("AlarmBoxAlarm".equals(parentNode.getPushItems().get(i).getType())) {
                            alarmBoxIndex = i;
                        }
                    }

                    if (-1 != alarmBoxIndex) {
                        parentNode.getPushItems().remove(alarmBoxIndex);
                    }
                }
            } else {
                // The counts are persisted under the device name through the app provider before
                // the selection screen opens.
                ProviderManager.getAppProvider().saveSelectedDevices(this, device.getDeviceName(), this.alarmBoxCounts);
            }

            this.openPushSelect(parentNode.getPushItems(), parentNode.getTitle(), 0);
        }
    }

    /**
     * Loads and shows the receive window stored for the device. An empty value or a JSON error
     * means the whole day, 00:00:00 to 23:59:59. Only the sun entry is read, since
     * saveReceivePeriod writes the same array under every day key.
     */
    private void initPushSchedule() {
        this.findViewById(R.id.time_section_layout).setOnClickListener(this);
        // The row is hidden when the device lacks event-schedule support; clicking it opens the
        // period dialog through onClick.
        this.findViewById(R.id.time_section_layout).setVisibility(this.supportsEventSchedule ? View.VISIBLE : View.GONE);
        this.timeSectionValue = (TextView) this.findViewById(R.id.time_section_value);
        String pushPeriod = DeviceManager.instance().getPushReceivePeriod(this.deviceId);
        if (TextUtils.isEmpty(pushPeriod)) {
            this.beginHour = 0;
            this.beginMinute = 0;
            this.beginSecond = 0;
            this.endHour = 23;
            this.endMinute = 59;
            this.endSecond = 59;
            this.timeSectionValue.setText("00:00-23:59");
        } else {
            try {
                JSONObject periodObject = new JSONObject(pushPeriod);
                if (periodObject.has("sun")) {
                    JSONArray sunArray = periodObject.getJSONArray("sun");
                    String[] beginAhead;
                    String[] endAhead;
                    String[] secondBeginAhead;
                    String[] secondEndAhead;
                    // One entry means the window stays within one day. For example,
                    // '8:5:0-17:30:59' gives begin 08:05:00, end 17:30:59 and the label
                    // 08:05-17:30.
                    if (1 == sunArray.length()) {
                        this.firstPeriod = sunArray.getString(0);
                        beginAhead = this.firstPeriod.split("-");
                        endAhead = beginAhead[0].split(":");
                        secondBeginAhead = beginAhead[1].split(":");
                        this.beginHour = Integer.valueOf(endAhead[0]);
                        this.beginMinute = Integer.valueOf(endAhead[1]);
                        this.beginSecond = Integer.valueOf(endAhead[2]);
                        this.endHour = Integer.valueOf(secondBeginAhead[0]);
                        this.endMinute = Integer.valueOf(secondBeginAhead[1]);
                        this.endSecond = Integer.valueOf(secondBeginAhead[2]);
                        secondEndAhead = new String[]{String.format("%02d", this.beginHour), ":", String.format("%02d", this.beginMinute), "-", String.format("%02d", this.endHour), ":", String.format("%02d", this.endMinute)};
                        StringBuilder b = new StringBuilder();

                        for (String s : secondEndAhead) {
                            b.append(s);
                        }

                        this.timeSectionValue.setText(b.toString());
                    } else if (2 == sunArray.length()) {
                        // Two entries mean the window crosses midnight, split the way
                        // saveReceivePeriod writes it. The begin comes from the start of the first
                        // entry and the end from the end of the second. For '22:0:0-23:59:59' and
                        // '0:0:0-6:30:59' this gives 22:00, the next-day text, then 06:30.
                        this.periodCrossesMidnight = true;
                        this.firstPeriod = sunArray.getString(0);
                        this.secondPeriod = sunArray.getString(1);
                        beginAhead = this.firstPeriod.split("-");
                        endAhead = this.secondPeriod.split("-");
                        secondBeginAhead = beginAhead[0].split(":");
                        this.beginHour = Integer.valueOf(secondBeginAhead[0]);
                        this.beginMinute = Integer.valueOf(secondBeginAhead[1]);
                        this.beginSecond = Integer.valueOf(secondBeginAhead[2]);
                        secondEndAhead = endAhead[1].split(":");
                        this.endHour = Integer.valueOf(secondEndAhead[0]);
                        this.endMinute = Integer.valueOf(secondEndAhead[1]);
                        this.endSecond = Integer.valueOf(secondEndAhead[2]);
                        String[] secondTimePeriod = new String[]{String.format("%02d", this.beginHour), ":", String.format("%02d", this.beginMinute), "-", this.getResources().getString(R.string.next_day), String.format("%02d", this.endHour), ":", String.format("%02d", this.endMinute)};
                        StringBuilder nextDay = new StringBuilder();

                        for (String period : secondTimePeriod) {
                            nextDay.append(period);
                        }

                        this.timeSectionValue.setText(nextDay.toString());
                    }

                    LogHelper.d("blue", "mBeginHour = " + this.beginHour + ",mBeginMinute = " + this.beginMinute + ",mBeginSecond = " + this.beginSecond + ",mEndHour = " + this.endHour + ",mEndMinute = " + this.endMinute + ",mEndSecond = " + this.endSecond, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogHelper.d("blue", "initPushSchedule exception", null);
                // A JSON error falls back to the whole-day window and its label.
                this.beginHour = 0;
                this.beginMinute = 0;
                this.beginSecond = 0;
                this.endHour = 23;
                this.endMinute = 59;
                this.endSecond = 59;
                this.timeSectionValue.setText("00:00-23:59");
            }
        }

    }

    /**
     * Builds the two stream-source choices for the push-type spinner; item ids start at 1.
     */
    private void initSourceNames() {
        this.sourceNames = new String[2];
        this.pushTypeItems = new ArrayList<>();
        this.sourceNames[0] = this.getString(R.string.fun_preview);
        this.sourceNames[1] = this.getString(R.string.local_file_video);

        for(int i = 0; i < this.sourceNames.length; ++i) {
            CommonSpinnerItem item = new CommonSpinnerItem(this.sourceNames[i], i + 1);
            this.pushTypeItems.add(item);
        }

    }

    /**
     * Reads the caller's extras and resolves the device before any view is built. initViews reads
     * the device right away, so it must be found here. This method also loads the titles, prepares
     * the source items and computes the ability string that the builders test.
     */
    private void readArguments() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.deviceId = bundle.getInt("deviceId", -1);
            this.alarmInCount = bundle.getInt("alarmInCount", 0);
            this.supportsEventSchedule = bundle.getBoolean("supportPushEventSchedule");
            bundle.getBoolean("supportRPCPush");
            this.supportsFaceDb = bundle.getBoolean("supportFaceDB");
            this.faceGroupInfo = (NET_OUT_FIND_GROUP_INFO) bundle.getSerializable("faceDBInfo");
            channelNum = bundle.getInt("channelNum", -1);
        }

        if (this.deviceId != -1) {
            // Ids at or above 1000000 name a cloud device. The offset is removed before the
            // cloud-table lookup, so 1000007 reads cloud device 7, and the entity is converted to
            // a Device.
            if (this.deviceId >= 1000000) {
                DeviceEntity entity = DeviceDao.getInstance(this, ProviderManager.getAccountProvider().getUsername(3)).getDeviceById(this.deviceId - 1000000);
                this.device = entity.toDevice();
            } else {
                this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
            }
        }

        this.indexRecorder = new IndexRecorder(0, 0);
        this.pushTypeTitles = this.getResources().getStringArray(R.array.push_type);
        this.pushNodes = new ArrayList<>();
        this.initSourceNames();
        this.deviceAbilities = getDeviceAbilities();
    }

    /**
     * Sets up the title bar: the device name as title, a back image that finishes the activity,
     * and a right-hand text. Clicking that text is handled in onClick, which unchecks every node
     * without saving.
     */
    private void initTitleBar(View rootView) {
        View titleView = rootView.findViewById(R.id.title_layout);
        ((TextView) titleView.findViewById(R.id.title_center)).setText(this.device.getDeviceName());
        ImageView leftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PushConfigActivity.this.finish();
            }
        });
        this.rightTitleText = (TextView) titleView.findViewById(R.id.title_right_text);
        this.rightTitleText.setText(R.string.subscribe_clear);
        this.rightTitleText.setVisibility(View.VISIBLE);
        this.rightTitleText.setOnClickListener(this);
    }

    /**
     * Wires the static views, the enable switch, the push-type row and the tree list, then the
     * schedule row. For a subscribed device loadPushConfig starts right away. Otherwise pushNodes
     * stays empty and the list shows nothing until the switch is turned on.
     */
    private void initViews(View rootView) {
        this.initTitleBar(rootView);
        this.saveButton = (TextView) rootView.findViewById(R.id.sub_save_btn);
        this.saveButton.setOnClickListener(this);
        // The save button appears only after loadPushConfig has built the tree.
        this.saveButton.setVisibility(View.GONE);
        this.switchOpenLayout = rootView.findViewById(R.id.switch_open_layout);
        this.deviceNameText = (TextView) rootView.findViewById(R.id.push_config_device_name);
        this.deviceNameText.setText(this.device.getDeviceName());
        this.enableImage = (ImageView) rootView.findViewById(R.id.push_config_enable_img);
        if (PushManager.instance().isDeviceSubscribed(this.deviceId)) {
            this.loadPushConfig();
        }

        // The image's selected state stands for push being on. Turning it off for a subscribed
        // device asks for confirmation and then resubscribes with an empty map on a worker, while
        // for an unsubscribed device it only clears the tree. Turning it on loads the config.
        this.enableImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }

                if (PushConfigActivity.this.enableImage.isSelected()) {

                    if (PushManager.instance().isDeviceSubscribed(PushConfigActivity.this.deviceId)) {

                        (new CommonAlertDialog.Builder(PushConfigActivity.this)).setMessage(R.string.push_delete_push)
                                .setCancelable(false).setPositiveButton(R.string.common_confirm,
                                new CommonAlertDialog.OnClickListener() {
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        // On the worker it logs in, fetches the push token and
                                        // calls subscribePush with an empty event map and no
                                        // schedule or face map. A failed login or a missing token
                                        // ends the attempt after hiding the progress dialog.
                                        PushConfigActivity.this.showProgressDialog(PushConfigActivity.this.getString(R.string.common_msg_connecting), false);
                                        (new Thread(new Runnable() {
                                            public void run() {
                                                LoginHandle handle = PushConfigActivity.this.loginDevice();
                                                if (handle.handle == 0L) {
                                                    PushConfigActivity.this.hideProgressDialog();
                                                    return;
                                                }
                                                String token = ProviderManager.getAppProvider().getChannelName(PushConfigActivity.this);
                                                if (token == null) {
                                                    LoginManager.instance().release(String.valueOf(PushConfigActivity.this.deviceId));
                                                    PushConfigActivity.this.hideProgressDialog();
                                                    return;
                                                }
                                                final boolean success = PushHelper.getInstance().subscribePush(handle.handle, token, 1000L, new HashMap<>(), PushConfigActivity.this.device.getUid(), PushConfigActivity.this.device.getDeviceName(), null, null);
                                                PushConfigActivity.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        // On success the local state is reset: nodes are
                                                        // cleared, stored rows and the saved channel
                                                        // selection are removed, and the switch and controls
                                                        // are hidden. The caller then gets result code 130
                                                        // with the device id before the activity finishes.
                                                        if (success) {
                                                            ArrayList<Integer> list = new ArrayList<>();
                                                            list.add(PushConfigActivity.this.deviceId);
                                                            PushConfigActivity.this.clearAllCheckedChildren();
                                                            PushManager.instance().delPushByDeviceId(PushConfigActivity.this.deviceId);
                                                            IApp iApp = ProviderManager.getAppProvider();

                                                            iApp.saveChannelSelection(PushConfigActivity.this.device.getDeviceName(), PushConfigActivity.this, new ArrayList<>());
                                                            PushConfigActivity.this.enableImage.setSelected(false);
                                                            PushConfigActivity.this.switchOpenLayout.setVisibility(View.GONE);
                                                            PushConfigActivity.this.saveButton.setVisibility(View.GONE);
                                                            PushConfigActivity.this.treeAdapter.notifyDataSetChanged();
                                                            PushConfigActivity.this.showToastInfo(R.string.push_cancel_push, 20000);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt("deviceId", PushConfigActivity.this.deviceId);
                                                            Intent intent = new Intent();
                                                            intent.putExtras(bundle);
                                                            PushConfigActivity.this.setResult(130, intent);
                                                            PushConfigActivity.this.finish();
                                                        } else {
                                                            PushConfigActivity.this.showToastInfo(R.string.push_cancel_push_failed, 0);
                                                        }

                                                        PushConfigActivity.this.hideProgressDialog();
                                                    }
                                                });

                                                // The login is released whether or not the call
                                                // succeeded. It is skipped only on the early return
                                                // for a failed login.
                                                LoginManager.instance().release(String.valueOf(PushConfigActivity.this.deviceId));
                                            }
                                        })).start();
                                    }
                                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                            public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                commonAlertDialog.dismiss();
                            }
                        }).show();
                    } else {

                        // Nothing is sent to the device here. Only the tree is cleared and the
                        // controls are hidden.
                        PushConfigActivity.this.clearAllCheckedChildren();
                        PushConfigActivity.this.enableImage.setSelected(false);
                        PushConfigActivity.this.switchOpenLayout.setVisibility(View.GONE);
                        PushConfigActivity.this.saveButton.setVisibility(View.GONE);
                        PushConfigActivity.this.treeAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Turning push on only loads the config. The subscription is sent when the
                    // user saves.
                    PushConfigActivity.this.showProgressDialog(PushConfigActivity.this.getString(R.string.common_msg_wait), false);
                    PushConfigActivity.this.loadPushConfig();
                }

            }
        });


        this.pushTypeLayout = rootView.findViewById(R.id.push_config_pushtype_layout);
        this.pushTypeText = (TextView) rootView.findViewById(R.id.push_config_pushtype_text);
        this.pushTypeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Level 0 tells onActivityResult that the result is the stream-source choice.
                // Spinner id 9 also keeps createSpinnerBundle from adding the 'from' extra.
                PushConfigActivity.this.indexRecorder.record(0, 0);
                PushConfigActivity.this.openSpinner("", PushConfigActivity.this.pushTypeItems, false, PushConfigActivity.this.getResources().getString(R.string.push_type), 9);
            }
        });
        this.listView = (ListView) rootView.findViewById(R.id.common_list);
        this.treeAdapter = new TreeViewAdapter(this);
        this.listView.setAdapter(this.treeAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Routes a root-row click by the row's type and by the mode. In single-channel mode
            // the per-channel rows react only to their checkbox, and face rows with database
            // support open the face-database screen. Otherwise a row with grandchildren opens the
            // tree selection screen, and a flat row opens a multi-select spinner.
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is recorded before any screen opens, so the result is applied to
                // this root.
                PushConfigActivity.this.indexRecorder.record(1, position);

                // Rows shown with a checkbox are toggled through the checkbox only
                if (channelNum != -1 && ("VideoMotion".equals(pushNodes.get(position).getType()) || "CrossRegionDetection".equals(pushNodes.get(position).getType()) ||
                        "CrossLineDetection".equals(pushNodes.get(position).getType()) || "VideoAbnormalDetection&SceneChange".equals(pushNodes.get(position).getType()) ||
                        "VideoBlind".equals(pushNodes.get(position).getType()) || "AnatomyTempDetectToPhone".equals(pushNodes.get(position).getType()) ||
                        ("FaceComparision::FaceDetection".equals(pushNodes.get(position).getType()) && !supportsFaceDb))) {
                    return;
                }

                if (channelNum != -1 && "FaceComparision::FaceDetection".equals(pushNodes.get(position).getType())
                        && supportsFaceDb) {
                    openFaceDbSelect();
                    return;
                }

                if (PushConfigActivity.this.pushNodes.get(position).hasGrandson()) {
                    if (27 == PushConfigActivity.this.pushNodes.get(position).getId()) {
                        // An alarm-box row queries the device first. The selection screen opens
                        // from onQueryResult once the task reports back.
                        PushConfigActivity.this.showProgressDialog(R.string.common_msg_wait, false);
                        if (PushConfigActivity.this.device.getId() >= 1000000) {
                            // For a cloud device, the stored password is replaced with the result
                            // of decrypting it with the cloud provider's key before the task
                            // receives the device.
                            String decrptPwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getCloudProvider().getEncryptKey(), PushConfigActivity.this.device.getPassWord());
                            PushConfigActivity.this.device.setPassWord(decrptPwd);
                            QueryExAlarmChannelsTask task = new QueryExAlarmChannelsTask(PushConfigActivity.this.device, PushConfigActivity.this);
                            task.execute(new String[0]);
                        } else {
                            QueryExAlarmChannelsTask task = new QueryExAlarmChannelsTask(PushConfigActivity.this.device, PushConfigActivity.this);
                            task.execute(new String[0]);
                        }
                    } else {
                        PushConfigActivity.this.openPushSelect(PushConfigActivity.this.pushNodes.get(position).getPushItems(), PushConfigActivity.this.pushNodes.get(position).getTitle(), 0);
                    }
                } else {
                    // A flat row opens a multi-select spinner (id 10) of its children, each
                    // carrying its checked state. The returned selection is applied at level 1 in
                    // onActivityResult.
                    PushConfigActivity.this.openSpinner(PushConfigActivity.this.pushNodes.get(position).getType(), PushConfigActivity.this.toSpinnerItems(PushConfigActivity.this.pushNodes.get(position).getPushItems()), true, PushConfigActivity.this.pushNodes.get(position).getTitle(), 10);
                }

            }
        });
        // Returns false, so a long press is not consumed.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                return false;
            }
        });
        this.initPushSchedule();
    }

    /**
     * Rebuilds the whole tree on a worker after a successful login. It loads the channels, builds
     * every category list, then the roots, then checks the stored rows, and finally updates the
     * UI. The order matters because buildRootNodes attaches the lists built before it, and
     * checkExistingItems reads both. The login is released on both paths.
     */
    private void loadPushConfig() {
        (new Thread(new Runnable() {
            public void run() {
                LoginHandle handle = PushConfigActivity.this.loginDevice();
                if (0L != handle.handle) {
                    // A cloud device loads its channels by serial number from the cloud tables and
                    // converts them. A local device reads the normal channels for its id.
                    if (PushConfigActivity.this.deviceId >= 1000000) {
                        String username = ProviderManager.getAccountProvider().getUsername(3);
                        DeviceEntity entity = DeviceDao.getInstance(PushConfigActivity.this, username).getDeviceById(PushConfigActivity.this.deviceId - 1000000);
                        List<ChannelEntity> entityList = ChannelDao.getInstance(PushConfigActivity.this, username).getChannelListBySN(entity.getSN());
                        PushConfigActivity.this.channels = new ArrayList<>();

                        for (ChannelEntity channelEntity : entityList) {
                            PushConfigActivity.this.channels.add(channelEntity.toChannel());
                        }
                    } else {
                        PushConfigActivity.this.channels = ChannelManager.instance().getNormalChannelsByDid(PushConfigActivity.this.deviceId);
                    }

                    PushConfigActivity.this.buildVideoMotionNodes();
                    PushConfigActivity.this.buildSmartDetectionNodes();
                    PushConfigActivity.this.buildCrossRegionNodes();
                    PushConfigActivity.this.buildCrossLineNodes();
                    PushConfigActivity.this.buildAbnormalSceneNodes();
                    PushConfigActivity.this.buildAnatomyTempNodes();
                    PushConfigActivity.this.buildAlarmNodes();
                    PushConfigActivity.this.buildIntelligentNodes();
                    // Optional lists are built only under the same ability tags that
                    // buildRootNodes checks before adding their roots.
                    if (PushConfigActivity.this.deviceAbilities.contains("AudioDetect")) {
                        PushConfigActivity.this.buildAudioNodes();
                    }
                    if (PushConfigActivity.this.deviceAbilities.contains("CamMasking")) {
                        PushConfigActivity.this.buildVideoBlindNodes();
                    }

                    if (PushConfigActivity.this.deviceAbilities.contains("Video_Loss")) {
                        PushConfigActivity.this.buildVideoLossNodes();
                    }

                    if (PushConfigActivity.this.deviceAbilities.contains("FaceDetect")) {
                        PushConfigActivity.this.buildFaceDetectNodes();
                    }

                    if (PushConfigActivity.this.deviceAbilities.contains("HddAlarm")) {
                        PushConfigActivity.this.buildHddAlarmNodes();
                    }

                    PushConfigActivity.this.buildRootNodes();
                    PushConfigActivity.this.checkExistingItems();
                    PushConfigActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Runs on the UI thread. It shows the source at pushTypeIndex, marks
                            // that spinner item, turns the switch on, shows the controls and
                            // refreshes the list.
                            PushConfigActivity.this.pushTypeText.setText(PushConfigActivity.this.sourceNames[PushConfigActivity.this.pushTypeIndex]);
                            PushConfigActivity.this.pushTypeItems.get(PushConfigActivity.this.pushTypeIndex).isChecked = true;
                            PushConfigActivity.this.enableImage.setSelected(true);
                            PushConfigActivity.this.switchOpenLayout.setVisibility(View.VISIBLE);
                            PushConfigActivity.this.saveButton.setVisibility(View.VISIBLE);
                            PushConfigActivity.this.treeAdapter.notifyDataSetChanged();
                        }
                    });
                    PushConfigActivity.this.hideProgressDialog();
                } else {
                    PushConfigActivity.this.hideProgressDialog();
                }

                LoginManager.instance().release(String.valueOf(PushConfigActivity.this.deviceId));
            }
        })).start();
    }

    /**
     * Gets a login handle for the device. Ids at or above 1000000 use the cloud login with the
     * provider's encrypt key, and other ids use the local login. A handle of 0 means failure: the
     * error text for its code is toasted on the UI thread, and the handle is still returned for
     * callers to test. Callers release the login through LoginManager by device id.
     */
    final LoginHandle loginDevice() {
        LogHelper.d("blue", "Push Device Name:" + this.device.getDeviceName(), null);
        LoginHandle handle;
        if (this.device.getId() >= 1000000) {
            handle = LoginModule.instance().getLoginCloudHandle(this.device.getCloudDevice(), ProviderManager.getCloudProvider().getEncryptKey());
            if (handle.handle == 0L) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        PushConfigActivity.this.showToastInfo(ProviderManager.getAppProvider().getStringById(handle.errorCode, PushConfigActivity.this), 0);
                    }
                });
            }
        } else {
            LogHelper.d("blue", "Push Device Pwd2: ******", null);
            handle = LoginModule.instance().getLoginHandle(this.device);
            if (handle.handle == 0L) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        PushConfigActivity.this.showToastInfo(ProviderManager.getAppProvider().getStringById(handle.errorCode, PushConfigActivity.this), 0);
                    }
                });
            }
        }

        return handle;
    }

    /**
     * Compares two 'HH:MM' strings by hour, then by minute, ignoring any seconds. An end at or
     * before the begin counts as crossing midnight. So 22:00 to 06:30 and 08:00 to 08:00 give
     * true, while 08:00 to 17:30 gives false.
     */
    public boolean isPeriodCrossingDay(String begin, String end) {
        String[] begins = begin.split(":");
        String[] ends = end.split(":");
        int beginHour = Integer.parseInt(begins[0]);
        int beginMin = Integer.parseInt(begins[1]);
        int endHour = Integer.parseInt(ends[0]);
        int endMin = Integer.parseInt(ends[1]);
        if (beginHour > endHour) {
            return true;
        } else {
            return beginHour == endHour && beginMin >= endMin;
        }
    }

    /**
     * Builds the 7×6 time-section table sent with the subscription, giving every day the same
     * window. Sections not set below stay as freshly created objects. Begin seconds are written as
     * 0 and end seconds as 59, whatever the stored seconds are.
     */
    private SDK_TSECT[][] buildSchedule() {
        // Array.newInstance with dimensions {7, 6} creates the rows but leaves every element null,
        // so each cell is filled before it is used.
        SDK_TSECT[][] tSects = (SDK_TSECT[][])Array.newInstance(SDK_TSECT.class, new int[]{7, 6});

        int j;
        for(int i = 0; i < 7; ++i) {
            for(j = 0; j < 6; ++j) {
                tSects[i][j] = new SDK_TSECT();
            }
        }

        int i;
        // A window within one day fills section 0 only. For example, 08:05 to 17:30 gives
        // 08:05:00-17:30:59 on each of the seven days.
        if (!this.periodCrossesMidnight) {
            for(i = 0; i < 7; ++i) {
                tSects[i][0].bEnable = 1;
                tSects[i][0].iBeginHour = this.beginHour;

                tSects[i][0].iBeginMin = this.beginMinute;

                tSects[i][0].iBeginSec = 0;

                tSects[i][0].iEndHour = this.endHour;

                tSects[i][0].iEndMin = this.endMinute;

                tSects[i][0].iEndSec = 59;
            }
        } else {
            // Period passes midnight: split into begin..23:59:59 and 00:00:00..end
            for(i = 0; i < 7; ++i) {
                tSects[i][0].bEnable = 1;
                tSects[i][0].iBeginHour = this.beginHour;

                tSects[i][0].iBeginMin = this.beginMinute;

                tSects[i][0].iBeginSec = 0;
                tSects[i][0].iEndHour = 23;

                tSects[i][0].iEndMin = 59;

                tSects[i][0].iEndSec = 59;
            }

            // For example, 22:00 to 06:30 gives section 0 as 22:00:00-23:59:59 and section 1 as
            // 00:00:00-06:30:59, on each day.
            for(i = 0; i < 7; ++i) {
                tSects[i][1].bEnable = 1;
                tSects[i][1].iBeginHour = 0;

                tSects[i][1].iBeginMin = 0;

                tSects[i][1].iBeginSec = 0;

                tSects[i][1].iEndHour = this.endHour;
                tSects[i][1].iEndMin = this.endMinute;
                tSects[i][1].iEndSec = 59;
            }
        }

        return tSects;
    }

    /**
     * Shows a period chosen in the dialog and updates periodCrossesMidnight. The text must look
     * like 'HH:MM-HH:MM'. A crossing window gets the next-day text before its end, so 22:00-06:30
     * shows 22:00-, the next-day text, then 06:30. Without a '-' the whole day is shown and the
     * flag is left as it was.
     */
    public void updatePeriodText(String period) {
        String beginTime = "00:00";
        String nextDay = "";
        String endTime = "23:59";
        if (period.contains("-")) {
            String[] t = period.split("-");
            beginTime = t[0];
            endTime = t[1];
            if (this.isPeriodCrossingDay(beginTime, endTime)) {
                this.periodCrossesMidnight = true;
                nextDay = this.getResources().getString(R.string.next_day);
            } else {
                this.periodCrossesMidnight = false;
            }
        }

        String[] formated = new String[]{beginTime, "-", nextDay, endTime};
        StringBuilder b = new StringBuilder();

        for (String s : formated) {
            b.append(s);
        }

        this.timeSectionValue.setText(b.toString());
    }

    /**
     * Asks the device (query 48) about enabling function type 7 with a smart-motion config on
     * channel 0. The output is sized for two entries. It returns true when any returned entry has
     * nMutexFuncTypeNum above 0, and false when there is none or the query fails.
     */
    final boolean checkSmdMutex(long loginHandle) {
        NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO inParam = new NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO();
        inParam.nChannel = 0;
        inParam.nPtzPresetNum = 0;
        inParam.emFuncType = 7;
        NET_CFG_SMART_MOTION_DETECT smartMotion = new NET_CFG_SMART_MOTION_DETECT();
        smartMotion.bEnable = true;
        inParam.pFuncTypeInfo = smartMotion;
        NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO outParam = new NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO(2);
        if (INetSDK.QueryDevInfo(loginHandle, 48, inParam, outParam, null, 3000)) {
            for (DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO info : outParam.pstuCheckStartInfo) {
                LogHelper.d("blue", "已启用的与请求中FuncType互斥的功能列表,列表数量为=" + info.nMutexFuncTypeNum, null);
                if (info.nMutexFuncTypeNum > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fetches the device's function type list (query 49) and returns true when it contains 7, the
     * same type that checkSmdMutex asks about. A failed query logs the last error and returns
     * false.
     */
    final boolean hasSmdFuncConflict(long loginHandle) {
        NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO inParam = new NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO();
        NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO outparam = new NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO();
        boolean result = INetSDK.QueryDevInfo(loginHandle, 49, inParam, outparam, null, 5000);
        if (result) {
            LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo success.", null);

            for (int funcType : outparam.emFuncTypeList) {
                LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo Type = " + funcType, null);
                if (7 == funcType) {
                    LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo find SMD in ConlictTypeList", null);
                    return true;
                }
            }
        } else {
            LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo failed,LastError:" + INetSDK.GetLastError(), null);
        }

        return false;
    }

    /**
     * Reads config 2109 for channel 0 and logs its current values. It then writes the config back
     * with the enable, human and vehicle flags set, so the other fields keep what the device
     * returned. Returns false if either the read or the write fails.
     */
    final boolean enableSmartMotion(long loginHandle) {
        NET_CFG_SMART_MOTION_DETECT smartMotion = new NET_CFG_SMART_MOTION_DETECT();
        if (!INetSDK.GetConfig(loginHandle, 2109, 0, smartMotion, 5000, null)) {
            LogHelper.d("blue", "GetConfig failed,LastError:" + INetSDK.GetLastError(), null);
            return false;
        } else {
            LogHelper.d("blue", "bEnable:" + smartMotion.bEnable, null);
            LogHelper.d("blue", "emMotionDetectSensitivityLevel:" + smartMotion.emMotionDetectSensitivityLevel, null);
            LogHelper.d("blue", "bHuman:" + smartMotion.stuMotionDetectObject.bHuman, null);
            LogHelper.d("blue", "bVehicle:" + smartMotion.stuMotionDetectObject.bVehicle, null);
            smartMotion.bEnable = true;
            smartMotion.stuMotionDetectObject.bHuman = true;
            smartMotion.stuMotionDetectObject.bVehicle = true;
            if (INetSDK.SetConfig(loginHandle, 2109, 0, smartMotion, 5000, null, null)) {
                LogHelper.d("blue", "SetConfig success", null);
                return true;
            } else {
                LogHelper.d("blue", "SetConfig failed,LastError:" + INetSDK.GetLastError(), null);
                return false;
            }
        }
    }

    /**
     * Unchecks each root's direct children and then empties each root's child list. The roots stay
     * as rows with nothing under them until loadPushConfig rebuilds the tree.
     */
    private void clearAllCheckedChildren() {
        for (PushNode pushNode : this.pushNodes) {
            for (PushNode child : pushNode.getPushItems()) {
                child.setChecked(false);
            }

            pushNode.getPushItems().clear();
        }

    }

    /**
     * Unchecks the children and grandchildren of every root but keeps the lists, leaving deeper
     * levels untouched. Nothing reaches the device until the user saves.
     */
    private void resetChecks() {
        for (PushNode pushNode : this.pushNodes) {
            for (PushNode item : pushNode.getPushItems()) {
                item.setChecked(false);
                if (item.hasChildren()) {
                    for (PushNode child : item.getPushItems()) {
                        child.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Turns nodes into spinner items with each node's title, id and checked state, keeping list
     * order.
     */
    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> nodes) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<>();

        for (PushNode node : nodes) {
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            items.add(item);
        }

        return items;
    }

    /**
     * Runs on the save thread. It gives the device a random UID if it has none and sends the
     * subscription. On success it replaces the device's local push rows with one row per checked
     * node at any of three depths, saves the receive window and finishes with result 129. The
     * login release and hiding of the dialog happen on both outcomes.
     */
    final void submitPush(long handle, String deviceToken, HashMap<String, ArrayList<Integer>> subMap) {
        // The new UID is stored with the device before it is sent, so the subscription and the
        // local rows carry the same value.
        if (this.device.getUid() == null || "".equals(this.device.getUid())) {
            this.device.setUid(UUID.randomUUID().toString().trim());
            DeviceManager.instance().updateDevice(this.device);
        }
        for (Map.Entry<String, ArrayList<Integer>> next : subMap.entrySet()) {
            LogHelper.i("blue", "local sub map transfer : " + next.getKey() + "-" + next.getValue(), null);
        }

        // The schedule table is sent only with event-schedule support, and the face map only with
        // face-database support; otherwise null is passed. The number 500654080L is passed here as
        // is and is also added to the current time for the last argument of each stored row.
        if (PushHelper.getInstance().subscribePush(handle, deviceToken, 500654080L, subMap, this.device.getUid(), this.device.getDeviceName(), this.supportsEventSchedule ? this.buildSchedule() : null, this.supportsFaceDb ? this.faceDbMap : null)) {

            new ArrayList<Integer>().add(this.deviceId);

            // Existing rows for the device are deleted before the new ones are inserted.
            PushManager.instance().delPushByDeviceId(deviceId);
            long currentMillis;
            for (PushNode parentNode : this.pushNodes) {
                for (PushNode childNode : parentNode.getPushItems()) {
                    if (childNode.hasChildren()) {
                        for (PushNode grandsonNode : childNode.getPushItems()) {
                            // Under a grandchild that has children, each checked deepest node
                            // becomes a row, and the grandchild's own checked state is not used.
                            if (grandsonNode.hasChildren()) {
                                for (PushNode sonSon : grandsonNode.getPushItems()) {
                                    if (!sonSon.isChecked()) {
                                        continue;
                                    }
                                    currentMillis = System.currentTimeMillis() + 500654080L;
                                    // The combined face type becomes two rows, FaceComparision and
                                    // FaceDetection. Both carry the face-database list whose key
                                    // equals the node's num, which is empty without database
                                    // support. SMDType becomes a human row and a vehicle row, and
                                    // CoaxialAlarmLocal also adds an AlarmLocal row.
                                    if (sonSon.getType().equals("FaceComparision::FaceDetection")) {
                                        ArrayList<FaceDBInfo> ids = new ArrayList<>();
                                        if (supportsFaceDb) {
                                            for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                                if (sonSon.getNum() == entry.getKey()) {
                                                    ids = entry.getValue();
                                                }
                                            }
                                        }
                                        PushItem comparisonItem = new PushItem(sonSon.getId(), this.deviceId, this.device.getUid(), "FaceComparision", this.toStreamType(this.pushTypeIndex), currentMillis);
                                        comparisonItem.setFaceDBInfo(ids);
                                        PushManager.instance().insertPushItem(comparisonItem);
                                        PushItem detectionItem = new PushItem(sonSon.getId(), this.deviceId, this.device.getUid(), "FaceDetection", this.toStreamType(this.pushTypeIndex), currentMillis);
                                        detectionItem.setFaceDBInfo(ids);
                                        PushManager.instance().insertPushItem(detectionItem);
                                    } else if (sonSon.getType().equals("SMDType")) {
                                        PushItem smartItem = new PushItem(sonSon.getId(), this.deviceId, this.device.getUid(), "SmartMotionHuman", this.toStreamType(this.pushTypeIndex), currentMillis);
                                        PushManager.instance().insertPushItem(smartItem);
                                        smartItem = new PushItem(sonSon.getId(), this.deviceId, this.device.getUid(), "SmartMotionVehicle", this.toStreamType(this.pushTypeIndex), currentMillis);
                                        PushManager.instance().insertPushItem(smartItem);
                                    } else {
                                        PushItem pushItem = new PushItem(sonSon.getId(), this.deviceId, this.device.getUid(), sonSon.getType(), this.toStreamType(this.pushTypeIndex), currentMillis);
                                        PushManager.instance().insertPushItem(pushItem);
                                        if (sonSon.getType().equals("CoaxialAlarmLocal")) {
                                            PushItem pushItem1 = new PushItem(sonSon.getId(), this.deviceId, this.device.getUid(), "AlarmLocal", this.toStreamType(this.pushTypeIndex), currentMillis);
                                            PushManager.instance().insertPushItem(pushItem1);
                                        }
                                    }
                                }
                                // The deepest level has been written, so this grandchild's own
                                // check is skipped.
                                continue;
                            }

                            if (!grandsonNode.isChecked()) {
                                continue;
                            }
                            currentMillis = System.currentTimeMillis() + 500654080L;
                            if (grandsonNode.getType().equals("FaceComparision::FaceDetection")) {
                                ArrayList<FaceDBInfo> fList = new ArrayList<>();
                                if (supportsFaceDb) {
                                    for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                        if (grandsonNode.getNum() == entry.getKey()) {
                                            fList = entry.getValue();
                                        }
                                    }
                                }
                                PushItem comparisonItem = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), "FaceComparision", this.toStreamType(this.pushTypeIndex), currentMillis);
                                comparisonItem.setFaceDBInfo(fList);
                                PushManager.instance().insertPushItem(comparisonItem);
                                PushItem detectionItem = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), "FaceDetection", this.toStreamType(this.pushTypeIndex), currentMillis);
                                detectionItem.setFaceDBInfo(fList);
                                PushManager.instance().insertPushItem(detectionItem);
                            } else if (grandsonNode.getType().equals("SMDType")) {
                                PushItem smartItem = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), "SmartMotionHuman", this.toStreamType(this.pushTypeIndex), currentMillis);
                                PushManager.instance().insertPushItem(smartItem);
                                smartItem = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), "SmartMotionVehicle", this.toStreamType(this.pushTypeIndex), currentMillis);
                                PushManager.instance().insertPushItem(smartItem);
                            } else if (grandsonNode.getType().equals("AudioAnomaly")){
                                PushItem pushItem = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), "AudioIntensity", this.toStreamType(this.pushTypeIndex), currentMillis);
                                PushManager.instance().insertPushItem(pushItem);
                                pushItem = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), "AudioMutation", this.toStreamType(this.pushTypeIndex), currentMillis);
                                PushManager.instance().insertPushItem(pushItem);
                                pushItem = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), grandsonNode.getType(), this.toStreamType(this.pushTypeIndex), currentMillis);
                                PushManager.instance().insertPushItem(pushItem);
                            } else {
                                PushItem pushItem = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), grandsonNode.getType(), this.toStreamType(this.pushTypeIndex), currentMillis);
                                PushManager.instance().insertPushItem(pushItem);
                                if (grandsonNode.getType().equals("CoaxialAlarmLocal")) {
                                    PushItem pushItem1 = new PushItem(grandsonNode.getId(), this.deviceId, this.device.getUid(), "AlarmLocal", this.toStreamType(this.pushTypeIndex), currentMillis);
                                    PushManager.instance().insertPushItem(pushItem1);
                                }
                            }
                        }
                        // Children that have nodes of their own are done; only flat children reach
                        // the check below.
                        continue;
                    }

                    // A checked child of a flat root is written with the same type rules as the
                    // deeper levels.
                    if (childNode.isChecked()) {
                        currentMillis = System.currentTimeMillis() + 500654080L;
                        if (childNode.getType().equals("FaceComparision::FaceDetection")) {
                            ArrayList<FaceDBInfo> face = new ArrayList<>();
                            if (supportsFaceDb) {
                                for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                    if (childNode.getNum() == entry.getKey()) {
                                        face = entry.getValue();
                                    }
                                }
                            }
                            PushItem comparisonItem = new PushItem(childNode.getId(), this.deviceId, this.device.getUid(), "FaceComparision", this.toStreamType(this.pushTypeIndex), currentMillis);
                            comparisonItem.setFaceDBInfo(face);
                            PushManager.instance().insertPushItem(comparisonItem);
                            PushItem detectionItem = new PushItem(childNode.getId(), this.deviceId, this.device.getUid(), "FaceDetection", this.toStreamType(this.pushTypeIndex), currentMillis);
                            detectionItem.setFaceDBInfo(face);
                            PushManager.instance().insertPushItem(detectionItem);
                        } else if (childNode.getType().equals("SMDType")) {
                            PushItem smartItem = new PushItem(childNode.getId(), this.deviceId, this.device.getUid(), "SmartMotionHuman", this.toStreamType(this.pushTypeIndex), currentMillis);
                            PushManager.instance().insertPushItem(smartItem);
                            smartItem = new PushItem(childNode.getId(), this.deviceId, this.device.getUid(), "SmartMotionVehicle", this.toStreamType(this.pushTypeIndex), currentMillis);
                            PushManager.instance().insertPushItem(smartItem);
                        } else {
                            PushItem pushItem = new PushItem(childNode.getId(), this.deviceId, this.device.getUid(), childNode.getType(), this.toStreamType(this.pushTypeIndex), currentMillis);
                            PushManager.instance().insertPushItem(pushItem);
                            if (childNode.getType().equals("CoaxialAlarmLocal")) {
                                PushItem pushItem1 = new PushItem(childNode.getId(), this.deviceId, this.device.getUid(), "AlarmLocal", this.toStreamType(this.pushTypeIndex), currentMillis);
                                PushManager.instance().insertPushItem(pushItem1);
                            }
                        }
                    }
                }
            }

            // Shows the anatomy-temperature message when that type was submitted, and the general
            // success message otherwise.
            if (subMap.containsKey("AnatomyTempDetectToPhone")) {
                this.showToastInfo(R.string.anatomytemp_tips, 20000);
            } else {
                this.showToastInfo(R.string.push_push_success, 20000);
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", this.deviceId);
            intent.putExtras(bundle);
            // Result code 129 with the device id is returned to the caller. The receive window is
            // persisted on this path only.
            this.setResult(129, intent);
            this.saveReceivePeriod(this.deviceId);
            this.finish();
        } else {
            this.showToastInfo(R.string.push_push_failed, 0);
        }

        // Released after the submit whatever its outcome, since the worker in onClick hands over
        // here without releasing.
        LoginManager.instance().release(String.valueOf(this.deviceId));
        this.hideProgressDialog();
    }

    /**
     * Maps the source position to the stream value stored with each row: 0 gives 2, 1 gives 0, 2
     * gives 1, and anything else 0. With the load default of 1, the stored value is 0.
     */
    private int toStreamType(final int pushTypeIndex) {
        switch (pushTypeIndex) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Stores the receive window as JSON, with the same array under each of the seven day keys. The
     * strings use the unpadded 'H:M:S-H:M:S' form that initPushSchedule parses, and the end
     * seconds are written as 59.
     */
    private void saveReceivePeriod(int deviceId) {
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            // A window whose end comes after its begin, by hour then minute, is one entry, such as
            // '8:5:0-17:30:59'. Otherwise, including a begin equal to the end, it is split at
            // midnight: 22:00 to 06:30 gives '22:0:0-23:59:59' and '0:0:0-6:30:59'. The test uses
            // the fields, not periodCrossesMidnight.
            if (this.beginHour <= this.endHour && (this.beginHour != this.endHour || this.beginMinute < this.endMinute)) {
                array.put(this.beginHour + ":" + this.beginMinute + ":" + this.beginSecond + "-" + this.endHour + ":" + this.endMinute + ":59");
            } else {
                String firstPeriod = this.beginHour + ":" + this.beginMinute + ":" + this.beginSecond + "-" + 23 + ":" + 59 + ":" + 59;
                String secondPeriod = 0 + ":" + 0 + ":" + 0 + "-" + this.endHour + ":" + this.endMinute + ":59";
                array.put(firstPeriod);
                array.put(secondPeriod);
            }

            object.put("sun", array);
            object.put("mon", array);
            object.put("tue", array);
            object.put("wed", array);
            object.put("thu", array);
            object.put("fri", array);
            object.put("sat", array);
            LogHelper.d("blue", object.toString(), null);
            DeviceManager.instance().updatePushReceivePeriod(deviceId, object.toString());
        } catch (JSONException e) {
            // On a JSON error the update call is skipped.
            e.printStackTrace();
        }

    }

    /**
     * Applies results from the three screens this activity opens: 118 is the spinner, 148 the tree
     * selection and 216 the face-database screen. Only RESULT_OK (-1) is handled. The root to
     * update is the position indexRecorder saved when the row was clicked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If there are no roots yet, they are built from the lists that exist, so the recorded
        // position can be looked up.
        if (this.pushNodes == null || this.pushNodes.size() == 0) {
            this.buildRootNodes();
        }
        ArrayList<PushNode> modify;
        if (118 == requestCode && -1 == resultCode) {
            ArrayList<Integer> indexs = data.getIntegerArrayListExtra("item_selected_ids");
            switch(this.indexRecorder.getLevel()) {
                case 0:
                    // Level 0 is the source spinner. The first returned value is taken as a
                    // position in pushTypeItems and becomes the only checked item and the new
                    // pushTypeIndex.
                    int index = indexs.get(0);
                    Iterator<CommonSpinnerItem> iterator = this.pushTypeItems.iterator();

                    while(iterator.hasNext()) {
                        CommonSpinnerItem item = iterator.next();
                        item.isChecked = false;
                    }

                    this.pushTypeItems.get(index).isChecked = true;
                    this.pushTypeText.setText(this.sourceNames[index]);
                    this.pushTypeIndex = index;
                    break;
                case 1:
                    // Level 1 is a root row, and its children are rechecked from the returned
                    // values.
                    modify = this.pushNodes.get(this.indexRecorder.getIndex()).getPushItems();
                    this.applySelection(modify, indexs);
            }

            // With face-database support the spinner also returns the whole per-channel map, which
            // replaces faceDbMap.
            if (data.getBooleanExtra("isFaceDB", false)) {
                this.faceDbMap = (HashMap<Integer, ArrayList<FaceDBInfo>>) data.getSerializableExtra("mapFaceDBList");
            }
        } else if (148 == requestCode && -1 == resultCode) {
            // The tree selection screen returns the edited child list, which replaces the root's
            // list along with its checked states.
            modify = (ArrayList<PushNode>) data.getSerializableExtra("data");
            PushNode node = this.pushNodes.get(this.indexRecorder.getIndex());
            node.setPushItems(modify);
            this.treeAdapter.notifyDataSetChanged();
            // For the alarm root (id 27), the checked local-alarm input nums and the checked
            // network-alarm input nums are also persisted under the device name.
            if (modify != null && node.getId() == 27) {
                ArrayList<Integer> channels = new ArrayList<>();
                ArrayList<Integer> devicesNum = new ArrayList<>();

                for (PushNode pushItem : modify) {
                    if ("AlarmLocal".equals(pushItem.getType())) {
                        for (PushNode alarmNode : pushItem.getPushItems()) {
                            if (alarmNode.isChecked()) {
                                channels.add(alarmNode.getNum());
                            }
                        }
                    }

                    if ("AlarmNet".equals(pushItem.getType())) {
                        for (PushNode alarmNode : pushItem.getPushItems()) {
                            if (alarmNode.isChecked()) {
                                devicesNum.add(alarmNode.getNum());
                            }
                        }
                    }
                }

                ProviderManager.getAppProvider().saveChannelSelection(this.device.getDeviceName(), this, channels);
                ProviderManager.getAppProvider().saveAlarmNetSelection(this, this.device.getDeviceName(), devicesNum);
            }
        } else if (216 == requestCode && -1 == resultCode) {
            // The face-database screen returns the chosen groups for one channel, stored under
            // that channel num (channelNum by default). A non-empty list checks the channel in the
            // recorded root and an empty list unchecks it, through updateChannelSelection and
            // applySelection.
            ArrayList<FaceDBInfo> faceDBInfoList = (ArrayList<FaceDBInfo>) data.getSerializableExtra("faceDBInfoList");
            int channelNum = data.getIntExtra("channelNum", this.channelNum);
            boolean smartType = faceDBInfoList.size() > 0;
            faceDbMap.put(channelNum, faceDBInfoList);

            ArrayList<Integer> channels = new ArrayList<>();
            updateChannelSelection(pushNodes.get(this.indexRecorder.getIndex()), smartType, channels);
            applySelection(pushNodes.get(this.indexRecorder.getIndex()).getPushItems(), channels);

        }


    }

    /**
     * Replaces the checked set of a list. Every node is unchecked, then each value in indexs is
     * used as a position and checked, so [0, 2] checks the first and third nodes. model must not
     * be empty, and each value must be a valid position.
     */
    private void applySelection(ArrayList<PushNode> model, ArrayList<Integer> indexs) {
        for (PushNode pushNode : model) {
            pushNode.setChecked(false);
        }

        for (Integer index : indexs) {
            model.get(index).setChecked(true);
        }

        // A local-alarm list also persists the chosen positions under the device name.
        if ("AlarmLocal".equals(model.get(0).getType())) {
            ProviderManager.getAppProvider().saveChannelSelection(this.device.getDeviceName(), this, indexs);
        }

        this.treeAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the checked nums under a row's tree, then adds or removes channelNum. Unchecking
     * removes the first entry equal to channelNum, and checking appends it. For example, checked
     * nums [0, 3] with channelNum 3 give [0] when unchecking, and [0] gives [0, 3] when checking.
     * Callers pass the list to applySelection, which uses the nums as positions.
     */
    public void updateChannelSelection(PushNode node, boolean channelChecked, ArrayList<Integer> list) {

        treeAdapter.collectCheckedNums(node, list);
        if (!channelChecked) {
            int num  = -1;
            for(int index = 0; index < list.size(); ++index) {
                if (list.get(index) == this.channelNum) {
                    num = index;
                    break;
                }
            }

            if (-1 != num) {
                list.remove(num);
            }

        } else {
            list.add(this.channelNum);
        }
    }

    /**
     * Returns the first child of the content frame, the root of the layout set in onCreate, so it
     * must run after setContentView.
     */
    public View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Converts a width in dp to pixels with the inherited context and applies it. The view must
     * already have layout params.
     */
    private void setViewWidthDp(View view, float width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = UIUtils.dp2px(this.mContext, width);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Opens the face-database screen for channelNum with the known groups and the current map. Its
     * result returns as request 216.
     */
    private void openFaceDbSelect() {
        Intent faceDBSpinnerIntent = new Intent();
        faceDBSpinnerIntent.putExtra("channelNum", this.channelNum);
        faceDBSpinnerIntent.putExtra("faceDBInfo", faceGroupInfo);
        faceDBSpinnerIntent.putExtra("mapFaceDBList", faceDbMap);
        faceDBSpinnerIntent.setClass(this, FaceDBSpinnerActivity.class);
        this.startActivityForResult(faceDBSpinnerIntent, 216);
    }

    /**
     * Opens the tree selection screen with the node list, the title, channelNum and the alarm-box
     * lists, which are null until a box query has succeeded. Its result returns as request 148,
     * and id is passed as eventId.
     */
    private void openPushSelect(ArrayList<PushNode> nodes, String title, int id) {

        Bundle bundle = this.createSelectBundle(nodes, title, id);
        bundle.putIntegerArrayList("AlarmBoxChannels", this.alarmBoxChannels);
        bundle.putIntegerArrayList("AlarmBoxChannelCount", this.alarmBoxCounts);
        bundle.putInt("channelNum", channelNum);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, PushSelectActivity.class);
        this.startActivityForResult(intent, 148);
    }

    /**
     * Opens the common spinner with request code 118. For the combined face type with database
     * support it adds the face groups and the current map, and onActivityResult then reads a
     * returned map.
     */
    private void openSpinner(String type, ArrayList<CommonSpinnerItem> items, boolean isMutSelect, String title, int id) {

        Bundle bundle = this.createSpinnerBundle(items, title, isMutSelect, id);
        if (type.equals("FaceComparision::FaceDetection") && supportsFaceDb) {
            bundle.putBoolean("isFaceDB", true);
            bundle.putSerializable("faceDBInfo", faceGroupInfo);
            bundle.putSerializable("mapFaceDBList", faceDbMap);
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, CommonSpinnerActivity.class);
        this.startActivityForResult(intent, 118);
    }

    /**
     * Opens the period dialog at the current window. On confirm the hour and minute fields are
     * updated first. The zero-padded 'HH:MM-HH:MM' text then goes through updatePeriodText, which
     * sets the midnight flag. The seconds fields are not changed.
     */
    private void showTimeSelectDialog() {
        this.showPeriodDialog(this.beginHour, this.beginMinute, this.endHour, this.endMinute, new PeriodSelectDialog.PeriodSelectListener() {
            public void onPeriodConfirm(int startHour, int startMinute, int endHour, int endMinute, BaseDialogFragment dlg) {
                PushConfigActivity.this.beginHour = startHour;
                PushConfigActivity.this.beginMinute = startMinute;
                PushConfigActivity.this.endHour = endHour;
                PushConfigActivity.this.endMinute = endMinute;
                String[] time = new String[]{String.format("%02d", startHour), ":", String.format("%02d", startMinute), "-", String.format("%02d", endHour), ":", String.format("%02d", endMinute)};
                StringBuilder btnText = new StringBuilder();

                for (String t : time) {
                    btnText.append(t);
                }

                LogHelper.d("blue", "onPeriodConfirm time；" + btnText.toString(), null);
                PushConfigActivity.this.updatePeriodText(btnText.toString());
                dlg.dismiss();
            }
        });
    }

    /**
     * The dialog receives its start values and title through these argument keys and is shown
     * under a fixed tag.
     */
    private void showPeriodDialog(int startHour, int startMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener listener) {
        this.periodSelectDialog = new PeriodSelectDialog();
        this.periodSelectDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", startHour);
        bundle.putInt("BEGIN_MINUTE", startMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        bundle.putString("commonSelectDialogTitle", this.getResources().getString(R.string.time_section));
        this.periodSelectDialog.setArguments(bundle);
        this.periodSelectDialog.show(this.getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    private Bundle createSelectBundle(ArrayList<PushNode> nodes, String title, int id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", nodes);
        bundle.putInt("eventId", id);
        bundle.putString("title", title);
        return bundle;
    }

    private Bundle createSpinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean isMutSelect, int id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", id);
        // 'from' is set to 0 for every spinner except id 9, the stream-source spinner.
        if (id != 9) {
            bundle.putInt("from", 0);
        }

        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Flattens the tree into a map from event type to a list of channel or input numbers. Flat
     * roots add their checked children's nums under the root's type, so video motion with channels
     * 0 and 2 checked gives VideoMotion → [0, 2]. Roots with grandchildren add one entry per child
     * type. Empty lists are left out, and a repeated type replaces the earlier entry.
     */
    private HashMap<String, ArrayList<Integer>> collectSelectedMap() {
        HashMap<String, ArrayList<Integer>> subMap = new HashMap<>();
        for (PushNode parentNode : this.pushNodes) {
            ArrayList<PushNode> pushItems = parentNode.getPushItems();
            int type = parentNode.getId();
            // The storage root (id 5) and roots with id 17 or 20 add each checked child's type
            // with a null list, without channel numbers.
            if (type == 5) {
                for (PushNode pushItem : pushItems) {
                    if (pushItem.isChecked()) {
                        subMap.put(pushItem.getType(), null);
                    }
                }
            } else if (type == 17 || type == 20) {
                for (PushNode pushItem : pushItems) {
                    if (pushItem.isChecked()) {
                        subMap.put(pushItem.getType(), null);
                    }
                }
            } else {
                ArrayList<Integer> nums;
                if (parentNode.hasGrandson()) {
                    for (PushNode child : pushItems) {
                        nums = new ArrayList<>();
                        ArrayList<PushNode> childs = child.getPushItems();
                        // A child without a type is a grouping level. Each of its own children
                        // adds an entry from its checked children.
                        if (child.getType() == null) {
                            if (child.hasGrandson()) {
                                for (PushNode son : childs) {
                                    ArrayList<Integer> sonNums = new ArrayList<>();
                                    for (PushNode sonSon : son.getPushItems()) {
                                        if (sonSon.isChecked()) {
                                            sonNums.add(sonSon.getNum());
                                        }
                                    }

                                    if (sonNums.size() > 0) {
                                        subMap.put(son.getType(), sonNums);
                                    }
                                }
                            }
                        } else if (child.getType().equals("AlarmBoxAlarm")) {

                            // Each checked alarm box expands to a block of input numbers. With num
                            // n and count c from the cached counts, the numbers n×c up to n×c + c
                            // − 1 are added, so box 2 with 4 inputs gives 8, 9, 10 and 11. A box
                            // whose num has no cached count adds nothing.
                            for (PushNode son : childs) {
                                if (son.isChecked()) {
                                    if (cachedAlarmBoxCounts == null) {
                                        cachedAlarmBoxCounts = ProviderManager.getAppProvider().getChannelsByDevice(device.getDeviceName(), this);
                                    }

                                    if (cachedAlarmBoxCounts != null && son.getNum() < cachedAlarmBoxCounts.size()) {
                                        for (int s = son.getNum() * cachedAlarmBoxCounts.get(son.getNum()); s < (son.getNum() + 1) * cachedAlarmBoxCounts.get(son.getNum()); ++s) {
                                            nums.add(s);
                                        }
                                    }
                                }
                            }

                            if (nums.size() > 0) {
                                subMap.put(child.getType(), nums);
                            }
                        } else {
                            for (PushNode son : childs) {
                                if (son.isChecked()) {
                                    nums.add(son.getNum());
                                }
                            }

                            if (nums.size() > 0) {
                                subMap.put(child.getType(), nums);
                            }
                        }
                    }
                } else {
                    nums = new ArrayList<>();
                    for (PushNode child : pushItems) {
                        if (child.isChecked()) {
                            nums.add(child.getNum());
                        }
                    }
                    if (nums.size() > 0) {
                        subMap.put(parentNode.getType(), nums);
                    }
                }
            }
        }

        return subMap;
    }

    /**
     * Shows a non-cancelable alert with a single button whose click handler is empty.
     */
    @Override
    protected void showAlertDialog(int message, int rightButtonText) {
        (new CommonAlertDialog.Builder(this)).setCancelable(false).setMessage(this.getString(message)).setPositiveButton(this.getString(rightButtonText), new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog commonAlertDialog, int i) {
            }
        }).show();
    }

    /**
     * Handles the schedule row, the clear text and the save button. Save collects the checked map,
     * renames composite types into the keys sent to the device, stops on an empty map, and runs
     * the login and submission on saveThread.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.time_section_layout) {
            this.showTimeSelectDialog();
        } else if (id == R.id.title_right_text) {
            // Clearing only unchecks nodes in memory; the device keeps its subscription until the
            // user saves or turns push off.
            this.resetChecks();
            this.treeAdapter.notifyDataSetChanged();
        } else if (id == R.id.sub_save_btn) {
            if (UIUtils.isFastDoubleClick()) {
                return;
            }

            final HashMap<String, ArrayList<Integer>> subMap = this.collectSelectedMap();
            boolean isFaceComparisionDetection = false;
            boolean smartMotionVehicle = false;
            boolean audioAnomaly = false;

            for (Map.Entry<String, ArrayList<Integer>> next : subMap.entrySet()) {
                LogHelper.i("blue", "local sub map : " + next.getKey() + "-" + next.getValue(), null);
                if (next.getKey().equals("FaceComparision::FaceDetection")) {
                    isFaceComparisionDetection = true;
                } else if (next.getKey().equals("SMDType")) {
                    smartMotionVehicle = true;
                } else if (next.getKey().equals("AudioAnomaly")) {
                    audioAnomaly = true;
                }

                // Any of these three keys sets the flag, which also decides below whether smart
                // motion is switched on at the device.
                if (next.getKey().equals("SMDType") || next.getKey().equals("SmartMotionHuman") ||
                        next.getKey().equals("SmartMotionVehicle")) {
                    smartMotionVehicle = true;
                }
            }

            // The combined face key becomes FaceComparision and FaceDetection with the same list.
            // For example, FaceComparision::FaceDetection → [1] turns into both keys mapping to
            // [1].
            if (isFaceComparisionDetection) {
                subMap.put("FaceComparision", subMap.get("FaceComparision::FaceDetection"));
                subMap.put("FaceDetection", subMap.get("FaceComparision::FaceDetection"));
                subMap.remove("FaceComparision::FaceDetection");
            }
            // SMDType is sent as separate human and vehicle keys, each taking the SMDType list.
            if (smartMotionVehicle) {
                subMap.put("SmartMotionHuman", subMap.get("SMDType"));
                subMap.put("SmartMotionVehicle", subMap.get("SMDType"));
                subMap.remove("SMDType");
            }

            // AudioAnomaly is sent as AudioIntensity and AudioMutation with its list, while
            // submitPush still writes a local AudioAnomaly row.
            if (audioAnomaly) {
                subMap.put("AudioIntensity", subMap.get("AudioAnomaly"));
                subMap.put("AudioMutation", subMap.get("AudioAnomaly"));
                subMap.remove("AudioAnomaly");
            }


            // The renaming keeps a non-empty map non-empty, so this test means nothing was
            // checked.
            if (subMap.size() == 0) {
                this.showToastInfo(R.string.push_no_data, 0);
                return;
            }

            this.showProgressDialog(this.getString(R.string.common_msg_wait), false);
            final boolean smartMotion = smartMotionVehicle;
            this.saveThread = new Thread(new Runnable() {
                public void run() {
                    // The worker logs in, switches on smart motion when needed, gets the token and
                    // hands over to submitPush, which releases the login itself. A failed login
                    // only hides the dialog.
                    LoginHandle handle = PushConfigActivity.this.loginDevice();
                    if (handle.handle == 0L) {
                        PushConfigActivity.this.hideProgressDialog();
                        return;
                    }
                    // Smart motion detection is switched on at the device unless a conflicting function is running
                    if (smartMotion && !(PushConfigActivity.this.hasSmdFuncConflict(handle.handle)
                            && PushConfigActivity.this.checkSmdMutex(handle.handle))) {
                        PushConfigActivity.this.enableSmartMotion(handle.handle);
                    }
                    // Without a push token nothing is sent; the login is released and the dialog
                    // hidden.
                    String token = ProviderManager.getAppProvider().getChannelName(PushConfigActivity.this);
                    if (token == null) {
                        LoginManager.instance().release(String.valueOf(PushConfigActivity.this.deviceId));
                        PushConfigActivity.this.hideProgressDialog();
                        return;
                    }
                    PushConfigActivity.this.submitPush(handle.handle, token, subMap);
                }
            });
            this.saveThread.start();
        }

    }

    /**
     * Order matters: readArguments must resolve the device before initViews, which reads its name
     * and may start loadPushConfig.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_push_config_layout);
        readArguments();
        initViews(getRootView(this));
    }

    /**
     * Config callback. After hiding the dialog it ignores results for a finishing activity and
     * toasts a generic error for a non-zero code. For an email config it navigates to the route
     * built here, passing the device id and the config.
     */
    @Override
    public void onGetNewDevConfigResult(int iError, int what, Object cfg) {
        this.hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }
        if (iError != 0) {
            this.showToast(ProviderManager.getCommonProvider().getStringWithArgs(this, 60004, ""), 0);
            return;
        }
        if (cfg instanceof CFG_EMAIL_INFO) {
            CFG_EMAIL_INFO info = (CFG_EMAIL_INFO) cfg;
            Postcard postcard = ARouter.getInstance().build("/DeviceModule/activity/ EmailAlertsActivity");
            postcard.withInt("deviceId", this.deviceId);
            postcard.withSerializable("emailAlertsInfo", info);
            postcard.navigation();
        }
    }

    /**
     * Blocks the calling thread until a running save thread ends, so submitPush completes before
     * super.onDestroy. An interrupt only prints the stack trace.
     */
    @Override
    protected void onDestroy() {
        if (this.saveThread != null && this.saveThread.isAlive()) {
            try {
                this.saveThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Left empty; onCreate sets the layout and wires the views itself.
     */
    @Override
    protected void initLayout() {

    }
    @Override
    protected void initView() {

    }
    @Override
    protected void initData() {

    }
    @Override
    protected void initPresenter() {

    }

    /**
     * The set-config and system-info callbacks have no work on this screen.
     */
    @Override
    public void OnSetNewDevConfigResult(int i) {

    }

    @Override
    public void OnQueryNewSystemInfoResult(int i, int i1, Object o) {

    }

    /**
     * Two types, human and vehicle, each with one child per channel through buildNodes. Their
     * nodes are written under their own types in submitPush, since only a node typed SMDType is
     * split there.
     */
    private void buildSmartDetectionNodes() {
        this.smartDetectionNodes = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        String type = "SmartMotionHuman";
        types.add(type);
        titles.add(this.getString(R.string.push_type_smartmotionhuman));

        type = "SmartMotionVehicle";
        types.add(type);
        titles.add(this.getString(R.string.push_type_smartmotionvehicle));

        this.buildNodes(this.smartDetectionNodes, titles, types);
    }

    /**
     * One node per channel with the cross-line type, keeping the channel's id and num.
     */
    private void buildCrossLineNodes() {
        this.crossLineNodes = new ArrayList<>();

        for(int i = 0; i < this.channels.size(); ++i) {
            Channel channel = this.channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "CrossLineDetection", channel.getNum());
            this.crossLineNodes.add(node);
        }
    }

    /**
     * One node per channel with the cross-region type, keeping the channel's id and num.
     */
    private void buildCrossRegionNodes() {
        this.crossRegionNodes = new ArrayList<>();

        for(int i = 0; i < this.channels.size(); ++i) {
            Channel channel = this.channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "CrossRegionDetection", channel.getNum());
            this.crossRegionNodes.add(node);
        }
    }

    /**
     * List adapter over pushNodes, with one row per root. Besides binding rows, it offers
     * recursive helpers that collect checked nums or titles from a subtree, and
     * updateChannelSelection uses the num helper.
     */
    private class TreeViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TreeViewAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports no rows while pushNodes is null.
            return PushConfigActivity.this.pushNodes == null ? 0 : PushConfigActivity.this.pushNodes.size();
        }

        @Override
        public PushNode getItem(int position) {
            return PushConfigActivity.this.pushNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long)position;
        }

        /**
         * Depth-first walk. A checked node adds its num and its subtree is not visited, while an
         * unchecked node is searched below. For example, a root whose channel 1 is checked and
         * channel 2 unchecked, neither with children, gives [1].
         */
        public void collectCheckedNums(PushNode node, ArrayList<Integer> list) {
            if (node.hasChildren()) {
                for (PushNode n : node.getPushItems()) {
                    if (n.isChecked()) {
                        list.add(n.getNum());
                    } else {
                        this.collectCheckedNums(n, list);
                    }
                }

            }
        }

        /**
         * Same walk as collectCheckedNums but gathers titles, which getView counts for the row's
         * badge.
         */
        private void collectCheckedTitles(PushNode node, ArrayList<String> list) {
            if (node.hasChildren()) {
                for (PushNode n : node.getPushItems()) {
                    if (n.isChecked()) {
                        list.add(n.getTitle());
                    } else {
                        this.collectCheckedTitles(n, list);
                    }
                }

            }
        }

        /**
         * Returns true only from a checked first-level child whose num equals channelNum; that
         * result sets the row checkbox's selected state.
         */
        private boolean hasCheckedChannel(PushNode node) {
            if (!node.hasChildren()) {
                return false;
            }

            for (PushNode item : node.getPushItems()) {
                if (item.isChecked() && item.getNum() == channelNum) {
                    return true;
                }

                this.hasCheckedChannel(item);
            }

            return false;
        }

        /**
         * Binds a root row: the title, an optional divider, and an arrow or a checkbox. The
         * checkbox appears in single-channel mode for per-channel types and toggles channelNum in
         * a group. The state text shows how many checked titles the subtree has, and stays blank
         * in single-channel mode.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout once and keeps its views in the tag for reuse.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.push_config_message_module_device_item, (ViewGroup) null);
                holder = new ViewHolder();
                holder.dividerView = convertView.findViewById(R.id.big_divider);
                holder.icon = (ImageView)convertView.findViewById(R.id.device_icon);
                holder.descText = (TextView)convertView.findViewById(R.id.device_item_desc);

                holder.stateText = (TextView)convertView.findViewById(R.id.device_state);

                holder.arrowImage = (ImageView)convertView.findViewById(R.id.device_arrow);
                holder.lineView = convertView.findViewById(R.id.line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final PushNode node = PushConfigActivity.this.pushNodes.get(position);
            // Every view is reset on each bind, because a recycled row still holds the previous
            // row's state.
            holder.lineView.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText("");
            holder.arrowImage.setVisibility(View.VISIBLE);
            // The divider is shown for face rows (id 2) and rows with id 27 only.
            if (2 != node.getId() && 27 != node.getId()) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            ArrayList<String> titles;
            // Single-channel mode changes only the per-channel row types listed here. Face rows
            // join them only without database support, because with it onItemClick opens the
            // face-database screen.
            if (channelNum != -1) {
                if ("VideoMotion".equals(pushNodes.get(position).getType()) ||
                        "CrossRegionDetection".equals(pushNodes.get(position).getType()) ||
                        "CrossLineDetection".equals(pushNodes.get(position).getType()) ||
                        "VideoAbnormalDetection&SceneChange".equals(pushNodes.get(position).getType()) ||
                        "VideoBlind".equals(pushNodes.get(position).getType()) ||
                        "AnatomyTempDetectToPhone".equals(pushNodes.get(position).getType()) ||
                        ("FaceComparision::FaceDetection".equals(node.getType()) && !supportsFaceDb)) {
                    // The arrow becomes a 34 dp checkbox whose selected state mirrors whether
                    // channelNum is checked in this row.
                    holder.arrowImage.setImageResource(R.drawable.common_body_check_selector);
                    PushConfigActivity.this.setViewWidthDp(holder.arrowImage, 34);
                    if (hasCheckedChannel(node)) {
                        holder.arrowImage.setSelected(true);
                    } else {
                        holder.arrowImage.setSelected(false);
                    }

                    holder.arrowImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ArrayList<Integer> list;
                            int groupIndex = 0;
                            boolean channelChecked = true;

                            // groupIndex is the root row position whose children receive the
                            // selection, for example 0 for video motion. Rows whose place depends
                            // on the abilities use their own position.
                            if ("VideoMotion".equals(node.getType())) {
                                groupIndex = 0;
                            } else if ("SMDType".equals(node.getType())) {
                                groupIndex = position;
                            } else if ("CrossRegionDetection".equals(node.getType())) {
                                groupIndex = 2;
                            } else if ("CrossLineDetection".equals(node.getType())) {
                                groupIndex = 3;
                            } else if ("VideoAbnormalDetection&SceneChange".equals(node.getType())) {
                                groupIndex = 4;
                            } else if ("VideoBlind".equals(node.getType())) {
                                groupIndex = position;
                            } else if ("FaceComparision::FaceDetection".equals(node.getType())) {
                                groupIndex = position;
                            } else if ("AnatomyTempDetectToPhone".equals(node.getType())) {
                                groupIndex = 8;
                            }

                            // Flips the checkbox and records the new state. updateChannelSelection
                            // then adds or removes channelNum in the row's checked nums, and
                            // applySelection rewrites the group's checks from that list.
                            if (v.isSelected()) {
                                v.setSelected(false);
                                channelChecked = false;
                            } else {
                                v.setSelected(true);
                            }

                            list = new ArrayList<>();
                            updateChannelSelection(node, channelChecked, list);

                            ArrayList<PushNode> groupItems = PushConfigActivity.this.pushNodes.get(groupIndex).getPushItems();
                            applySelection(groupItems, list);
                        }
                    });
                } else {
                    // Other rows keep a 17 dp arrow, and the row click opens their selection
                    // screen.
                    holder.arrowImage.setImageResource(R.drawable.common_body_next_half_n);
                    PushConfigActivity.this.setViewWidthDp(holder.arrowImage, 17);
                }
            }else {
                holder.arrowImage.setImageResource(R.drawable.common_body_next_half_n);
                PushConfigActivity.this.setViewWidthDp(holder.arrowImage, 17);
            }

            holder.descText.setText(node.getTitle());
            titles = new ArrayList<>();
            this.collectCheckedTitles(node, titles);

            // A row with nothing checked keeps its empty state text.
            if (titles.size() <= 0) {
                return convertView;
            }

            StringBuffer titleBuffer = new StringBuffer();
            for(int i = 0; i < titles.size(); ++i) {
                titleBuffer.append(titles.get(i));
                if (i == titles.size() - 1) {
                    break;
                }

                titleBuffer.append("  ");
            }
            // The badge is a count, so three checked titles show 3, and single-channel mode leaves
            // it blank.
            if(channelNum != -1){
                holder.stateText.setText("");
            }else {
                holder.stateText.setText("" + titles.size());
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView descText;
            TextView stateText;
            ImageView arrowImage;
            View lineView;
            View dividerView;
        }
    }

    /**
     * One node per channel with the video-loss type, keeping the channel's id and num.
     */
    private void buildVideoLossNodes() {
        this.videoLossNodes = new ArrayList<>();

        for(int i = 0; i < this.channels.size(); ++i) {
            Channel channel = this.channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoLoss", channel.getNum());
            this.videoLossNodes.add(node);
        }
    }

    /**
     * One node per channel with the video-motion type. This list sits under root position 0, which
     * the checkbox handler in getView addresses directly.
     */
    private void buildVideoMotionNodes() {
        this.videoMotionNodes = new ArrayList<>();

        for(int i = 0; i < this.channels.size(); ++i) {
            Channel channel = this.channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoMotion", channel.getNum());
            this.videoMotionNodes.add(node);
        }
    }

    /**
     * One node per channel with the video-blind type, built only when the ability string contains
     * CamMasking.
     */
    private void buildVideoBlindNodes() {
        this.videoBlindNodes = new ArrayList<>();

        for(int i = 0; i < this.channels.size(); ++i) {
            Channel channel = this.channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoBlind", channel.getNum());
            this.videoBlindNodes.add(node);
        }
    }

    /**
     * A single AudioAnomaly type with one child per channel. Saving sends it as AudioIntensity and
     * AudioMutation and stores all three rows locally.
     */
    private void buildAudioNodes() {
        this.audioNodes = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        String type = "AudioAnomaly";
        types.add(type);
        titles.add(this.getString(R.string.push_type_audio_detection));
        this.buildNodes(this.audioNodes, titles, types);
    }

    /**
     * Seven rule types, each with one child per channel through buildNodes. They are shown under
     * the intelligent root only when the ability string contains IVS.
     */
    private void buildIntelligentNodes() {
        this.intelligentNodes = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        String type = "CrossLineDetection";
        types.add(type);
        titles.add(this.getString(R.string.push_type_crossLine_detection));

        type = "CrossRegionDetection";
        types.add(type);
        titles.add(this.getString(R.string.push_type_crossregion_detection));

        type = "LeftDetection";
        types.add(type);
        titles.add(this.getString(R.string.push_type_left_detection));

        type = "TakenAwayDetection";
        types.add(type);
        titles.add(this.getString(R.string.push_type_takenaway_detection));
        type = "MoveDetection";
        types.add(type);
        titles.add(this.getString(R.string.push_type_quick_move));

        type = "ParkingDetection";
        types.add(type);
        titles.add(this.getString(R.string.car_stop_check));

        type = "WanderDetection";
        types.add(type);
        titles.add(this.getString(R.string.up_down_check));


        this.buildNodes(this.intelligentNodes, titles, types);
    }

    /**
     * Creates the two battery-group nodes in the order checkExistingItems relies on, low power
     * first and solar second. Both use the first channel's id and num 0, so channels must not be
     * empty. Each call replaces batteryNodes.
     */
    private void buildBatteryNodes(){
        this.batteryNodes = new ArrayList<>();
        PushNode batteryNode = new PushNode();
        batteryNode.setTitle(getString(R.string.push_type_low_power_alarm_kind));
        batteryNode.setType("BatteryLowPower");
        batteryNode.setId(channels.get(0).getId());
        batteryNode.setNum(0);

        PushNode SCADANode = new PushNode();
        SCADANode.setTitle(getString(R.string.Solar_alarm));
        SCADANode.setType("SCADADevAlarm");
        SCADANode.setId(channels.get(0).getId());
        SCADANode.setNum(0);

        batteryNodes.add(batteryNode);
        batteryNodes.add(SCADANode);

    }

    /**
     * Appends one node per type to the pushNodes parameter, which shadows the field. Network and
     * local alarm types get one child per alarm input, CoaxialAlarmLocal gets one per channel plus
     * a USB child, and every other type gets one per channel. titles and types must have the same
     * length and be aligned by index.
     */
    private void buildNodes(ArrayList<PushNode> pushNodes, ArrayList<String> titles, ArrayList<String> types) {
        int size = titles.size();

        for(int i = 0; i < size; ++i) {
            PushNode node = new PushNode();
            node.setTitle(titles.get(i));
            node.setType(types.get(i));
            ArrayList<PushNode> children = new ArrayList<>();
            PushNode child;
            Channel channel;

            // Titles are the remote-alarm text plus a two-digit number starting at 01. A child's
            // num is the zero-based input index, and its id is the id of the channel at that
            // index. With 3 inputs on 2 channels, input 03 takes the second channel's id.
            if(types.get(i).equals("AlarmNet")) {

                for(int alarmIndex = 0; alarmIndex < this.alarmInCount; ++alarmIndex) {
                    // Alarm inputs beyond the channel count reuse the last channel
                    if(alarmIndex >= this.channels.size()) {
                        channel = this.channels.get(this.channels.size() - 1);
                    } else {
                        channel = this.channels.get(alarmIndex);
                    }
                    String alarmTitle = this.getString(R.string.remote_alarm_in) + " " + String.format(Locale.US, "%02d", new Object[]{alarmIndex + 1});

                    child = new PushNode(channel.getId(), alarmTitle, "AlarmNet", alarmIndex);
                    children.add(child);
                }
            } else if("CoaxialAlarmLocal".equals(types.get(i))) {
                // The loop runs once past the last channel to add a USB child with id -1 and num
                // -1. applyCheckedFromItems matches stored rows with channel id -1 to that child.
                for(int channelIndex = 0; channelIndex < this.channels.size() + 1; ++channelIndex) {
                    if(channelIndex == this.channels.size()) {
                        child = new PushNode(-1, "USB", types.get(i), -1);
                        children.add(child);
                    } else {
                        channel = this.channels.get(channelIndex);
                        child = new PushNode(channel.getId(), channel.getName(), types.get(i), channel.getNum());
                        children.add(child);
                    }
                }
            } else if("AlarmLocal".equals(types.get(i))) {

                for(int alarmIndex = 0; alarmIndex < this.alarmInCount; ++alarmIndex) {
                    if(alarmIndex >= this.channels.size()) {
                        channel = this.channels.get(this.channels.size() - 1);
                    } else {
                        channel = this.channels.get(alarmIndex);
                    }

                    // Local alarm titles use pushTypeTitles[3], so the push_type array needs at
                    // least four entries. Nums and ids follow the same rule as network alarm
                    // inputs.
                    String alarmTitle = this.pushTypeTitles[3] + " " + String.format(Locale.US, "%02d", new Object[]{alarmIndex + 1});
                    child = new PushNode(channel.getId(), alarmTitle, "AlarmLocal", alarmIndex);
                    children.add(child);
                }
            } else {
                for(int channelIndex = 0; channelIndex < this.channels.size(); ++channelIndex) {
                    channel = this.channels.get(channelIndex);
                    child = new PushNode(channel.getId(), channel.getName(), types.get(i), channel.getNum());
                    children.add(child);
                }
            }

            node.setPushItems(children);
            pushNodes.add(node);

            // After an AudioMutation node, the battery group (id 17) is added to the same list,
            // and batteryNodes is rebuilt from the first channel.
            if(types.get(i).equals("AudioMutation")) {
                buildBatteryNodes();
                PushNode battery = new PushNode();
                battery.setTitle(getString(R.string.push_type_low_power_alarm_title));
                battery.setId(17);
                battery.setType("BatteryLowPower");
                battery.setPushItems(batteryNodes);
                pushNodes.add(battery);
            }
        }

    }

    /**
     * One node per channel with the combined face type; the node's num is its key into faceDbMap.
     */
    private void buildFaceDetectNodes() {
        this.faceDetectNodes = new ArrayList<>();

        for(int i = 0; i < this.channels.size(); ++i) {
            Channel channel = this.channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "FaceComparision::FaceDetection", channel.getNum());
            this.faceDetectNodes.add(node);
        }
    }

    /**
     * Returns a comma-terminated list of ability tags chosen by the build provider's app type. The
     * first group of app types, or any full edition, gets every tag including SolarAlarm. The
     * second group gets the same set without SolarAlarm, and any other type gets no tags, so only
     * the video-motion and smart-detection roots appear.
     */
    public static String getDeviceAbilities() {

        StringBuilder abilities = new StringBuilder();
        String deviceModel = ProviderManager.getBuildProvider().getAppType();
        if ("Plus".equals(deviceModel) || "EasyViewerPlus".equals(deviceModel) || "Pad".equals(deviceModel) || "PadLite".equals(deviceModel)
                || ProviderManager.getBuildProvider().isFullEdition()) {

            abilities.append("IVS,");
            abilities.append("ThermalImage,");
            abilities.append("CamMasking,");
            abilities.append("Defocus,");
            abilities.append("FaceDetect,");
            abilities.append("AudioDetect,");
            abilities.append("HddAlarm,");
            abilities.append("VoltageTest,");
            abilities.append("NetworkAlarm,");
            abilities.append("SensorAlarm,");
            abilities.append("LowPowerAlarm,");
            abilities.append("SolarAlarm,");
            abilities.append("SBA,");
            abilities.append("TrafficJunction,");

        }else if ("Lite".equals(deviceModel) || "EasyViewerLite".equals(deviceModel)) {
            abilities.append("IVS,");
            abilities.append("ThermalImage,");
            abilities.append("CamMasking,");
            abilities.append("Defocus,");
            abilities.append("FaceDetect,");
            abilities.append("AudioDetect,");
            abilities.append("HddAlarm,");
            abilities.append("VoltageTest,");
            abilities.append("NetworkAlarm,");
            abilities.append("SensorAlarm,");
            abilities.append("LowPowerAlarm,");
            abilities.append("SBA,");
            abilities.append("TrafficJunction,");
        }

        return abilities.toString();
    }

}
