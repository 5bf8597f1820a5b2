/*
 * Adds one device from a detail form, either by binding it to the cloud account through
 * AddDetailDispatcher or by logging into it locally through LoginModule. A local add saves the
 * device under its category and opens the matching preview page. The dispatchers' results come
 * back through handlers: addResultHandler turns result codes into toasts, dialogs or pages,
 * apartmentHandler reports the room-number lookup, and cloudAddHandler re-enters addToCloud.
 * Nearly all the add settings (add way, login mode, category, device name markers, bind id and
 * bind type) live on AddDeviceModel.getInstance(). The presenter itself keeps only the bundle and
 * pending action resumed when request 306 returns. saveDevice is the save entry and fillDetail
 * prepares the form.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.mm.android.deviceaddbase.constract.DeviceDetailConstract;
import com.mm.android.deviceaddbase.dispatcher.AddDetailDispatcher;
import com.mm.android.deviceaddbase.dispatcher.DetailAlarmboxDispatcher;
import com.mm.android.deviceaddbase.dispatcher.DetailApartmentDispatcher;
import com.mm.android.deviceaddbase.helper.AlarmBoxHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.model.IAddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * T is the view contract this presenter drives. M is the model type, but the constructor always
 * fills addModel with a new AddDeviceModel.
 */
public class DeviceDetailPresenter<T extends DeviceDetailConstract.View, M extends IAddDeviceModel> extends BasePresenter<T> implements DeviceDetailConstract.Presenter {
    /**
     * Builds, saves and looks up devices (createDevice, save*Device, isNameExist, getChannelIds).
     * It is a separately constructed object, while the add settings are read and written through
     * AddDeviceModel.getInstance().
     */
    M addModel;
    private AddDetailDispatcher addDispatcher;
    private DetailApartmentDispatcher apartmentDispatcher;
    private DetailAlarmboxDispatcher alarmBoxDispatcher;
    /**
     * Created lazily in the channel-device branch of addLocalDevice and then reused, so keys from
     * an earlier add stay in it. play_with_single_window is only ever put as true there, never
     * reset to false.
     */
    public Bundle playBundle = null;
    private Context context;
    // Bundle and view action to resume when the result for request 306 arrives
    private Bundle savedBundle = new Bundle();
    /**
     * -1 means nothing is pending, and onActivityResult ignores it through the default case.
     * Values 0 to 5 pick which preview page request 306 resumes, but this class only ever assigns
     * 3. Neither this field nor savedBundle is cleared after use.
     */
    private int pendingAction = -1;
    /**
     * Receives the result codes of AddDetailDispatcher, which gets this handler in the
     * constructor. It closes the progress dialog that addToCloud opened and then reacts per code.
     */
    Handler addResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so even an unlisted code that falls to default still ends
            // the wait.
            DeviceDetailPresenter.this.mView.get().hideProgressDialog();

