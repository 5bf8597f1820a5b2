/*
 * Shows and writes an alarm hub's on/off settings on top of ArcDevicePresenter. loadSettings fills
 * the view from the hub's name, its parsed caps and the values kept in preferences, then asks the
 * cloud for device info to get the tamper state. Each setter goes through write, which sends the
 * value to the cloud; when the call returns without error, whatever boolean it gives, write stores
 * the value under a per-hub key and updates the view. saveSettings sends the stored values again
 * and resetSettings writes false to all five settings; both need the hub from dispatchIntentData
 * first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDeviceSettingConstract;
import com.mm.android.devicemodule.devicemanager_phone.utils.SharedPreferUtility;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The alarm hub's own settings (opened from the device settings page): its name, whether it is
 * armed, its siren, buzzer, notifications and bypass, written to the hub through the cloud
 * (modifyDeviceSettingValue, key "arc/&lt;setting&gt;"); the hub's tamper state comes from its device
 * info. What the app last wrote is kept per hub in the device screens' preferences, so the screen
 * shows it again when opened.
 */
public class ArcDeviceSettingPresenter<T extends ArcDeviceSettingConstract.View> extends ArcDevicePresenter<T>
        implements ArcDeviceSettingConstract.Presenter {

    /**
     * Each setting name is both the suffix of its preference key and the part after "arc/" in the
     * cloud key.
     */
    private static final String ARMING = "arming";
    private static final String BUZZER = "buzzer";
    private static final String NOTIFY = "notify";
    private static final String SIREN = "siren";
    private static final String BYPASS = "bypass";

    public ArcDeviceSettingPresenter(T view, Context context) {
        super(view, context);
    }

    /** The hub whose settings these are (null until the intent named one). */
    public DeviceEntity getHub() {
        return device;
    }

    /**
     * A key such as arc_ABC_siren for serial ABC.
     */
    private String prefKey(String setting) {
        return "arc_" + (device == null ? "" : device.getSN()) + "_" + setting;
    }

    /**
     * Only the stored text "true" counts as on; any other stored text reads as off.
     */
    private boolean saved(String setting) {
        return "true".equals(SharedPreferUtility.getString(context, prefKey(setting)));
    }

    @Override
    public void loadSettings() {
        T view = mView.get();
        if (view == null || device == null) {
            return;
        }
        view.showDeviceName(device.getDeviceName());
        // Empty caps give null instead of being parsed.
        view.showDeviceCaps(TextUtils.isEmpty(device.getCaps()) ? null : Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class));
        view.showArmingState(saved(ARMING));
        view.showBuzzerState(saved(BUZZER));
        view.showNotifyState(saved(NOTIFY));
        view.showSirenState(saved(SIREN));
        // Only the tamper state comes from the hub; everything shown above comes from local data.
        request(new CloudCall<ArcDeviceInfo>() {
            @Override
            public ArcDeviceInfo call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcDeviceInfo(new ArcDeviceReq(hub.getSN(), hub.getUserName(), hub.getRealPwd()), TIMEOUT);
            }
        }, new Answer<ArcDeviceInfo>() {
            @Override
            protected void done(T view, ArcDeviceInfo info) {
                // Only a tamper value of 1 shows as tampered; a null info shows as not tampered.
                view.showTamperState(info != null && info.getTamper() == 1);
            }
        }, null);
    }

    @Override
    public void refreshSettings() {
        loadSettings();
    }

    /**
     * done may be null, as setBypassEnabled passes it; errors go to the base class toast because
     * no failure Answer is given.
     */
    private void write(final String setting, final boolean enabled, final Answer<Boolean> done) {
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                // The value is sent as the text "true" or "false".
                return ProviderManager.getSaasService().modifyDeviceSettingValue(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                        "arc/" + setting, String.valueOf(enabled), TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                // Stored after any answer, true or false, so the preference follows what was sent.
                SharedPreferUtility.putString(context, prefKey(setting), String.valueOf(enabled));
                if (done != null) {
                    done.done(view, result);
                }
            }
        }, null);
    }

    @Override
    public void setArmingEnabled(final boolean isEnabled) {
        write(ARMING, isEnabled, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                view.showArmingState(isEnabled);
            }
        });
    }

    @Override
    public void setBuzzerEnabled(final boolean isEnabled) {
        write(BUZZER, isEnabled, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                view.showBuzzerState(isEnabled);
            }
        });
    }

    @Override
    public void setNotifyEnabled(final boolean isEnabled) {
        write(NOTIFY, isEnabled, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                view.showNotifyState(isEnabled);
            }
        });
    }

    @Override
    public void setSirenEnabled(final boolean isEnabled) {
        write(SIREN, isEnabled, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                view.showSirenState(isEnabled);
            }
        });
    }

    @Override
    public void setBypassEnabled(boolean isEnabled) {
        write(BYPASS, isEnabled, null);
    }

    /** Renames the hub in the cloud (its alias; isChannel false: the hub itself, not a channel). */
    @Override
    public void setDeviceName(final boolean isChannel, final String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                // isChannel picks "0" or "-1" as the channel argument.
                return ProviderManager.getSaasService().modifyDeviceAlias(hub.getSN(), isChannel ? "0" : "-1", name, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                // The cached hub is renamed too, so getSettingName and a later loadSettings show
                // the new name.
                device.setDeviceName(name);
                view.showDeviceName(name);
            }
        }, null);
    }

    @Override
    public void saveSettings() {
        // Each stored value is read now and sent again; bypass is not among them.
        setArmingEnabled(saved(ARMING));
        setBuzzerEnabled(saved(BUZZER));
        setNotifyEnabled(saved(NOTIFY));
        setSirenEnabled(saved(SIREN));
    }

    @Override
    public void resetSettings() {
        setArmingEnabled(false);
        setBuzzerEnabled(false);
        setNotifyEnabled(false);
        setSirenEnabled(false);
        setBypassEnabled(false);
    }

    @Override
    public String getModeName() {
        // Follows the stored arming value, not the hub's live state.
        return saved(ARMING) ? "arm" : "disarm";
    }

    @Override
    public String getSettingName() {
        // Empty when no hub is set.
        return device == null ? "" : device.getDeviceName();
    }
}
