package com.mm.android.deviceaddbase.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.bean.AddDeviceInfo;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.channelname.ChannelNameServer;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The state of one add-device flow (one shared instance, reset when the flow starts) and the work
 * the flow's steps ask of it: the local checks and saves, the cloud's bind and online checks and
 * the device search on the LAN. Its data fields are those of AddDeviceInfo.
 */
public class AddDeviceModel extends AddDeviceInfo implements IAddDeviceModel {

    public static final String ACCOUNT_BIND_DEVICE_TYPE = "IPC";
    public static final String ACCOUNT_BIND_TYPE_MARK = "-W";
    public static final int ADD_MODE_IP = AddDeviceModel.ADD_WAY_IP;
    public static final int ADD_MODE_P2P = AddDeviceModel.ADD_WAY_SN;
    public static final int ADD_MODE_QUICK = AddDeviceModel.MODE_QUICK_DDNS;
    public static final int ADD_MODE_VENDOR = AddDeviceModel.ADD_WAY_SERVER;
    public static final String ADD_TYPE_DVR = "dvr";
    public static final String ADD_TYPE_POE = "poe";
    public static final String ADD_TYPE_WIFI = "wifi";
    public static final int ADD_WAY_DOMAIN = 2;
    /** The type list's entry adds a device by its address (as the search does). */
    public static final int ADD_WAY_IP = 101;
    public static final int ADD_WAY_LOCAL_ONLY = 4;
    public static final int ADD_WAY_SERVER = 3;
    public static final int ADD_WAY_SN = 100;
    public static final String ADMIN_INIT_TYPE = "admin_init";
    public static final String ALARM_HOST_TYPE = "ARC";
    public static final String APP_VIDEO = "APPV";
    public static final String ARC = "ARC";
    public static final String ARC3000H = "ARC3000H";
    public static final String ARC5402 = "ARC5402";
    public static final String AS = "AS";
    public static final String ASA = "ASA";
    public static final String ASD = "ASD";
    public static final String BELLRING = "BellRing";
    public static final String C26 = "C26";
    public static final String CB = "CB";
    public static final String CLOUD_PREFERRED_EXT_TYPE = "cloud_preferred_ext";
    public static final String CLOUD_PREFERRED_TYPE = "cloud_preferred";
    public static final String CODE_ADC2W = "ADC2W";
    public static final String CODE_IPC_C26E = "IPC-C26E";
    public static final String CODE_IPC_L26 = "IPC-L26";
    public static final int CONFIG_TYPE_SMART_CONFIG = 1;
    public static final int CONFIG_TYPE_SOFT_AP = 2;
    public static final int CONFIG_TYPE_WIRED = 3;
    public static final String CS = "CS";
    public static final String DB = "DB";
    public static final String DB6I = "DB6I";
    public static final String DC = "DC";
    public static final String DD = "DD";
    public static final String DDD = "DDD";
    public static final String DEFAULT_GROUP_EXT_TYPE = "default_group_ext";
    public static final String DEFAULT_GROUP_TYPE = "default_group";
    public static final String DEFAULT_LOGIN_TYPE = "default_login";
    public static final String DEVICE_TYPE_WIRED = "wired";
    public static final String DI = "DI";
    public static final String DK = "DK";
    public static final String DKD = "DKD";
    public static final String DOORBELL = "Doorbell";
    public static final String DOORBELL_DD = "DB-DD";
    public static final String DOORBELL_DDD = "DB-DDD";
    public static final String DOORBELL_DDR = "DB-DDR";
    public static final String DOORBELL_DS = "DB-DS";
    public static final String DOORBELL_DSR = "DB-DSR";
    public static final String DOORBELL_DT = "DB-DT";
    public static final String DOORBELL_MDD = "DB-MDD";
    public static final String DR = "DR";
    public static final String DS = "DS";
    public static final String DSK = "DSK";
    public static final String DVR = "DVR";
    public static final String FHD = "FHD";
    public static final String FIFTH_SENSOR_MODEL = "ARA13";
    public static final String FIRST_SENSOR_MODEL = "ARD323";
    public static final String FOURTH_SENSOR_MODEL = "ARA24";
    public static final String HIDE_NET_TYPE = "hide_net";
    public static final String INDOOR = "VTH";
    public static final String IPC_F26F = "IPC-F26F";
    public static final String IPC_F46FP = "IPC-F46FP";
    public static final String L26 = "L26";
    public static final String LOGINED_EXTRA_TYPE = "logined_extra";
    public static final String MAIN_GROUP_TYPE = "main_group";
    public static final String MAIN_LOGIN_TYPE = "main_login";
    public static final String MDD = "MDD";
    public static final String MK = "MK";
    public static final String MODEL_ALARM_BOX = "ARC";
    public static final String MODEL_AP_PWD_1 = "IPC-C";
    public static final String MODEL_AP_PWD_2 = "IPC-L";
    public static final String MODEL_ARC = "ARC";
    public static final String MODEL_C26_1 = "C26";
    public static final String MODEL_C26_2 = "C26E";
    public static final String MODEL_C26_3 = "C26EN";
    public static final String MODEL_DB_1 = "DB11";
    public static final String MODEL_DB_2 = "DB6I";
    public static final String MODEL_DOOR_MAGNET = "ARD323";
    public static final String MODEL_DS_1 = "DS11";
    public static final String MODEL_DS_2 = "DS2";
    public static final String MODEL_INPUT_MODULE = "ARM708";
    public static final String MODEL_L26_1 = "L26";
    public static final String MODEL_L26_2 = "L26N";
    public static final String MODEL_OUTDOOR_SIREN = "ARA24";
    public static final String MODEL_PIR = "ARD1233";
    public static final String MODEL_PREFIX_1 = "IPC-";
    public static final String MODEL_PREFIX_2 = "NVR";
    public static final String MODEL_PREFIX_3 = "XVR";
    public static final String MODEL_PREFIX_4 = "VTO";
    public static final String MODEL_PREFIX_5 = "ARC";
    public static final String MODEL_REMOTE_CONTROL = "ARA13";
    public static final String MODEL_REPEATER = "ARM7011";
    public static final String MODEL_SIREN = "ARA12";
    public static final int MODE_DDNS = ADD_WAY_SERVER;
    public static final int MODE_IP = ADD_WAY_IP;
    public static final int MODE_IP_DOMAIN = ADD_WAY_DOMAIN;
    public static final int MODE_P2P = ADD_WAY_SN;
    public static final int MODE_QUICK_DDNS = 5;
    public static final String MR = "MR";
    public static final String MW = "MW";
    public static final String OPTION10_MODEL = "ARC";
    public static final String OPTION8_MODEL = "IPC-A";
    public static final String OPTION9_MODEL_1 = "IPC-K";
    public static final String OPTION9_MODEL_2 = "IPC-C26";
    public static final String OPTION9_MODEL_3 = "IPC-C35";
    public static final String OPTION9_MODEL_4 = "IPC-C46";
    public static final String OPTION9_MODEL_5 = "IPC-F";
    public static final String OPTION9_MODEL_6 = "IPC-G";
    public static final String OPTION9_MODEL_7 = "IPC-L26";
    public static final String OPTION9_MODEL_8 = "IPC-L46";
    public static final String OPTION9_MODEL_9 = "IPC-T";
    public static final String PBD = "PBD";
    public static final String PR = "PR";
    public static final String RR = "RR";
    public static final String SDD = "SDD";
    public static final String SECOND_SENSOR_MODEL = "ARD1233";
    public static final String SENSOR_TYPE_1 = "ARD323";
    public static final String SENSOR_TYPE_2 = "ARD1233";
    public static final String SENSOR_TYPE_3 = "ARA12";
    public static final String SENSOR_TYPE_4 = "ARA24";
    public static final String SENSOR_TYPE_5 = "ARA13";
    public static final String SENSOR_TYPE_6 = "ARM7011";
    public static final String SENSOR_TYPE_7 = "ARM708";
    public static final int SERIES_DEFAULT = 0;
    public static final int SERIES_PRIMARY = 1;
    public static final int SERIES_SECONDARY = 2;
    public static final String SEVENTH_SENSOR_MODEL = "ARM708";
    public static final String SIXTH_SENSOR_MODEL = "ARM7011";
    public static final String SSID_MARK_PRIMARY = "DAP-";
    public static final String SSID_MARK_SECONDARY = "DH-";
    public static final String SUB_GROUP_EXT_TYPE = "sub_group_ext";
    public static final String SUB_GROUP_TYPE = "sub_group";
    public static final String SUB_LOGIN_TYPE = "sub_login";
    public static final String THIRD_SENSOR_MODEL = "ARA12";
    public static final String TYPE_ACCESS_CONTROL = "Access Control";
    public static final String TYPE_ALARM_CP = "Alarm Control Panel";
    public static final String TYPE_ALARM_PANEL = "Alarm Panel";
    public static final String TYPE_ALARM_STATION = "Alarm Station";
    public static final String TYPE_AMC = "AMC";
    public static final String TYPE_ARC = "ARC";
    public static final String TYPE_BRACKET = "Bracket";
    public static final String TYPE_C26 = "C26";
    public static final String TYPE_CENTER = "Center";
    public static final String TYPE_DB_SERIES = "DB Series";
    public static final String TYPE_DETECTOR_GATEWAY = "Detector Gateway";
    public static final String TYPE_DOORBELL = "Doorbell";
    public static final String TYPE_DOOR_LOCK = "Door Lock";
    public static final String TYPE_DOOR_STATION = "Door Station";
    public static final String TYPE_DS11 = "DS11";
    public static final String TYPE_DS_SERIES = "DS Series";
    public static final String TYPE_DVR = "DVR";
    public static final String TYPE_F2646 = "F26/F46";
    public static final String TYPE_HCVR = "HCVR";
    public static final String TYPE_HDCVI = "HDCVI";
    public static final String TYPE_HVR = "HVR";
    public static final String TYPE_INDEX_PART = "index_part";
    public static final String TYPE_INTERCOM = "Intercom";
    public static final String TYPE_L26 = "L26";
    public static final String TYPE_MAINBOARD = "Mainboard";
    public static final String TYPE_MONOCULAR_IPC = "Monocular IPC";
    public static final String TYPE_NVR = "NVR";
    public static final String TYPE_PAIRING = "pairing";
    public static final String TYPE_PASSWORD_LOCK = "Password Lock";
    public static final String TYPE_SMALL_ALARM_STATION = "Small Alarm Station";
    public static final String TYPE_VTO = "VTO";
    public static final String TYPE_WIFI_IPC = "Wi-Fi IPC";
    public static final String TYPE_WIFI_IPC_ALT = "Wi-Fi Camera";
    public static final String TYPE_WIFI_IPC_P2P = "Wi-Fi IPC (P2P)";
    public static final String TYPE_WIRED_IPC = "Wired IPC";
    public static final String TYPE_XVR = "XVR";
    public static final String VD = "VD";
    public static final String VENDOR_CP = "CP";
    public static final String VENDOR_DD = "DD";
    public static final String VENDOR_MWX = "MWX";
    public static final String VENDOR_PD = "PD";
    public static final String VENDOR_UA = "UA";
    public static final String VENDOR_UD = "UD";
    public static final String VTVC = "VTVC";
    public static final String WP = "WP";
    public static final String ZSD = "ZSD";
    public static final String _3G = "3G";
    public static final String _4G = "4G";

