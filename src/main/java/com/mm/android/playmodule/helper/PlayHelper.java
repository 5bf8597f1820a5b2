package com.mm.android.playmodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.DirectCameraParam;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.base.PlayBackInput;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Builds what the player plays (cameras with the device and channel of each window) and answers
 * questions about a window's camera. Ids from 1000000 up are cloud devices and channels (the cloud
 * cache's id plus 1000000); the others are local ones.
 */
public class PlayHelper {

    public enum ScreenMode {port, land}

    /** Where the play page was opened from; its name is the snapshot folder's source. */
    public enum PlayDeviceType {common, preview_nav, door, alarmbox, common_push, alarmbox_push, door_push}

    /** Ordinals match the player's window states (PlayWindow.STATUS_*). */
    public enum PlayState {STATUS_PLAYING, STATUS_PAUSE, STATUS_STOPED, STATUS_REQUESTING, STATUS_TALKING}

    public enum TalkMode {channel, device}

    public enum TalkType {talk, call}

    public enum WindowMode {common, fisheye, ptz, recordcut}

    public enum SpliteMode {one, four, nine, sixteen}

    /** Local file kinds: an MP4, a DAV recording, a DAV being downloaded. */
    public enum VideoType {mp4, dav, online_dav}

    public enum PlayMode {preview, playback, cloud_playback, file, calling}

    /** What a window shows over its picture: see DMSSPlayManager.updateWindowState. */
    public enum WinState {PROGRESS, REFRESH, REPLAY, PLAYING, NONE, NORMAL}

    /** Toolbar buttons of a window, by position. */
    public enum FlashBtn {record}

    /** How the player changed pages: turned, maximised, back from maximised. */
    public enum PageChangeType {page_trun, page_max, page_resume}

    public enum FunctionMode {camera}

    private static final int CLOUD_ID_OFFSET = 1000000;

    /** The attributes of each camera built here, found again from the window that holds it. */
    private static final Map<Camera, Hashtable<String, Object>> CAMERA_ATTRIBUTES = new WeakHashMap<>();

    // ---- windows ----

    public static WindowInfo toWindowInfo(WindowChannelInfo info) {
        if (info == null || info.cameraParam == null) {
            return null;
        }
        Hashtable<String, Object> attributes;
        synchronized (CAMERA_ATTRIBUTES) {
            attributes = CAMERA_ATTRIBUTES.get(info.cameraParam);
            if (attributes == null) {
                attributes = new Hashtable<>();
                CAMERA_ATTRIBUTES.put(info.cameraParam, attributes);
            }
        }
        return new WindowInfo(info.winIndex, info.cameraParam, attributes);
    }

    public static List<WindowInfo> toWindowInfoList(List<WindowChannelInfo> infos) {
        List<WindowInfo> list = new ArrayList<>();
        if (infos != null) {
            for (WindowChannelInfo info : infos) {
                WindowInfo windowInfo = toWindowInfo(info);
                if (windowInfo != null) {
                    list.add(windowInfo);
                }
            }
        }
        return list;
    }

    public static Device getDevice(WindowInfo windowInfo) {
        return windowInfo == null ? null : windowInfo.getDevice();
    }

    public static Channel getChannel(WindowInfo windowInfo) {
        return windowInfo == null ? null : windowInfo.getChannel();
    }

    /** A window that holds no camera, or whose stream is still being opened, takes no action. */
    public static boolean isWindowBusy(WindowChannelInfo info) {
        WindowInfo windowInfo = toWindowInfo(info);
        return windowInfo == null || windowInfo.isLoading();
    }

    /** A cloud record (or an empty window) cannot be dewarped as a fisheye picture. */
    public static boolean isBI(WindowChannelInfo info) {
        return info == null || info.cameraParam == null || info.cameraParam instanceof CloudPBCamera;
    }

    /**
     * True when the window's stream comes through the cloud platform (RTSP / HTTP / cloud record)
     * rather than from the device itself: device functions are then not available.
     */
    public static boolean isFunctionSupported(Camera camera, Context context) {
        return camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera || camera instanceof RTSPPBCamera
                || camera instanceof HttpPBCamera || camera instanceof CloudPBCamera;
    }

    /** True when the window plays a device reached through the device SDK. */
    public static boolean isWindowSupported(WindowInfo windowInfo, Context context) {
        return windowInfo != null && (windowInfo.cameraParam instanceof DirectRTCamera || windowInfo.cameraParam instanceof DirectPBCamera);
    }

