package com.mm.android.playmodule.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryDoorPreviewDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryPreviewDao;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

/**
 * Model shared by the preview and playback screens. It keeps view settings in the private
 * "dss_config" preferences and reads devices and channels from local managers and from cloud DAOs
 * opened for the name returned by getUsername(3).
 */
public class BasePlayModel implements IBasePlayModel {

    /**
     * Taken once when the model is built and reused for every preferences and DAO lookup.
     */
    Context context = ProviderManager.getAppProvider().getAppContext();

    RxThread rxThread = new RxThread();

    /**
     * Stored under "preSplit"; getSplitNumber() reads it back and falls back to 4 when it was never set.
     * apply() writes to disk in the background, so readers in this process see the value at once.
     */
    @Override
    public void saveSplitNumber(int splitNum) {
        SharedPreferences.Editor editor = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
        editor.putInt("preSplit", splitNum);
        editor.apply();
    }

    @Override
    public Device getDeviceByChannel(int deviceId) {
        return DeviceManager.instance().getDeviceByChannelID(deviceId);
    }

    @Override
    public boolean isMemorySwitchOn() {
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("memorySwitchState", false);
    }

    @Override
    public Channel getChannelByDidAndNum(int deviceId, int channel) {
        return ChannelManager.instance().getChannelByDIDAndNum(deviceId, channel);
    }

    /**
     * getPreviewMaxWindowChannel() and getSavedPreviewMaxWindowChannel() read the same key written by setPreviewMaxWindow(). getPreviewMaxWindowChannel() falls back to 0 and getSavedPreviewMaxWindowChannel() to -1000, so getSavedPreviewMaxWindowChannel()
     * lets a caller tell "never stored" apart from a stored 0.
     */
    @Override
    public int getPreviewMaxWindowChannel() {
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("privewMaxwindowchannel", 0);
    }

