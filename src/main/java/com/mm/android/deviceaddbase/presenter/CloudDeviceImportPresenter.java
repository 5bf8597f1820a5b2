/*
 * Signs in to a device service with the account and password typed on the page and imports that
 * account's devices into the local device list. importDevice checks the inputs and then works on a
 * worker thread. There it replaces the saved credentials with the typed ones for the query,
 * restores the ones read from CloudBussiness, and adds the new devices. The result is posted to
 * the main thread; a success is written to the "dss_config" preferences and a refresh event is
 * sent. The import mode is read from those preferences at construction and written back only after
 * a successful import.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cloud.buss.commonmodule.CloudBussiness;
import com.mm.android.deviceaddbase.constract.CloudDeviceImportConstract;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.UUID;

/**
 * Imports the devices of a device-service account (P2P or DDNS, as chosen) into the phone's list:
 * signing in checks the typed account and password with the service, then each of the account's
 * devices not yet in the list is added by its serial with its credentials and channels. The
 * sign-in is kept in "dss_config" (ddnsLogined, ddnsAutoLogin, the account and the service).
 */
public class CloudDeviceImportPresenter<T extends CloudDeviceImportConstract.View> extends BasePresenter<T> implements CloudDeviceImportConstract.Presenter {

    /**
     * Timeout passed to the device and channel query.
     */
    private static final int TIMEOUT = 15000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Defaults to 4 when nothing is stored; selectStep changes only this field until the next
     * successful import persists it.
     */
    private int importMode;

    public CloudDeviceImportPresenter(T view, Context context) {
        super(view);
        this.context = context;
        importMode = prefs().getInt("ddnsImportMode", 4);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
    }

    @Override
    public void selectStep(int step) {
        importMode = step;
    }

    @Override
    public int getImportMode() {
        return importMode;
    }

    /** The account last signed in to the service. */
    @Override
    public String getInputSn() {
        return prefs().getString("ddnsUserName", "");
    }

    /** Signed in to the service in this run of the app. */
    @Override
    public boolean isValid() {
        // Nothing in this class sets the flag back to false once an import has succeeded.
        return prefs().getBoolean("ddnsLogined", false);
    }

    @Override
    public void start() {
        mView.get().hideKeyboard();
        mView.get().showCount(View.GONE);
    }

    /** Sign in: the devices are imported when the service accepts the account. */
    @Override
    public void stop() {
        mView.get().showCount(View.GONE);
        importDevice();
    }

    @Override
    public void importDevice() {
        final String account = mView.get().getDeviceName();
        final String password = mView.get().getPassword();
        // If either field is empty, the count view is made visible and the method returns before
        // any dialog or thread is started.
        if (account.isEmpty() || password.isEmpty()) {
            mView.get().showCount(View.VISIBLE);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // the service is asked with the typed account; the app's own sign-in is kept
                String savedUser = CloudBussiness.getInstance().getUserName();
                String savedPassword = CloudBussiness.getInstance().getPassword();
                DeviceAndChannelEntityList list;
                try {
                    // The query runs under the typed account with an account\ prefix and the
                    // lowercase MD5 hash of the password.
                    ProviderManager.getAppProvider().saveCredentials("account\\" + account, MD5Helper.encodeToLowerCase(password));
                    list = ProviderManager.getSaasService().queryDeviceAndChannels(account, TIMEOUT);
                } catch (BusinessException e) {
                    list = null;
                } finally {
                    // Runs even when the query throws, so the app's own credentials are back in
                    // place before any result is handled.
                    ProviderManager.getAppProvider().saveCredentials(savedUser, savedPassword);
                }
                // -1 marks a failed query. 0 is still a success that added nothing, for example
                // when every device is already in the list. addDevices runs here on the worker
                // thread.
                final int added = list == null ? -1 : addDevices(list);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = mView.get();
                        // If the page closed while the query ran, the result is dropped without
                        // hiding the progress dialog.
                        if (view == null || !view.isViewActive()) {
                            return;
                        }
                        view.hideProgressDialog();
                        if (added < 0) {
                            view.showCount(View.VISIBLE);
                            return;
                        }
                        // Persisted only on success, together with the typed account, the
                        // auto-login choice and the current import mode; apply writes
                        // asynchronously.
                        prefs().edit().putBoolean("ddnsLogined", true).putBoolean("ddnsAutoLogin", view.isAutoLoginChecked())
                                .putString("ddnsUserName", account).putInt("ddnsImportMode", importMode).apply();
                        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
                        // Called on every success, including when zero devices were added.
                        view.showPasswordError();
                    }
                });
            }
        }).start();
    }

    /** Adds the devices not in the list yet; returns how many. */
    private static int addDevices(DeviceAndChannelEntityList list) {
        int added = 0;
        for (DeviceEntity entity : list.getDeviceList()) {
            // Devices already stored under the same serial are skipped and not counted.
            if (DeviceManager.instance().isDevExistBySN(entity.getSN())) {
                continue;
            }
            Device device = new Device();
            device.setUid(UUID.randomUUID().toString());
            device.setDeviceName(entity.getDeviceName());
            // The serial is stored as the address, with the fixed port 37777.
            device.setIp(entity.getSN());
            device.setPort("37777");
            device.setUserName(entity.getUserName());
            device.setPassWord(entity.getPassWord());
            device.setChannelCount(entity.getChannelCount());
            // The id returned by addDevice keys the channel names saved below.
            int id = DeviceManager.instance().addDevice(device);
            // One slot per channel, and slots no channel fills stay null. Example: a count of 4
            // with channels numbered 0, 1 and 5 fills slots 0 and 1, drops 5, and leaves 2 and 3
            // null.
            String[] names = new String[entity.getChannelCount()];
            for (ChannelEntity channel : list.getChannelList()) {
                if (entity.getSN().equals(channel.getDeviceSN()) && channel.getNum() < names.length) {
                    names[channel.getNum()] = channel.getName();
                }
            }
            ChannelManager.instance().updateChannelNames(id, names);
            added++;
        }
        return added;
    }

    @Override
    public void refreshList() {
        mView.get().showCount(View.GONE);
    }

    @Override
    public void loadDevice() {
        importDevice();
    }
}