    /**
     * Whether the device or channel of a camera lists an ability. Local devices keep no ability
     * list, so they are taken to have it.
     */
    public static boolean isAbilitySupported(Context context, Camera camera, String ability) {
        Hashtable<String, Object> attributes;
        synchronized (CAMERA_ATTRIBUTES) {
            attributes = CAMERA_ATTRIBUTES.get(camera);
        }
        Device device = attributes == null ? null : (Device) attributes.get(WindowInfo.KEY_DEVICE);
        if (device == null || device.getCloudDevice() == null) {
            return true;
        }
        if (device.getCloudDevice().hasAbility(ability)) {
            return true;
        }
        Channel channel = (Channel) attributes.get(WindowInfo.KEY_CHANNEL);
        return channel != null && channel.getChannelEntity() != null && channel.getChannelEntity().hasAbility(ability);
    }

    /** The password dialog offers no "forgot password" for a device shared with this account. */
    public static boolean needDeleteForgetPwd(WindowInfo windowInfo, Context context) {
        Device device = getDevice(windowInfo);
        return device != null && device.getCloudDevice() != null && device.getCloudDevice().getIsShared() != 0;
    }

    /** The device whose picture a window's clip is cut from; null when the window has none. */
    public static Device getSnapshotFile(WindowInfo windowInfo) {
        return getDevice(windowInfo);
    }

    public static SpliteMode getSpliteMode(int splitNumber) {
        switch (splitNumber) {
            case 1:
                return SpliteMode.one;
            case 9:
                return SpliteMode.nine;
            case 16:
                return SpliteMode.sixteen;
            default:
                return SpliteMode.four;
        }
    }

    // ---- devices ----

    /** A device of the cloud platform (PaaS): its records are searched through the platform. */
    public static boolean isPaasDevice(DeviceEntity device) {
        return device != null && device.getDevPlatform() >= 2;
    }

    public static boolean isDeviceOnline(DeviceEntity device) {
        return device != null && "true".equalsIgnoreCase(device.getIsOnline());
    }

    public static boolean isCloudDeviceOffline(DeviceEntity device) {
        return !isDeviceOnline(device);
    }

    private static String account() {
        return ProviderManager.getApiAccountCustomProvider().getUsername(3);
    }