    @Override
    public ChannelEntity getCloudChannel(int channelId) {
        return ChannelDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId);
    }


    @Override
    public int getSavedPreviewMaxWindowChannel() {
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("privewMaxwindowchannel", -1000);
    }

    @Override
    public void setMemorySwitchOn(boolean state) {
        SharedPreferences.Editor editor = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("memorySwitchState", state);
        editor.apply();
    }

    /**
     * Runs on an rxThread worker. handler must be non-null because doTask posts to it. On return
     * it gets what=1 with the Boolean result. If modifyDevicePassword throws, no message is posted from here.
     */
    @Override
    public void verifyDevicePassword(final String userName, final String devicePwd, final String sn, final Handler handler) {
        final BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderManager.getSaasService().modifyDevicePassword(userName, devicePwd, sn, 15 * 1000);
                handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Both keys go in one apply(), so they are written together; isPlaybackMaxWindow() reads the flag back with
     * default false.
     */
    @Override
    public void setRecordingState(boolean isMax,int selecedIndex) {
        SharedPreferences.Editor editor = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("playbackMaxWindow", isMax);
        editor.putInt("playbackmaxwindowIndex", selecedIndex);
        editor.apply();
    }

    @Override
    public List<MemoryPreviewEntity> getMemoryPreviews() {
        MemoryPreviewDao dao = MemoryPreviewDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        return dao.getMemoryPreviewList();
    }

    /**
     * The local stream type is stored exactly as given, unlike updateCloudChannelStreamType(), which shifts it.
     */
    @Override
    public void updateChannelStreamType(int id, int streamType) {
        LogHelper.d("blue","local: channelId = "+id +", streamType = "+streamType,null);
        ChannelManager.instance().updateChannelStreamType(id, streamType);
    }

    @Override
    public Channel getChannelById(int channelId) {
        return ChannelManager.instance().getChannelByID(channelId);
    }

    @Override
    public DeviceEntity getCloudDeviceById(int deviceId) {
        return DeviceDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3)).getDeviceById(deviceId);
    }

    @Override
    public void updateDevicePassword(int cameraId, String devicePwd) {
        // IDs from 1000000 upwards belong to cloud devices
        if (cameraId >= 1000000) {
            DeviceDao dao = DeviceDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            // Cloud ids carry an offset of 1000000; for example, 1000005 looks up DAO device 5. If
            // no such device exists, nothing is written.
            DeviceEntity deviceEntity = dao.getDeviceById(cameraId - 1000000);
            if (deviceEntity != null) {
                // Cloud passwords are AES-256 encrypted through Easy4IpComponentApi with the key
                // from the user provider's getToken() before storing.
                String pwdAes256 = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getUserProvider().getToken(), devicePwd);
                deviceEntity.setPassWord(pwdAes256);
                dao.updateDevice(deviceEntity);
            }
        } else {
            // Any failure in encrypting or storing is only printed, so the stored local password
            // stays as it was.
            try {
                String normalPwd = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", devicePwd);
                DeviceManager.instance().updateDevicePwd(normalPwd, cameraId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The snapshot burst setting: 1 takes 3 pictures a second apart, 2 takes 5, others one.
     */
    @Override
    public int getCaptureCycle() {
        return DssConfigPreferencesUtils.getInstance(context).getCaptureMode();
    }

    /** The PTZ step (speed) set in the local settings. */
    @Override
    public int getPlatformStatus() {
        return DssConfigPreferencesUtils.getInstance(context).getPTZConfig();
    }

    @Override
    public boolean isPlaybackMaxWindow() {
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("playbackMaxWindow", false);
    }

    public void addMemoryDoorPreview(MemoryDoorPreviewEntity entity) {
        MemoryDoorPreviewDao dao = MemoryDoorPreviewDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        dao.add(entity);
    }

    public void addMemoryPreview(MemoryPreviewEntity entity) {
        MemoryPreviewDao dao = MemoryPreviewDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        dao.add(entity);
    }

    /**
     * Background task that adds each MemoryPreviewEntity in entities to the DAO, one add per item.
     * It is built with a null handler, so nothing is posted.
     */
    public void addMemoryPreviews(final List<MemoryPreviewEntity> entities) {
        final BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                MemoryPreviewDao dao = MemoryPreviewDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
                for (MemoryPreviewEntity entity: entities) {
                    dao.add(entity);
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    public void clearMemoryPreviews(boolean isDoor) {
        if(isDoor){
            MemoryDoorPreviewDao dao = MemoryDoorPreviewDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            dao.deleteAllMemoryPreview();
        }else{
            MemoryPreviewDao dao = MemoryPreviewDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            dao.deleteAllMemoryPreview();
        }
    }

    public List<MemoryDoorPreviewEntity> getMemoryDoorPreviews() {
        MemoryDoorPreviewDao dao = MemoryDoorPreviewDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        return dao.getMemoryPreviewList();
    }


    /**
     * Returns true if either the device or the channel lists functionCode in its ability. The
     * device is checked first. A missing entity or null ability just moves on, and the result is
     * false when neither matches.
     */
    public boolean hasFunction(int deviceId, int channelId, String functionCode) {
        DeviceEntity deviceEntity = getCloudDeviceById(deviceId);
        if (deviceEntity != null && deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(functionCode)) {
            return true;
        }

        ChannelEntity channelEntity = getCloudChannel(channelId);
        if (channelEntity != null && channelEntity.getAbility() != null && channelEntity.getAbility().contains(functionCode)) {
            return true;
        }
        return false;
    }

    /**
     * A null from getDeviceById() passes through. A stored Device that is not a DoorDevice throws
     * ClassCastException.
     */
    @Override
    public DoorDevice getDoorDevice(int id) {
        return (DoorDevice) getDeviceById(id);
    }

    /**
     * Protected so the LoginHandleTask background task can fetch the handle.
     */
    protected long getLoginHandle(Device device) {
        return LoginModule.instance().getLoginHandle(device).handle;
    }

    @Override
    public int getSplitNumber() {
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("preSplit", 4);
    }

    /**
     * Runs on a worker with no handler, so the caller gets no result. When no memory channel is
     * stored for isDoor, or its channel list is empty, addMemoryChannel is called; otherwise updateMemoryChannel.
     */
    public void saveMemoryChannel(final MemoryChannel memoryChannel, final boolean isDoor) {
        final BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                MemoryChannel lastChannel = MemoryChannelManager.instance().getMemoryChannel(isDoor);
                if (lastChannel == null || lastChannel.getChannels().size() <= 0) {
                    MemoryChannelManager.instance().addMemoryChannel(memoryChannel, isDoor);
                } else {
                    MemoryChannelManager.instance().updateMemoryChannel(memoryChannel, isDoor);
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Read back by isPreviewMaxWindow() (default false) and by getPreviewMaxWindowChannel()/getSavedPreviewMaxWindowChannel() with their differing defaults.
     */
    @Override
    public void setPreviewMaxWindow(boolean isMax,int maxWindowChannel) {
        SharedPreferences.Editor editor = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("privewMaxWindow", isMax);
        editor.putInt("privewMaxwindowchannel",maxWindowChannel);
        editor.apply();
    }

    /**
     * Returns null, not an empty list, when no cloud device has this SN.
     */
    @Override
    public List<ChannelEntity> getChannelListBySn(String deviceSN) {
        List<ChannelEntity> list = null;
        if (getCloudDeviceBySn(deviceSN) != null) {
            list = ChannelDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceSN);
        }

        return list;
    }

    @Override
    public Device getDeviceById(int deviceId) {
        return DeviceManager.instance().getDeviceByID(deviceId);
    }

    @Override
    public void updateDeviceLogin(int id, int loginMode) {
        DeviceManager.instance().updateDeviceLoginMode(id, loginMode, LoginModule.LOGIN_COMMON_TYPE);
        DeviceLoginModeCache.newInstance().change(id, LoginModule.LOGIN_COMMON_TYPE);
    }

    /**
     * Uses the same 1000000 offset as updateDevicePassword() and stores the stream type plus 2. For example, id
     * 1000003 with type 1 sets DAO channel 3 to type 3.
     */
    @Override
    public void updateCloudChannelStreamType(int id, int type) {
        LogHelper.d("blue","cloud: channelId = "+id +", streamType = "+type,null);
        ChannelDao dao = ChannelDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        dao.updateChannelStreamType(id - 1000000, type + 2);
    }

    /**
     * Returns null when no cloud device has this SN, even if a channel row exists.
     */
    @Override
    public ChannelEntity getChannelBySnAndNum(String deviceSN, int channelNumber) {
        ChannelEntity channelEntity = null;
        if (getCloudDeviceBySn(deviceSN) != null) {
            channelEntity = ChannelDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceSN, channelNumber);
        }

        return channelEntity;
    }

    @Override
    public boolean isPreviewMaxWindow() {
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("privewMaxWindow", false);
    }

    @Override
    public MemoryChannel getMemoryChannel(boolean isDoor) {
        return MemoryChannelManager.instance().getMemoryChannel(isDoor);
    }

    /**
     * getChannelListBySn() and getChannelBySnAndNum() also use this lookup as an existence check before querying channels.
     */
    @Override
    public DeviceEntity getCloudDeviceBySn(String deviceSN) {
        DeviceDao dao = DeviceDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        return dao.getDeviceBySN(deviceSN);
    }

    /**
     * Background task that posts what=1 carrying the device's login handle as a Long. device, handler
     * and owner must be set before it runs.
     */
    static class LoginHandleTask extends BaseRxOnSubscribe {
        Device device;
        Handler handler;
        BasePlayModel owner;

        @Override
        public void doTask() {
            long loginHandle = owner.getLoginHandle(device);
            Message msg = handler.obtainMessage(1, Long.valueOf(loginHandle));
            msg.sendToTarget();
        }

        protected LoginHandleTask() {
            super(null);
        }
    }
}
