/*
 * Backs one device's settings screen: it reads the device and channel from the screen's intent,
 * chooses which rows and header values to show, and answers each row. A device reached directly is
 * served through DeviceFunctionLocalDispatcher or the device SDK, and a cloud device through
 * cloud-service calls run on worker threads. The private cloud helper posts every cloud answer to
 * a main-looper Handler and drops it once the view is gone or inactive. dispatchIntentData has to
 * run first, because it sets device and channelNum and creates the dispatcher that most other
 * methods use without checking. Deletion goes from the confirm dialog's listener through three
 * nested Runnable classes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.diapatcher.DeviceFunctionLocalDispatcher;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.callback.DefenceCallBack;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeActivity;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.solar.GetSolarSystemTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings hub of one device. A device the phone reaches directly (ids below 1000000) is
 * asked through the device SDK, mostly by DeviceFunctionLocalDispatcher; a cloud device through
 * the cloud. Several contract methods carry names unrelated to their job (the hub's rows call
 * them so): each says below what it does.
 */
public class DeviceFunctionCombinePresenter<T extends DeviceFunctionCombineConstract.View> extends BasePresenter<T>
        implements DeviceFunctionCombineConstract.Presenter {
    /** Cloud devices carry ids from here on. */
    private static final int CLOUD_ID_BASE = 1000000;
    /** The device SDK's control that restarts a device. */
    private static final int CTRL_REBOOT = 0;
    /**
     * Timeout handed to every cloud-service call in this class, including the delete check in
     * ServerDeleteTask. The device SDK calls use their own 5000 instead.
     */
    private static final int TIMEOUT = 15000;
    /** Fill light mode codes in the order of the hub's left wheel: intelligent, white light, infrared. */
    private static final int[] MODE_CODES = {5, 2, 4};
    /** Operation codes in the order of the right wheel: auto, on, off. */
    private static final int[] OPERATION_CODES = {4, 1, 5};

    /**
     * Bound to the main looper. Worker threads post their results here, so view methods run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in dispatchIntentData with this presenter's handler and stays null until then.
     * Methods that delegate to it need that call to have happened.
     */
    private DeviceFunctionLocalDispatcher<T> dispatcher;
    /**
     * Replaced by the stored copy for devices reached directly, both in dispatchIntentData and in
     * resetSettings.
     */
    private Device device;
    /**
     * -1 means no channel was chosen. channel() turns it into "0" for cloud calls, and
     * loadAlarmSchedule and loadCloudInfo treat any value of 0 or more as a single-channel view.
     */
    private int channelNum = -1;
    /**
     * Set by every loadNetwork answer, including a failed one, which leaves it null.
     * getCurrentWifi and openWifiConfig read it later.
     */
    private CurWifiInfo currentWifi;
    /**
     * Starts unknown and is overwritten by each checkDefenceState answer; a failed check writes
     * unknown again.
     */
    private AppConstant.Defence defenceState = AppConstant.Defence.unKnown;

    public DeviceFunctionCombinePresenter(T view) {
        super(view);
    }

    /**
     * Work run on the worker thread. A BusinessException thrown here becomes success=false.
     */
    private interface CloudCall<R> {
        R call() throws BusinessException;
    }

    /**
     * Called on the UI thread. When success is false the result is null, unless the call returned
     * before failing.
     */
    private interface CloudResult<R> {
        void onResult(boolean success, R result);
    }

    /** Runs a cloud call off the UI thread and hands its answer to the view's thread. */
    private <R> void cloud(final CloudCall<R> call, final CloudResult<R> result) {
        // Each call gets its own new thread, so two calls in flight run at the same time and their
        // answers can arrive in either order.
        new Thread(() -> {
            R value = null;
            boolean success;
            try {
                value = call.call();
                success = true;
            } catch (BusinessException e) {
                success = false;
            }
            // Copied into final locals because the posted lambda can only capture effectively
            // final values.
            final boolean ok = success;
            final R answer = value;
            handler.post(() -> {
                // Drops the answer if the view reference was cleared or the screen is no longer
                // active. Callbacks can therefore call mView.get() without checking for null.
                if (mView.get() != null && mView.get().isViewActive()) {
                    result.onResult(ok, answer);
                }
            });
        }).start();
    }

    private boolean isCloudDevice() {
        // Needs both an id of 1000000 or more and an attached cloud entity. For example, id
        // 1000005 with no cloud entity counts as reached directly, so sn() returns its IP field.
        return device != null && device.getId() >= CLOUD_ID_BASE && device.getCloudDevice() != null;
    }

    private DeviceEntity cloudDevice() {
        // Callers must first make sure the device is a cloud device. Otherwise the entity may be
        // null.
        return device.getCloudDevice();
    }

    private String sn() {
        // The key sent to cloud calls: the serial of a cloud device, or the IP field otherwise.
        return isCloudDevice() ? cloudDevice().getSN() : device.getIp();
    }

    private String channel() {
        // For example, channelNum -1 gives "0" and channelNum 2 gives "2".
        return String.valueOf(channelNum < 0 ? 0 : channelNum);
    }

    /** The device comes with the screen ("device"); a local one is read again from the store. */
    @Override
    public void dispatchIntentData(Intent intent) {
        device = (Device) intent.getSerializableExtra(AppConstant.DEVICE);
        // The "channelNum" extra defaults to -1 when the intent does not carry it.
        channelNum = intent.getIntExtra("channelNum", -1);
        // Only ids below the cloud base are refreshed. A cloud device keeps the copy from the
        // intent, and a failed store lookup also keeps the intent's copy.
        if (device != null && device.getId() < CLOUD_ID_BASE) {
            Device stored = DeviceManager.instance().getDeviceByID(device.getId());
            if (stored != null) {
                device = stored;
            }
        }
        // Built even when no device came with the intent. The dispatcher posts through the same
        // handler, so its answers reach the view on the main thread too.
        dispatcher = new DeviceFunctionLocalDispatcher<>(mView.get(), this, handler);
    }

    @Override
    public Device getDevice() {
        return device;
    }

    public int getChannelNum() {
        return channelNum;
    }

    @Override
    public int getSelectedIndex() {
        // Returns the same channelNum as getChannelNum.
        return channelNum;
    }

    /** A recorder the phone reaches directly: more than one channel. */
    public boolean isXvrDevice() {
        // For example, type 0 with 4 channels gives true; type 0 with 1 channel, or any cloud
        // device, gives false.
        return device != null && !isCloudDevice() && device.getType() == 0 && device.getChannelCount() > 1;
    }

    @Override
    public boolean isCloudEnabled() {
        return ProviderManager.getAppProvider().isCloudEnabled();
    }

    /** The delete confirmation's cloud check takes the device's serial. */
    String getDeleteDeviceParam(Device device) {
        // Unlike sn(), this uses the cloud entity whenever one is attached, whatever the id.
        return device.getCloudDevice() != null ? device.getCloudDevice().getSN() : device.getIp();
    }

    /** Removes the device from the phone; open screens hear of it and close. */
    void deleteDevice(Device device) {
        // The order is log out, drop from the store, then broadcast DEVICE_DELETED with the id
        // under "deviceId".
        LoginModule.instance().logOut(device.getId());
        DeviceManager.instance().delDevice(device.getId());
        Bundle bundle = new Bundle();
        bundle.putInt("deviceId", device.getId());
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED, bundle);
    }

    public AppConstant.Defence getDefenceState() {
        return defenceState;
    }

    /**
     * An armed alarm device must be disarmed before its clock or firmware changes: an alarm hub
     * while an area is armed (home "p1" or away "T"), another cloud device while its defence is on,
     * a recorder reached directly while its alarm linkage is on (the disarm row's config).
     */
    public void checkDefenceState(final DefenceCallBack callBack) {
        // Shared by every branch: it stores the state and always reports to the callback, writing
        // unknown on any failure.
        final CloudResult<AppConstant.Defence> result = (ok, defence) -> {
            defenceState = ok ? defence : AppConstant.Defence.unKnown;
            callBack.onDefenceResult(defenceState);
        };
        if (device == null) {
            // With no device the callback runs at once with unknown.
            result.onResult(false, null);
        } else if (isCloudDevice() && cloudDevice().getDeviceType() == 11) {
            final String sn = sn();
            cloud(() -> {
                // One enabled area in either mode is enough, and the match ignores case. For
                // example, a disabled "p1" area plus an enabled "t" area gives defence. An empty
                // area list gives unDefence.
                for (AreaRoomBean area : ProviderManager.getSaasService().queryAreaRoomList(sn, "", "", TIMEOUT)) {
                    if (area.isEnable() && ("p1".equalsIgnoreCase(area.getMode()) || "T".equalsIgnoreCase(area.getMode()))) {
                        return AppConstant.Defence.defence;
                    }
                }
                return AppConstant.Defence.unDefence;
            }, result);
        } else if (isCloudDevice()) {
            // No network call here: an allDefence flag of 1 on the cached entity means defence,
            // and any other value means unDefence.
            result.onResult(true, cloudDevice().getAllDefence() == 1 ? AppConstant.Defence.defence : AppConstant.Defence.unDefence);
        } else if (DeviceAbilityCache.newInstance().hasAbility(device.getId(), "ArmDisArm")) {
            // Captured so the worker thread keeps using this device even if the field is replaced.
            final Device target = device;
            cloud(() -> {
                // The login runs on the worker thread; a handle of 0 means no login.
                LoginHandle handle = LoginModule.instance().getLoginHandle(target);
                NET_CFG_DISABLE_LINKAGE linkage = new NET_CFG_DISABLE_LINKAGE();
                // A zero handle or a failed config read throws a BusinessException carrying the
                // SDK's last error. The callback then receives unknown.
                if (handle.handle == 0 || !INetSDK.GetConfig(handle.handle, 9300, -1, linkage, 5000, null)) {
                    throw new BusinessException(INetSDK.GetLastError());
                }
                // The mapping is inverted: an enabled disable-linkage config means disarmed. For
                // example, bEnable true gives unDefence.
                return linkage.bEnable ? AppConstant.Defence.unDefence : AppConstant.Defence.defence;
            }, result);
        } else {
            // A device without the ability is never treated as armed.
            result.onResult(true, AppConstant.Defence.unDefence);
        }
    }

    /**
     * The header and which rows the device has: a device reached directly offers remote
     * configuration, alarm outputs, its disks' linkage switch and a restart; a cloud device the
     * rows of the cloud.
     */
    @Override
    public void loadAlarmSchedule() {
        T view = mView.get();
        // Returns without touching the view when there is no device or no view.
        if (device == null || view == null) {
            return;
        }
        Context context = view.getContextInfo();
        boolean cloud = isCloudDevice();
        int type = device.getType();
        // The header shows the type label from typeName, then the serial (cloud) or IP (direct),
        // then a fixed icon.
        view.showWifiInfo(context.getString(typeName(type)), cloud ? cloudDevice().getSN() : device.getIp(), R.drawable.devset_device_icon);
        view.showSerialNumber(device.getDeviceName());
        // The channel name is shown only for a chosen channel. An index past the name list falls
        // back to the device name: channelNum 3 with two names shows the device name.
        if (channelNum >= 0) {
            List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(device.getId());
            view.showDeviceIp(channelNum < names.size() ? names.get(channelNum) : device.getDeviceName());
        }
        // -1 for a device reached directly, so hub and door are always false for such devices.
        int cloudType = cloud ? cloudDevice().getDeviceType() : -1;
        boolean hub = cloudType == 11;
        boolean door = isDoorType(cloudType);
        // Counts as video for a cloud device that is not a hub, or for a direct device of type 0.
        boolean video = cloud ? !hub : type == 0;
        // Only a cloud device with isShared 0 counts as owned. A direct device is never owner, so
        // keys 103 and 405 stay hidden for it.
        boolean owner = cloud && cloudDevice().getIsShared() == 0;
        boolean alarmBox = !cloud && (type == 2 || type == 3);
        // Each show call sets one row's visibility by key through showAlarmTime. The keys carry
        // meaning only inside the view.
        show(view, 100, true);
        show(view, 101, channelNum >= 0);
        show(view, 102, cloud);
        show(view, 103, cloud && !hub && owner);
        show(view, 104, cloud && cloudDevice().hasAbility("Siren"));
        show(view, 105, cloud && cloudDevice().hasAbility("AudioEncodeControl"));
        show(view, 106, cloud && cloudDevice().hasAbility("LEDS"));
        for (int key : new int[]{201, 202, 203, 302, 306, 701}) {
            show(view, key, door);
        }
        show(view, 301, alarmBox);
        show(view, 303, cloud && (cloudDevice().hasAbility("COMSEN") || cloudDevice().hasAbility("MDS")));
        show(view, 304, cloud && cloudDevice().hasAbility("SearchLight"));
        show(view, 305, cloud && cloudDevice().hasAbility("WhiteLight"));
        show(view, 307, alarmBox);
        // Keys 308 and 503 start hidden. 503 can be revealed later by loadSolarSystems.
        show(view, 308, false);
        show(view, 309, alarmBox);
        show(view, 310, !cloud && type == 4);
        show(view, 311, alarmBox && device.getChannelCount() > 0);
        show(view, 401, video);
        show(view, 402, cloud);
        show(view, 403, cloud && cloudDevice().hasAbility("WLAN"));
        show(view, 404, cloud && !hub);
        show(view, 405, owner);
        show(view, 406, cloud || type == 0);
        show(view, 501, !cloud && type == 0);
        show(view, 502, !cloud && type == 0);
        show(view, 503, false);
        // Needs dev platform 2 and exactly one channel, for example a single-channel cloud camera.
        show(view, 504, cloud && cloudDevice().getDevPlatform() == 2 && device.getChannelCount() == 1);
        for (int key : new int[]{600, 601, 602}) {
            show(view, key, hub);
        }
        view.showBrightness(View.VISIBLE);
        view.showStorageState(cloud ? View.GONE : View.VISIBLE);
        view.showMotionState(!cloud);
        view.showRecordMode(View.GONE);
        view.showDayNightMode(View.VISIBLE);
        // Direct devices also get their protect state queried through the dispatcher, which
        // reports to the view itself.
        if (!cloud) {
            dispatcher.queryXVRProtectState(device);
        }
        if (!cloud && type == 0) {
            loadSolarSystems();
        }
        // onDeleteSuccess runs once every row has been set. loadSolarSystems calls it again after
        // revealing its row.
        view.onDeleteSuccess();
    }

    /** The cloud's device types of door stations and doorbells. */
    private static boolean isDoorType(int cloudType) {
        // Door types by cloud device type code. Both the header label and the door rows in
        // loadAlarmSchedule use them.
        return cloudType == 5 || cloudType == 12 || cloudType == 15;
    }

    private static void show(DeviceFunctionCombineConstract.View view, int key, boolean visible) {
        // Maps the flag to VISIBLE or GONE; no other visibility is ever used.
        view.showAlarmTime(key, visible ? View.VISIBLE : View.GONE);
    }

    /** The more-parameters row of a camera or recorder reached directly: its solar power systems, if it has any. */
    private void loadSolarSystems() {
        new GetSolarSystemTask(device, (result, systems) -> {
            // The row is revealed only for result 0 with at least one system and a live, active
            // view. Any other outcome leaves it hidden.
            if (result == 0 && !systems.isEmpty() && mView.get() != null && mView.get().isViewActive()) {
                show(mView.get(), 503, true);
                mView.get().onDeleteSuccess();
            }
        }).execute();
    }

    private int typeName(int type) {
        // For a cloud device the type argument is ignored and the cloud type decides. For a direct
        // device, a type outside 1 to 4 (for example 7) falls to the camera label.
        if (isCloudDevice()) {
            int cloudType = cloudDevice().getDeviceType();
            return cloudType == 11 ? R.string.devset_type_alarm_hub
                    : isDoorType(cloudType) ? R.string.devset_type_door : R.string.devset_type_camera;
        }
        switch (type) {
            case 1:
                return R.string.devset_type_door;
            case 2:
            case 3:
                return R.string.devset_type_alarmbox;
            case 4:
                return R.string.devset_type_access;
            default:
                return R.string.devset_type_camera;
        }
    }

    /** Online state: a cloud device as the cloud reports it, a direct one by logging in. */
    @Override
    public void rebootDevice() {
        if (device == null) {
            return;
        }
        if (isCloudDevice()) {
            // The first argument is true when offline, and "true" is matched ignoring case. For
            // example, isOnline "TRUE" passes false, and a null value passes true.
            mView.get().showNotifyState(!"true".equalsIgnoreCase(cloudDevice().getIsOnline()), false, true);
            return;
        }
        final Device target = device;
        new Thread(() -> {
            final LoginHandle handle = LoginModule.instance().getLoginHandle(target);
            handler.post(() -> {
                if (mView.get() != null && mView.get().isViewActive()) {
                    // A zero login handle is reported as offline.
                    mView.get().showNotifyState(handle.handle == 0, false, true);
                }
            });
        }).start();
    }

    /** Restarts the device after the user confirms. */
    @Override
    public void loadNotify() {
        // The view is taken when the dialog is built. The confirm handler uses that same object
        // for the progress dialog.
        final T view = mView.get();
        new CommonAlertDialog.Builder(view.getContextInfo()).setMessage(R.string.devset_restart_confirm)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    view.showProgressDialog(R.string.common_msg_wait, false);
                    // The device is captured at confirm time for the worker thread.
                    final Device target = device;
                    new Thread(() -> {
                        LoginHandle handle = LoginModule.instance().getLoginHandle(target);
                        // The result is the login's error code when there is no handle, 0 when the
                        // control succeeds, and the SDK's last error otherwise.
                        final int result = handle.handle == 0 ? handle.errorCode
                                : INetSDK.ControlDevice(handle.handle, CTRL_REBOOT, null, 5000) ? 0 : INetSDK.GetLastError();
                        if (result == 0) {
                            // Only after a successful restart is the login dropped, so the next
                            // access logs in afresh.
                            LoginModule.instance().logOut(target.getId());
                        }
                        handler.post(() -> {
                            if (mView.get() == null || !mView.get().isViewActive()) {
                                return;
                            }
                            mView.get().hideProgressDialog();
                            if (result == 0) {
                                mView.get().showToastInfo(R.string.devset_restarting, 20000);
                                mView.get().onRebootFinished();
                            } else {
                                // showLanguage receives the failure code from either the login or
                                // the SDK.
                                mView.get().showLanguage(result);
                            }
                        });
                    }).start();
                }).show();
    }

    /** Deletes the device after the user confirms (a synchronised cloud device on the server first). */
    @Override
    public void loadLinkage() {
        // The listener is given the device held when the dialog is built.
        new CommonAlertDialog.Builder(mView.get().getContextInfo()).setMessage(R.string.devset_delete_confirm)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DeleteConfirmListener(this, device))
                .show();
    }

    /** The device's firmware: a newer version on the cloud (or the device's own upgrade check). */
    @Override
    public void loadSwitches() {
        if (!isCloudDevice()) {
            // Devices reached directly go to the dispatcher's own upgrade check, with false as its
            // flag.
            dispatcher.getLocalUpgrade(device, false);
            return;
        }
        final String sn = sn();
        // A failed check shows ok=false with canBeUpgrade false. The version strings are always
        // passed empty.
        cloud(() -> ProviderManager.getSaasService().checkDeviceUpgradeable(sn, TIMEOUT), (ok, canUpgrade) -> {
            DeviceVersion version = new DeviceVersion();
            version.setCanBeUpgrade(ok && canUpgrade);
            mView.get().showVersionInfo(ok, "", "", version);
        });
    }

    /** The upgrade row: a direct device upgrades through the device SDK, a cloud one shows its version. */
    @Override
    public void loadStreamType() {
        // Uses the view's context and leaves the choice between direct and cloud to
        // openUpgradePage.
        openUpgradePage(mView.get().getContextInfo());
    }

    @Override
    public void openUpgradePage(Context context) {
        if (!isCloudDevice()) {
            dispatcher.goLocalUpgrade(device);
            return;
        }
        Intent intent = new Intent();
        // The cloud upgrade page is always opened with an empty current version.
        intent.putExtra("currentVersion", "");
        mView.get().startPage(intent, CloudUpgradeLatestActivity.class);
    }

    /** Whether the device is shared with others (the share row of the device's owner). */
    @Override
    public void loadAlarmOut() {
        // Only the owner's device is asked about sharing. Shared-in and direct devices return
        // without updating the view.
        if (!isCloudDevice() || cloudDevice().getIsShared() != 0) {
            return;
        }
        final String sn = sn();
        // A non-empty share list shows the has-share text. Failure, a null list or an empty list
        // shows "".
        cloud(() -> ProviderManager.getSaasService().queryDeviceShareDetail(sn, channel(), TIMEOUT),
                (ok, info) -> mView.get().showPushState(ok, ok && info.getShareList() != null && !info.getShareList().isEmpty()
                        ? mView.get().getContextInfo().getString(R.string.device_function_share_has_share) : ""));
    }

    /** The state ("on" or "off") the cloud reports for one of the device's abilities. */
    private void loadAbilityState(String ability, CloudResult<Boolean> result) {
        // Without the ability the method returns with no callback, so the view keeps whatever
        // state it had.
        if (!isCloudDevice() || !cloudDevice().hasAbility(ability)) {
            return;
        }
        final String sn = sn();
        // Only an exact "on" counts as on; any other reply, null included, counts as off.
        cloud(() -> "on".equals(ProviderManager.getSaasService().queryDeviceCapability(sn, channel(), "", ability, TIMEOUT)), result);
    }

    /** Whether the device records sound. */
    @Override
    public void loadPtz() {
        loadAbilityState("AudioEncodeControl", (ok, on) -> mView.get().showAudioState(ok, ok && on));
    }

    @Override
    public void setRecordState(final boolean isRecord) {
        final String sn = sn();
        // On failure the view is shown the opposite of the request, which is the state before the
        // change.
        cloud(() -> ProviderManager.getSaasService().setDeviceRecordAudio(sn, channel(), "", "", isRecord, TIMEOUT),
                (ok, done) -> mView.get().showAudioState(ok, ok ? isRecord : !isRecord));
    }

    /** The siren's ringtone name. */
    @Override
    public void loadPrivacy() {
        final String sn = sn();
        // A failure or a null config shows an empty name.
        cloud(() -> ProviderManager.getSaasService().queryRingstoneConfig(sn, channel(), "", TIMEOUT),
                (ok, config) -> mView.get().showCloudState(ok, ok && config != null ? ringName(config) : ""));
    }

    private static String ringName(RingstoneConfig config) {
        if (config.getList() != null) {
            for (RingstoneConfig.RingBean ring : config.getList()) {
                // Picks the entry whose index equals the config's ring index. For example,
                // ringIndex 2 over entries indexed 0, 1 and 2 gives the third name. No match or a
                // null list gives "".
                if (ring.getIndex() == config.getRingIndex()) {
                    return ring.getName();
                }
            }
        }
        return "";
    }

    /** The Wi-Fi the device is connected to. */
    @Override
    public void loadNetwork() {
        if (!isCloudDevice() || !cloudDevice().hasAbility("WLAN")) {
            return;
        }
        final String sn = sn();
        cloud(() -> ProviderManager.getSaasService().queryCurrentWifiInfo(sn, TIMEOUT), (ok, wifi) -> {
            // Stored before the view update, even when the query failed and wifi is null.
            currentWifi = wifi;
            mView.get().showEncryptState(ok, ok && wifi != null ? wifi.getSSID() : "");
        });
    }

    @Override
    public CurWifiInfo getCurrentWifi() {
        return currentWifi;
    }

    @Override
    public void openWifiConfig(Context context) {
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", currentWifi);
        intent.putExtra("deviceEntity", device.getCloudDevice());
        // The device's cloud entity goes along with the cached Wi-Fi. The result comes back under
        // request code 304.
        mView.get().openPageForResult(intent, 304, DeviceWifiConfigListActivity.class);
    }

    /** Live view of the device (the chosen channel, else all of them). */
    @Override
    public void loadCloudInfo() {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putIntegerArrayList needs that type.
        ArrayList<Integer> ids = new ArrayList<>(ChannelManager.instance().getNormalChannelIdsByDid(device.getId()));
        // For example, channelNum 1 with ids [10, 11, 12] keeps only [11]. A negative or
        // out-of-range channelNum keeps every channel.
        if (channelNum >= 0 && channelNum < ids.size()) {
            Integer id = ids.get(channelNum);
            ids.clear();
            ids.add(id);
        }
        bundle.putIntegerArrayList("gIds", ids);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(bundle, AppDefine.PlayType.preview.ordinal(),
                mView.get().getContextInfo());
    }

    /** Whether the phone receives the device's alarm messages. */
    @Override
    public void loadEncryption() {
        final String sn = sn();
        // Only a status of 1 shows as receiving. A failure or a null config shows off.
        cloud(() -> ProviderManager.getSaasService().queryPushConfig(sn, channel(), TIMEOUT),
                (ok, config) -> mView.get().showSwitchState(ok, ok && config != null && config.getStatus() == 1));
    }

    @Override
    public void setMotionState(final boolean receive) {
        final String sn = sn();
        // On failure the switch is set back to the value it had before the request.
        cloud(() -> ProviderManager.getSaasService().setDeviceAlarmPush(sn, channel(), "", "", "", receive, TIMEOUT),
                (ok, done) -> mView.get().showSwitchState(ok, ok ? receive : !receive));
    }

    /** The disks' alarm linkage switch of a recorder. */
    @Override
    public void loadStorage() {
        // The dispatcher makes the query and reports the state to the view itself.
        dispatcher.queryDisableLinkageState(device);
    }

    @Override
    public void saveAlarmState(boolean isEnabling) {
        // The new switch value goes to the dispatcher, which writes it to the device.
        dispatcher.setDisableLinkage(isEnabling, device);
    }

    /** The LED indicator. */
    @Override
    public void loadSettings() {
        // The LED state is shown through showLinkageState. Without the LEDS ability nothing is
        // shown.
        loadAbilityState("LEDS", (ok, on) -> mView.get().showLinkageState(ok, ok && on));
    }

    @Override
    public void setAutoUpgrade(final boolean on) {
        final String sn = sn();
        cloud(() -> ProviderManager.getSaasService().setDeviceLedState(sn, channel(), "LEDS", on ? "on" : "off", 0, TIMEOUT),
                (ok, done) -> {
                    // The view is given the requested value, and a failure adds a save-failed
                    // toast.
                    mView.get().showLinkageState(ok, on);
                    if (!ok) {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, 0);
                    }
                });
    }

    /** Remote configuration: the capabilities first, then the configuration list. */
    @Override
    public void checkUpgrade() {
        dispatcher.goRemoteConfig(device);
    }

    /** The device's alarm outputs. */
    @Override
    public void refreshDeviceInfo() {
        dispatcher.getAlarmOutInfo(device);
    }

    /** An alarm box's arming schedule. */
    @Override
    public void unbindDevice() {
        dispatcher.getAlarmBoxSchedule(device);
    }

    /** An alarm box's sound level. */
    @Override
    public void checkSdCard() {
        dispatcher.getAlarmBoxSound(device);
    }

    /** The sound level picked (0 off, 1 middle, 2 high). */
    @Override
    public void setBrightness(int value) {
        // The chosen value goes unchanged to the dispatcher, together with the device.
        dispatcher.setAlarmBoxSound(value, device);
    }

    /** A wired alarm's common settings (the PGM row asks for page 2). */
    @Override
    public void setVolume(int mode) {
        // The mode is passed through unchanged, so the row picks which page opens.
        dispatcher.goWiredCommon(mode, device);
    }

    /** The SD card of a single-channel cloud device (the device's serial). */
    @Override
    public void setDeviceName(final String deviceSn) {
        // Success hands the answer to showDeleteIds; failure sends showLightMode a fixed code.
        cloud(() -> ProviderManager.getSaasService().queryDeviceIdList(deviceSn, TIMEOUT), (ok, space) -> {
            if (ok) {
                mView.get().showDeleteIds(space);
            } else {
                mView.get().showLightMode(14700);
            }
        });
    }

    /** The detection sensitivity of an alarm device's zones, as the cloud reports it. */
    @Override
    public void startUpgrade() {
        final String sn = sn();
        // A failed query shows a sensitivity of 0.
        cloud(() -> ProviderManager.getSaasService().getDeviceSettingCode(sn, channel(), "", "sensitivity", TIMEOUT),
                (ok, sensitivity) -> mView.get().showSensitivity(ok, ok ? sensitivity : 0));
    }

    /** Subscribing to the device's messages. */
    @Override
    public void disconnectDevice() {
        Intent intent = new Intent();
        // The whole Device object travels under "device".
        intent.putExtra("device", device);
        mView.get().startPage(intent, SubscribeActivity.class);
    }

    @Override
    public void setNotifyState(final boolean isEnable) {
        final String sn = sn();
        // Failure shows the state from before the request.
        cloud(() -> ProviderManager.getSaasService().setDeviceSubscribeState(sn, channel(), "", isEnable, TIMEOUT),
                (ok, done) -> mView.get().showRecordState(ok ? isEnable : !isEnable));
    }

    @Override
    public void handleIntentExtras(String action, Bundle extras) {
        // Only these two actions show true. Every other action, null included, shows false.
        if ("message_subscribe_success".equals(action) || "message_cancel_subscribe_failed".equals(action)) {
            mView.get().showAlarmState(true);
        } else {
            mView.get().showAlarmState(false);
        }
    }

    @Override
    public boolean isAlarmEnabled() {
        // True only for a cloud device whose isOnline is "true" in any case; a device reached
        // directly always gives false.
        return isCloudDevice() && "true".equalsIgnoreCase(cloudDevice().getIsOnline());
    }

    /** The cloud gate's own settings screen. */
    @Override
    public void refreshVersion() {
        // Leaves opening the screen entirely to the view.
        mView.get().onPrivacyUpdated();
    }

    /** The fill light's modes and the one in use; rows without a cloud device have none. */
    @Override
    public void syncTime() {
        if (!isCloudDevice()) {
            // Without a cloud device the view gets onRebootFinished instead of a config.
            mView.get().onRebootFinished();
            return;
        }
        final String sn = sn();
        // A failed query hands the view null.
        cloud(() -> ProviderManager.getSaasService().queryFillLightConfig(sn, TIMEOUT),
                (ok, config) -> mView.get().showFillLightConfig(ok ? config : null));
    }

    @Override
    public boolean isFillLightValid(FillLightLightConfigModel config) {
        // Valid when any one of the three mode lists is non-empty. A null config is not handled.
        return notEmpty(config.getAIMixLightModeList()) || notEmpty(config.getWhiteLightModeList())
                || notEmpty(config.getInfraredLightModeList());
    }

    private static boolean notEmpty(List<String> list) {
        return list != null && !list.isEmpty();
    }

    private static int indexOf(String label, String[] titles) {
        for (int i = 0; i < titles.length; i++) {
            // An exact, case-sensitive match; -1 when the label is absent.
            if (titles[i].equals(label)) {
                return i;
            }
        }
        return -1;
    }

    /** The mode code of a left-wheel label (5 intelligent, 2 white light, 4 infrared). */
    @Override
    public int getChannelIndex(String cmd, String[] channelAry) {
        int index = indexOf(cmd, channelAry);
        // The labels must follow the order of MODE_CODES. For example, the label at index 1 gives
        // 2, and a missing label gives -1.
        return index < 0 ? -1 : MODE_CODES[index];
    }

    /** The operation code of a right-wheel label (4 auto, 1 on, 5 off). */
    @Override
    public int getAlarmIndex(String cmd, String[] alarmAry) {
        int index = indexOf(cmd, alarmAry);
        // For example, the label at index 2 gives 5. The labels must follow the order of
        // OPERATION_CODES.
        return index < 0 ? -1 : OPERATION_CODES[index];
    }

    /** The labels of the operations a mode offers (each given as its code). */
    @Override
    public void saveSchedule(ArrayList<String> rightData, List<String> modeOperations, String[] rightTitle) {
        // Cleared first, so a null list leaves the right wheel empty rather than stale.
        rightData.clear();
        if (modeOperations == null) {
            return;
        }
        for (String operation : modeOperations) {
            for (int i = 0; i < OPERATION_CODES.length; i++) {
                // An operation matches by its code or by its label. For example, operations ["1",
                // "Off"] with titles [Auto, On, Off] give [On, Off]. An operation listed twice is
                // added twice.
                if (String.valueOf(OPERATION_CODES[i]).equals(operation) || rightTitle[i].equals(operation)) {
                    rightData.add(rightTitle[i]);
                }
            }
        }
    }

    /** Where the right wheel starts: the operation in use, if the mode offers it. */
    @Override
    public int saveFillLight(FillLightLightConfigModel config, ArrayList<String> rightData, String[] rightTitle) {
        for (int i = 0; i < OPERATION_CODES.length; i++) {
            if (OPERATION_CODES[i] == config.getCurrentSelectOperation()) {
                // For example, a current operation of 5 looks up title index 2 within rightData.
                // If the mode does not offer it, indexOf gives -1 and max turns that into 0. An
                // unknown code also gives 0.
                return Math.max(0, rightData.indexOf(rightTitle[i]));
            }
        }
        return 0;
    }

    /** Sets the fill light's mode and operation. */
    @Override
    public void openTimeRange(Context context, final int mode, final int operation) {
        final String sn = sn();
        // Mode and operation are sent as strings. On success the view shows the new pair; on
        // failure it gets onUpgradeFinished.
        cloud(() -> ProviderManager.getSaasService().setDeviceBrightness(sn, channel(), String.valueOf(mode),
                String.valueOf(operation), 0, TIMEOUT), (ok, done) -> {
            if (ok) {
                mView.get().showTimeRange(mode, operation);
            } else {
                mView.get().onUpgradeFinished();
            }
        });
    }

    /** Reads the device again after another screen changed it. */
    @Override
    public void resetSettings() {
        // Only devices reached directly are read again; a cloud device keeps its current copy.
        if (device != null && !isCloudDevice()) {
            Device stored = DeviceManager.instance().getDeviceByID(device.getId());
            if (stored != null) {
                device = stored;
            }
        }
    }

    /**
     * Holds the presenter and device as they were when the delete dialog was built. The presenter
     * is kept without its type argument, so view calls below cast mView's value.
     */
    static class DeleteConfirmListener
        implements CommonAlertDialog.OnClickListener
    {
        final DeviceFunctionCombinePresenter presenter;
        final Device device;

        DeleteConfirmListener(DeviceFunctionCombinePresenter presenter, Device device)
        {
            this.presenter = presenter;
            this.device = device;
        }

        @Override
        public void onClick(CommonAlertDialog dialog, int which)
        {
            // The token is read on the UI thread at click time; an empty token means the local
            // delete.
            String cloudToken = ProviderManager.getUserProvider().getCloudToken();
            // cloud devices are deleted on the server first when synchronization is active
            if ((this.device.getFromCloudLocal() == 1) && (OEMMoudle.instance().isNeedSynchronize()) && (!TextUtils.isEmpty(cloudToken)))
            {
                ((DeviceFunctionCombineConstract.View)this.presenter.mView.get()).showProgressDialog(R.string.common_msg_wait, false);
                // The progress dialog is shown before the worker starts. ServerDeleteResult or
                // ServerDeleteFailure hides it.
                new Thread(new ServerDeleteTask(this)).start();
            }
            else
            {
                // Without server synchronisation the device is removed locally at once, with no
                // progress dialog.
                this.presenter.deleteDevice(this.device);
            }
        }
    }

    /**
     * Runs on a worker thread and posts its outcome through the view's activity with
     * runOnUiThread. Unlike the cloud helper, it does not check whether the view is still active.
     */
    static class ServerDeleteTask
        implements Runnable
    {
        final DeleteConfirmListener listener;

        ServerDeleteTask(DeleteConfirmListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void run()
        {
            try
            {
                // The service receives the key from getDeleteDeviceParam. A true answer leads to
                // the local delete.
                boolean success = ProviderManager.getSaasService().checkDeviceOnline(this.listener.presenter.getDeleteDeviceParam(this.listener.device), TIMEOUT);
                LogHelper.d("blue", " delete result = " + success, null);
                ((DeviceFunctionCombineConstract.View)this.listener.presenter.mView.get()).getActivity().runOnUiThread(new ServerDeleteResult(this, success));
            }
            catch (BusinessException e)
            {
                // A service failure goes to ServerDeleteFailure, which shows the same toast as a
                // false answer.
                e.printStackTrace();
                ((DeviceFunctionCombineConstract.View)this.listener.presenter.mView.get()).getActivity().runOnUiThread(new ServerDeleteFailure(this));
            }
        }
    }

    static class ServerDeleteResult
        implements Runnable
    {
        final ServerDeleteTask task;
        final boolean success;

        ServerDeleteResult(ServerDeleteTask parent, boolean success)
        {
            this.task = parent;
            this.success = success;
        }

        @Override
        public void run()
        {
            // On true, the local delete runs and then the login mode is cleared. On false, a toast
            // is shown. The progress dialog is hidden either way.
            if (this.success)
            {
                this.task.listener.presenter.deleteDevice(this.task.listener.device);
                // Runs after deleteDevice has already dropped the device from the store.
                DeviceManager.instance().clearLoginMode(this.task.listener.device.getId());
            }
            else
            {
                ((DeviceFunctionCombineConstract.View)this.task.listener.presenter.mView.get()).showToastInfo(R.string.play_module_delete_failed, 0);
            }
            ((DeviceFunctionCombineConstract.View)this.task.listener.presenter.mView.get()).hideProgressDialog();
        }
    }

    /**
     * Shows the delete-failed toast and hides the progress dialog on the UI thread.
     */
    static class ServerDeleteFailure
        implements Runnable
    {
        final ServerDeleteTask task;

        ServerDeleteFailure(ServerDeleteTask parent)
        {
            this.task = parent;
        }

        @Override
        public void run()
        {
            ((DeviceFunctionCombineConstract.View)this.task.listener.presenter.mView.get()).showToastInfo(R.string.play_module_delete_failed, 0);
            ((DeviceFunctionCombineConstract.View)this.task.listener.presenter.mView.get()).hideProgressDialog();
        }
    }
}