    /** Parts a gateway takes at most. */
    private static final int MAX_PARTS = 32;
    /** How long a LAN search looks for the device (ms). */
    private static final int SEARCH_TIME = 3000;
    private static final int CLOUD_TIMEOUT = 15000;

    private static AddDeviceModel instance = new AddDeviceModel();

    public static synchronized AddDeviceModel getInstance() {
        return instance;
    }

    /** Starts a new flow: every collected value goes. */
    public static synchronized void reset() {
        instance = new AddDeviceModel();
    }

    /** Back on the scan page: what the scan and the later steps collected goes, the entry stays. */
    public static synchronized void prepareBackToScan() {
        AddDeviceModel old = instance;
        reset();
        instance.setAddWay(old.getAddWay());
        instance.setAboutGateDevice(old.getAboutGateDevice());
    }

    /** Back on the serial page: the serial and its type stay, the later steps' values go. */
    public static synchronized void prepareBackToEdit() {
        AddDeviceModel old = instance;
        prepareBackToScan();
        instance.setSn(old.getSn());
        instance.setDeviceType(old.getDeviceType());
        instance.setSc(old.getSc());
        instance.setAddMode(old.getAddMode());
        instance.setCloud(old.isCloud());
    }

    public AddDeviceModel() {
        // the pages read the type, the model, the address and the login kind as text before any
        // step has set them
        setDeviceType("");
        setDeviceModel("");
        setIp("");
        deviceName = "";
        // the device's Wi-Fi list is fetched when the list page finds it empty
        setSoftapWlanInfos(new ArrayList<WlanInfo>());
    }

