/*
 * Most calls are synchronized and share the one CloudStore instance, so what one call writes shows
 * in later calls, DCloudStandIn's too. A call made for a signed-in user finds that user through
 * session() from the credentials on CloudBussiness, and device() finds only that account's own
 * devices, else it throws 3014. Many set calls just store their arguments under the call's name in
 * the device's or account's settings map; the query calls that read such a key return the stored
 * object when its type fits, else an empty one. armDue applies a pending hub arming only during a
 * later area call.
 */
package com.mm.android.saas;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.google.gson.Gson;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.entity.InitSmdResponse;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.arc.mode.DetailElement;
import com.mm.android.mobilecommon.entity.arc.mode.ZoneAbnormalElement;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the cloud platform (a server these machines lack), at the route the app resolves
 * ISaasService from. It answers every call from the in-memory cloud (CloudStore), seeded from
 * cloud_seed.json: accounts and sign-in (password as its MD5, tokens), user data, verification
 * codes, cloud devices and channels, sharing, settings written to devices, cloud records, alarm
 * and personal messages and push settings. Calls are made for the account whose credentials the
 * app last set on CloudBussiness. This route serves the accounts of platform 100; DCloudStandIn
 * serves platform 101 from the same state. Refusals carry the error codes the app's screens check.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasCloudStandIn implements ISaasService {

    /** No account of that name on this platform (the sign-in screen then tries platform 100). */
    public static final int ACCOUNT_NOT_FOUND = 2031;
    /** Wrong password; the description holds the number of failures in a row. */
    public static final int WRONG_PASSWORD = 22001;
    /** A verification code was sent less than a minute ago. */
    public static final int CODE_ALREADY_SENT = 2026;
    /** The verification code does not match the last one sent. */
    public static final int CODE_WRONG = 23020;
    /** No verification code was sent, or it is older than ten minutes. */
    public static final int CODE_EXPIRED = 23021;
    /** The account belongs to the other platform. */
    public static final int OTHER_PLATFORM = 23027;
    public static final int ACCOUNT_EXISTS = 2032;
    public static final int TOKEN_INVALID = 2033;
    public static final int DEVICE_NOT_FOUND = 3014;
    public static final int DEVICE_BOUND = 3015;
    public static final int DEVICE_LOGIN_FAILED = 3016;
    public static final int DETECTOR_EXISTS = 3017;
    public static final int MESSAGE_NOT_FOUND = 3018;
    public static final int MESSAGE_HANDLED = 3019;
    public static final int COMPANY_NOT_FOUND = 3020;
    public static final int BAD_REQUEST = 4000;
    public static final int RECORD_NOT_FOUND = 3021;
    /** The device has no SD card. */
    public static final int NO_STORAGE = 14700;

    private static final long CODE_RESEND_MS = 60 * 1000;
    private static final long CODE_VALID_MS = 10 * 60 * 1000;
    /** An alarm hub's exit delay: an arming made "Delayed" is pending (armResult 2) until it is up. */
    private static final long EXIT_DELAY_MS = 30 * 1000;

    private final SecureRandom random = new SecureRandom();

    /** The platform whose accounts this route serves. */
    protected int platform() {
        return 100;
    }

    @Override
    public void init(Context context) {
        CloudStore.get();
    }

    @Override
    public void uninit() {
    }

    /** The account of the credentials set on CloudBussiness: a token, or a name and password. */
    private CloudStore.Account session() throws BusinessException {
        String user = CloudBussiness.getInstance().getUserName();
        String secret = CloudBussiness.getInstance().getPassword();
        if (user == null || user.isEmpty()) {
            throw new BusinessException(TOKEN_INVALID);
        }
        if (user.startsWith("token/")) {
            CloudStore.Account me = CloudStore.get().find(user.substring("token/".length()), platform());
            if (me == null || !me.tokens.contains(secret)) {
                throw new BusinessException(TOKEN_INVALID);
            }
            return me;
        }
        String name = user.startsWith("account\\") ? user.substring("account\\".length()) : user;
        CloudStore.Account me = CloudStore.get().find(name, platform());
        if (me == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        if (!me.password.equals(secret) && !CloudStore.md5(me.password).equals(secret)) {
            me.failures++;
            throw new BusinessException(WRONG_PASSWORD, String.valueOf(me.failures));
        }
        me.failures = 0;
        return me;
    }

    private String issueToken(CloudStore.Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        account.tokens.add(token);
        return token;
    }

    private UniUserInfo userInfo(CloudStore.Account account, String token) {
        UniUserInfo info = new UniUserInfo();
        info.setUserId(account.userId);
        info.setUsername(account.username);
        info.setToken(token);
        info.setSessionId(UUID.randomUUID().toString());
        info.setEntryUrl(CloudStore.get().entryUrl);
        info.setNickName(account.nickName);
        info.setEmail(account.email);
        info.setPhone(account.phone);
        info.setCountry(account.country);
        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.avatarMD5 = account.iconMd5;
        info.setUserIcon(icon);
        return info;
    }

    private AccountCancellationInfo cancellationInfo(CloudStore.Account account) {
        AccountCancellationInfo info = new AccountCancellationInfo();
        boolean shares = false;
        for (CloudStore.Device dev : account.devices) {
            shares |= !dev.shares.isEmpty();
        }
        info.setHasBindDev(!account.devices.isEmpty());
        info.setHasShareDev(shares);
        info.setOpenPlatformUser(account.settings.containsKey("third/" + UniAccountUniversalInfo.ThirdAccountType.Facebook)
                || account.settings.containsKey("third/" + UniAccountUniversalInfo.ThirdAccountType.Weixin));
        return info;
    }

    /** Checks a verification code against the last one sent to the account; it can be used once. */
    private void checkCode(String account, String value) throws BusinessException {
        CloudStore.Code code = CloudStore.get().codes.get(account);
        if (code == null || System.currentTimeMillis() - code.sentAt > CODE_VALID_MS) {
            throw new BusinessException(CODE_EXPIRED, "The verification code has expired, get a new one");
        }
        if (!code.value.equals(value)) {
            throw new BusinessException(CODE_WRONG, "The verification code is wrong");
        }
        CloudStore.get().codes.remove(account);
    }

    private CloudStore.Device device(String deviceId) throws BusinessException {
        for (CloudStore.Device dev : session().devices) {
            if (dev.id.equalsIgnoreCase(deviceId)) {
                return dev;
            }
        }
        throw new BusinessException(DEVICE_NOT_FOUND);
    }

    private CloudStore.Channel channel(CloudStore.Device dev, String channelId) throws BusinessException {
        try {
            CloudStore.Channel channel = dev.channel(Integer.parseInt(channelId));
            if (channel != null) {
                return channel;
            }
        } catch (NumberFormatException e) {
            // not a channel number
        }
        throw new BusinessException(DEVICE_NOT_FOUND);
    }

    private DeviceAndChannelEntityList deviceList(List<CloudStore.Device> devices) {
        List<DeviceEntity> deviceEntities = new ArrayList<>();
        List<ChannelEntity> channelEntities = new ArrayList<>();
        for (CloudStore.Device dev : devices) {
            DeviceEntity entity = new DeviceEntity();
            entity.setSN(dev.id);
            entity.setDeviceName(dev.name);
            entity.setDeviceType(dev.type);
            entity.setDevPlatform(dev.platform);
            entity.setIsOnline(String.valueOf(dev.online));
            entity.setAbility(dev.ability);
            entity.setUserName(dev.userName);
            entity.setPassWord(dev.password);
            entity.setChannelCount(dev.channels.size());
            entity.setIsShared(dev.shares.isEmpty() ? 0 : 1);
            entity.setCaps(dev.caps);
            entity.setPreviewType("extra".equals(dev.values.get("previewStream")) ? 1 : 0);
            entity.setPlaybackType("extra".equals(dev.values.get("playbackStream")) ? 1 : 0);
            entity.setVideoPlayStreamSize("1".equals(dev.values.get("videoSize")) ? 1 : 0);
            deviceEntities.add(entity);
            for (CloudStore.Channel c : dev.channels) {
                ChannelEntity channel = new ChannelEntity();
                channel.setDeviceSN(dev.id);
                channel.setNum(c.num);
                channel.setName(c.name);
                channel.setCloudState(c.cloudDays > 0 ? 2 : 0);
                channelEntities.add(channel);
            }
        }
        DeviceAndChannelEntityList list = new DeviceAndChannelEntityList();
        list.setDeviceList(deviceEntities);
        list.setChannelList(channelEntities);
        return list;
    }

    /** "alarm" asks for the records an event started: every record but the normal (continuous) ones. */
    private boolean matches(CloudStore.Record r, String channelId, String type) {
        return (channelId == null || channelId.isEmpty() || channelId.equals(String.valueOf(r.channel)))
                && (type == null || type.isEmpty() || "all".equals(type) || type.equals(r.type) || "alarm".equals(type) && !"normal".equals(r.type));
    }

    private RecordInfo record(CloudStore.Device dev, CloudStore.Record r) {
        RecordInfo info = new RecordInfo();
        info.setId(r.id);
        info.setUuid(dev.id + "$" + r.channel + "$" + r.id);
        info.setType(RecordInfo.RecordType.PublicCloud);
        info.setDeviceSnCode(dev.id);
        info.setChannelIndex(String.valueOf(r.channel));
        info.setStartTime(r.begin);
        info.setEndTime(r.end);
        info.setFileName(dev.id + "_" + r.channel + "_" + r.id);
        info.setUsername(dev.userName);
        info.setPassword(dev.password);
        return info;
    }

    /** Records of a device and channel in the asked time span and type, newest first, a page at a time. */
    private List<RecordInfo> records(RecReqParams params, String type, int page) throws BusinessException {
        CloudStore.Device dev = device(params.getDeviceSn());
        List<RecordInfo> list = new ArrayList<>();
        for (CloudStore.Record r : dev.records) {
            boolean inSpan = params.getEndTime() <= 0 || (r.end >= params.getStartTime() && r.begin <= params.getEndTime());
            if (inSpan && matches(r, String.valueOf(params.getChannelNum()), type)) {
                list.add(record(dev, r));
            }
        }
        list.sort((x, y) -> Long.compare(y.getStartTime(), x.getStartTime()));
        int size = params.getCount() > 0 ? params.getCount() : list.size();
        int from = Math.min(page * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    /** One flag per day of the month: whether the channel has a record of that type that day. */
    private boolean[] recordDays(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        boolean[] days = new boolean[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (CloudStore.Record r : dev.records) {
            calendar.setTimeInMillis(r.begin);
            if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month - 1
                    && matches(r, channelId, type == null ? null : type.getDescription())) {
                days[calendar.get(Calendar.DAY_OF_MONTH) - 1] = true;
            }
        }
        return days;
    }

    private UniAlarmMessageInfo alarm(CloudStore.Device dev, CloudStore.Alarm alarm) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(alarm.id);
        info.setTime(alarm.time);
        info.setDeviceId(dev.id);
        info.setChildId(String.valueOf(alarm.channel));
        info.setCloudDeviceType(dev.type);
        info.setAlarmMessageType(alarm.type);
        info.setName(dev.channel(alarm.channel) == null ? dev.name : dev.channel(alarm.channel).name);
        info.setTimeStr(CloudStore.formatTime(alarm.time));
        info.setPicurlArray(new ArrayList<String>());
        return info;
    }

    /**
     * Alarms of a device channel, newest first, at most count (0: all): between two UTC times
     * "yyyy-MM-dd HH:mm:ss" ("" for no bound), with ids below beforeId and above afterId (each
     * when above 0).
     */
    private List<UniAlarmMessageInfo> alarms(String deviceId, String channelId, String start, String end, long beforeId, long afterId, int count) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        long begin = utc(start);
        long until = utc(end);
        List<UniAlarmMessageInfo> list = new ArrayList<>();
        for (CloudStore.Alarm alarm : dev.alarms) {
            if ((channelId == null || channelId.isEmpty() || channelId.equals(String.valueOf(alarm.channel)))
                    && (begin <= 0 || alarm.time >= begin) && (until <= 0 || alarm.time <= until)
                    && (beforeId <= 0 || alarm.id < beforeId) && (afterId <= 0 || alarm.id > afterId)) {
                list.add(alarm(dev, alarm));
            }
        }
        list.sort((x, y) -> Long.compare(y.getTime(), x.getTime()));
        return count > 0 && count < list.size() ? new ArrayList<>(list.subList(0, count)) : list;
    }

    private static long utc(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Removes a channel's alarms: those with the ids, or with none given all up to endTime. */
    private boolean removeAlarms(String deviceId, String childId, List<Long> ids, String endTime) throws BusinessException {
        long until = utc(endTime);
        Iterator<CloudStore.Alarm> it = device(deviceId).alarms.iterator();
        while (it.hasNext()) {
            CloudStore.Alarm alarm = it.next();
            if (String.valueOf(alarm.channel).equals(childId)
                    && (ids.isEmpty() ? until <= 0 || alarm.time <= until : ids.contains(alarm.id))) {
                it.remove();
            }
        }
        return true;
    }

    /** System messages older than the given id, newest first. */
    private List<UniSystemMessageInfo> systemMessages(long beforeId, int count) throws BusinessException {
        List<UniSystemMessageInfo> list = new ArrayList<>();
        for (CloudStore.Message m : session().messages) {
            if ("system".equals(m.kind) && m.id < beforeId && list.size() < count) {
                UniSystemMessageInfo info = new UniSystemMessageInfo();
                info.setId(m.id);
                info.setTime(m.time);
                info.mTitle = m.title;
                info.mContentTitle = m.content;
                list.add(info);
            }
        }
        return list;
    }

    private UniUserPushMessageInfo pushMessage(CloudStore.Message m) {
        UniUserPushMessageInfo info = new UniUserPushMessageInfo();
        info.setId(m.id);
        info.setTime(m.time);
        info.setType(m.kind);
        info.setTitle(m.title);
        info.setContent("unbind".equals(m.kind) ? unbindContent(m) : m.content);
        return info;
    }

    /** What an unbind request's detail page reads: the device, its kind, the uuid and the answer. */
    private static String unbindContent(CloudStore.Message m) {
        CloudStore.Device dev = CloudStore.get().findDevice(m.deviceId);
        try {
            JSONObject content = new JSONObject().put("deviceId", m.deviceId)
                    .put("deviceCatalog", dev == null ? "" : dev.type == 1 ? "NVR" : dev.type == 0 ? "IPC" : dev.model)
                    .put("uuid", m.uuid).put("messageStatus", m.status);
            return m.dealTime > 0 ? content.put("messageDealTime", m.dealTime / 1000).toString() : content.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device with an SD card (else the error 14700, no storage). queryDeviceIdList reads its
     * space as [total, used] in bytes; queryDeviceStringValue formats it: its state is "format"
     * and all its space is free.
     */
    private CloudStore.Device sdcard(String deviceId) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        if (dev.sdTotal <= 0) {
            throw new BusinessException(NO_STORAGE);
        }
        return dev;
    }

    /** Keeps a setting written to a device; the values are what the call passed. */
    private boolean set(String deviceId, String name, Object... values) throws BusinessException {
        device(deviceId).settings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
        return true;
    }

    private Object setting(String deviceId, String name) throws BusinessException {
        return device(deviceId).settings.get(name);
    }

    private boolean setForAccount(String name, Object... values) throws BusinessException {
        session().settings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
        return true;
    }

    private Object accountSetting(String name) throws BusinessException {
        return session().settings.get(name);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static int number(Object value) {
        return value instanceof Integer ? (Integer) value : 0;
    }

    @Override
    public synchronized UploadImageInfo uploadCloudImage(String a, String b, int c) throws BusinessException {
        Object value = accountSetting("uploadCloudImage");
        return value instanceof UploadImageInfo ? (UploadImageInfo) value : new UploadImageInfo();
    }

    @Override
    public synchronized void reportDeviceEvent(String deviceId, String b, String c, String d, String e, String f, int g) {
        CloudStore.Device dev = CloudStore.get().findDevice(deviceId);
        if (dev != null) {
            dev.settings.put("event/" + b, Arrays.asList(c, d, e, f));
        }
    }

    @Override
    public synchronized boolean setDeviceGroupMembers(String deviceId, String b, String c, String d, List<String> e, int f) throws BusinessException {
        return set(deviceId, "setDeviceGroupMembers", b, c, d, e);
    }

    @Override
    public synchronized boolean setDeviceNotifyEnabled(String deviceId, String b, String c, String d, boolean enable, int f) throws BusinessException {
        return set(deviceId, "setDeviceNotifyEnabled", b, c, d, enable);
    }

    @Override
    public synchronized boolean setCloudStorageEnabled(String a, int b, int c) throws BusinessException {
        return setForAccount("setCloudStorageEnabled", a, b);
    }

    @Override
    public synchronized boolean setAccountPushEnabled(boolean enable, String pushToken, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        me.settings.put("pushEnabled", enable);
        me.settings.put("pushToken", pushToken);
        return true;
    }

    @Override
    public synchronized int getDeviceStatusCode(String deviceId, int b) throws BusinessException {
        return device(deviceId).online ? 1 : 0;
    }

    @Override
    public synchronized boolean shareDeviceWithUsers(String deviceId, String b, List<ShareInfo> shares, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        for (ShareInfo info : shares) {
            dev.shares.put(info.getUserId(), new String[]{info.getAccount(), info.getPermission()});
        }
        return true;
    }

    @Override
    public synchronized DeviceAddInfo queryDeviceAddInfo(String deviceId, int timeout) throws BusinessException {
        session();
        DeviceAddInfo info = new DeviceAddInfo();
        CloudStore.Device dev = CloudStore.get().findDevice(deviceId);
        CloudStore.Account owner = dev == null ? null : CloudStore.get().ownerOf(dev);
        if (owner != null) {
            info.setBindAccount(owner.email.isEmpty() ? (owner.phone.isEmpty() ? owner.username : owner.phone) : owner.email);
        }
        return info;
    }

    @Override
    public synchronized PIRAreaInfo queryPirAreaInfo(String deviceId, int b) throws BusinessException {
        Object value = setting(deviceId, "queryPirAreaInfo");
        return value instanceof PIRAreaInfo ? (PIRAreaInfo) value : new PIRAreaInfo();
    }

    /** Takes back the share with the account of that user id, or the deposit with that company. */
    @Override
    public synchronized boolean deleteDeviceShare(String shareId, String deviceId, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        return dev.shares.remove(shareId) != null || dev.deposits.remove(shareId) != null;
    }

    @Override
    public synchronized boolean cancelDeviceDeposit(String deviceId, String companyId, String reason, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        if (!dev.deposits.containsKey(companyId)) {
            return false;
        }
        dev.deposits.put(companyId, "3");
        return true;
    }

    @Override
    public synchronized SoundCameraStatusInfo queryDeviceSoundCameraStatus(String deviceId, String channelId, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryDeviceSoundCameraStatus");
        return value instanceof SoundCameraStatusInfo ? (SoundCameraStatusInfo) value : new SoundCameraStatusInfo();
    }

    @Override
    public synchronized boolean unbindDeviceFromCloud(String deviceId, int timeout) throws BusinessException {
        return session().devices.remove(device(deviceId));
    }

    @Override
    public synchronized boolean modifyDeviceAlias(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        if (channelId == null || channelId.isEmpty() || channelId.equals("-1")) {
            dev.name = name;
        } else {
            channel(dev, channelId).name = name;
        }
        return true;
    }

    @Override
    public synchronized boolean updateDeviceChannelName(String deviceId, String channelId, String c, String d, String name, int f) throws BusinessException {
        channel(device(deviceId), channelId).name = name;
        return true;
    }

    @Override
    public synchronized boolean removeDeviceMember(String deviceId, String b, String c, int d) throws BusinessException {
        return set(deviceId, "removeDeviceMember", b, c);
    }

    /** Keeps the hub's timed armings, each by its name: a new one is added, one of the same name replaced. */
    @Override
    public synchronized boolean setArcTimeDefence(String deviceId, String userName, String password, ArcTimeDefenceBean timeDefence, int timeout) throws BusinessException {
        ArrayList<ArcTimeDefenceBean> plans = queryArcTimeDefenceList(deviceId, userName, password, timeout);
        int i = 0;
        while (i < plans.size() && !plans.get(i).getTimeName().equals(timeDefence.getTimeName())) {
            i++;
        }
        if (i < plans.size()) {
            plans.set(i, timeDefence);
        } else {
            plans.add(timeDefence);
        }
        return set(deviceId, "setArcTimeDefence", plans);
    }

    /** Keeps the value of the setting key; "part/<sn>/name" also renames that part of a hub. */
    @Override
    public synchronized boolean modifyDeviceSettingValue(String deviceId, String userName, String password, String key, String value, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        dev.values.put(key, value);
        for (CloudStore.Part part : dev.parts) {
            if (key.equals("part/" + part.sn + "/name")) {
                part.name = value;
            }
        }
        return true;
    }

    @Override
    public synchronized UniPushConfigInfo queryPushConfig(String a, String b, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        UniPushConfigInfo info = new UniPushConfigInfo();
        info.setStatus(Boolean.FALSE.equals(me.settings.get("pushEnabled")) ? 0 : 1);
        Object times = me.settings.get("pushTime");
        info.setReceiveTime(times instanceof List ? (List<String>) times : new ArrayList<String>());
        return info;
    }

    @Override
    public synchronized boolean setDeviceSubscribeState(String deviceId, String channelId, String c, boolean enable, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceSubscribeState", channelId, c, enable);
    }

    @Override
    public synchronized boolean updateDeviceRemark(String deviceId, String b, String c, String d, int e) throws BusinessException {
        return set(deviceId, "updateDeviceRemark", b, c, d);
    }

    @Override
    public synchronized boolean setChannelEnabledState(String deviceId, String channelId, String c, String d, boolean enable, int f) throws BusinessException {
        channel(device(deviceId), channelId).enabled = enable;
        return true;
    }

    @Override
    public synchronized boolean bindLocalDeviceToCloud(LocalDeviceToCloudEntity localDevice, int b) throws BusinessException {
        return setForAccount("bindLocalDeviceToCloud", localDevice);
    }

    @Override
    public synchronized List<ShowEngineerRankBean> queryEngineerRankList(String account, int timeout) throws BusinessException {
        Object value = accountSetting("queryEngineerRankList");
        List<ShowEngineerRankBean> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<ShowEngineerRankBean>) value);
        } else if (value instanceof ShowEngineerRankBean) {
            list.add((ShowEngineerRankBean) value);
        }
        return list;
    }

    @Override
    public synchronized boolean renameDeviceCategory(String a, String b, String c, int d) throws BusinessException {
        return setForAccount("renameDeviceCategory", a, b, c);
    }

    @Override
    public synchronized List<Long> queryDeviceIdList(String deviceId, int timeout) throws BusinessException {
        CloudStore.Device dev = sdcard(deviceId);
        return new ArrayList<>(Arrays.asList(dev.sdTotal, dev.sdUsed));
    }

    @Override
    public synchronized boolean setDeviceLanguage(String deviceId, String b, String c, String d, boolean e, int f) throws BusinessException {
        return set(deviceId, "setDeviceLanguage", b, c, d, e);
    }

    @Override
    public synchronized UploadInfo requestUploadInfo(UploadInfo.UploadType uploadType, int b, int timeout) throws BusinessException {
        Object value = accountSetting("requestUploadInfo");
        return value instanceof UploadInfo ? (UploadInfo) value : new UploadInfo();
    }

    @Override
    public synchronized List<UniLinkageMessageInfo> queryLinkageMessages(String deviceId, String childId, long messageId, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryLinkageMessages");
        List<UniLinkageMessageInfo> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<UniLinkageMessageInfo>) value);
        } else if (value instanceof UniLinkageMessageInfo) {
            list.add((UniLinkageMessageInfo) value);
        }
        return list;
    }

    @Override
    public synchronized DeviceShareInfo queryDeviceShareDetail(String deviceId, String channelId, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        List<ShareFriendInfo> list = new ArrayList<>();
        for (Map.Entry<String, String[]> share : dev.shares.entrySet()) {
            ShareFriendInfo friend = new ShareFriendInfo();
            friend.setShareType("0");
            friend.setUserId(share.getKey());
            friend.setAccount(share.getValue()[0]);
            list.add(friend);
        }
        for (Map.Entry<String, String> deposit : dev.deposits.entrySet()) {
            ShareFriendInfo company = new ShareFriendInfo();
            company.setShareType("1");
            company.setCompanyId(deposit.getKey());
            company.setCompanyName(CloudStore.get().companies.get(deposit.getKey()));
            company.setDepositStatus(deposit.getValue());
            list.add(company);
        }
        DeviceShareInfo info = new DeviceShareInfo();
        info.setShareList(list);
        return info;
    }

    @Override
    public synchronized boolean uploadRingtone(String deviceId, String channelId, UploadRingRequest ringRequest, int timeout) throws BusinessException {
        List<RingstoneConfig.RingBean> rings = rings(device(deviceId), channelId + "/" + (ringRequest.getRelateType() == null ? "" : ringRequest.getRelateType().name()));
        int index = 0;
        for (RingstoneConfig.RingBean ring : rings) {
            index = Math.max(index, ring.getIndex() + 1);
        }
        rings.add(new RingstoneConfig.RingBean(index, ringRequest.getName(), RingstoneConfig.RingType.custom.name()));
        return true;
    }

    @Override
    public synchronized boolean setDeviceAccessGroup(String deviceId, String b, List<Long> c, int d, String e) throws BusinessException {
        return set(deviceId, "setDeviceAccessGroup", b, c, d, e);
    }

    @Override
    public synchronized boolean modifyDeviceUserRole(String deviceId, String b, String c, String d, int e) throws BusinessException {
        return set(deviceId, "modifyDeviceUserRole", b, c, d);
    }

    @Override
    public synchronized WifiConfig queryDeviceWifiConfig(String deviceId, int timeout) throws BusinessException {
        List<WifiInfo> networks = new ArrayList<>();
        for (String[] network : device(deviceId).wifi) {
            WifiInfo info = new WifiInfo();
            info.setSSID(network[0]);
            info.setIntensity(Integer.parseInt(network[1]));
            info.setAuth(network[2]);
            networks.add(info);
        }
        WifiConfig config = new WifiConfig();
        config.setWLan(networks);
        return config;
    }

    @Override
    public synchronized String getAccountToken(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        CloudStore.Account account = CloudStore.get().find(accountInfo.getAccount(), platform());
        if (account == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        checkCode(accountInfo.getAccount(), accountInfo.getValideCode());
        return issueToken(account);
    }

    @Override
    public synchronized boolean deleteDeviceCache(String deviceId, int b) throws BusinessException {
        return set(deviceId, "deleteDeviceCache");
    }

    @Override
    public synchronized boolean setDeviceAlarmPush(String deviceId, String channelId, String c, String d, String e, boolean enable, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceAlarmPush", channelId, c, d, e, enable);
    }

    @Override
    public synchronized List<ServerInfo> queryServerList(int timeout) throws BusinessException {
        session();
        List<ServerInfo> list = new ArrayList<>();
        for (Map<String, Object> s : CloudStore.get().servers) {
            ServerInfo info = new ServerInfo();
            info.setType((String) s.get("type"));
            info.setIp((String) s.get("ip"));
            info.setPort((Integer) s.get("port"));
            list.add(info);
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceTimeZone(String deviceId, String userName, String password, String timeInfo, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        try {
            JSONObject time = new JSONObject(timeInfo);
            dev.settings.put("areaIndex", time.getInt("areaIndex"));
            dev.settings.put("timeZone", time.getInt("timeZone"));
            dev.settings.put("beginSunTime", time.optString("beginSunTime"));
            dev.settings.put("endSumTime", time.optString("endSumTime"));
            return true;
        } catch (JSONException ex) {
            throw new BusinessException(BAD_REQUEST, timeInfo);
        }
    }

    @Override
    public synchronized SummerTimeInfo querySummerTimeInfo(String deviceId, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        SummerTimeInfo info = new SummerTimeInfo();
        // no area index while the device's time zone was never set
        info.setAreaIndex(dev.settings.containsKey("areaIndex") ? String.valueOf(number(dev.settings.get("areaIndex"))) : "");
        info.setTimeZone(number(dev.settings.get("timeZone")));
        info.setBeginSumTime((String) dev.settings.get("beginSunTime"));
        info.setEndSumTime((String) dev.settings.get("endSumTime"));
        return info;
    }

    @Override
    public synchronized DeviceAndChannelEntityList queryDeviceAndChannels(String account, int timeout) throws BusinessException {
        return deviceList(session().devices);
    }

    @Override
    public synchronized boolean bindDeviceOwner(String deviceId, String account, String c, int d) throws BusinessException {
        CloudStore.Account me = session();
        CloudStore.Device dev = device(deviceId);
        CloudStore.Account target = CloudStore.get().find(account, platform());
        if (target == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        me.devices.remove(dev);
        target.devices.add(dev);
        return true;
    }

    @Override
    public synchronized List<UniSystemMessageInfo> querySystemMessages(long beforeId, int count, int timeout) throws BusinessException {
        return systemMessages(beforeId, count);
    }

    @Override
    public synchronized boolean setDeviceLocation(String deviceId, String b, String c, String d, String f, String g, int h) throws BusinessException {
        return set(deviceId, "setDeviceLocation", b, c, d, f, g);
    }

    @Override
    public synchronized List<ArcSIAProtocolBean> queryArcProtocolList(String deviceId, String userName, String password, int timeout) throws BusinessException {
        Object value = setting(deviceId, "setArcProtocolList");
        List<ArcSIAProtocolBean> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<ArcSIAProtocolBean>) value);
        } else if (value instanceof ArcSIAProtocolBean) {
            list.add((ArcSIAProtocolBean) value);
        }
        return list;
    }

    @Override
    public synchronized ArcPartInfo queryArcPartInfo(String deviceId, String userName, String password, String partSn, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryArcPartInfo");
        return value instanceof ArcPartInfo ? (ArcPartInfo) value : new ArcPartInfo();
    }

    @Override
    public synchronized boolean setDeviceLanguageCode(String deviceId, String b, String c, String d, boolean e, int f) throws BusinessException {
        return set(deviceId, "setDeviceLanguageCode", b, c, d, e);
    }

    @Override
    public synchronized boolean deleteUserDevices(int userId, List<String> deviceIds, int b) throws BusinessException {
        CloudStore.Account me = session();
        if (!String.valueOf(me.userId).equals(String.valueOf(userId))) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        for (String deviceId : deviceIds) {
            me.devices.remove(device(deviceId));
        }
        return true;
    }

    @Override
    public synchronized boolean setDeviceVideoQuality(String deviceId, String b, String c, String d, int e, int f, int g) throws BusinessException {
        return set(deviceId, "setDeviceVideoQuality", b, c, d, e, f);
    }

    @Override
    public synchronized boolean setDeviceVolume(String deviceId, int volume, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceVolume", volume);
    }

    @Override
    public synchronized List<RelateChimeInfo> queryRelateChimeList(String deviceId, int timeout) throws BusinessException {
        List<RelateChimeInfo> list = new ArrayList<>();
        for (String sn : device(deviceId).related) {
            RelateChimeInfo info = new RelateChimeInfo();
            info.setSn(sn);
            list.add(info);
        }
        return list;
    }

    @Override
    public synchronized UniSystemMessageInfo queryOneSystemMessage(long messageId, int timeout) throws BusinessException {
        for (UniSystemMessageInfo info : systemMessages(Long.MAX_VALUE, Integer.MAX_VALUE)) {
            if (info.getId() == messageId) {
                return info;
            }
        }
        throw new BusinessException(MESSAGE_NOT_FOUND);
    }

    @Override
    public synchronized boolean setDeviceMotionDetect(String deviceId, String channelId, String c, String d, boolean enable, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceMotionDetect", channelId, c, d, enable);
    }

    @Override
    public synchronized boolean checkDeviceOnline(String deviceId, int timeout) throws BusinessException {
        return device(deviceId).online;
    }

    @Override
    public synchronized List<LocalDeviceToCloudEntity> queryLocalDeviceToCloudList(int a) throws BusinessException {
        Object value = accountSetting("bindLocalDeviceToCloud");
        List<LocalDeviceToCloudEntity> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<LocalDeviceToCloudEntity>) value);
        } else if (value instanceof LocalDeviceToCloudEntity) {
            list.add((LocalDeviceToCloudEntity) value);
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceNightMode(String deviceId, String b, String c, String d, int e) throws BusinessException {
        return set(deviceId, "setDeviceNightMode", b, c, d);
    }

    @Override
    public synchronized UniUserInfo queryUserInfo(int timeout) throws BusinessException {
        CloudStore.Account me = session();
        return userInfo(me, CloudBussiness.getInstance().getPassword());
    }

    @Override
    public synchronized boolean setUserNickname(int userId, String a, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        for (CloudStore.Message m : me.messages) {
            if (m.id == userId) {
                m.handled = true;
                m.content = a;
                return true;
            }
        }
        throw new BusinessException(MESSAGE_NOT_FOUND);
    }

    @Override
    public synchronized boolean setDeviceGroupName(String a, String b, String c, int d) throws BusinessException {
        return setForAccount("setDeviceGroupName", a, b, c);
    }

    @Override
    public synchronized MultiDepositDetailBean queryMultiDepositDetail(String depositId, int timeout) throws BusinessException {
        Object value = accountSetting("queryMultiDepositDetail");
        return value instanceof MultiDepositDetailBean ? (MultiDepositDetailBean) value : new MultiDepositDetailBean();
    }

    @Override
    public synchronized boolean bindRelatedDevice(Device.RelateType relateType, String deviceId, String userName, int d, int timeout) throws BusinessException {
        return session().related.add(device(deviceId).id);
    }

    @Override
    public synchronized List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String childId, String startTime, String endTime, long beginId, long endId, int count, int timeout) throws BusinessException {
        return alarms(deviceId, childId, startTime, endTime, beginId, endId, count);
    }

    @Override
    public synchronized boolean setDeviceRecordPlan(String deviceId, String b, String c, int d, int e, int f) throws BusinessException {
        return set(deviceId, "setDeviceRecordPlan", b, c, d, e);
    }

    @Override
    public synchronized boolean setChannelSwitches(String deviceId, int b, SparseBooleanArray c, int d) throws BusinessException {
        return set(deviceId, "setChannelSwitches", b, c);
    }

    @Override
    public synchronized int getDeviceOnlineCount(String a, String b, String c, int d) throws BusinessException {
        int count = 0;
        for (CloudStore.Device dev : session().devices) {
            count += dev.online ? 1 : 0;
        }
        return count;
    }

    @Override
    public synchronized boolean updateSmartDevice(UpdateSmartDevReq smartDevReq, int b) throws BusinessException {
        return setForAccount("updateSmartDevice", smartDevReq);
    }

    @Override
    public synchronized boolean setArcProtocolList(String deviceId, String userName, String password, List<ArcSIAProtocolBean> protocols, int timeout) throws BusinessException {
        return set(deviceId, "setArcProtocolList", protocols);
    }

    @Override
    public synchronized List<DeviceStreamConfig> queryDeviceStreamConfigs(String a, int timeout) throws BusinessException {
        Object value = setting(a, "queryDeviceStreamConfigs");
        List<DeviceStreamConfig> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<DeviceStreamConfig>) value);
        } else if (value instanceof DeviceStreamConfig) {
            list.add((DeviceStreamConfig) value);
        }
        return list;
    }

    @Override
    public synchronized List<UniAlarmMessageInfo> queryAlarmMessagesPaged(String deviceId, String childId, String startTime, String endTime, long beginId, long endId, int count, int timeout) throws BusinessException {
        return alarms(deviceId, childId, startTime, endTime, beginId, endId, count);
    }

    @Override
    public synchronized boolean deleteDeviceAlarmRecord(String messageId, int timeout) throws BusinessException {
        for (CloudStore.Device dev : session().devices) {
            Iterator<CloudStore.Alarm> it = dev.alarms.iterator();
            while (it.hasNext()) {
                if (String.valueOf(it.next().id).equals(messageId)) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized UniAlarmMessageInfo queryAlarmMessageDetail(String deviceId, String childId, long messageId, String alarmMessageType, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        for (CloudStore.Alarm alarm : dev.alarms) {
            if (alarm.id == messageId) {
                alarm.read = true;
                return alarm(dev, alarm);
            }
        }
        throw new BusinessException(MESSAGE_NOT_FOUND);
    }

    @Override
    public synchronized boolean setDeviceDetectSensitivity(String deviceId, String userName, String password, int sensitivity, int timeout) throws BusinessException {
        device(deviceId).settings.put("sensitivity", sensitivity);
        return true;
    }

    @Override
    public synchronized List<UniClientLoginInfo> queryClientLoginList(int count, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        List<UniClientLoginInfo> list = new ArrayList<>();
        for (int i = me.logins.size() - 1; i >= 0 && list.size() < count; i--) {
            list.add(new UniClientLoginInfo());
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceStorageMode(String deviceId, int b, int c) throws BusinessException {
        return set(deviceId, "setDeviceStorageMode", b);
    }

    @Override
    public synchronized boolean bindAccountIdentity(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        if (!me.named(oldAccount.getAccount())) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        if (CloudStore.get().findAnyPlatform(newAccount.getAccount()) != null) {
            throw new BusinessException(ACCOUNT_EXISTS);
        }
        checkCode(newAccount.getAccount(), newAccount.getValideCode());
        if (oldAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            me.phone = "";
        } else {
            me.email = "";
        }
        if (newAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            me.phone = newAccount.getAccount();
        } else {
            me.email = newAccount.getAccount();
        }
        return true;
    }

    @Override
    public synchronized boolean setDeviceAudioMode(String deviceId, int b, int c) throws BusinessException {
        return set(deviceId, "setDeviceAudioMode", b);
    }

    @Override
    public synchronized LightTimeSectionInfo queryLightTimeSection(String deviceId, List<Integer> b, int timeout) throws BusinessException {
        Object value = setting(deviceId, "setLightTimeSection");
        return value instanceof LightTimeSectionInfo ? (LightTimeSectionInfo) value : new LightTimeSectionInfo();
    }

    @Override
    public synchronized UniUserPushMessageInfo queryUserPushMessage(long messageId, int timeout) throws BusinessException {
        for (CloudStore.Message m : session().messages) {
            if (m.id == messageId) {
                return pushMessage(m);
            }
        }
        throw new BusinessException(MESSAGE_NOT_FOUND);
    }

    @Override
    public synchronized RecordInfo queryDeviceRecordInfo(String deviceId, String recordToken, String eventType, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        for (CloudStore.Record r : dev.records) {
            if (String.valueOf(r.id).equals(recordToken) && (eventType == null || eventType.isEmpty() || eventType.equals("all") || eventType.equals(r.type))) {
                return record(dev, r);
            }
        }
        return null;
    }

    @Override
    public synchronized int addDeviceToAccount(String deviceId, String deviceName, String userName, String password, String e, String f, String g, String h, int timeout) throws BusinessException {
        if (CloudStore.get().findDevice(deviceId) != null) {
            throw new BusinessException(DEVICE_BOUND);
        }
        CloudStore.Device dev = new CloudStore.Device();
        dev.id = deviceId;
        dev.name = deviceName == null || deviceName.isEmpty() ? deviceId : deviceName;
        dev.userName = userName;
        dev.password = password;
        dev.model = "";
        dev.version = "";
        dev.ability = "";
        dev.platform = 2;
        // the cloud binds only a device it reaches
        dev.online = true;
        CloudStore.Channel channel = new CloudStore.Channel();
        channel.name = dev.name;
        dev.channels.add(channel);
        session().devices.add(dev);
        return 1;
    }

    @Override
    public synchronized List<AccountState> queryAccountStates(ArrayList<String> a, String b, int c) throws BusinessException {
        Object value = accountSetting("queryAccountStates");
        List<AccountState> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<AccountState>) value);
        } else if (value instanceof AccountState) {
            list.add((AccountState) value);
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceRecordSwitch(String deviceId, String b, String c, String d, int e, boolean f, int g) throws BusinessException {
        return set(deviceId, "setDeviceRecordSwitch", b, c, d, e, f);
    }

    @Override
    public synchronized DeviceAddInfo queryDeviceAddStatus(String a, int b) throws BusinessException {
        Object value = accountSetting("queryDeviceAddStatus");
        return value instanceof DeviceAddInfo ? (DeviceAddInfo) value : new DeviceAddInfo();
    }

    @Override
    public synchronized boolean logoutAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        CloudStore.Account account = CloudStore.get().find(accountInfo.getAccount(), platform());
        if (account == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        checkCode(accountInfo.getAccount(), accountInfo.getValideCode());
        account.cancelled = true;
        account.tokens.clear();
        return true;
    }

    /**
     * The account's push setting (the general settings' switch and receive period): pushSwitch 1 turns
     * pushes on, 0 off; receiveTimes holds the receive period; pushToken is the phone's push token.
     */
    @Override
    public synchronized boolean setDeviceSharePermissions(String appId, String appToken, String pushToken, String timeFormat, String pushSource, int pushSwitch, int timeZoneOffset, List<String> receiveTimes, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        me.settings.put("pushEnabled", pushSwitch == 1);
        me.settings.put("pushTime", new ArrayList<>(receiveTimes));
        me.settings.put("pushToken", pushToken);
        return true;
    }

    @Override
    public synchronized boolean setDeviceDisplayMode(String deviceId, String b, String c, String d, int g, int h) throws BusinessException {
        return set(deviceId, "setDeviceDisplayMode", b, c, d, g);
    }

    @Override
    public synchronized boolean deleteDeviceFavorites(List<Long> a, int b) throws BusinessException {
        return setForAccount("deleteDeviceFavorites", a);
    }

    @Override
    public synchronized String queryDeviceModelName(String deviceId, String userName, String password, int timeout) throws BusinessException {
        return device(deviceId).model;
    }

    @Override
    public synchronized List<ArcPartInfo> queryArcPartList(String deviceId, String b, String c, int d) throws BusinessException {
        Object value = setting(deviceId, "queryArcPartList");
        List<ArcPartInfo> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<ArcPartInfo>) value);
        } else if (value instanceof ArcPartInfo) {
            list.add((ArcPartInfo) value);
        }
        return list;
    }

    @Override
    public synchronized void resetDeviceToFactory(String deviceId, int b) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        dev.settings.clear();
        dev.shares.clear();
    }

    @Override
    public synchronized List<GreyReleaseBean> queryGreyReleaseList(String address, String password, List<String> greyCodes, int timeout) throws BusinessException {
        Object value = accountSetting("queryGreyReleaseList");
        List<GreyReleaseBean> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<GreyReleaseBean>) value);
        } else if (value instanceof GreyReleaseBean) {
            list.add((GreyReleaseBean) value);
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceTamperAlarm(String deviceId, String b, String c, boolean d, int e) throws BusinessException {
        return set(deviceId, "setDeviceTamperAlarm", b, c, d);
    }

    @Override
    public synchronized boolean setDeviceBrightness(String deviceId, String channelId, String c, String d, int brightness,int timeout) throws BusinessException {
        return set(deviceId, "setDeviceBrightness", channelId, c, d, brightness);
    }

    @Override
    public synchronized ArcSIMNetWorkBean queryArcSimNetwork(String deviceId, String userName, String password, int timeout) throws BusinessException {
        Object value = setting(deviceId, "setArcSimNetwork");
        return value instanceof ArcSIMNetWorkBean ? (ArcSIMNetWorkBean) value : new ArcSIMNetWorkBean();
    }

    @Override
    public synchronized String queryDeviceSerialNumber(String deviceId, int b) throws BusinessException {
        return device(deviceId).id;
    }

    @Override
    public synchronized String queryDeviceFirmwareVersion(String deviceId, int c) throws BusinessException {
        return device(deviceId).version;
    }

    @Override
    public synchronized boolean setDeviceWatermark(String deviceId, String b, String c, String d, int b1) throws BusinessException {
        return set(deviceId, "setDeviceWatermark", b, c, d);
    }

    @Override
    public synchronized String queryDeviceSnapshotUrl(String deviceId, int b) throws BusinessException {
        return text(setting(deviceId, "queryDeviceSnapshotUrl"));
    }

    @Override
    public synchronized DeviceAddInfo addDeviceByScan(String a, int b) throws BusinessException {
        Object value = accountSetting("addDeviceByScan");
        return value instanceof DeviceAddInfo ? (DeviceAddInfo) value : new DeviceAddInfo();
    }

    @Override
    public synchronized boolean setDeviceFlipMode(String deviceId, String b, String c, String d, int e) throws BusinessException {
        return set(deviceId, "setDeviceFlipMode", b, c, d);
    }

    @Override
    public synchronized List<RelateDeviceInfo> queryRelateDeviceList(int pageNo, int pageSize, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        List<RelateDeviceInfo> list = new ArrayList<>();
        for (CloudStore.Device dev : me.devices) {
            if (me.related.contains(dev.id)) {
                list.add(new RelateDeviceInfo(dev.id, dev.name));
            }
        }
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return pageSize <= 0 ? list : new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size())));
    }

    @Override
    public synchronized UniLoginInfo queryLoginInfo(int timeout) throws BusinessException {
        CloudStore.Account a = session();
        UniLoginInfo info = new UniLoginInfo();
        info.setUsername(a.username);
        info.setToken(issueToken(a));
        info.setSessionId(UUID.randomUUID().toString());
        return info;
    }

    @Override
    public synchronized SoundCameraStatusInfo queryDeviceSoundCameraByChannel(String deviceId, String b, List<Integer> a1, int b2) throws BusinessException {
        Object value = setting(deviceId, "queryDeviceSoundCameraByChannel");
        return value instanceof SoundCameraStatusInfo ? (SoundCameraStatusInfo) value : new SoundCameraStatusInfo();
    }

    @Override
    public synchronized UpgradeStatusInfo queryUpgradeStatus(String deviceId, int b) throws BusinessException {
        Object value = setting(deviceId, "queryUpgradeStatus");
        return value instanceof UpgradeStatusInfo ? (UpgradeStatusInfo) value : new UpgradeStatusInfo();
    }

    /**
     * Sets the mode ("D", "p1", "T") of the hub's areas roomIds (all when empty) as the operation
     * asks: "Delayed" arms once the exit delay is up (armResult 2 meanwhile; a disarm is at once),
     * "Immediate" at once, "Cancel" drops a pending arming; "Query" answers 2 while one is pending,
     * 0 once the areas have the mode, else 1 (a cancelled arming).
     * Parts in fault in those areas refuse an arming (armResult 1, each area by its number, the
     * app's id + 1, with its parts) unless the profile is "Force".
     */
    @Override
    public synchronized ArcSetModeBean queryArcSetMode(String deviceId, String userName, String password, String profile, String mode, String operation, List<Integer> roomIds, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        ArcSetModeBean answer = new ArcSetModeBean();
        armDue(dev);
        if ("Cancel".equalsIgnoreCase(operation)) {
            dev.settings.remove("armPending");
            return answer;
        }
        if ("Query".equalsIgnoreCase(operation)) {
            boolean done = true;
            for (AreaRoomBean room : rooms(dev)) {
                done &= roomIds != null && !roomIds.isEmpty() && !roomIds.contains(room.getId()) || mode.equalsIgnoreCase(room.getMode());
            }
            answer.setArmResult(dev.settings.containsKey("armPending") ? 2 : done ? 0 : 1);
            return answer;
        }
        List<Integer> ids = new ArrayList<>();
        List<DetailElement> faults = new ArrayList<>();
        for (AreaRoomBean room : rooms(dev)) {
            if (roomIds == null || roomIds.isEmpty() || roomIds.contains(room.getId())) {
                ids.add(room.getId());
                List<ZoneAbnormalElement> zones = new ArrayList<>();
                for (CloudStore.Part part : dev.parts) {
                    if (part.area == room.getId() && part.fault != null) {
                        ZoneAbnormalElement zone = new ZoneAbnormalElement();
                        zone.setName(part.name);
                        zone.setReason(part.fault);
                        zones.add(zone);
                    }
                }
                if (!zones.isEmpty()) {
                    DetailElement area = new DetailElement();
                    area.setArea(room.getId() + 1);
                    area.setZoneAbnormal(zones);
                    faults.add(area);
                }
            }
        }
        boolean arming = !"D".equalsIgnoreCase(mode);
        if (arming && !faults.isEmpty() && !"Force".equalsIgnoreCase(profile)) {
            answer.setArmResult(1);
            answer.setDetail(faults);
            return answer;
        }
        dev.settings.remove("armPending");
        if (arming && "Delayed".equalsIgnoreCase(operation)) {
            dev.settings.put("armPending", Arrays.asList(mode, ids, SystemClock.elapsedRealtime() + EXIT_DELAY_MS));
            answer.setArmResult(2);
        } else {
            setModes(dev, mode, ids);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static List<AreaRoomBean> rooms(CloudStore.Device dev) {
        Object rooms = dev.settings.get("areaRooms");
        return rooms instanceof List ? (List<AreaRoomBean>) rooms : new ArrayList<AreaRoomBean>();
    }

    private static void setModes(CloudStore.Device dev, String mode, List<Integer> ids) {
        for (AreaRoomBean room : rooms(dev)) {
            if (ids.contains(room.getId())) {
                room.setMode(mode);
            }
        }
    }

    /** Applies a pending arming once its exit delay is up. */
    @SuppressWarnings("unchecked")
    private static void armDue(CloudStore.Device dev) {
        List<Object> pending = (List<Object>) dev.settings.get("armPending");
        if (pending != null && SystemClock.elapsedRealtime() >= (Long) pending.get(2)) {
            dev.settings.remove("armPending");
            setModes(dev, (String) pending.get(0), (List<Integer>) pending.get(1));
        }
    }

    /** An area as the cloud keeps it: id, name, mode and whether it is shown. */
    private static AreaRoomBean room(AreaRoomBean from) {
        AreaRoomBean room = new AreaRoomBean();
        room.setId(from.getId());
        room.setName(from.getName());
        room.setMode(from.getMode());
        room.setEnable(from.isEnable());
        return room;
    }

    /** What the seed gives the hub under name ("status", "wired"), else the fallback JSON. */
    private static <T> T hubValue(CloudStore.Device dev, String name, String fallback, Class<T> type) {
        JSONObject value = dev.hub.optJSONObject(name);
        return new Gson().fromJson(value == null ? fallback : value.toString(), type);
    }

    @Override
    public synchronized boolean updateLocalDeviceToCloud(LocalDeviceToCloudEntity localDevice, int b) throws BusinessException {
        return setForAccount("updateLocalDeviceToCloud", localDevice);
    }

    @Override
    public synchronized SubscribeFullBean querySubscribeDetail(String deviceId, String b, String c, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        return new SubscribeFullBean(dev.subscribed, new ArrayList<>(dev.subscriptions), new HashMap<>(dev.faceMap));
    }

    /** Writes a small file for a cloud record the device holds (its identity and times) to savePath. */
    @Override
    public synchronized void downloadCloudRecord(String deviceSn, String channelIndex, long recordId, String savePath, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceSn);
        for (CloudStore.Record r : dev.records) {
            if (r.id == recordId && matches(r, channelIndex, null)) {
                File file = new File(savePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write((dev.id + " " + r.channel + " " + r.id + " " + r.type + " " + CloudStore.formatTime(r.begin)
                            + " " + CloudStore.formatTime(r.end) + "\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new BusinessException(BAD_REQUEST);
                }
                return;
            }
        }
        throw new BusinessException(RECORD_NOT_FOUND);
    }

    @Override
    public synchronized boolean setDeviceSubscribe(String deviceId, boolean enable, List<SubscribeBean> list, Map<Integer, List<String>> faceMap, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        dev.subscribed = enable;
        dev.subscriptions = new ArrayList<>(list);
        dev.faceMap = faceMap == null ? new HashMap<Integer, List<String>>() : new HashMap<>(faceMap);
        return true;
    }

    @Override
    public synchronized DeviceAndChannelEntityList queryDeviceAndChannelsByUser(String userId, int b) throws BusinessException {
        CloudStore.Account me = session();
        if (!userId.equals(me.username) && !userId.equals(String.valueOf(me.userId))) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        return deviceList(me.devices);
    }

    @Override
    public synchronized boolean setDeviceLockState(String deviceId, String b, int c, int d) throws BusinessException {
        return set(deviceId, "setDeviceLockState", b, c);
    }

    @Override
    public synchronized DeviceBindResult bindDeviceWithDetail(String a, String b, String c, String d, String e, String f, String g, String h, String i, int j) throws BusinessException {
        Object value = accountSetting("bindDeviceWithDetail");
        return value instanceof DeviceBindResult ? (DeviceBindResult) value : new DeviceBindResult();
    }

    @Override
    public synchronized boolean setDeviceHiddenState(String deviceId, String b, String c, int d) throws BusinessException {
        return set(deviceId, "setDeviceHiddenState", b, c);
    }

    @Override
    public synchronized ArcGetAccessoryStatus queryAccessoryStatus(String deviceId, String userName, String password, String d, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryAccessoryStatus");
        return value instanceof ArcGetAccessoryStatus ? (ArcGetAccessoryStatus) value : new ArcGetAccessoryStatus();
    }

    /**
     * The account's fault messages, newest first: at most limit (the page size), older than the
     * message lastId when given; user is the account's e-mail or phone. Each waits for the user's answer
     * (solved "3") and tells the fault, its device and when it began.
     */
    @Override
    public synchronized BreakMessageInfo queryBreakMessage(String limit, String lastId, String user, int timeout) throws BusinessException {
        int count = limit == null || limit.isEmpty() ? 0 : Integer.parseInt(limit);
        long before = lastId == null || lastId.isEmpty() ? Long.MAX_VALUE : Long.parseLong(lastId);
        List<CloudStore.Message> faults = new ArrayList<>();
        for (CloudStore.Message m : session().messages) {
            if ("fault".equals(m.kind) && m.id < before) {
                faults.add(m);
            }
        }
        faults.sort((x, y) -> Long.compare(y.time, x.time));
        List<BreakMsgBean> beans = new ArrayList<>();
        for (CloudStore.Message m : faults) {
            if (count <= 0 || beans.size() < count) {
                BreakMsgBean bean = new BreakMsgBean();
                bean.setId(m.id);
                bean.setSolved("3");
                bean.setTitle(m.title);
                bean.setContent(m.content);
                CloudStore.Device dev = CloudStore.get().findDevice(m.deviceId);
                bean.setDeviceName(dev == null ? m.deviceId : dev.name);
                bean.setTime(CloudStore.formatTime(m.time));
                beans.add(bean);
            }
        }
        BreakMessageInfo info = new BreakMessageInfo();
        info.setBreakMsgBeans(beans);
        return info;
    }

    @Override
    public synchronized UpdateAndAdInfo queryUpdateAndAd(int timeout) throws BusinessException {
        Object value = accountSetting("queryUpdateAndAd");
        return value instanceof UpdateAndAdInfo ? (UpdateAndAdInfo) value : new UpdateAndAdInfo();
    }

    @Override
    public synchronized boolean setDeviceKeepOnline(String deviceId, String b, List<Long> a1, int b2) throws BusinessException {
        return set(deviceId, "setDeviceKeepOnline", b, a1);
    }

    @Override
    public synchronized boolean setDeviceRotation(String deviceId, int b, int c) throws BusinessException {
        return set(deviceId, "setDeviceRotation", b);
    }

    @Override
    public synchronized boolean setDeviceStreamMode(String deviceId, String b, String previewStream, String playbackStream, String videoSize, int timeout) throws BusinessException {
        // the streams the phone plays the device with (live view previewStream, playback playbackStream: "main" / "extra")
        // and its picture size videoSize ("0" fit the screen, "1" its own size); the device list gives them
        CloudStore.Device dev = device(deviceId);
        dev.values.put("previewStream", previewStream);
        dev.values.put("playbackStream", playbackStream);
        dev.values.put("videoSize", videoSize);
        return set(deviceId, "setDeviceStreamMode", b, previewStream, playbackStream, videoSize);
    }

    @Override
    public synchronized ArrayList<ArcTimeDefenceBean> queryArcTimeDefenceList(String deviceId, String userName, String password, int timeout) throws BusinessException {
        Object value = setting(deviceId, "setArcTimeDefence");
        ArrayList<ArcTimeDefenceBean> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<ArcTimeDefenceBean>) value);
        } else if (value instanceof ArcTimeDefenceBean) {
            list.add((ArcTimeDefenceBean) value);
        }
        return list;
    }

    @Override
    public synchronized String queryDeviceStreamUrl(DeviceStreamConfigReq a, int b) throws BusinessException {
        return text(accountSetting("queryDeviceStreamUrl"));
    }

    @Override
    public synchronized boolean setDeviceFavorite(String a, List<String> b, int b2) throws BusinessException {
        return setForAccount("setDeviceFavorite", a, b);
    }

    @Override
    public synchronized AccountCancellationInfo queryAccountCancellation(int timeout) throws BusinessException {
        return cancellationInfo(session());
    }

    @Override
    public synchronized boolean setDeviceVideoOutput(String a, String b, String deviceId, String b1, int b2, int b3) throws BusinessException {
        return set(a, "setDeviceVideoOutput", b, deviceId, b1, b2);
    }

    @Override
    public synchronized RingstoneConfig queryRingstoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        String key = channelId + "/" + relateType;
        Integer inUse = dev.ringInUse.get(key);
        return new RingstoneConfig(relateType, new ArrayList<>(rings(dev, key)), inUse == null ? 0 : inUse);
    }

    private static List<RingstoneConfig.RingBean> rings(CloudStore.Device dev, String key) {
        List<RingstoneConfig.RingBean> rings = dev.rings.get(key);
        if (rings == null) {
            rings = new ArrayList<>();
            dev.rings.put(key, rings);
        }
        return rings;
    }

    @Override
    public synchronized UploadImageBean uploadUserAvatar(String a, String b, int b2) throws BusinessException {
        CloudStore.Account me = session();
        me.iconMd5 = CloudStore.md5(a);
        return new UploadImageBean();
    }

    @Override
    public synchronized List<DHDeviceLite> queryDhDeviceList(ArrayList<Boolean> a, long longTime, int timestamp, String filterType, String b1, int isDesc) throws BusinessException {
        Object value = accountSetting("queryDhDeviceList");
        List<DHDeviceLite> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<DHDeviceLite>) value);
        } else if (value instanceof DHDeviceLite) {
            list.add((DHDeviceLite) value);
        }
        return list;
    }

    @Override
    public synchronized boolean setArcSimNetwork(String deviceId, String userName, String password, ArcSIMNetWorkBean simNetwork, int timeout) throws BusinessException {
        return set(deviceId, "setArcSimNetwork", userName, password, simNetwork);
    }

    /** The numbers modifyDeviceSettingValue keeps as "arc/phone/<number>": "sms=<events>;call=<events>". */
    @Override
    public synchronized ArrayList<ArcPhoneBean> queryArcPhoneList(String deviceId, String userName, String password, int timeout) throws BusinessException {
        ArrayList<ArcPhoneBean> list = new ArrayList<>();
        for (Map.Entry<String, String> value : device(deviceId).values.entrySet()) {
            if (value.getKey().startsWith("arc/phone/")) {
                String[] events = value.getValue().split(";", -1);
                ArcPhoneBean phone = new ArcPhoneBean();
                phone.setPhoneNumber(value.getKey().substring("arc/phone/".length()));
                phone.setSmsEvents(Arrays.asList(events[0].substring("sms=".length()).split(",")));
                phone.setCallEvents(Arrays.asList(events[1].substring("call=".length()).split(",")));
                list.add(phone);
            }
        }
        return list;
    }

    @Override
    public synchronized DeviceAndChannelEntityList queryDeviceAndChannelsByIds(List<DHDeviceLite> a, int b) throws BusinessException {
        Object value = accountSetting("queryDeviceAndChannelsByIds");
        return value instanceof DeviceAndChannelEntityList ? (DeviceAndChannelEntityList) value : new DeviceAndChannelEntityList();
    }

    /** The Wi-Fi networks the hub sees, the one it uses (setDeviceNetworkMode joins one) marked. */
    @Override
    public synchronized List<ArcWifiNetWorkBean> queryArcWifiList(String deviceId, String userName, String password, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        List<ArcWifiNetWorkBean> list = new ArrayList<>();
        for (String[] network : dev.wifi) {
            ArcWifiNetWorkBean wifi = new ArcWifiNetWorkBean();
            wifi.setSsid(network[0]);
            wifi.setConnected(network[0].equals(dev.wifiSsid));
            list.add(wifi);
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceSirenState(String deviceId, String channelId, String c, String state, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceSirenState", channelId, c, state);
    }

    @Override
    public synchronized boolean setDeviceLedState(String deviceId, String channelId, String key, String value, int a1, int timeout) throws BusinessException {
        device(deviceId).values.put(key, value);
        return set(deviceId, "setDeviceLedState", channelId, key, value, a1);
    }

    @Override
    public synchronized UpgradeStatusInfo queryDeviceUpgradeStatus(String deviceId, String b, int c) throws BusinessException {
        Object value = setting(deviceId, "queryDeviceUpgradeStatus");
        return value instanceof UpgradeStatusInfo ? (UpgradeStatusInfo) value : new UpgradeStatusInfo();
    }

    @Override
    public synchronized boolean setDeviceAlarmLevel(String deviceId, String b, String c, int a1, int b1) throws BusinessException {
        return set(deviceId, "setDeviceAlarmLevel", b, c, a1);
    }

    @Override
    public synchronized boolean[] queryRecordEventFlags(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        return recordDays(deviceId, channelId, year, month, eventType);
    }

    @Override
    public synchronized boolean setDeviceGeoPosition(String deviceId, String b, String c, double d, int e) throws BusinessException {
        return set(deviceId, "setDeviceGeoPosition", b, c, d);
    }

    /** The hub's parts (those of the area areaId when given), each with whether its test is running. */
    @Override
    public synchronized List<AlarmPartEntity> queryAlarmPartList(String deviceId, String userName, String password, Integer areaId, int timeout) throws BusinessException {
        List<AlarmPartEntity> list = new ArrayList<>();
        for (CloudStore.Part part : device(deviceId).parts) {
            if (areaId == null || areaId == part.area) {
                AlarmPartEntity entity = new AlarmPartEntity();
                entity.setSn(part.sn);
                entity.setDeviceSn(deviceId);
                entity.setName(part.name);
                entity.setType(part.type);
                entity.setModel(part.model);
                entity.setShortAddr(part.shortAddr);
                entity.setTestMode("true".equals(device(deviceId).values.get("part/" + part.sn + "/testMode")));
                list.add(entity);
            }
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceAccessCode(String deviceId, String b, String c, String d, String e, int f) throws BusinessException {
        return set(deviceId, "setDeviceAccessCode", b, c, d, e);
    }

    @Override
    public synchronized List<RecordInfo> queryRecordList(RecReqParams recReqParams, int timeout) throws BusinessException {
        return records(recReqParams, "all", 0);
    }

    /** The hub's state as the seed gives it ("status") and its firmware version. */
    @Override
    public synchronized ArcDeviceInfo queryArcDeviceInfo(ArcDeviceReq arcDeviceReq, int timeout) throws BusinessException {
        CloudStore.Device dev = device(arcDeviceReq.getDeviceId());
        ArcDeviceInfo info = hubValue(dev, "status", "{}", ArcDeviceInfo.class);
        info.setVersion(dev.version);
        return info;
    }

    @Override
    public synchronized UniImageValidCodeInfo queryImageValidCode(int settingId, int responseType, int timeout) throws BusinessException {
        Object value = accountSetting("queryImageValidCode");
        return value instanceof UniImageValidCodeInfo ? (UniImageValidCodeInfo) value : new UniImageValidCodeInfo();
    }

    @Override
    public synchronized boolean setDeviceSecurityCode(String deviceId, String channelId, String c, String d, String e, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceSecurityCode", channelId, c, d, e);
    }

    @Override
    public synchronized ResponseMapInfo queryResponseMap(String deviceId, int page) throws BusinessException {
        Object value = setting(deviceId, "queryResponseMap");
        return value instanceof ResponseMapInfo ? (ResponseMapInfo) value : new ResponseMapInfo();
    }

    @Override
    public synchronized int getDeviceRecordCount(String userId, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        if (!userId.equals(String.valueOf(me.userId)) && !userId.equals(me.username)) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        int count = 0;
        for (CloudStore.Device dev : me.devices) {
            count += dev.records.size();
        }
        return count;
    }

    @Override
    public synchronized UniUserInfo queryUserProfile(int timeout) throws BusinessException {
        CloudStore.Account me = session();
        return userInfo(me, issueToken(me));
    }

    @Override
    public synchronized boolean[] queryRecordEventStatus(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        return recordDays(deviceId, channelId, year, month, eventType);
    }

    @Override
    public synchronized List<VideoMessageInfo> queryVideoMessages(long beforeId, String deviceId, String channelId, int count, int timeout) throws BusinessException {
        Object value = accountSetting("queryVideoMessages");
        List<VideoMessageInfo> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<VideoMessageInfo>) value);
        } else if (value instanceof VideoMessageInfo) {
            list.add((VideoMessageInfo) value);
        }
        return list;
    }

    @Override
    public synchronized boolean verifyAccountPassword(UniAccountUniversalInfo accountInfo, int b) throws BusinessException {
        CloudStore.Account account = CloudStore.get().find(accountInfo.getAccount(), platform());
        return account != null && (account.password.equals(accountInfo.getPassword()) || CloudStore.md5(account.password).equals(accountInfo.getPassword()));
    }

    /**
     * Tells a device to join the Wi-Fi network ssid that it sees, with password (any for an open
     * network; the network's own password where the seed gives one, else any non-empty one);
     * connect false leaves it. False when the network is unknown or the password does not fit.
     */
    @Override
    public synchronized boolean setDeviceNetworkMode(String deviceId, String ssid, String password, boolean connect, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        for (String[] network : dev.wifi) {
            if (network[0].equals(ssid)) {
                boolean open = "OPEN".equalsIgnoreCase(network[2]);
                if (!open && (network[3] != null ? !network[3].equals(password) : password == null || password.isEmpty())) {
                    return false;
                }
                dev.wifiSsid = connect ? ssid : dev.wifiSsid != null && dev.wifiSsid.equals(ssid) ? null : dev.wifiSsid;
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean setDeviceProtocolType(String deviceId, String b, int a1, String b1, int c) throws BusinessException {
        return set(deviceId, "setDeviceProtocolType", b, a1, b1);
    }

    /** The hub's areas, each with the zones (short address - 1) of the parts in it. */
    @Override
    public synchronized ArrayList<AreaRoomBean> queryAreaRoomList(String deviceId, String userName, String password, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        armDue(dev);
        ArrayList<AreaRoomBean> rooms = new ArrayList<>();
        for (AreaRoomBean stored : rooms(dev)) {
            AreaRoomBean room = room(stored);
            List<Integer> zones = new ArrayList<>();
            for (CloudStore.Part part : dev.parts) {
                if (part.area == room.getId()) {
                    zones.add(part.shortAddr - 1);
                }
            }
            room.setZone(zones);
            rooms.add(room);
        }
        return rooms;
    }

    @Override
    public synchronized boolean setDeviceAlias(String deviceId, String name, int timeout) throws BusinessException {
        device(deviceId).name = name;
        return true;
    }

    @Override
    public synchronized List<RecordInfo> queryRecordListPaged(RecReqParams recReqParams, int b, int timeout) throws BusinessException {
        return records(recReqParams, recReqParams.getType(), b);
    }

    @Override
    public synchronized boolean setDeviceRecordTime(String deviceId, String b, String c, String d, String e, int a1, int b1) throws BusinessException {
        return set(deviceId, "setDeviceRecordTime", b, c, d, e, a1);
    }

    @Override
    public synchronized boolean setDeviceAdvancedConfig(String deviceId, String b, String c, String d, String e, String f, String g, int h) throws BusinessException {
        return set(deviceId, "setDeviceAdvancedConfig", b, c, d, e, f, g);
    }

    @Override
    public synchronized AccountCancellationInfo queryAccountCancelStatus(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        CloudStore.Account account = CloudStore.get().find(accountInfo.getAccount(), platform());
        if (account == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        return cancellationInfo(account);
    }

    @Override
    public synchronized UniUserInfo queryUserInfoByDevice(String deviceId, String b, String c, String d, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryUserInfoByDevice");
        return value instanceof UniUserInfo ? (UniUserInfo) value : new UniUserInfo();
    }

    @Override
    public synchronized boolean setDeviceCoverPhoto(String deviceId, String b, String c, int d) throws BusinessException {
        return set(deviceId, "setDeviceCoverPhoto", b, c);
    }

    @Override
    public synchronized int getDeviceRecordLimit(String deviceId, String b, String c, int d) throws BusinessException {
        return number(setting(deviceId, "getDeviceRecordLimit"));
    }

    @Override
    public synchronized boolean setDeviceCallMode(String deviceId, String b, int c) throws BusinessException {
        return set(deviceId, "setDeviceCallMode", b);
    }

    @Override
    public synchronized boolean setDeviceInfraredState(String deviceId, String b, boolean enable, int d) throws BusinessException {
        return set(deviceId, "setDeviceInfraredState", b, enable);
    }

    @Override
    public synchronized UpgradeStatusInfo queryUpgradeProgress(String deviceId, String b, int c) throws BusinessException {
        Object value = setting(deviceId, "queryUpgradeProgress");
        return value instanceof UpgradeStatusInfo ? (UpgradeStatusInfo) value : new UpgradeStatusInfo();
    }

    @Override
    public synchronized void clearDeviceCache(String deviceId, String b) {
        CloudStore.Device dev = CloudStore.get().findDevice(deviceId);
        if (dev != null) {
            dev.settings.clear();
        }
    }

    @Override
    public synchronized boolean setDeviceChannelMapping(String deviceId, String b, String c, String d, String e, String f, Map<String, List<Integer>> b1, Map<Integer, List<String>> m1, int n1) throws BusinessException {
        return set(deviceId, "setDeviceChannelMapping", b, c, d, e, f, b1, m1);
    }

    @Override
    public synchronized boolean setDeviceCloudRecord(String deviceId, String b, int d) throws BusinessException {
        return set(deviceId, "setDeviceCloudRecord", b);
    }

    @Override
    public synchronized VerifyEncryptInfo queryVerifyEncryptInfo(String deviceId, String password, int timeout) throws BusinessException {
        String stored = device(deviceId).encryptPassword;
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        // Without a stored password only the empty one checks out.
        info.setValid(stored == null ? "".equals(password) : stored.equals(password));
        if (info.isValid()) {
            info.setAccessToken(UUID.randomUUID().toString());
        }
        return info;
    }

    @Override
    public synchronized HashMap<String, UniPushCenterMessageInfo> queryPushCenterMessages(List<String> types, int timeout) throws BusinessException {
        HashMap<String, UniPushCenterMessageInfo> newest = new HashMap<>();
        for (CloudStore.Message m : session().messages) {
            UniMessageInfo.MsgType type = "system".equals(m.kind) ? UniMessageInfo.MsgType.SystemMessage
                    : "fault".equals(m.kind) ? UniMessageInfo.MsgType.FaultOperateMessage : UniMessageInfo.MsgType.UserPushMessage;
            UniPushCenterMessageInfo last = newest.get(type.name());
            if (types.contains(type.name()) && (last == null || m.time > last.getTime())) {
                UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
                info.setId(m.id);
                info.setTime(m.time);
                info.mMsgType = type;
                info.mTitle = m.title;
                info.mContentTitle = m.title;
                newest.put(type.name(), info);
            }
        }
        return newest;
    }

    @Override
    public synchronized boolean checkDeviceBindable(String deviceId, int timeout) throws BusinessException {
        session();
        return CloudStore.get().findDevice(deviceId) == null;
    }

    @Override
    public synchronized ArcSetModeBean queryArcSetModeDetail(String deviceId, String b, String c, String d, String e, String f, List<Integer> a1, int b1) throws BusinessException {
        Object value = setting(deviceId, "queryArcSetModeDetail");
        return value instanceof ArcSetModeBean ? (ArcSetModeBean) value : new ArcSetModeBean();
    }

    @Override
    public synchronized void notifyDeviceStatusChange(String deviceId, String status, int c) throws BusinessException {
        device(deviceId).online = "online".equalsIgnoreCase(status) || "1".equals(status);
    }

    @Override
    public synchronized MotionRegionInfo queryMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryMotionRegion");
        return value instanceof MotionRegionInfo ? (MotionRegionInfo) value : new MotionRegionInfo();
    }

    @Override
    public synchronized boolean setDeviceMuteState(String deviceId, String muteState, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceMuteState", muteState);
    }

    @Override
    public synchronized boolean setDeviceNoticeTone(String deviceId, String b, String c, String d, String e, int f) throws BusinessException {
        return set(deviceId, "setDeviceNoticeTone", b, c, d, e);
    }

    @Override
    public synchronized boolean setDeviceTimeWindow(String deviceId, int s, int e, int i) throws BusinessException {
        return set(deviceId, "setDeviceTimeWindow", s, e);
    }

    @Override
    public synchronized boolean setDeviceScheduleMode(String deviceId, String b, int c, int d) throws BusinessException {
        return set(deviceId, "setDeviceScheduleMode", b, c);
    }

    @Override
    public synchronized boolean setDeviceChannelOrder(String deviceId, String b, String c, String t, int c1, int c2) throws BusinessException {
        return set(deviceId, "setDeviceChannelOrder", b, c, t, c1);
    }

    @Override
    public synchronized int getDeviceChannelCount(String deviceId, int b) throws BusinessException {
        return device(deviceId).channels.size();
    }

    @Override
    public synchronized boolean setArcTimeDefenceByPart(String deviceId, String b, String c, ArcTimeDefenceBean a1, int b1) throws BusinessException {
        return set(deviceId, "setArcTimeDefenceByPart", b, c, a1);
    }

    @Override
    public synchronized boolean setDeviceAudioVolume(String deviceId, String b, String c, int c1) throws BusinessException {
        return set(deviceId, "setDeviceAudioVolume", b, c);
    }

    @Override
    public synchronized void clearDeviceAlarmCache(String deviceId, String b) {
        CloudStore.Device dev = CloudStore.get().findDevice(deviceId);
        if (dev != null) {
            dev.alarms.clear();
        }
    }

    @Override
    public synchronized boolean setDeviceMotionSensitivity(String deviceId, String b, String c, String s, String e, boolean enable, int i) throws BusinessException {
        return set(deviceId, "setDeviceMotionSensitivity", b, c, s, e, enable);
    }

    @Override
    public synchronized List<MaintainServiceInfo> queryMaintainServiceList(int timeout) throws BusinessException {
        List<MaintainServiceInfo> list = new ArrayList<>();
        for (String[] service : session().maintainServices) {
            list.add(new MaintainServiceInfo(service[0], service[1]));
        }
        return list;
    }

    @Override
    public synchronized CurWifiInfo queryCurrentWifiInfo(String deviceId, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        CurWifiInfo info = new CurWifiInfo();
        for (String[] network : dev.wifi) {
            if (network[0].equals(dev.wifiSsid)) {
                info.setSSID(network[0]);
                info.setIntensity(Integer.parseInt(network[1]));
                info.setLinkEnable(true);
            }
        }
        return info;
    }

    @Override
    public synchronized boolean setDeviceFocusMode(String deviceId, String b, String c, int e) throws BusinessException {
        return set(deviceId, "setDeviceFocusMode", b, c);
    }

    @Override
    public synchronized boolean setDeviceFrameRate(String deviceId, String b, String c, String a1, String a2, int b1) throws BusinessException {
        return set(deviceId, "setDeviceFrameRate", b, c, a1, a2);
    }

    @Override
    public synchronized boolean setDeviceHumanDetect(String deviceId, String channelId, int enable) throws BusinessException {
        return set(deviceId, "setDeviceHumanDetect", channelId);
    }

    @Override
    public synchronized boolean setDeviceBitrate(String deviceId, String b, String c, String a1, int b1, int c1) throws BusinessException {
        return set(deviceId, "setDeviceBitrate", b, c, a1, b1);
    }

    @Override
    public synchronized List<UniUserPushMessageInfo> queryUserPushList(long beforeId, int count, int timeout) throws BusinessException {
        List<UniUserPushMessageInfo> list = new ArrayList<>();
        for (CloudStore.Message m : session().messages) {
            if (!"system".equals(m.kind) && m.id < beforeId && list.size() < count) {
                list.add(pushMessage(m));
            }
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceFaceDetect(String deviceId, String b, String a1, String a2, boolean a3, int b1) throws BusinessException {
        return set(deviceId, "setDeviceFaceDetect", b, a1, a2, a3);
    }

    @Override
    public synchronized UniUserInfo queryUserByAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        CloudStore.Account account = CloudStore.get().find(accountInfo.getAccount(), platform());
        if (account == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        return userInfo(account, null);
    }

    @Override
    public synchronized boolean setDeviceTalkSwitch(String deviceId, String b, String c, boolean d, int e) throws BusinessException {
        return set(deviceId, "setDeviceTalkSwitch", b, c, d);
    }

    @Override
    public synchronized boolean setDeviceAlarmSchedule(String deviceId, String b, String c, int t, String p, List<String> a1, List<String> a2, int b1) throws BusinessException {
        return set(deviceId, "setDeviceAlarmSchedule", b, c, t, p, a1, a2);
    }

    @Override
    public synchronized List<ArcDeviceInfo> queryArcDeviceList(List<ArcDeviceReq> a, int b) throws BusinessException {
        Object value = accountSetting("queryArcDeviceList");
        List<ArcDeviceInfo> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<ArcDeviceInfo>) value);
        } else if (value instanceof ArcDeviceInfo) {
            list.add((ArcDeviceInfo) value);
        }
        return list;
    }

    @Override
    public synchronized ArcPartUpgrade queryArcPartUpgrade(String deviceId, String partSn, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryArcPartUpgrade");
        return value instanceof ArcPartUpgrade ? (ArcPartUpgrade) value : new ArcPartUpgrade();
    }

    @Override
    public synchronized boolean setDeviceDefenceMode(String deviceId, String channelId, String state, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceDefenceMode", channelId, state);
    }

    @Override
    public synchronized boolean setLightTimeSection(String deviceId, LightTimeSectionInfo a, int c) throws BusinessException {
        return set(deviceId, "setLightTimeSection", a);
    }

    @Override
    public synchronized boolean setDeviceSmartLight(String deviceId, String channelId, String mode, boolean enable, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceSmartLight", channelId, mode, enable);
    }

    @Override
    public synchronized InitSmdResponse initSmdDevice(String deviceId, String userName, String password, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        if (!dev.userName.equals(userName) || !dev.password.equals(password)) {
            throw new BusinessException(DEVICE_LOGIN_FAILED);
        }
        InitSmdResponse response = new InitSmdResponse();
        response.setSession(UUID.randomUUID().toString());
        response.setResult(dev.id);
        dev.settings.put("smdSession", response.getSession());
        return response;
    }

    @Override
    public synchronized boolean setDeviceRegionCode(String deviceId, String a, int c) throws BusinessException {
        return set(deviceId, "setDeviceRegionCode", a);
    }

    @Override
    public synchronized DeviceAddInfo addDeviceByQrCode(String code, String key, int a) throws BusinessException {
        Object value = accountSetting("addDeviceByQrCode");
        return value instanceof DeviceAddInfo ? (DeviceAddInfo) value : new DeviceAddInfo();
    }

    @Override
    public synchronized DetectRegion queryDetectRegion(String deviceId, String userName, String password, int timeout) throws BusinessException {
        Object region = device(deviceId).settings.get("detectRegion");
        return region instanceof DetectRegion ? (DetectRegion) region : new DetectRegion();
    }

    /** Letters and digits alone, in lower case, so "wifi" finds "Wi-Fi". */
    private static String lettersAndDigits(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    @Override
    public synchronized List<HelperSearchResultWrap> searchHelperList(String keyword, String version, String language, int timeout) throws BusinessException {
        String wanted = lettersAndDigits(keyword);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String[] topic : CloudStore.get().helpTopics) {
            if (!wanted.isEmpty() && lettersAndDigits(topic[1]).contains(wanted)) {
                counts.merge(topic[0], 1, Integer::sum);
            }
        }
        List<HelperSearchResultWrap> list = new ArrayList<>();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            HelperSearchResultWrap wrap = new HelperSearchResultWrap();
            wrap.setHelperTyep(count.getKey());
            wrap.setCount(String.valueOf(count.getValue()));
            list.add(wrap);
        }
        return list;
    }

    @Override
    public synchronized DeviceAddInfo addDeviceByKey(String deviceId, String key, String s, String a, String a1, int c) throws BusinessException {
        Object value = accountSetting("addDeviceByKey");
        return value instanceof DeviceAddInfo ? (DeviceAddInfo) value : new DeviceAddInfo();
    }

    @Override
    public synchronized AbilityStatusInfo queryAbilityStatus(String deviceId, List<String> a1, Map<String, List<String>> a2, int b2) throws BusinessException {
        Object value = setting(deviceId, "setAbilityStatus");
        return value instanceof AbilityStatusInfo ? (AbilityStatusInfo) value : new AbilityStatusInfo();
    }

    @Override
    public synchronized String queryDeviceStringValue(String deviceId, int diskIndex, int timeout) throws BusinessException {
        sdcard(deviceId).sdUsed = 0;
        return "format";
    }

    @Override
    public synchronized boolean setDeviceChannelList(String deviceId, List<Integer> a, int c) throws BusinessException {
        return set(deviceId, "setDeviceChannelList", a);
    }

    @Override
    public synchronized boolean setArcWiredNetwork(String deviceId, String userName, String password, ArcWiredNetWorkBean wiredNetwork, int timeout) throws BusinessException {
        return set(deviceId, "setArcWiredNetwork", wiredNetwork);
    }

    @Override
    public synchronized boolean checkDeviceUpgradeable(String deviceId, int timeout) throws BusinessException {
        return set(deviceId, "checkDeviceUpgradeable");
    }

    @Override
    public synchronized boolean deleteDeviceAlarmItems(String deviceId, List<String> alarmIds, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        Iterator<CloudStore.Alarm> it = dev.alarms.iterator();
        while (it.hasNext()) {
            if (alarmIds.contains(String.valueOf(it.next().id))) {
                it.remove();
            }
        }
        return true;
    }

    @Override
    public synchronized UniLoginInfo queryThirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType type, String thirdAccount, int timeout) throws BusinessException {
        for (CloudStore.Account account : CloudStore.get().accounts) {
            if (account.platform == platform() && !account.cancelled && thirdAccount != null && thirdAccount.equals(account.settings.get("third/" + type))) {
                UniLoginInfo info = new UniLoginInfo();
                info.setUsername(account.username);
                info.setToken(issueToken(account));
                info.setSessionId(UUID.randomUUID().toString());
                return info;
            }
        }
        throw new BusinessException(ACCOUNT_NOT_FOUND);
    }

    @Override
    public synchronized UniUserInfo queryUserByLocation(int timeZone, double latitude, double longitude, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        me.logins.add(new String[]{CloudStore.formatTime(System.currentTimeMillis()), String.valueOf(CloudStore.get().client.get("clientType")), String.valueOf(latitude), String.valueOf(longitude)});
        me.settings.put("timeZone", timeZone);
        return userInfo(me, CloudBussiness.getInstance().getPassword());
    }

    @Override
    public synchronized boolean unbindAccount(UniAccountUniversalInfo accountInfo, int b) throws BusinessException {
        CloudStore.Account me = session();
        if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone && accountInfo.getAccount().equals(me.phone)) {
            me.phone = "";
            return true;
        }
        if (accountInfo.getAccountType() != UniAccountUniversalInfo.AccountType.Phone && accountInfo.getAccount().equalsIgnoreCase(me.email)) {
            me.email = "";
            return true;
        }
        return false;
    }

    /** Keeps the areas; a part whose zone (short address - 1) an area lists is in that area. */
    @Override
    public synchronized boolean setAreaRoomList(String deviceId, String userName, String password, List<AreaRoomBean> areas, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        ArrayList<AreaRoomBean> rooms = new ArrayList<>();
        for (AreaRoomBean room : areas) {
            rooms.add(room(room));
            for (CloudStore.Part part : dev.parts) {
                if (room.getZone() != null && room.getZone().contains(part.shortAddr - 1)) {
                    part.area = room.getId();
                }
            }
        }
        dev.settings.put("areaRooms", rooms);
        return true;
    }

    @Override
    public synchronized boolean setDeviceOsdText(String deviceId, String b, String c, String watermark, String a1, int b1) throws BusinessException {
        return set(deviceId, "setDeviceOsdText", b, c, watermark, a1);
    }

    @Override
    public synchronized boolean setDeviceSnapshotMode(String deviceId, String b, String c, int d, int e) throws BusinessException {
        return set(deviceId, "setDeviceSnapshotMode", b, c, d);
    }

    @Override
    public synchronized FillLightLightConfigModel queryFillLightConfig(String deviceId, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryFillLightConfig");
        return value instanceof FillLightLightConfigModel ? (FillLightLightConfigModel) value : new FillLightLightConfigModel();
    }

    @Override
    public synchronized String queryDeviceListByStatus(List<DeviceEntity> a, String a1, String a2, String a3, String a4, int b1, int b2) throws BusinessException {
        return text(accountSetting("queryDeviceListByStatus"));
    }

    @Override
    public synchronized boolean setDeviceWebAccess(String deviceId, String a, String t, int enable, String l, int a4) throws BusinessException {
        return set(deviceId, "setDeviceWebAccess", a, t, enable, l);
    }

    @Override
    public synchronized boolean setDevicePermissionList(String deviceId, String a, String at, String a1, List<String> userIds, List<String> a2, int b1) throws BusinessException {
        return set(deviceId, "setDevicePermissionList", a, at, a1, userIds, a2);
    }

    @Override
    public synchronized boolean setDeviceOwnerName(String deviceId, String a, String a1, int b1) throws BusinessException {
        return set(deviceId, "setDeviceOwnerName", a, a1);
    }

    @Override
    public synchronized boolean setDeviceSubDomain(String deviceId, String a, String a1, int b1) throws BusinessException {
        return set(deviceId, "setDeviceSubDomain", a, a1);
    }

    @Override
    public synchronized boolean bindThirdPartyAccount(UniAccountUniversalInfo.ThirdAccountType type, String accessToken, int b1) throws BusinessException {
        session().settings.put("third/" + type, accessToken);
        return true;
    }

    @Override
    public synchronized List<UniSystemMessageInfo> querySystemMessageList(int timeout) throws BusinessException {
        return systemMessages(Long.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public synchronized SoundCameraStatusInfo queryDeviceSoundCameraStatus2(String deviceId, String a, int b) throws BusinessException {
        Object value = setting(deviceId, "queryDeviceSoundCameraStatus2");
        return value instanceof SoundCameraStatusInfo ? (SoundCameraStatusInfo) value : new SoundCameraStatusInfo();
    }

    @Override
    public synchronized boolean setDeviceGpsTrack(String deviceId, String a, double latitude, double longitude, double c1, long gpsTime, String a2, int b1) throws BusinessException {
        return set(deviceId, "setDeviceGpsTrack", a, latitude, longitude, c1, gpsTime, a2);
    }

    @Override
    public synchronized UniUserInfo.UserIcon queryUserIcon(String md5, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
        icon.avatarMD5 = me.iconMd5;
        icon.lastMD5 = md5;
        return icon;
    }

    @Override
    public synchronized boolean setDeviceRingtone(String deviceId, String a, String ringtoneId, String action, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        int index = Integer.parseInt(ringtoneId);
        if (index < 0 || index >= dev.stationRings) {
            return false;
        }
        if ("set".equals(action)) {
            dev.stationRing = index;
        }
        return true;
    }

    @Override
    public synchronized List<Integer> queryDeviceIntegerList(String deviceId, String userName, String password, int channelNum, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        List<Integer> linked = new ArrayList<>();
        for (CloudStore.Channel c : dev.channels) {
            if (c.num != channelNum && c.enabled) {
                linked.add(c.num);
            }
        }
        return linked;
    }

    @Override
    public synchronized ResponseMapInfo queryResponseMapAlt(String deviceId, int page) throws BusinessException {
        Object value = setting(deviceId, "queryResponseMapAlt");
        return value instanceof ResponseMapInfo ? (ResponseMapInfo) value : new ResponseMapInfo();
    }

    @Override
    public synchronized ArcWiredNetWorkBean queryArcWiredNetwork(String deviceId, String userName, String password, int timeout) throws BusinessException {
        Object value = setting(deviceId, "setArcWiredNetwork");
        return value instanceof ArcWiredNetWorkBean ? (ArcWiredNetWorkBean) value
                : hubValue(device(deviceId), "wired", "{\"dhcpEnable\":true,\"dnsServers\":[\"\",\"\"]}", ArcWiredNetWorkBean.class);
    }

    @Override
    public synchronized String shareDeviceLink(String deviceId, String companyId, String operateType, String endTime, List<ShareInfo> shareInfoList, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        if (companyId == null || !CloudStore.get().companies.containsKey(companyId)) {
            return text(setting(deviceId, "shareDeviceLink"));
        }
        // a deposit with company companyId: operateType "1" answers the company's own request (accepted
        // at once), else the company has yet to accept; endTime is its end time
        dev.deposits.put(companyId, "1".equals(operateType) ? "1" : "0");
        String functions = shareInfoList == null || shareInfoList.isEmpty() ? "" : shareInfoList.get(0).getPermission();
        dev.settings.put("deposit/" + companyId, Arrays.asList(functions, endTime));
        return "D" + dev.id + "-" + companyId;
    }

    @Override
    public synchronized boolean setDeviceRecordAudio(String deviceId, String channelId, String c, String a1, boolean enable, int timeout) throws BusinessException {
        device(deviceId).values.put("AudioEncodeControl", enable ? "on" : "off");
        return set(deviceId, "setDeviceRecordAudio", channelId, c, a1, enable);
    }

    @Override
    public synchronized boolean setDeviceRecordMode(String deviceId, String b, int d) throws BusinessException {
        return set(deviceId, "setDeviceRecordMode", b);
    }

    @Override
    public synchronized UpdatePlatformInfo queryPlatformUpdate(String type, String c, int timeout) throws BusinessException {
        Object value = accountSetting("queryPlatformUpdate");
        return value instanceof UpdatePlatformInfo ? (UpdatePlatformInfo) value : new UpdatePlatformInfo();
    }

    @Override
    public synchronized FaceDBCloudInfo queryFaceDatabase(String deviceId, String channelId, String c, int timeout) throws BusinessException {
        List<FaceDBInfo> groups = new ArrayList<>();
        for (String[] group : device(deviceId).faceGroups) {
            FaceDBInfo info = new FaceDBInfo();
            info.setGroupId(group[0]);
            info.setGroupName(group[1]);
            groups.add(info);
        }
        return new FaceDBCloudInfo(groups);
    }

    @Override
    public synchronized List<GearInfo> queryGearInfoList(String deviceId, List<String> a, int c) throws BusinessException {
        Object value = setting(deviceId, "queryGearInfoList");
        List<GearInfo> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<GearInfo>) value);
        } else if (value instanceof GearInfo) {
            list.add((GearInfo) value);
        }
        return list;
    }

    @Override
    public synchronized List<DoorInfo> queryDoorInfoList(String deviceId, int timeout) throws BusinessException {
        Object value = setting(deviceId, "queryDoorInfoList");
        List<DoorInfo> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<DoorInfo>) value);
        } else if (value instanceof DoorInfo) {
            list.add((DoorInfo) value);
        }
        return list;
    }

    @Override
    public synchronized boolean setDetectRegion(String deviceId, String userName, String password, DetectRegion region, int timeout) throws BusinessException {
        device(deviceId).settings.put("detectRegion", region);
        return true;
    }

    @Override
    public synchronized boolean setDeviceAccessRule(String deviceId, String a, String accountId, String userId, String ruleId, int requestId) throws BusinessException {
        return set(deviceId, "setDeviceAccessRule", a, accountId, userId, ruleId);
    }

    @Override
    public synchronized boolean deleteDeviceRecords(String deviceId, int c) throws BusinessException {
        device(deviceId).records.clear();
        return true;
    }

    @Override
    public synchronized boolean setDeviceOnlineNotify(String deviceId, String a, String a1, int b) throws BusinessException {
        return set(deviceId, "setDeviceOnlineNotify", a, a1);
    }

    @Override
    public synchronized boolean setAbilityStatus(String deviceId, String a, AbilityStatusInfo request, int c) throws BusinessException {
        return set(deviceId, "setAbilityStatus", a, request);
    }

    @Override
    public synchronized boolean setDeviceSensorMode(String deviceId, String a, String a1, int sensorMode, int c) throws BusinessException {
        return set(deviceId, "setDeviceSensorMode", a, a1, sensorMode);
    }

    @Override
    public synchronized boolean setDeviceMicrophoneState(String deviceId, String a, String a1, String correlativeId, boolean microphoneState, int b) throws BusinessException {
        return set(deviceId, "setDeviceMicrophoneState", a, a1, correlativeId, microphoneState);
    }

    @Override
    public synchronized String queryDeviceCapability(String deviceId, String channelId, String correlativeId, String ability, int timeout) throws BusinessException {
        // the state ("on" / "off") of the ability, as its set call (or the seed) left it
        return text(device(deviceId).values.get(ability));
    }

    @Override
    public synchronized int getDeviceSettingCode(String deviceId, String channelId, String a1, String ability, int timeout) throws BusinessException {
        // a channel's setting as its set call stored it ("sensitivity": setSensitivity)
        return number(setting(deviceId, channelId + "/" + ability));
    }

    @Override
    public synchronized boolean setDeviceHeartbeat(String deviceId, String a, String correlativeId, int enable, int b) throws BusinessException {
        return set(deviceId, "setDeviceHeartbeat", a, correlativeId, enable);
    }

    @Override
    public synchronized String queryCloudServiceStatus(int b) throws BusinessException {
        return text(accountSetting("queryCloudServiceStatus"));
    }

    /** A door station's rings; the one it rings with is checked ("play" of setDeviceRingtone only plays one). */
    @Override
    public synchronized List<RingsInfo> queryRingsList(String deviceId, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        List<RingsInfo> list = new ArrayList<>();
        for (int i = 0; i < dev.stationRings; i++) {
            RingsInfo info = new RingsInfo();
            info.setIndex(i);
            info.setChecked(i == dev.stationRing);
            list.add(info);
        }
        return list;
    }

    @Override
    public synchronized boolean setDeviceStatusPush(String deviceId, String a, String securityCode, boolean status, int timeout) throws BusinessException {
        return set(deviceId, "setDeviceStatusPush", a, securityCode, status);
    }

    @Override
    public synchronized boolean setDeviceTimeRange(String deviceId, long startTime, long endTime, String channelId, String recordType, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        Iterator<CloudStore.Record> it = dev.records.iterator();
        while (it.hasNext()) {
            CloudStore.Record r = it.next();
            if (r.begin >= startTime && r.end <= endTime && matches(r, channelId, recordType)) {
                it.remove();
            }
        }
        return true;
    }

    @Override
    public synchronized boolean updateAccountPassword(UniAccountUniversalInfo accountInfo, String newPassword, int a2) throws BusinessException {
        CloudStore.Account account = CloudStore.get().find(accountInfo.getAccount(), platform());
        if (account == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        checkCode(accountInfo.getAccount(), accountInfo.getValideCode());
        account.password = newPassword;
        account.failures = 0;
        return true;
    }

    @Override
    public synchronized BreakMsgBean queryBreakMessageStatus(String deviceId, int c) throws BusinessException {
        Object value = setting(deviceId, "queryBreakMessageStatus");
        return value instanceof BreakMsgBean ? (BreakMsgBean) value : new BreakMsgBean();
    }

    @Override
    public synchronized String queryDeviceUuid(String deviceId,int requestId)throws BusinessException {
        return device(deviceId).id;
    }

    @Override
    public synchronized List<UniChannelLatestMessageInfo> queryChannelLatestMessages(List<UniChannelLatestMessageParams> channelParams, int timeout) throws BusinessException {
        List<UniChannelLatestMessageInfo> list = new ArrayList<>();
        for (UniChannelLatestMessageParams params : channelParams) {
            CloudStore.Device dev = device(params.getDeviceId());
            for (String channelId : params.getChannelIds()) {
                CloudStore.Alarm latest = null;
                int unread = 0;
                for (CloudStore.Alarm alarm : dev.alarms) {
                    if (String.valueOf(alarm.channel).equals(channelId)) {
                        unread += alarm.read ? 0 : 1;
                        latest = latest == null || alarm.time > latest.time ? alarm : latest;
                    }
                }
                if (latest != null) {
                    UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
                    info.setId(latest.id);
                    info.setTime(latest.time);
                    info.setDeviceId(dev.id);
                    info.setChildId(channelId);
                    info.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
                    info.setDeviceName(dev.name);
                    info.setDeviceType(dev.type);
                    info.setName(channel(dev, channelId).name);
                    info.setAlarmMessageType(latest.type);
                    info.setTimeStr(CloudStore.formatTime(latest.time));
                    info.setUnReadCount(unread);
                    list.add(info);
                }
            }
        }
        return list;
    }

    @Override
    public synchronized CompanyInfo queryCompanyInfo(String companyId, int timeout) throws BusinessException {
        String name = CloudStore.get().companies.get(companyId);
        if (name == null) {
            throw new BusinessException(COMPANY_NOT_FOUND);
        }
        return new CompanyInfo();
    }

    @Override
    public synchronized List<String> queryDeviceTagList(String deviceId, int a) throws BusinessException {
        Object value = setting(deviceId, "queryDeviceTagList");
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<String>) value);
        } else if (value instanceof String) {
            list.add((String) value);
        }
        return list;
    }

    @Override
    public synchronized UpgradeInfo queryUpgradeInfo(String deviceId, int c) throws BusinessException {
        Object value = setting(deviceId, "queryUpgradeInfo");
        return value instanceof UpgradeInfo ? (UpgradeInfo) value : new UpgradeInfo();
    }

    @Override
    public synchronized boolean checkAccountRegistered(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        return CloudStore.get().find(accountInfo.getAccount(), platform()) != null;
    }

    @Override
    public synchronized boolean deleteDeviceFromCloud(String deviceId, int a1) throws BusinessException {
        return session().devices.remove(device(deviceId));
    }

    @Override
    public synchronized boolean setDeviceVoiceAssist(String deviceId, String s, String p, String s1, boolean isVoiceAssist, int v) throws BusinessException {
        return set(deviceId, "setDeviceVoiceAssist", s, p, s1, isVoiceAssist);
    }

    @Override
    public synchronized boolean setDeviceVoiceMode(String deviceId, String a, String a1, String mode, boolean modeValue, int requestId) throws BusinessException {
        return set(deviceId, "setDeviceVoiceMode", a, a1, mode, modeValue);
    }

    @Override
    public synchronized boolean setDeviceLanguageCode2(String deviceId, String a, String language, int a2) throws BusinessException {
        return set(deviceId, "setDeviceLanguageCode2", a, language);
    }

    @Override
    public synchronized boolean unbindAccountWithCheck(UniAccountUniversalInfo accountInfo, int a2) throws BusinessException {
        checkCode(accountInfo.getAccount(), accountInfo.getValideCode());
        return unbindAccount(accountInfo, a2);
    }

    @Override
    public synchronized boolean setDeviceNightVision(String deviceId, String b, String c, int e) throws BusinessException {
        return set(deviceId, "setDeviceNightVision", b, c);
    }

    @Override
    public synchronized List<RecordInfo> queryRecordListAlt(RecReqParams recReqParams, int timeout) throws BusinessException {
        return records(recReqParams, recReqParams.getType(), 0);
    }

    @Override
    public synchronized boolean deleteRecordList(List<RecordInfo> recordInfoList, String deviceId, String channelId, String recordType, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        for (RecordInfo info : recordInfoList) {
            Iterator<CloudStore.Record> it = dev.records.iterator();
            while (it.hasNext()) {
                if (it.next().id == info.getId()) {
                    it.remove();
                }
            }
        }
        return true;
    }

    @Override
    public synchronized boolean setDeviceMotionTrigger(String deviceId, String b, int d) throws BusinessException {
        return set(deviceId, "setDeviceMotionTrigger", b);
    }

    @Override
    public synchronized boolean setDeviceZoomLevel(String deviceId, String s, int zoomLevel, int p) throws BusinessException {
        return set(deviceId, "setDeviceZoomLevel", s, zoomLevel);
    }

    @Override
    public synchronized void init(String host, String clientType, String a, String b, String c, String appVersion, int d) {
        CloudStore.get().client.put("host", host);
        CloudStore.get().client.put("clientType", clientType);
        CloudStore.get().client.put("appVersion", appVersion);
    }

    @Override
    public synchronized void saveUserInfo(String deviceToken, String userName) {
        CloudStore.Account me = CloudStore.get().find(userName, platform());
        if (me != null) {
            me.settings.put("pushToken", deviceToken);
        }
    }

    @Override
    public synchronized boolean checkAccount(String account, int timeout) throws BusinessException {
        return CloudStore.get().find(account, platform()) != null;
    }

    @Override
    public synchronized boolean checkAccountAvailable(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        return CloudStore.get().findAnyPlatform(info.getAccount()) == null;
    }

    /**
     * Checks the code sent to the account and does what it was sent for (the info's usage): a
     * sign-up creates the account with the given password, a reset sets the new password, an
     * export sends the account's data to the account (kept under "accountDataExport").
     */
    @Override
    public synchronized boolean checkAccountVerified(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        CloudStore.Account account = CloudStore.get().find(info.getAccount(), platform());
        if (info.getUsage() == UniAccountUniversalInfo.Usage.Register && CloudStore.get().findAnyPlatform(info.getAccount()) != null) {
            throw new BusinessException(ACCOUNT_EXISTS, "An account with this name exists already");
        }
        if (info.getUsage() != UniAccountUniversalInfo.Usage.Register && info.getUsage() != null && account == null) {
            throw new BusinessException(ACCOUNT_NOT_FOUND);
        }
        checkCode(info.getAccount(), info.getValideCode());
        if (info.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            account = CloudStore.get().addAccount(info.getAccount(), platform());
            account.password = info.getPassword();
        } else if (info.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            account.password = info.getPassword();
            account.failures = 0;
        } else if (info.getUsage() == UniAccountUniversalInfo.Usage.AccountInfoExport) {
            account.settings.put("accountDataExport", accountData(account));
            Log.i("CloudStandIn", "account data sent to " + info.getAccount() + ": " + account.settings.get("accountDataExport"));
        }
        return true;
    }

    /** What an export sends: the account's names, country and its devices' serials and names. */
    private static String accountData(CloudStore.Account account) {
        try {
            JSONArray devices = new JSONArray();
            for (CloudStore.Device dev : account.devices) {
                devices.put(new JSONObject().put("deviceId", dev.id).put("name", dev.name));
            }
            return new JSONObject().put("email", account.email).put("phone", account.phone)
                    .put("nickName", account.nickName).put("country", account.country).put("devices", devices).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized boolean checkAccountBound(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        return info.getAccount() != null && (info.getAccount().equals(me.phone) || info.getAccount().equalsIgnoreCase(me.email));
    }

    @Override
    public synchronized boolean bindAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        if (CloudStore.get().findAnyPlatform(info.getAccount()) != null) {
            throw new BusinessException(ACCOUNT_EXISTS);
        }
        checkCode(info.getAccount(), info.getValideCode());
        if (info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            me.phone = info.getAccount();
        } else {
            me.email = info.getAccount();
        }
        return true;
    }

    @Override
    public synchronized boolean checkThirdPartyBound(UniAccountUniversalInfo.ThirdAccountType type, String account, int timeout) throws BusinessException {
        return session().settings.containsKey("third/" + type);
    }

    @Override
    public synchronized String getVerifyCode(UniAccountUniversalInfo info, int timeout) throws BusinessException {
        CloudStore.Account owner = CloudStore.get().findAnyPlatform(info.getAccount());
        if (owner != null && owner.platform != platform()) {
            throw new BusinessException(OTHER_PLATFORM);
        }
        CloudStore.Code code = CloudStore.get().codes.get(info.getAccount());
        long now = System.currentTimeMillis();
        if (code != null && now - code.sentAt < CODE_RESEND_MS) {
            throw new BusinessException(CODE_ALREADY_SENT);
        }
        code = new CloudStore.Code();
        code.value = String.format(Locale.US, "%06d", random.nextInt(1000000));
        code.sentAt = now;
        CloudStore.get().codes.put(info.getAccount(), code);
        Log.i("CloudStandIn", "verification code for " + info.getAccount() + ": " + code.value);
        return info.getAccount();
    }

    @Override
    public synchronized boolean modifyPassword(String oldPassword, String newPassword, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        if (!me.password.equals(oldPassword) && !CloudStore.md5(me.password).equals(oldPassword)) {
            throw new BusinessException(WRONG_PASSWORD, String.valueOf(++me.failures));
        }
        me.password = newPassword;
        return true;
    }

    @Override
    public synchronized boolean modifyCountry(String country, int timeout) throws BusinessException {
        session().country = country;
        return true;
    }

    @Override
    public synchronized boolean modifyNickName(String nickName, int timeout) throws BusinessException {
        session().nickName = nickName;
        return true;
    }

    @Override
    public synchronized boolean updateAccountBinding(UniAccountUniversalInfo info, String verifyCode, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        checkCode(info.getAccount(), verifyCode);
        if (info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            me.phone = info.getAccount();
        } else {
            me.email = info.getAccount();
        }
        return true;
    }

    @Override
    public synchronized boolean dealUnbindMessage(boolean accept, String messageUuid, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        for (CloudStore.Message m : me.messages) {
            if ("unbind".equals(m.kind) && m.uuid.equals(messageUuid)) {
                if (m.handled) {
                    throw new BusinessException(MESSAGE_HANDLED);
                }
                if (accept) {
                    me.devices.remove(device(m.deviceId));
                }
                m.handled = true;
                m.status = accept ? "01" : "02";
                m.dealTime = System.currentTimeMillis();
                return true;
            }
        }
        throw new BusinessException(MESSAGE_NOT_FOUND);
    }

    @Override
    public synchronized boolean addDetector(String deviceId, String userName, String password, String parentId, String detectorId, String defenceModel, String modelId, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        // the hub pairs the detector as its next part (one the app has no serial of gets one)
        CloudStore.Part part = new CloudStore.Part();
        part.sn = parentId == null ? "D" + CloudStore.get().nextId++ : parentId;
        if (dev.settings.containsKey("detector/" + part.sn)) {
            throw new BusinessException(DETECTOR_EXISTS);
        }
        dev.settings.put("detector/" + part.sn, Arrays.asList(detectorId, defenceModel, modelId));
        part.name = part.model = modelId;
        part.type = defenceModel;
        for (CloudStore.Part p : dev.parts) {
            part.shortAddr = Math.max(part.shortAddr, p.shortAddr);
        }
        part.shortAddr++;
        part.area = 1;
        dev.parts.add(part);
        return true;
    }

    @Override
    public synchronized boolean cancelAddDetector(String deviceId, String userName, String password, String detectorId, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        boolean removed = false;
        Iterator<CloudStore.Part> it = dev.parts.iterator();
        while (it.hasNext()) {
            if (it.next().sn.equals(detectorId)) {
                it.remove();
                removed = true;
            }
        }
        return dev.settings.remove("detector/" + detectorId) != null || removed;
    }

    @Override
    public synchronized boolean setSensitivity(String deviceId, String channelId, int sensitivity, int timeout) throws BusinessException {
        device(deviceId).settings.put(channelId + "/sensitivity", sensitivity);
        return true;
    }

    @Override
    public synchronized boolean setSensitivityWithAbility(String deviceId, String channelId, int sensitivity, int timeout) throws BusinessException {
        device(deviceId).settings.put(channelId + "/sensitivity", sensitivity);
        return true;
    }

    @Override
    public synchronized boolean changePassword(String oldPassword, String newPassword, String validCode, int timeout) throws BusinessException {
        CloudStore.Account me = session();
        if (!me.password.equals(oldPassword) && !CloudStore.md5(me.password).equals(oldPassword)) {
            throw new BusinessException(WRONG_PASSWORD, String.valueOf(++me.failures));
        }
        checkCode(me.phone.isEmpty() ? me.email : me.phone, validCode);
        me.password = newPassword;
        return true;
    }

    @Override
    public synchronized boolean setSummerTimeInfo(String deviceId, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        try {
            dev.settings.put("areaIndex", Integer.parseInt(areaIndex));
            dev.settings.put("timeZone", Integer.parseInt(timeZone));
        } catch (NumberFormatException e) {
            throw new BusinessException(BAD_REQUEST, areaIndex + "/" + timeZone);
        }
        dev.settings.put("beginSunTime", beginSumTime);
        dev.settings.put("endSumTime", endSumTime);
        return true;
    }

    @Override
    public synchronized boolean queryFlag(String accessAddr, String appKey, int timeout) throws BusinessException {
        return Boolean.TRUE.equals(session().settings.get("flag/" + appKey));
    }

    @Override
    public synchronized boolean queryAlarmMessages(String deviceId, String childId, List<Long> ids, int timeout, String endTime) throws BusinessException {
        return removeAlarms(deviceId, childId, ids, endTime);
    }

    @Override
    public synchronized boolean queryApAlarmMessages(String deviceId, String childId, List<Long> ids, int timeout) throws BusinessException {
        return removeAlarms(deviceId, childId, ids, "");
    }

    @Override
    public synchronized boolean replyReverseShare(String account, String result, String applyId, String messageId, int timeout) throws BusinessException {
        for (CloudStore.Message m : session().messages) {
            if (String.valueOf(m.id).equals(messageId)) {
                if (m.handled) {
                    throw new BusinessException(MESSAGE_HANDLED);
                }
                m.handled = true;
                return true;
            }
        }
        throw new BusinessException(MESSAGE_NOT_FOUND);
    }

    @Override
    public synchronized boolean modifyDevicePassword(String deviceId, String password, String verifyCode, int timeout) throws BusinessException {
        device(deviceId).encryptPassword = password;
        return true;
    }

    @Override
    public synchronized boolean setRingstone(String deviceId, String channelId, int ring, String relateType, int timeout) throws BusinessException {
        device(deviceId).ringInUse.put(channelId + "/" + relateType, ring);
        return true;
    }

    @Override
    public synchronized boolean deleteRingstone(String deviceId, String channelId, int ringIndex, String relateType, int timeout) throws BusinessException {
        CloudStore.Device dev = device(deviceId);
        String key = channelId + "/" + relateType;
        Iterator<RingstoneConfig.RingBean> it = rings(dev, key).iterator();
        while (it.hasNext()) {
            RingstoneConfig.RingBean ring = it.next();
            if (ring.getIndex() == ringIndex && RingstoneConfig.RingType.custom.name().equals(ring.getRingMode())) {
                it.remove();
                if (Integer.valueOf(ringIndex).equals(dev.ringInUse.get(key))) {
                    dev.ringInUse.remove(key);
                }
                return true;
            }
        }
        return false;
    }
}