    /** The device of a channel id (local or cloud), with the password the device takes. */
    private static Device deviceOfChannel(Context context, int channelId) {
        if (channelId >= CLOUD_ID_OFFSET) {
            ChannelEntity channelEntity = ChannelDao.getInstance(context, account()).getChannelEntityById(channelId - CLOUD_ID_OFFSET);
            if (channelEntity == null) {
                return null;
            }
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, account()).getDeviceBySN(channelEntity.getDeviceSN());
            return deviceEntity == null ? null : deviceEntity.toDevice();
        }
        return DeviceManager.instance().getDeviceByChannelID(channelId);
    }

    private static Channel channelOf(Context context, int channelId) {
        if (channelId >= CLOUD_ID_OFFSET) {
            ChannelEntity channelEntity = ChannelDao.getInstance(context, account()).getChannelEntityById(channelId - CLOUD_ID_OFFSET);
            return channelEntity == null ? null : channelEntity.toChannel();
        }
        return ChannelManager.instance().getChannelByID(channelId);
    }

    private static Hashtable<String, Object> attributes(Device device, Channel channel) {
        Hashtable<String, Object> attributes = new Hashtable<>();
        attributes.put(WindowInfo.KEY_DEVICE, device);
        attributes.put(WindowInfo.KEY_CHANNEL, channel);
        return attributes;
    }

    private static void register(Camera camera, Hashtable<String, Object> attributes) {
        synchronized (CAMERA_ATTRIBUTES) {
            CAMERA_ATTRIBUTES.put(camera, attributes);
        }
    }

    /**
     * Fills the device part of a camera: a local device is reached at its address with its
     * account; a cloud device through the session the app opens by its serial number.
     */
    private static void fillDevice(DirectCameraParam param, Device device, Channel channel) {
        param.setCameraName(device.getDeviceName() + "-" + channel.getName());
        param.setChannel(channel.getNum());
        if (device.getCloudDevice() != null) {
            DeviceEntity entity = device.getCloudDevice();
            param.setDeviceIp(entity.getSN());
            param.setUserName(entity.getUserName());
            param.setPwd(entity.getRealPwd());
            param.setLoginHandle(LoginModule.instance().getLoginHandle(device).handle);
        } else {
            param.setDeviceIp(device.getIp());
            try {
                param.setPort(Integer.parseInt(device.getPort()));
            } catch (NumberFormatException e) {
                param.setPort(37777);
            }
            param.setUserName(device.getUserName());
            param.setPwd(device.getPassWord());
        }
        param.getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
    }

    // ---- what the player plays ----

    /**
     * Live video of the channels, one window each from the window at startPosition on; channels
     * whose device or channel no longer exists are left out.
     */
    public static PlayParams buildPlayParams(Context context, int startPosition, DMSSPlayManager playManager, List<Integer> channelIds) {
        PlayParams params = new PlayParams();
        if (channelIds == null) {
            return params;
        }
        int position = startPosition;
        for (Integer channelId : channelIds) {
            Device device = deviceOfChannel(context, channelId);
            Channel channel = channelOf(context, channelId);
            if (device == null || channel == null) {
                continue;
            }
            addLiveCamera(params, playManager.getWindowIndexByPosition(position), device, channel);
            position++;
        }
        return params;
    }

    /**
     * Live video of a device stored without channel rows (a door station added by its address):
     * its channel 0, named after the device, in the first window.
     */
    public static PlayParams buildDevicePlayParams(DMSSPlayManager playManager, Device device) {
        Channel channel = new Channel();
        channel.setdId(device.getId());
        channel.setName(device.getDeviceName());
        PlayParams params = new PlayParams();
        addLiveCamera(params, playManager.getWindowIndexByPosition(0), device, channel);
        return params;
    }

    private static void addLiveCamera(PlayParams params, int winIndex, Device device, Channel channel) {
        DirectCameraParam param = new DirectCameraParam();
        fillDevice(param, device, channel);
        int streamType = channel.getStreamType();
        if (channel.getChannelEntity() != null) {
            // the cloud cache keeps the stream type plus 2
            streamType = Math.max(0, channel.getChannelEntity().getStreamType() - 2);
        }
        param.setStreamType(streamType);
        DirectRTCamera camera = new DirectRTCamera(param);
        Hashtable<String, Object> attributes = attributes(device, channel);
        register(camera, attributes);
        params.addCamera(winIndex, camera, attributes);
    }

    /** A device's recordings of one channel between two times, with the files found there. */
    public static PlayParams createPlaybackParams(PlayBackInput input) {
        PlayParams params = new PlayParams();
        if (input == null || input.channelIds == null || input.channelIds.isEmpty()) {
            return null;
        }
        int channelId = input.channelIds.get(0);
        Device device = deviceOfChannel(input.context, channelId);
        Channel channel = channelOf(input.context, channelId);
        if (device == null || channel == null) {
            return null;
        }
        DirectPBCameraParam param = new DirectPBCameraParam();
        fillDevice(param, device, channel);
        param.setStartTime(input.startTime);
        param.setEndTime(input.endTime);
        param.setOffsetTime(input.extraFlag);
        if (input.recordFiles != null) {
            for (NET_RECORDFILE_INFO file : input.recordFiles) {
                param.addRecordFile(toRecordFile(file));
            }
        }
        DirectPBCamera camera = new DirectPBCamera(param);
        Hashtable<String, Object> attributes = attributes(device, channel);
        register(camera, attributes);
        params.addCamera(input.winIndex, camera, attributes);
        return params;
    }

    /** As createPlaybackParams, from the values one by one. */
    public static PlayParams getPBPlayParmsByChannelId(Context context, int winIndex, List<Integer> channelIds, int startTime, int endTime,
                                                       List<NET_RECORDFILE_INFO> recordFiles, int playbackType, int recordFileType,
                                                       String fileName, int offset, boolean remote, Object tag, Object extra) {
        PlayBackInput input = new PlayBackInput();
        input.context = context;
        input.winIndex = winIndex;
        input.channelIds = channelIds;
        input.startTime = startTime;
        input.endTime = endTime;
        input.recordFiles = recordFiles;
        input.playbackType = playbackType;
        input.recordFileType = recordFileType;
        input.fileName = fileName;
        input.extraFlag = offset;
        return createPlaybackParams(input);
    }

    private static RecordFileInfo toRecordFile(NET_RECORDFILE_INFO info) {
        RecordFileInfo file = new RecordFileInfo();
        file.ch = info.ch;
        file.size = info.size;
        file.driveNo = info.driveno;
        file.startCluster = info.startcluster;
        file.recordFileType = info.nRecordFileType;
        file.importantReCId = info.bImportantRecID;
        file.hint = info.bHint;
        file.recType = info.bRecType;
        file.fileName = info.filename == null ? "" : String.valueOf(info.filename).trim();
        file.beginTime = (int) TimeUtils.NetTimeToSecode(info.starttime);
        file.endTime = (int) TimeUtils.NetTimeToSecode(info.endtime);
        return file;
    }

    /** A file on the phone (an MP4 or DAV recording), played from its start to its end. */
    public static PlayParams createLocalFileParams(String filePath, int videoType) {
        PlayParams params = new PlayParams();
        RTSPPBCameraParam param = new RTSPPBCameraParam();
        param.setUrl(filePath);
        param.setCameraName(new File(filePath).getName());
        param.setStartTime(0);
        param.setEndTime(fileDuration(filePath));
        RTSPPBCamera camera = new RTSPPBCamera(param);
        Hashtable<String, Object> attributes = new Hashtable<>();
        register(camera, attributes);
        params.addCamera(0, camera, attributes);
        return params;
    }

    /** The length in seconds of a media file, 0 when it cannot be read. */
    private static int fileDuration(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    /**
     * A cloud recording of a device channel, opened with the device password (the key of the
     * encrypted record) and played from its start.
     */
    public static PlayParams buildCloudPlayParam(RecordInfo recordInfo, String password, int winCount) {
        PlayParams params = new PlayParams();
        RTSPPBCameraParam param = new RTSPPBCameraParam();
        param.setUrl("cloud://" + recordInfo.getDeviceSnCode() + "/" + recordInfo.getChannelIndex() + "/" + recordInfo.getFileName());
        param.setCameraName(recordInfo.getFileName());
        param.setStartTime((int) (recordInfo.getStartTime() / 1000));
        param.setEndTime((int) (recordInfo.getEndTime() / 1000));
        param.setPsk(password == null ? "" : password);
        param.setEncrypt(!TextUtils.isEmpty(password));
        CloudPBCamera camera = new CloudPBCamera(param);
        Hashtable<String, Object> attributes = new Hashtable<>();
        DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), account())
                .getDeviceBySN(recordInfo.getDeviceSnCode());
        if (deviceEntity != null) {
            attributes.put(WindowInfo.KEY_DEVICE, deviceEntity.toDevice());
        }
        register(camera, attributes);
        params.addCamera(0, camera, attributes);
        return params;
    }

    /** The picture file kept for a channel (its last frame), as the channel lists show it. */
    public static String buildPlayUrl(String deviceId, int channelNo, boolean cloud, boolean fileBrowser, String recordName) {
        String name = (cloud ? "cloud_" : "") + deviceId + "_" + channelNo;
        if (!TextUtils.isEmpty(recordName)) {
            name = name + "_" + recordName;
        }
        return SDCardUtil.getThumbPath() + "/" + name + ".jpg";
    }

    public static PBRecordType createRecordType(Context context, int recordType) {
        int name;
        switch (recordType) {
            case 0:
                name = R.string.pb_record_normal;
                break;
            case 1:
                name = R.string.pb_record_alarm;
                break;
            case 2:
                name = R.string.pb_record_motion;
                break;
            case 3:
                name = R.string.pb_record_smart;
                break;
            case 4:
                name = R.string.push_type_smartmotionvehicle;
                break;
            case 5:
                name = R.string.push_type_smartmotionhuman;
                break;
            default:
                return new PBRecordType(context.getString(R.string.pb_record_all), -1);
        }
        return new PBRecordType(context.getString(name), recordType);
    }

    /** How many seconds after an alarm its message playback goes on. */
    public static int getPlaybackEndOffset() {
        return 30;
    }

    // ---- talk ----

    public static String buildOptHandle(String deviceSn, int channel) {
        return "talk_" + deviceSn + "_" + channel;
    }

    /**
     * The talker for a window: the window's device session, and its channel when the talk is with
     * the channel. Null when the device cannot be reached.
     */
    public static BaseTalker getTalkerByCamera(Context context, WindowInfo windowInfo, TalkMode talkMode, TalkType talkType, boolean optHandleOk) {
        Device device = getDevice(windowInfo);
        if (device == null) {
            return null;
        }
        long handle = LoginModule.instance().getLoginHandle(device).handle;
        if (handle == 0) {
            return null;
        }
        int channel = talkMode == TalkMode.channel ? windowInfo.getChannelNum() : -1;
        BaseTalker talker = new BaseTalker(talkMode.name(), talkType.name(), handle, channel, windowInfo.getDeviceSn());
        talker.setOptHandleOk(optHandleOk);
        return talker;
    }

    /** The talker for a device picked by id (cloud devices from 1000000 up). */
    public static BaseTalker createDeviceTalker(int deviceId, TalkMode talkMode, TalkType talkType, IBasePlayModel model) {
        Device device;
        if (deviceId >= CLOUD_ID_OFFSET) {
            DeviceEntity entity = model.getCloudDeviceById(deviceId - CLOUD_ID_OFFSET);
            device = entity == null ? null : entity.toDevice();
        } else {
            device = model.getDeviceById(deviceId);
        }
        if (device == null) {
            return null;
        }
        long handle = LoginModule.instance().getLoginHandle(device).handle;
        if (handle == 0) {
            return null;
        }
        String sn = device.getCloudDevice() != null ? device.getCloudDevice().getSN() : device.getIp();
        return new BaseTalker(talkMode.name(), talkType.name(), handle, -1, sn);
    }

    // ---- files ----

    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static void removeFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    // ---- events ----

    public static void postEvent(String code) {
        new PlayEvent(code).notifyEvent();
    }

    public static void postEvent(String code, Bundle bundle) {
        new PlayEvent(code, bundle).notifyEvent();
    }
}