    // the name the device gets, or the login-kind marker the cloud gave it
    private String deviceName;
    private int loginMode;
    private int forceMode;
    private String bindId;
    private int bindType;
    private String onlineInfo;
    private boolean online;
    private boolean addFlag;
    private String index;
    private String show;
    private int indexMode;
    private String partCode;
    private String partKey;
    private String partType;
    private String checkResult;
    private String deviceInfo;
    private boolean doorDevice;
    private long loginHandle = -1;
    private String addType;
    private String vendor;
    private String qrInfo;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getForceMode() {
        return forceMode;
    }

    public String getBindId() {
        return bindId;
    }

    public int getBindType() {
        return bindType;
    }

    public String getOnlineInfo() {
        return onlineInfo;
    }

    /** The id the cloud knows the device by: its serial number. */
    public String getCloudId() {
        return getSn();
    }

    public boolean isOnline() {
        return online;
    }

    public boolean hasAddFlag() {
        return addFlag;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setIndexMode(int indexMode) {
        this.indexMode = indexMode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }

    public void setPartType(String partType) {
        this.partType = partType;
    }

    /** The detector's id as the gateway knows it: the part code of an index code, else the serial. */
    public String getDeviceId() {
        return TextUtils.isEmpty(partCode) ? getSn() : partCode;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
        if (!TextUtils.isEmpty(deviceInfo)) {
            setDeviceModel(deviceInfo);
        }
    }

    public void setDoorDevice(boolean doorDevice) {
        this.doorDevice = doorDevice;
    }

    public boolean isDoorDevice() {
        return doorDevice;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getVendor() {
        return vendor;
    }

    public String getQrInfo() {
        return qrInfo;
    }

    /** The security code of the device in the flow (its hotspot password for some models). */
    public static String getSecurityCode() {
        return getInstance().getSc();
    }

    /** The model name shown to the user: the cloud's model, else the type from the code. */
    public String getModelName() {
        return TextUtils.isEmpty(getDeviceModel()) ? getDeviceType() : getDeviceModel();
    }

    /**
     * -1 when neither the type nor the kind picked for a typed serial (Wi-Fi, PoE, recorder)
     * names a module that needs the network set up (the flow then skips the online check); a
     * Wi-Fi device of unknown type is checked like a camera.
     */
    public int getDeviceModule() {
        if (TextUtils.isEmpty(getDeviceType()) && ADD_TYPE_WIFI.equals(addType)) {
            return 0;
        }
        return getDeviceCategory();
    }

    /** A door device (as its search result or its version reports it) is of the door kind. */
    @Override
    public int getDeviceCategory() {
        return doorDevice ? 1 : super.getDeviceCategory();
    }

    /**
     * The hotspot the device opens for SoftAP: its serial behind the marker (the auto join knows
     * it by the serial); while the serial is not known yet (a kind picked from the type list),
     * any hotspot with the marker.
     */
    public String getDeviceSsid() {
        return SSID_MARK_PRIMARY + (TextUtils.isEmpty(getSn()) ? "" : getSn());
    }

    /** The hotspot of the device in the flow. */
    public static String getApSsid() {
        return getInstance().getDeviceSsid();
    }

    /** True once the device was handed the Wi-Fi to join (a Wi-Fi was picked on the device's list). */
    public boolean isConfigStarted() {
        return getSoftapWlanInfo() != null || getSoftapSsidInfo() != null;
    }

    /** The device reports access points (older SDK call) rather than a scan list. */
    public boolean isAccessPointMode() {
        return getSoftapWlanInfos() == null && getSoftapSsids() != null;
    }

    public boolean isWlanSupported() {
        return getDeviceType() == null || !getDeviceType().contains(DEVICE_TYPE_WIRED);
    }

    /**
     * The set-up way the device's kind takes: the cable for a wired kind, the device's hotspot
     * for the kinds the hotspot guide knows (doorbells, L26, C26, door stations, alarm hubs, DS),
     * else the phone sending the Wi-Fi to the device (smart config).
     */
    public int getNetConfigWay() {
        String model = getModelName();
        if (!isWlanSupported()) {
            return CONFIG_TYPE_WIRED;
        }
        String[] hotspotKinds = {MODEL_DB_1, MODEL_DB_2, MODEL_L26_1, MODEL_C26_1, MODEL_ALARM_BOX, MODEL_DS_1, MODEL_DS_2};
        for (String kind : hotspotKinds) {
            if (model.contains(kind)) {
                return CONFIG_TYPE_SOFT_AP;
            }
        }
        return isVto() ? CONFIG_TYPE_SOFT_AP : CONFIG_TYPE_SMART_CONFIG;
    }

    public boolean isApMode() {
        return getSettingNetConfigWay() == CONFIG_TYPE_SOFT_AP;
    }

    public boolean isVto() {
        return doorDevice || (getDeviceType() != null && (getDeviceType().contains(TYPE_VTO) || getDeviceType().contains(DS)));
    }

    /** The device is logged in through the cloud when its account holds it. */
    public boolean isCloudLogin() {
        return isCloud();
    }

    public boolean isCloudType() {
        String type = getDeviceType();
        return type != null && (isP2pDevice() || isDoorbellDevice() || type.contains(MODEL_PREFIX_1));
    }

    public boolean isAlarmPart() {
        String type = getDeviceType();
        if (type == null) {
            return false;
        }
        if (TYPE_INDEX_PART.equals(type) || TYPE_PAIRING.equals(type)) {
            return true;
        }
        String[] parts = {SENSOR_TYPE_1, SENSOR_TYPE_2, SENSOR_TYPE_3, SENSOR_TYPE_4, SENSOR_TYPE_5, SENSOR_TYPE_6, SENSOR_TYPE_7};
        for (String part : parts) {
            if (!TextUtils.isEmpty(type) && type.contains(part)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAlternateWifiIpcType() {
        return getDeviceType() != null && getDeviceType().contains(ACCOUNT_BIND_TYPE_MARK);
    }

    // ---- local store ----

    public boolean isDeviceAdded(String sn) {
        return !TextUtils.isEmpty(sn) && DeviceManager.instance().isDevExistBySN(sn);
    }

    private static String account() {
        return ProviderManager.getAccountProvider().getUsername(3);
    }

    public boolean isPartLimitReached(String gatewaySn) {
        Context context = ProviderManager.getAppProvider().getAppContext();
        return AlarmPartDao.getInstance(context, account()).getAlarmPartsByDeviceSn(gatewaySn).size() >= MAX_PARTS;
    }

    public boolean isDetectorLimitReached(String gatewaySn) {
        return isPartLimitReached(gatewaySn);
    }

    @Override
    public Device createDevice(String name, String ip, String port, String userName, String password, String model) {
        AddDeviceModel state = getInstance();
        int kind = state.getDeviceCategory();
        Device device;
        if (kind == 1) {
            device = new DoorDevice();
        } else if (kind == 2 || kind == 3) {
            device = new AlarmBoxDevice();
        } else {
            device = new Device();
        }
        device.setType(kind == -1 ? 0 : kind);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort(port);
        device.setUserName(userName);
        device.setPassWord(password);
        // the id the device gets when it is stored; the login caches key on it before that
        device.setId(DBHelper.instance().getSequence("devices") + 1);
        return device;
    }

    @Override
    public int saveDirectDevice(Device device) {
        return DeviceManager.instance().addDevice(device);
    }

    @Override
    public int saveNetDevice(Device device, Context context, LoginHandle handle) {
        return saveChannelDevice(device, context, handle);
    }

    /** Stores the device and one channel per channel the login reported, named as the device names them. */
    @Override
    public int saveChannelDevice(Device device, Context context, LoginHandle handle) {
        int count = LoginModule.instance().getChannelCount(handle.handle);
        device.setChannelCount(count);
        int id = DeviceManager.instance().addDevice(device);
        List<String> names = new ArrayList<>();
        if (ChannelNameServer.instance().getChannelNames(handle, -1, names) != 0 || names.size() != count) {
            names.clear();
        }
        for (int i = 0; i < count; i++) {
            // a channel the device gives no name is named after the device
            String name = String.format("%s-%d", device.getDeviceName(), i + 1);
            if (i == names.size()) {
                names.add(name);
            } else if (TextUtils.isEmpty(names.get(i))) {
                names.set(i, name);
            }
        }
        ChannelManager.instance().updateChannelNames(id, names.toArray(new String[0]));
        return id;
    }

    @Override
    public int saveAlarmBoxDevice(Device device) {
        return DeviceManager.instance().addDevice(device);
    }

    @Override
    public ArrayList<Integer> getChannelIds(int deviceId) {
        return new ArrayList<>(ChannelManager.instance().getNormalChannelIdsByDid(deviceId));
    }

    @Override
    public boolean isNameExist(String name, int type) {
        for (Device device : DeviceManager.instance().getAllDevice(type == -1 ? 0 : type)) {
            if (name.equals(device.getDeviceName())) {
                return true;
            }
        }
        return false;
    }

    /** Saves a new password for the local device at that address. */
    public void updateDevicePassword(String ip, String password) {
        for (Device device : DeviceManager.instance().getAllDevice(getInstance().getDeviceCategory() == -1 ? 0 : getInstance().getDeviceCategory())) {
            if (ip != null && ip.equalsIgnoreCase(device.getIp())) {
                DeviceManager.instance().updateDevicePwd(password, device.getId());
            }
        }
    }

    // ---- cloud ----

    /**
     * Asks the cloud who holds the serial: 20000 with BindStatus (bindByMe, bindByOther, unbind),
     * BindAcount (the other account the cloud names) and deviceModel, else 2 with the error code
     * in arg1.
     */
    public void checkSnBind(final String sn, final LCBusinessHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceModel", getInstance().getDeviceModel());
                    DeviceEntity mine = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), account()).getDeviceBySN(sn);
                    if (mine != null) {
                        bundle.putString("BindStatus", "bindByMe");
                        bundle.putString("deviceModel", ProviderManager.getSaasService().queryDeviceModelName(sn, mine.getUserName(), mine.getRealPwd(), CLOUD_TIMEOUT));
                    } else if (ProviderManager.getSaasService().checkDeviceBindable(sn, CLOUD_TIMEOUT)) {
                        bundle.putString("BindStatus", "unbind");
                        // a device the cloud can bind is added to the cloud first
                        getInstance().setDeviceName(CLOUD_PREFERRED_TYPE);
                    } else {
                        bundle.putString("BindStatus", "bindByOther");
                        bundle.putString("BindAcount", ProviderManager.getSaasService().queryDeviceAddInfo(sn, CLOUD_TIMEOUT).getBindAccount());
                    }
                    Message msg = handler.obtainMessage(20000);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (BusinessException e) {
                    handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
                }
            }
        }).start();
    }