            switch(msg.what) {
                case 13045:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.device_in_black_list, 0);
                    break;
                case 13046:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.device_type_in_black_list, 0);
                    break;
                case 700:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.cloud_add_device_no_register, 0);
                    break;
                case 701:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.cloud_add_device_bound_by_self, 0);
                    break;
                case 702:
                    (new CommonAlertDialog.Builder(DeviceDetailPresenter.this.context)).setMessage((String)msg.obj).setPositiveButton(R.string.common_confirm, null).show();
                    break;
                case 703:
                    DeviceDetailPresenter.this.mView.get().showToastInfo((String)msg.obj, 0);
                    break;
                case 704:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.cloud_add_device_p2p_offline, 0);
                    break;
                case 705:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.common_connect_failed, 0);
                    break;
                case 706:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.cloud_add_device_not_support, 0);
                    break;
                default:
                    break;
                case 708:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.bind_device_failed, 0);
                    break;
                case 709:
                    // Passes arg1 and arg2 in the same argument places that the local login path
                    // fills with errorCode and leftLogTimes.
                    DeviceDetailPresenter.this.mView.get().showLoginError(msg.arg1, msg.arg2);
                    break;
                case 800:
                    // The cloud add failed, so the add falls back to the local path. goLocalAdd
                    // either jumps to soft AP configuration for wired devices or re-checks the
                    // local fields and logs in.
                    LogHelper.d("blue", "go local add with cloud failed", (StackTraceElement)null);
                    DeviceDetailPresenter.this.goLocalAdd();
                    break;
                case 801:
                    // The cloud preview is keyed by the SN typed in the view. msg.obj must be a
                    // DeviceEntity: a channel count of 1 gives play_with_single_window true, and 4
                    // gives false.
                    Bundle previewBundle = new Bundle();
                    previewBundle.putString("previewType", "cloud");
                    previewBundle.putString("deviceSN", DeviceDetailPresenter.this.mView.get().getSerialNumberText());
                    previewBundle.putBoolean("play_show_settings", false);
                    previewBundle.putBoolean("play_show_none", true);
                    if(((DeviceEntity)msg.obj).getChannelCount() <= 1) {
                        previewBundle.putBoolean("play_with_single_window", true);
                    } else {
                        previewBundle.putBoolean("play_with_single_window", false);
                    }

                    // A catalog counts as a door device when it contains "Doorbell" or "VTO", or
                    // equals "DB" ignoring case. "ARC" is tested only after that, and a null
                    // catalog ends in the plain cloud preview. Example: "VTO2201" is a door device
                    // and "db" is one too, while "DBX" matches neither test and, lacking "ARC",
                    // gets goCloudPreview.
                    if(DeviceDetailPresenter.this.addDispatcher.getDeviceInfo().getCatalog() != null && (DeviceDetailPresenter.this.addDispatcher.getDeviceInfo().getCatalog().contains("Doorbell") || DeviceDetailPresenter.this.addDispatcher.getDeviceInfo().getCatalog().contains("VTO") || DeviceDetailPresenter.this.addDispatcher.getDeviceInfo().getCatalog().equalsIgnoreCase("DB"))) {
                        if(ProviderManager.getAppProvider().isDirectPreview()) {
                            DeviceDetailPresenter.this.mView.get().goDoorCloudPreview(previewBundle);
                        } else {
                            DeviceDetailPresenter.this.pendingAction = 3;
                            DeviceDetailPresenter.this.savedBundle = previewBundle;
                            // The door device is linked first; the linking pages' end goes on in onAboutDsBack.
                            DeviceDetailPresenter.this.mView.get().showAboutDs((DeviceEntity)msg.obj);
                        }
                    } else if(DeviceDetailPresenter.this.addDispatcher.getDeviceInfo().getCatalog() != null && DeviceDetailPresenter.this.addDispatcher.getDeviceInfo().getCatalog().contains("ARC")) {
                        // Reads the stored DeviceEntity for the typed SN from the DeviceDao of the
                        // user name that the account provider returns for argument 3. It is
                        // attached under AppConstant.DEVICE for the gate preview.
                        DeviceEntity deviceBySn = DeviceDao.getInstance(DeviceDetailPresenter.this.context, ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(DeviceDetailPresenter.this.mView.get().getSerialNumberText());
                        previewBundle.putSerializable(AppConstant.DEVICE, deviceBySn);
                        DeviceDetailPresenter.this.mView.get().goGatePreview(previewBundle);
                    } else {
                        DeviceDetailPresenter.this.mView.get().goCloudPreview(previewBundle);
                    }
                    break;
                case 802:
                    DeviceDetailPresenter.this.mView.get().goDeviceList();
                    break;
                case 803:
                    // onActivityResult handles request 156 carrying a true timeZonePreview extra
                    // by building this same preview bundle, with the DeviceEntity taken from the
                    // intent.
                    DeviceDetailPresenter.this.mView.get().goTimeZoneConfig((DeviceEntity)msg.obj);
                    break;
                case 901:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.mobile_common_bec_user_account_error, 0);
                    break;
                case 902:
                    DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.login_user_locked, 0);
                    break;
            }

        }
    };
    /**
     * Answers queryRoomNum. queryRoomNum first shows status 2, and this handler then moves the
     * view to -1 on failure or 1 on success.
     */
    Handler apartmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case -1:
                    DeviceDetailPresenter.this.mView.get().showRoomNumStatus(-1);
                    // On failure msg.obj must be an Integer error code. Only 199 and 220 also
                    // raise the login error, with -1 as the second argument.
                    int errorCode = ((Integer)msg.obj).intValue();
                    if(errorCode == 199 || errorCode == 220) {
                        DeviceDetailPresenter.this.mView.get().showLoginError(errorCode, -1);
                    }
                    break;
                case 1:
                    DeviceDetailPresenter.this.mView.get().showRoomNumStatus(1);
            }

        }
    };
    /**
     * Only hands messages to the base Handler, so the results of
     * DetailAlarmboxDispatcher.loadAlarmBoxInfo have no effect on the view.
     */
    Handler alarmBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * handleMustLogin can be reached from the worker thread of addLocalDevice. Posting message 11
     * here moves addToCloud onto the looper of the thread that built the presenter, because a
     * Handler made with no arguments binds to that looper.
     */
    Handler cloudAddHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 11:
                    // A force mode of 0 means the user is first told that the device can only be
                    // added to the cloud. Other modes go to the cloud add silently.
                    if(AddDeviceModel.getInstance().getForceMode() == 0) {
                        DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.device_add_only_to_cloud);
                    }

                    DeviceDetailPresenter.this.addToCloud();
                default:
            }
        }
    };

    /**
     * The handler fields are initialised before this body runs, so each dispatcher receives a
     * ready handler.
     */
    public DeviceDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.addDispatcher = new AddDetailDispatcher(this.addResultHandler, context);
        this.apartmentDispatcher = new DetailApartmentDispatcher(this.apartmentHandler);
        this.alarmBoxDispatcher = new DetailAlarmboxDispatcher(this.alarmBoxHandler);
        // The cast is unchecked. Whatever M a subclass names, addModel is an AddDeviceModel, built
        // apart from the shared instance that the log line below prints.
        this.addModel = (M) new AddDeviceModel();
        LogHelper.d("blue", "DeviceDetailPresenter Info = " + AddDeviceModel.getInstance().toString(), (StackTraceElement)null);
    }

    /**
     * Limits the password to 32 UTF-8 bytes, not 32 characters. Example: 32 ASCII characters pass,
     * but 11 characters of three bytes each make 33 bytes and fail. UTF-8 is always supported on
     * the platform, so the catch only returns false for form's sake.
     */
    private boolean isPasswordValid() {
        byte[] b = null;

        try {
            b = this.mView.get().getPasswordInput().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        return b.length <= 32;
    }

    /**
     * Shows a progress dialog, then on a new thread builds the Device, logs in, reads the device
     * type, rejects duplicates, saves the device by category and opens its page. When b is true,
     * the must-login check for login mode 102 is skipped. goLocalAdd passes false.
     */
    private void addLocalDevice(final boolean b) {
        this.mView.get().showProgressDialog(R.string.common_msg_wait, false);
        (new Thread() {
            @Override
            public void run() {
                String name = DeviceDetailPresenter.this.mView.get().getDeviceNameInput();
                String IpAddress;
                String port;
                // SN adds use the uppercased SN with fixed port 37777. Other ways use the
                // uppercased alias as the address, and the getPortInput text, checked to be
                // 1..65535, as the port.
                if(DeviceDetailPresenter.this.getAddWay() == AddDeviceModel.ADD_WAY_SN) {
                    IpAddress = DeviceDetailPresenter.this.mView.get().getSerialNumberText().toUpperCase(Locale.US);
                    port = "37777";
                } else {
                    IpAddress = DeviceDetailPresenter.this.mView.get().getAddressInput().toUpperCase(Locale.US);
                    port = DeviceDetailPresenter.this.mView.get().getPortInput();
                }

                LogHelper.d("blue", "port = " + port, (StackTraceElement)null);
                String title = DeviceDetailPresenter.this.mView.get().getUserNameInput();
                String password = DeviceDetailPresenter.this.mView.get().getPasswordInput();
                String model = DeviceDetailPresenter.this.mView.get().getRoomNumText();
                Device device = DeviceDetailPresenter.this.addModel.createDevice(name, IpAddress, port, title, password, model);
                // Taken from the device built before the login. The device may be rebuilt below,
                // but this id is still the cache key.
                String deviceIdText = String.valueOf(device.getId());
                // Devices not added by SN are cached by their id
                if(DeviceDetailPresenter.this.getAddWay() != AddDeviceModel.ADD_WAY_SN) {
                    IpAddress = deviceIdText;
                }

                // The cache entry is keyed by the SN or the device id. It exists only while
                // getLoginHandle blocks and is removed right after the login returns, whether or
                // not the login succeeded.
                DeviceAddInfoCache.newInstance().setDevicAddInfo(IpAddress, true);
                LogHelper.d("blue", "start add device local", (StackTraceElement)null);
                LoginHandle retLogin = LoginModule.instance().getLoginHandle(device, true);
                LogHelper.d("blue", "device local get handle over", (StackTraceElement)null);
                DeviceAddInfoCache.newInstance().removeDeviceAddInfo(IpAddress);
                // A zero handle means the login failed. The view receives the error code and the
                // remaining attempt count and the add stops, with nothing saved.
                if(retLogin.handle == 0L) {
                    DeviceDetailPresenter.this.mView.get().hideProgressDialog();
                    DeviceDetailPresenter.this.mView.get().showLoginError(retLogin.errorCode, retLogin.leftLogTimes);
                } else {
                    // The kind the device is stored as is the one its own type, as it answers after
                    // the login, names; a device an earlier step marked as a door device stays one.
                    SDKDEV_VERSION_INFO version = new SDKDEV_VERSION_INFO();
                    boolean doorRaised = false;
                    // Asks for device state 15 with a 5000 ms timeout. If the query fails, the
                    // device built before the login is kept with the kind picked before the login.
                    if(INetSDK.QueryDevState(retLogin.handle, 15, version, 5000)) {
                        // The reported type from szDevType is stored on the shared model. A type
                        // starting with MODEL_PREFIX_4 marks the device as a door device, and
                        // doorRaised records whether this answer set that mark.
                        AddDeviceModel.getInstance().setDeviceType(StringUtility.byteArray2String(version.szDevType));
                        if(AddDeviceModel.getInstance().getDeviceType().startsWith(AddDeviceModel.MODEL_PREFIX_4)) {
                            doorRaised = !AddDeviceModel.getInstance().isDoorDevice();
                            AddDeviceModel.getInstance().setDoorDevice(true);
                        }
                        // Rebuilt after the reported type and door mark are stored on the shared
                        // model, reusing the first device's address but the port and fields read
                        // above.
                        device = DeviceDetailPresenter.this.addModel.createDevice(name, device.getIp(), port, title, password, model);
                    }

                    if(retLogin.dvrType == 60) {
                        device.setPreviewType(0);
                    }

                    // Applies only when b is false and the login mode is 102. If handleMustLogin
                    // returns true, the device name carries a must-login marker: handleMustLogin
                    // has already shown a hint or posted the cloud add, so nothing is saved here.
                    if(!b && DeviceDetailPresenter.this.getLoginMode() == 102 && DeviceDetailPresenter.this.handleMustLogin()) {
                        DeviceDetailPresenter.this.mView.get().hideProgressDialog();
                    } else if(DeviceManager.instance().isDevExist(device.getIp(), port, device.getType())) {
                        // the input check asked under the kind picked before the login; the kind is known now.
                        // The door mark this answer raised goes, so the next device typed here is its own kind.
                        if(doorRaised) {
                            AddDeviceModel.getInstance().setDoorDevice(false);
                        }
                        DeviceDetailPresenter.this.mView.get().hideProgressDialog();
                        DeviceDetailPresenter.this.mView.get().showToastInfo(R.string.dev_msg_dev_exsit, 0);
                    } else {
                        Bundle bundle;
                        int deviceId;
                        // Category 1 is saved as a direct device and opens the door local preview
                        // in both branches. Direct preview only adds seria_param 5.
                        if(1 == AddDeviceModel.getInstance().getDeviceCategory()) {
                            deviceId = DeviceDetailPresenter.this.addModel.saveDirectDevice(device);
                            DeviceDetailPresenter.this.updateLoginMode((long)deviceId, device.getType());
                            bundle = new Bundle();
                            bundle.putInt("gIds", deviceId);
                            bundle.putBoolean("play_show_settings", false);
                            bundle.putBoolean("play_show_none", true);
                            if(ProviderManager.getAppProvider().isDirectPreview()) {
                                bundle.putSerializable("seria_param", Integer.valueOf(5));
                                DeviceDetailPresenter.this.mView.get().goDoorLocalPreview(bundle);
                            } else {
                                DeviceDetailPresenter.this.mView.get().goDoorLocalPreview(bundle);
                            }
                        } else if(2 != AddDeviceModel.getInstance().getDeviceCategory() && 3 != AddDeviceModel.getInstance().getDeviceCategory()) {
                            if(4 == AddDeviceModel.getInstance().getDeviceCategory()) {
                                deviceId = DeviceDetailPresenter.this.addModel.saveNetDevice(device, DeviceDetailPresenter.this.context, retLogin);
                                DeviceDetailPresenter.this.updateLoginMode((long)deviceId, device.getType());
                                bundle = new Bundle();
                                bundle.putSerializable("device", device);
                                DeviceDetailPresenter.this.mView.get().goDoorAccessPreview(bundle);
                            } else {
                                // Saves the device and its login mode, refreshes the zero-channel
                                // flag over the still open login handle, and then reads the
                                // channel ids the preview will open.
                                deviceId = DeviceDetailPresenter.this.addModel.saveChannelDevice(device, DeviceDetailPresenter.this.context, retLogin);
                                DeviceDetailPresenter.this.updateLoginMode((long)deviceId, device.getType());
                                LogHelper.d("blue", "update zero channel", (StackTraceElement)null);
                                DeviceDetailPresenter.this.updateZeroChannel(retLogin);
                                ArrayList<Integer> gIds = DeviceDetailPresenter.this.addModel.getChannelIds(deviceId);
                                if(DeviceDetailPresenter.this.playBundle == null) {
                                    DeviceDetailPresenter.this.playBundle = new Bundle();
                                }

                                // One channel id or none opens a single window. With more ids, any
                                // single-window value left in playBundle from an earlier add
                                // stays.
                                if(gIds.size() <= 1) {
                                    DeviceDetailPresenter.this.playBundle.putBoolean("play_with_single_window", true);
                                }

                                DeviceDetailPresenter.this.playBundle.putIntegerArrayList("gIds", gIds);
                                DeviceDetailPresenter.this.playBundle.putBoolean("play_show_settings", false);
                                DeviceDetailPresenter.this.playBundle.putBoolean("play_show_none", true);
                                DeviceDetailPresenter.this.playBundle.putBoolean("is_wired", AddDeviceHelper.isWired);
                                if(ProviderManager.getAppProvider().isDirectPreview()) {
                                    DeviceDetailPresenter.this.playBundle.putSerializable("seria_param", Integer.valueOf(0));
                                    DeviceDetailPresenter.this.mView.get().goLocalPreview(DeviceDetailPresenter.this.playBundle);
                                } else if("admin".equalsIgnoreCase(password)) {
                                    DeviceDetailPresenter.this.playBundle.putInt("deviceID", deviceId);
                                    AddDeviceModel.getInstance().setDeviceName(AddDeviceModel.ADMIN_INIT_TYPE);
                                    DeviceDetailPresenter.this.mView.get().goModifyPassword(DeviceDetailPresenter.this.playBundle);
                                } else {
                                    DeviceDetailPresenter.this.mView.get().goLocalPreview(DeviceDetailPresenter.this.playBundle);
                                }
                            }
                        } else {
                            // The cast needs createDevice to have produced an AlarmBoxDevice for
                            // categories 2 and 3, or it throws ClassCastException. Alarm parts are
                            // stored only when the helper returns a non-empty list.
                            deviceId = DeviceDetailPresenter.this.addModel.saveAlarmBoxDevice(device);
                            DeviceDetailPresenter.this.updateLoginMode((long)deviceId, device.getType());
                            ArrayList<AlarmPart> partList = AlarmBoxHelper.getAlarmParts(DeviceDetailPresenter.this.context, retLogin, (AlarmBoxDevice)device);
                            if(partList != null && partList.size() > 0) {
                                AlarmPartManager.instance().insertParts(partList);
                            }

                            DeviceDetailPresenter.this.alarmBoxDispatcher.loadAlarmBoxInfo(retLogin);
                            bundle = new Bundle();
                            bundle.putSerializable("alarmBoxInfo", device);
                            bundle.putBoolean("play_show_settings", false);
                            bundle.putBoolean("play_show_none", true);
                            if(ProviderManager.getAppProvider().isDirectPreview()) {
                                bundle.putInt("box_id", device.getId());
                                bundle.putSerializable("seria_param", Integer.valueOf(6));
                                DeviceDetailPresenter.this.mView.get().goAlarmBox(bundle);
                            } else {
                                DeviceDetailPresenter.this.mView.get().goAlarmBox(bundle);
                            }
                        }

                        // The dialog is hidden only after the navigation call, and this happens in
                        // all three save branches.
                        DeviceDetailPresenter.this.mView.get().hideProgressDialog();
                        TextUtils.isEmpty(ProviderManager.getLoginProvider().getLoginAccount());
                    }
                }

            }
        }).start();
    }

    /**
     * Returns false unless the shared device name contains MAIN_LOGIN_TYPE, SUB_LOGIN_TYPE,
     * DEFAULT_GROUP_TYPE or DEFAULT_GROUP_EXT_TYPE. Otherwise it handles the device itself and
     * returns true, in one of three ways: a toast when the OEM needs no cloud account, a hint or
     * login dialog, or a posted cloud add under a rewritten name.
     */
    private boolean handleMustLogin() {
        String detailName = AddDeviceModel.getInstance().getDeviceName();
        LogHelper.d("blue", "handleMustLogin" + detailName, (StackTraceElement)null);
        if(detailName.contains(AddDeviceModel.MAIN_LOGIN_TYPE) || detailName.contains(AddDeviceModel.SUB_LOGIN_TYPE) || detailName.contains(AddDeviceModel.DEFAULT_GROUP_TYPE) || detailName.contains(AddDeviceModel.DEFAULT_GROUP_EXT_TYPE)) {
            if(!OEMMoudle.instance().isNeedCloudAccount()) {
                this.mView.get().showToastInfo(R.string.door_us_db_tips, 0);
                return true;
            }

            String targetType = AddDeviceModel.DEFAULT_LOGIN_TYPE;
            // Group markers map to DEFAULT_LOGIN_TYPE. Past the outer test, a name without group
            // markers holds MAIN_LOGIN_TYPE or SUB_LOGIN_TYPE, and main wins when both appear.
            // Example: a name holding only SUB_LOGIN_TYPE gets SUB_LOGIN_TYPE.
            if(!detailName.contains(AddDeviceModel.DEFAULT_GROUP_TYPE) && !detailName.contains(AddDeviceModel.DEFAULT_GROUP_EXT_TYPE)) {
                if(detailName.contains(AddDeviceModel.MAIN_LOGIN_TYPE) || detailName.contains(AddDeviceModel.MAIN_GROUP_TYPE)) {
                    targetType = AddDeviceModel.MAIN_LOGIN_TYPE;
                } else if(detailName.contains(AddDeviceModel.SUB_GROUP_TYPE) || detailName.contains(AddDeviceModel.SUB_LOGIN_TYPE) || detailName.contains(AddDeviceModel.SUB_GROUP_EXT_TYPE)) {
                    targetType = AddDeviceModel.SUB_LOGIN_TYPE;
                }
            } else {
                targetType = AddDeviceModel.DEFAULT_LOGIN_TYPE;
            }

            // With a logged-in account, the IP way only gets a hint chosen by login mode 101 or
            // 102. Every other way warns when the name lacks the target type, rewrites the name to
            // it and hands over to the cloud add through message 11.
            String account = ProviderManager.getLoginProvider().getLoginAccount();
            if(!TextUtils.isEmpty(account)) {
                if(this.getAddWay() == AddDeviceModel.ADD_WAY_IP) {
                    if(this.getLoginMode() == 101) {
                        this.mView.get().showToastInfo(R.string.add_device_only_sn_tips, 0);
                    } else if(this.getLoginMode() == 102) {
                        this.mView.get().showToastInfo(R.string.add_device_only_p2p_way_logined_tips, 0);
                    }
                } else {
                    if(!AddDeviceModel.getInstance().getDeviceName().contains(targetType)) {
                        this.mView.get().showLongToast(R.string.add_device_type_error_logined_tips);
                    }

                    AddDeviceModel.getInstance().setDeviceName(targetType);
                    this.cloudAddHandler.obtainMessage(11).sendToTarget();
                }
            } else if(this.getAddWay() == AddDeviceModel.ADD_WAY_IP) {
                if(this.getLoginMode() == 101) {
                    this.mView.get().showToastInfo(R.string.add_device_only_sn_tips, 0);
                } else if(this.getLoginMode() == 102) {
                    this.mView.get().showLoginTipDialog(0);
                }
            } else if(!AddDeviceModel.getInstance().getDeviceName().contains(AddDeviceModel.DEFAULT_LOGIN_TYPE) && !AddDeviceModel.getInstance().getDeviceName().contains(AddDeviceModel.DEFAULT_GROUP_TYPE) && !AddDeviceModel.getInstance().getDeviceName().contains(AddDeviceModel.LOGINED_EXTRA_TYPE) && !AddDeviceModel.getInstance().getDeviceName().contains(AddDeviceModel.DEFAULT_GROUP_EXT_TYPE) && !AddDeviceModel.getInstance().getDeviceName().contains(AddDeviceModel.MAIN_LOGIN_TYPE) && !AddDeviceModel.getInstance().getDeviceName().contains(AddDeviceModel.SUB_LOGIN_TYPE)) {
                this.mView.get().showLoginTipDialog(2);
                AddDeviceModel.getInstance().setDeviceName(targetType);
            } else {
                this.mView.get().showLoginTipDialog(1);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs only when checkCloudInput passes; on failure that check has already shown its toast.
     * The bind and the device-info query both use the typed SN, and their results reach
     * addResultHandler, which closes the progress dialog opened here.
     */
    private void addToCloud() {
        if(this.checkCloudInput()) {
            LogHelper.d("blue", "go cloud add", (StackTraceElement)null);
            this.mView.get().showProgressDialog(R.string.common_msg_wait, false);
            String deviceSN = this.mView.get().getSerialNumberText();
            String userName = this.mView.get().getUserNameInput();
            String password = this.mView.get().getPasswordInput();
            String deviceName = this.mView.get().getDeviceNameInput();
            this.addDispatcher.bindDevice(deviceSN, userName, password, deviceName, 1, 1);
            this.addDispatcher.queryDeviceInfo(this.mView.get().getSerialNumberText());
        }

    }

    /**
     * With AddDeviceHelper.isWired, the device is built from the form without input checks and
     * without a login, stored in AddDeviceHelper.currentDevice, and the soft AP Wi-Fi page opens.
     * Otherwise the local checks and the room check must both pass before the local login starts.
     */
    private void goLocalAdd() {
        if(AddDeviceHelper.isWired) {
            String name = this.mView.get().getDeviceNameInput();
            String IpAddress;
            String port;
            if(this.getAddWay() == AddDeviceModel.ADD_WAY_SN) {
                IpAddress = this.mView.get().getSerialNumberText().toUpperCase(Locale.US);
                port = "37777";
            } else {
                IpAddress = this.mView.get().getAddressInput().toUpperCase(Locale.US);
                port = this.mView.get().getPortInput();
            }

            LogHelper.d("blue", "port = " + port, (StackTraceElement)null);
            String title = this.mView.get().getUserNameInput();
            String password = this.mView.get().getPasswordInput();
            String model = this.mView.get().getRoomNumText();
            AddDeviceHelper.currentDevice = this.addModel.createDevice(name, IpAddress, port, title, password, model);
            this.mView.get().goSoftApWifiConfig();
        } else if(this.checkLocalInput() && this.checkRoomSelected()) {
            LogHelper.d("blue", "go local add", (StackTraceElement)null);
            this.addLocalDevice(false);
        }

    }

    /**
     * Skipped while the add-info cache asks for safe mode. Otherwise the common login type is
     * written to the database and to DeviceLoginModeCache, both keyed by the saved device id.
     */
    private void updateLoginMode(long deviceID, int loginType) {
        if(!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
            DeviceManager.instance().updateDeviceLoginMode(deviceID, loginType, LoginModule.LOGIN_COMMON_TYPE);
            DeviceLoginModeCache.newInstance().add(deviceID, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Returns quietly when no saved device has the handle's deviceId, or when system-info query
     * 257 fails within 5000 ms. An nEnable above 0 means preview support. The device is updated
     * and a zero channel inserted only when that support changes. Example: stored false and
     * nEnable 1 gives true, an update and an insert.
     */
    private void updateZeroChannel(LoginHandle handle) {
        Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(handle.deviceId));
        if(device == null) {
            return;
        }

        device.isSupportPreview();
        // Read before the device is updated, so insertZeroChannel receives the channel count the
        // device had when it was saved.
        int realChnnelCount = device.getChannelCount();
        SDK_MULTIPLAY_EN multiplay = new SDK_MULTIPLAY_EN();
        if(!INetSDK.QuerySystemInfo(handle.handle, 257, multiplay, 5000)) {
            return;
        }

        boolean whenSupportPreview = multiplay.nEnable > 0;
        if(device.isSupportPreview() != whenSupportPreview) {
            device.setSupportPreview(whenSupportPreview);
            DeviceManager.instance().updateDevice(device);
            ChannelManager.instance().insertZeroChannel(device, realChnnelCount);
        }

    }

    /**
     * Stops at the first failing check, shows its toast and returns false. The order is: name,
     * then port (IP way only), then SN or address, then duplicates, then user name and password.
     * Ports parse as integers in 1..65535: "0" and "70000" fail, and "abc" throws
     * NumberFormatException, which is caught as invalid.
     */
    private boolean checkLocalInput() {
        if(this.mView.get().getDeviceNameInput().length() == 0) {
            this.mView.get().showToastInfo(R.string.dev_msg_name_null, 0);
            return false;
        } else if(!StringHelper.stringFilter(this.mView.get().getDeviceNameInput())) {
            this.mView.get().showToastInfo(R.string.common_name_invalid, 0);
            return false;
        } else if(this.mView.get().getDeviceNameInput().length() > 80) {
            this.mView.get().showToastInfo(R.string.remote_chn_chn_name_too_long, 0);
            return false;
        } else if(this.addModel.isNameExist(this.mView.get().getDeviceNameInput(), this.getDeviceType())) {
            this.mView.get().showToastInfo(R.string.dev_msg_dev_exsit, 0);
            return false;
        } else {
            if(this.getAddWay() == AddDeviceModel.ADD_WAY_IP) {
                if(this.mView.get().getPortInput().length() == 0) {
                    this.mView.get().showToastInfo(R.string.dev_msg_port_null, 0);
                    return false;
                }

                try {
                    int port = Integer.parseInt(this.mView.get().getPortInput());
                    if(port > 65535 || port <= 0) {
                        this.mView.get().showToastInfo(R.string.dev_msg_port_invalid, 0);
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.mView.get().showToastInfo(R.string.dev_msg_port_invalid, 0);
                    return false;
                }
            }

            if(this.getAddWay() == AddDeviceModel.ADD_WAY_SN) {
                if(this.mView.get().getSerialNumberText().length() == 0) {
                    this.mView.get().showToastInfo(R.string.dev_msg_sn_null, 0);
                    return false;
                }
            } else if(this.mView.get().getAddressInput().length() == 0) {
                this.mView.get().showToastInfo(R.string.dev_msg_ip_null, 0);
                return false;
            }

            // The SN way checks for duplicates by SN. IP, domain and server ways check by address,
            // port and category, with an empty port read as "37777" and category -1 read as 0. Any
            // other way skips the duplicate check.
            if(this.getAddWay() != AddDeviceModel.ADD_WAY_IP && this.getAddWay() != AddDeviceModel.ADD_WAY_DOMAIN && this.getAddWay() != AddDeviceModel.ADD_WAY_SERVER) {
                if(this.getAddWay() == AddDeviceModel.ADD_WAY_SN && DeviceManager.instance().isDevExistBySN(this.mView.get().getSerialNumberText())) {
                    this.mView.get().showToastInfo(R.string.dev_msg_dev_exsit, 0);
                    return false;
                }
            } else {
                String portText = "".equals(this.mView.get().getPortInput())?"37777":this.mView.get().getPortInput();
                int deviceType = this.getDeviceType() == -1?0:this.getDeviceType();
                if(DeviceManager.instance().isDevExist(this.mView.get().getAddressInput(), portText, deviceType)) {
                    this.mView.get().showToastInfo(R.string.dev_msg_dev_exsit, 0);
                    return false;
                }
            }

            if(this.mView.get().getUserNameInput().length() == 0) {
                this.mView.get().showToastInfo(R.string.dev_msg_username_null, 0);
                return false;
            } else if(this.mView.get().getPasswordInput().length() == 0) {
                this.mView.get().showToastInfo(R.string.common_msg_pwd_modify_pwd_not_null, 0);
                return false;
            } else if(!StringHelper.stringFilter(this.mView.get().getUserNameInput())) {
                this.mView.get().showToastInfo(R.string.dev_msg_username_invalid, 0);
                return false;
            } else if(!this.isPasswordValid()) {
                this.mView.get().showToastInfo(R.string.dev_msg_password_invalid, 0);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Applies the same name rules as the local check, then requires the SN, user name and
     * password. There is no duplicate, address or port check, because the cloud bind works by SN
     * alone.
     */
    private boolean checkCloudInput() {
        if(this.mView.get().getDeviceNameInput().length() == 0) {
            this.mView.get().showToastInfo(R.string.dev_msg_name_null, 0);
            return false;
        } else if(!StringHelper.stringFilter(this.mView.get().getDeviceNameInput())) {
            this.mView.get().showToastInfo(R.string.common_name_invalid, 0);
            return false;
        } else if(this.mView.get().getDeviceNameInput().length() > 80) {
            this.mView.get().showToastInfo(R.string.remote_chn_chn_name_too_long, 0);
            return false;
        } else if(this.mView.get().getSerialNumberText().length() == 0) {
            this.mView.get().showToastInfo(R.string.dev_msg_sn_null, 0);
            return false;
        } else if(this.mView.get().getUserNameInput().length() == 0) {
            this.mView.get().showToastInfo(R.string.dev_msg_username_null, 0);
            return false;
        } else if(this.mView.get().getPasswordInput().length() == 0) {
            this.mView.get().showToastInfo(R.string.common_msg_pwd_modify_pwd_not_null, 0);
            return false;
        } else if(!StringHelper.stringFilter(this.mView.get().getUserNameInput())) {
            this.mView.get().showToastInfo(R.string.dev_msg_username_invalid, 0);
            return false;
        } else if(!this.isPasswordValid()) {
            this.mView.get().showToastInfo(R.string.dev_msg_password_invalid, 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only a room-bound add (bind id present, bind type 0) needs a room number on the shared
     * model. Every other add passes.
     */
    private boolean checkRoomSelected() {
        if(this.isRoomBound()) {
            if(TextUtils.isEmpty(AddDeviceModel.getInstance().getRoomNum())) {
                this.mView.get().showToastInfo(R.string.device_add_detail_room_not_get, 0);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle previewBundle;
        if(requestCode == 156 && resultCode == -1 && data != null && data.getBooleanExtra("timeZonePreview", false)) {
            DeviceEntity deviceEntity = (DeviceEntity)data.getSerializableExtra("deviceEntity");
            previewBundle = new Bundle();
            previewBundle.putString("previewType", "cloud");
            previewBundle.putString("deviceSN", this.mView.get().getSerialNumberText());
            previewBundle.putBoolean("play_show_settings", false);
            previewBundle.putBoolean("play_show_none", true);
            if(deviceEntity.getChannelCount() <= 1) {
                previewBundle.putBoolean("play_with_single_window", true);
            } else {
                previewBundle.putBoolean("play_with_single_window", false);
            }

            if(this.addDispatcher.getDeviceInfo().getCatalog() != null && (this.addDispatcher.getDeviceInfo().getCatalog().contains("Doorbell") || this.addDispatcher.getDeviceInfo().getCatalog().contains("VTO") || this.addDispatcher.getDeviceInfo().getCatalog().equalsIgnoreCase("DB"))) {
                if(ProviderManager.getAppProvider().isDirectPreview()) {
                    this.mView.get().goDoorCloudPreview(previewBundle);
                } else {
                    this.pendingAction = 3;
                    this.savedBundle = previewBundle;
                    // As after a bind (801), the door device is linked first.
                    this.mView.get().showAboutDs(deviceEntity);
                }
            } else if(this.addDispatcher.getDeviceInfo().getCatalog() != null && this.addDispatcher.getDeviceInfo().getCatalog().contains("ARC")) {
                DeviceEntity deviceBySn = DeviceDao.getInstance(this.context, ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(this.mView.get().getSerialNumberText());
                previewBundle.putSerializable(AppConstant.DEVICE, deviceBySn);
                this.mView.get().goGatePreview(previewBundle);
            } else {
                this.mView.get().goCloudPreview(previewBundle);
            }
        }

        // Resumes the page chosen before request 306 started, using savedBundle. With
        // pendingAction still -1, or at 1, nothing opens.
        if(requestCode == 306) {
            switch(this.pendingAction) {
                case 0:
                    this.mView.get().goLocalPreview(this.savedBundle);
                    break;
                case 1:
                default:
                    break;
                case 2:
                    this.mView.get().goDoorLocalPreview(this.savedBundle);
                    break;
                case 3:
                    this.mView.get().goDoorCloudPreview(this.savedBundle);
                    break;
                case 4:
                    this.mView.get().goAlarmBox(this.savedBundle);
                    break;
                case 5:
                    this.mView.get().goDoorAccessPreview(this.savedBundle);
            }
        }

    }

    public String getCloudId() {
        return AddDeviceModel.getInstance().getCloudId();
    }

    /**
     * With a logged-in account in CA or US, force mode other than 1 and login mode other than 102,
     * the add goes to the cloud only when the name holds a main, sub or cloud-preferred marker,
     * and is local otherwise. Every other case goes local for no account, a non-SN way, category 3
     * or 4, or a room or doorbell binding; app mode 100 with category 2 is local too; the rest go
     * to the cloud.
     */
    @Override
    public void saveDevice() {
        LogHelper.d("dmssopt", "DeviceDetailPresenter.savePreview, savePreview begin...", (StackTraceElement)null);
        String account = ProviderManager.getLoginProvider().getLoginAccount();
        // The country comes from the "isFirstSelectCountry" preference, and an unset value reads
        // as an empty string, which matches neither country.
        String country = this.context.getSharedPreferences("is_first_select_country", 0).getString("isFirstSelectCountry", "");
        String deviceName = AddDeviceModel.getInstance().getDeviceName();
        if(!TextUtils.isEmpty(account) && (country.equals("CA") || country.equals("US"))) {
            int forceMode = AddDeviceModel.getInstance().getForceMode();
            LogHelper.d("blue", "forceMode = " + forceMode, (StackTraceElement)null);
            if(forceMode != 1 && this.getLoginMode() != 102) {
                if(deviceName.contains(AddDeviceModel.MAIN_LOGIN_TYPE) || deviceName.contains(AddDeviceModel.SUB_LOGIN_TYPE) || deviceName.contains(AddDeviceModel.CLOUD_PREFERRED_EXT_TYPE) || deviceName.contains(AddDeviceModel.CLOUD_PREFERRED_TYPE)) {
                    this.addToCloud();
                    return;
                }

                this.goLocalAdd();
            } else if(TextUtils.isEmpty(account) || this.getAddWay() != AddDeviceModel.ADD_WAY_SN || AddDeviceModel.getInstance().getDeviceCategory() == 3 || AddDeviceModel.getInstance().getDeviceCategory() == 4 || this.isRoomBound() || this.isDoorbellBound()) {
                LogHelper.d("blue", "but way or type no", (StackTraceElement)null);
                this.goLocalAdd();
            } else if(ProviderManager.getConfigProvider().getAppMode() == 100 && AddDeviceModel.getInstance().getDeviceCategory() == 2) {
                this.goLocalAdd();
            } else {
                this.addToCloud();
            }
        } else if(TextUtils.isEmpty(account) || this.getAddWay() != AddDeviceModel.ADD_WAY_SN || AddDeviceModel.getInstance().getDeviceCategory() == 3 || AddDeviceModel.getInstance().getDeviceCategory() == 4 || this.isRoomBound() || this.isDoorbellBound()) {
            this.goLocalAdd();
        } else if(ProviderManager.getConfigProvider().getAppMode() == 100 && AddDeviceModel.getInstance().getDeviceCategory() == 2) {
            this.goLocalAdd();
        } else {
            this.addToCloud();
        }

    }

    @Override
    public void onAboutDsBack(Bundle bundle) {
        DeviceEntity deviceEntity = (DeviceEntity)bundle.getSerializable("deviceEntity");
        Bundle previewBundle = new Bundle();
        previewBundle.putString("previewType", "cloud");
        previewBundle.putString("deviceSN", this.mView.get().getSerialNumberText());
        previewBundle.putBoolean("play_show_settings", false);
        previewBundle.putBoolean("play_show_none", true);
        if(deviceEntity.getChannelCount() <= 1) {
            previewBundle.putBoolean("play_with_single_window", true);
        } else {
            previewBundle.putBoolean("play_with_single_window", false);
        }

        if(this.addDispatcher.getDeviceInfo().getCatalog() != null && (this.addDispatcher.getDeviceInfo().getCatalog().contains("Doorbell") || this.addDispatcher.getDeviceInfo().getCatalog().contains("VTO") || this.addDispatcher.getDeviceInfo().getCatalog().equalsIgnoreCase("DB"))) {
            if(ProviderManager.getAppProvider().isDirectPreview()) {
                this.mView.get().goDoorCloudPreview(previewBundle);
            } else {
                this.pendingAction = 3;
                this.savedBundle = previewBundle;
                this.mView.get().goDoorCloudPreview(this.savedBundle);
            }

        } else {
            this.mView.get().goCloudPreview(previewBundle);
        }
    }

    @Override
    public void queryRoomNum() {
        if(this.isRoomBound()) {
            this.mView.get().showRoomNumStatus(2);
            this.apartmentDispatcher.queryApartment();
        }

    }

    public int getAddWay() {
        return AddDeviceModel.getInstance().getAddWay();
    }

    public int getDeviceType() {
        return AddDeviceModel.getInstance().getDeviceCategory();
    }

    public String getIpAddress() {
        return AddDeviceModel.getInstance().getIp();
    }

    public boolean hasAddFlag() {
        return AddDeviceModel.getInstance().hasAddFlag();
    }

    @Override
    public void goBack() {
        if(this.getLoginMode() == 100) {
            this.mView.get().exitPage(TextUtils.isEmpty(AddDeviceModel.getInstance().getOnlineInfo())?1:2);
        } else {
            this.mView.get().exitPage(0);
        }

    }

    /**
     * Requires a non-empty bind id with bind type 1. isRoomBound needs bind type 0, so the two
     * never hold at once.
     */
    public boolean isDoorbellBound() {
        return !TextUtils.isEmpty(AddDeviceModel.getInstance().getBindId()) && AddDeviceModel.getInstance().getBindType() == 1;
    }

    @Override
    public String getRoomNum() {
        return AddDeviceModel.getInstance().getRoomNum();
    }

    @Override
    public void initAddWay() {
        if(this.getLoginMode() == 100) {
            AddDeviceModel.getInstance().setAddWay(AddDeviceModel.ADD_WAY_SN);
        } else if(this.getLoginMode() == 101) {
            AddDeviceModel.getInstance().setAddWay(AddDeviceModel.ADD_WAY_IP);
        } else if(this.getLoginMode() == 102) {
            if(this.getDeviceType() != 2 && this.getDeviceType() != 3 && !this.getDeviceName().contains(AddDeviceModel.DEFAULT_GROUP_TYPE) && !this.getDeviceName().contains(AddDeviceModel.MAIN_LOGIN_TYPE) && !this.getDeviceName().contains(AddDeviceModel.SUB_LOGIN_TYPE) && !this.getDeviceName().contains(AddDeviceModel.DEFAULT_GROUP_EXT_TYPE)) {
                AddDeviceModel.getInstance().setAddWay(AddDeviceModel.ADD_WAY_IP);
            } else {
                AddDeviceModel.getInstance().setAddWay(AddDeviceModel.ADD_WAY_SN);
            }
        }

    }

    public boolean isRoomBound() {
        return !TextUtils.isEmpty(AddDeviceModel.getInstance().getBindId()) && AddDeviceModel.getInstance().getBindType() == 0;
    }

    public String getPassword() {
        return TextUtils.isEmpty(AddDeviceModel.getInstance().getPwd())?"":AddDeviceModel.getInstance().getPwd();
    }

    public String getUserName() {
        // Falls back to "admin" when no user name is stored. The password, by contrast, falls back
        // to an empty string.
        return TextUtils.isEmpty(AddDeviceModel.getInstance().getUserName())?"admin":AddDeviceModel.getInstance().getUserName();
    }

    public int getLoginMode() {
        return AddDeviceModel.getInstance().getLoginMode();
    }

    public String getDeviceName() {
        // Never returns null, so the contains calls elsewhere in this class can run on its result
        // directly.
        return AddDeviceModel.getInstance().getDeviceName() == null?"":AddDeviceModel.getInstance().getDeviceName();
    }

    @Override
    public void fillDetail(boolean keepAccount) {
        // Java binds && tighter than ||, so register mode is locked when: mode 100, or mode 102 with type
        // 2 or 3, or the name holds a group or main/sub login marker, or mode 101 with type 1.
        if(this.getLoginMode() == 100 || this.getLoginMode() == 102 && (this.getDeviceType() == 2 || this.getDeviceType() == 3) || this.getDeviceName().contains(AddDeviceModel.DEFAULT_GROUP_TYPE) || this.getDeviceName().contains(AddDeviceModel.MAIN_LOGIN_TYPE) || this.getDeviceName().contains(AddDeviceModel.SUB_LOGIN_TYPE) || this.getDeviceName().contains(AddDeviceModel.DEFAULT_GROUP_EXT_TYPE) || this.getLoginMode() == 101 && this.getDeviceType() == 1) {
            this.mView.get().setRegisterModeEnabled(false);
        } else {
            this.mView.get().setRegisterModeEnabled(true);
        }

        // Mode 101 with category 1 shows the local-only register mode whatever the stored add way
        // is.
        if(this.getLoginMode() == 101 && this.getDeviceType() == 1) {
            this.mView.get().showRegisterMode(AddDeviceModel.ADD_WAY_LOCAL_ONLY);
        } else {
            this.mView.get().showRegisterMode(this.getAddWay());
        }

        // Row layouts 0, 1 and 2 serve the SN, IP and domain/server ways, prefilled with the cloud
        // id, the stored IP or nothing. Any other way leaves the rows unchanged.
        if(this.getAddWay() == AddDeviceModel.ADD_WAY_SN) {
            this.mView.get().showAddressRows(0, this.getCloudId() != null?this.getCloudId():"");
        } else if(this.getAddWay() == AddDeviceModel.ADD_WAY_IP) {
            this.mView.get().showAddressRows(1, this.getIpAddress() != null?this.getIpAddress():"");
        } else if(this.getAddWay() == AddDeviceModel.ADD_WAY_DOMAIN || this.getAddWay() == AddDeviceModel.ADD_WAY_SERVER) {
            this.mView.get().showAddressRows(2, "");
        }

        // When keepAccount is true, whatever the user already typed in the account fields stays.
        if(!keepAccount) {
            this.mView.get().showAccountInfo(this.getUserName(), this.getPassword());
        }

        // 0 and 8 match View.VISIBLE and View.GONE, so the room row shows only for a room-bound
        // add.
        this.mView.get().setRoomNumVisibility(this.isRoomBound()?0:8);
        this.mView.get().showRoomNum(this.isDoorbellBound());
        if(this.getDeviceName() != null && this.getDeviceName().contains(AddDeviceModel.HIDE_NET_TYPE)) {
            this.mView.get().setUserNameRowVisibility(8);
        }

        // && binds tighter than ||, so the check-reason row is visible (0) only in login mode 100
        // with the add flag set or HIDE_NET_TYPE in the name. Example: mode 100 without the flag
        // or marker gives 8.
        this.mView.get().setCheckReasonVisibility(!this.hasAddFlag() && !this.getDeviceName().contains(AddDeviceModel.HIDE_NET_TYPE) || this.getLoginMode() != 100?8:0);
        this.mView.get().setOnlineState(AddDeviceModel.getInstance().isOnline());
    }
}