    /** what 0 (with the serial) when the cloud sees the device online, else 1. */
    public void checkCloudOnline(final Handler handler) {
        final String sn = getInstance().getSn();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean online;
                try {
                    online = ProviderManager.getSaasService().checkDeviceOnline(sn, CLOUD_TIMEOUT);
                } catch (BusinessException e) {
                    online = false;
                }
                handler.obtainMessage(online ? 0 : 1, sn).sendToTarget();
            }
        }).start();
    }

    /** what 0 (with the device's address) when a LAN search finds the serial, else 1. */
    public void checkLocalOnline(final Handler handler) {
        final String sn = getInstance().getSn();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DEVICE_NET_INFO_EX found = searchDevice(sn, SEARCH_TIME);
                if (found != null) {
                    handler.obtainMessage(0, StringUtility.byteArray2String(found.szIP)).sendToTarget();
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }).start();
    }

    /** In LAN mode: 1 when the device can only be added with a cloud account, else 0. */
    public void checkLanLogin(Context context, Handler handler, String sn) {
        boolean needsAccount = OEMMoudle.instance().isNeedCloudAccount() && getInstance().isCloudType();
        handler.obtainMessage(needsAccount ? 1 : 0, sn).sendToTarget();
    }

    /** The cloud's model of the device in the flow (obj, a String), for the add pages. */
    public void requestDeviceInfo(final Handler handler) {
        final String sn = getInstance().getSn();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceEntity entity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), account()).getDeviceBySN(sn);
                String model = getInstance().getDeviceModel();
                if (entity != null) {
                    try {
                        model = ProviderManager.getSaasService().queryDeviceModelName(sn, entity.getUserName(), entity.getRealPwd(), CLOUD_TIMEOUT);
                    } catch (BusinessException e) {
                        // the model collected so far stays
                    }
                }
                handler.obtainMessage(0, model).sendToTarget();
            }
        }).start();
    }

    /** Logs in to the device through the cloud by its serial; what 0 when it answers, else 1. */
    public void loginDevice(final Handler handler) {
        final String sn = getInstance().getSn();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceEntity entity = new DeviceEntity();
                entity.setSN(sn);
                entity.setUserName(getInstance().getUserName());
                entity.setPassWord(getInstance().getPwd());
                LoginHandle handle = LoginModule.instance().getLoginCloudHandle(entity, ProviderManager.getUserProvider().getToken());
                handler.obtainMessage(handle.handle != 0 ? 0 : 1, handle).sendToTarget();
            }
        }).start();
    }

    /**
     * Looks for the device on the LAN once it was handed the Wi-Fi; when it answers, the device
     * list refreshes.
     */
    public void pollDevice(final String sn, final String deviceModel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (searchDevice(sn, SEARCH_TIME) != null) {
                    new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
                }
            }
        }).start();
    }

    /**
     * The first device of the LAN search with that serial (any device when the serial is not
     * known, as on a device's own hotspot), or null when none answers in time.
     */
    public static DEVICE_NET_INFO_EX searchDevice(final String sn, int waitMs) {
        final DEVICE_NET_INFO_EX[] found = new DEVICE_NET_INFO_EX[1];
        long search = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(DEVICE_NET_INFO_EX info) {
                synchronized (found) {
                    if (found[0] == null && (TextUtils.isEmpty(sn) || sn.equalsIgnoreCase(StringUtility.byteArray2String(info.szSerialNo)))) {
                        found[0] = info;
                        found.notifyAll();
                    }
                }
            }
        });
        synchronized (found) {
            long end = System.currentTimeMillis() + waitMs;
            while (found[0] == null && System.currentTimeMillis() < end) {
                try {
                    found.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        INetSDK.StopSearchDevices(search);
        return found[0];
    }
}
