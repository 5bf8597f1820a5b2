package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartEditConstract;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * One part of an alarm hub on its detail screen (ArcPartEditActivity2): the hub ("device", a
 * DeviceEntity) and the part ("device_part", an AlarmPartEntity) come in the screen's bundle,
 * which the presenter keeps and hands to the part's setting screens, adding the part's settings
 * under "ArcPartInfo" once the cloud has answered.
 * <p>
 * A switch is written to the hub through the cloud (modifyDeviceSettingValue, key
 * "part/&lt;sn&gt;/&lt;setting&gt;"); once saved the screen flips it: external power showPartReset,
 * LED indicator showDeleteSuccess, alarm status indicator showEditDone, defence setting
 * showSaveLoading, and on the wireless input page arming showPartRemoved, home mode
 * showUpgradeAvailable, arm at home start showEditLoading, linkage signal showEditEmpty, linkage
 * video showUpgradeEmpty. What the part's own setting screens changed comes back through the
 * modify* methods (the screen's events), which keep it in the part's settings or, for what those
 * have no field for, in the bundle ("volume", "volumeOn", "enterDelay", "exitDelay",
 * "sensitivity", "subsystem") where the setting screens read the current value.
 */
public class ArcPartEditPresenter<T extends ArcPartEditConstract.View> extends ArcDevicePresenter<T>
        implements ArcPartEditConstract.Presenter {

    public static final String SWITCH_DEFENCE = "defence";
    public static final String SWITCH_HOME_MODE = "homeMode";
    public static final String SWITCH_MODE_HOME_START = "modeHomeStart";
    public static final String SWITCH_LINKAGE_SIGNAL = "alarmLinkageSignal";
    public static final String SWITCH_LINKAGE_VIDEO = "alarmLinkageVideo";

    private static final String KEY_INFO = "ArcPartInfo";

    private Bundle bundle = new Bundle();
    private AlarmPartEntity part;

    public ArcPartEditPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        if (data != null) {
            bundle = data;
        }
        Object hub = bundle.getSerializable("device");
        if (hub instanceof DeviceEntity) {
            device = (DeviceEntity) hub;
        }
        part = (AlarmPartEntity) bundle.getSerializable("device_part");
    }

    /** The screen's bundle: hub, part, areas and (once read) the part's settings. */
    public Bundle getBundle() {
        return bundle;
    }

    public String getPartSn() {
        return part == null ? null : part.getSn();
    }

    /**
     * The part as the hub has it now (the cloud's part list), which chooses the page by the part's
     * type and model; then its name and the hub's caps. When the hub no longer lists it, the part
     * as the screen was opened with.
     */
    public void fetchPartModel() {
        if (part == null) {
            return;
        }
        final String partSn = part.getSn();
        request(new CloudCall<List<AlarmPartEntity>>() {
            @Override
            public List<AlarmPartEntity> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryAlarmPartList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), null, TIMEOUT);
            }
        }, new Answer<List<AlarmPartEntity>>() {
            @Override
            protected void done(T view, List<AlarmPartEntity> parts) {
                if (parts != null) {
                    for (AlarmPartEntity current : parts) {
                        if (partSn.equals(current.getSn())) {
                            part = current;
                            bundle.putSerializable("device_part", current);
                        }
                    }
                }
                showPart(view);
            }
        }, new Answer<BusinessException>() {
            @Override
            protected void done(T view, BusinessException error) {
                showPart(view);
            }
        });
    }

    private void showPart(T view) {
        view.showPartName(part.getType(), part.getModel());
        view.showPartSerial(TextUtils.isEmpty(part.getName()) ? part.getSn() : part.getName());
        DeviceCaps caps = null;
        if (device != null && !TextUtils.isEmpty(device.getCaps())) {
            caps = Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class);
        }
        view.showPartCaps(caps);
        ArcPartInfo info = (ArcPartInfo) bundle.getSerializable(KEY_INFO);
        if (info != null) {
            view.showPartInfo(info);
        }
    }

    /** The part's settings from the cloud; kept in the bundle under "ArcPartInfo". */
    public void fetchPartInfo() {
        if (part == null) {
            return;
        }
        final String partSn = part.getSn();
        request(new CloudCall<ArcPartInfo>() {
            @Override
            public ArcPartInfo call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcPartInfo(hub.getSN(), hub.getUserName(), hub.getRealPwd(), partSn, TIMEOUT);
            }
        }, new Answer<ArcPartInfo>() {
            @Override
            protected void done(T view, ArcPartInfo info) {
                if (info == null) {
                    info = new ArcPartInfo();
                }
                if (TextUtils.isEmpty(info.getName())) {
                    info.setName(part.getName());
                }
                bundle.putSerializable(KEY_INFO, info);
                view.showPartInfo(info);
            }
        }, null);
    }

    /** Whether a newer firmware exists for the part. */
    public void fetchUpgradeInfo() {
        if (part == null) {
            return;
        }
        final String partSn = part.getSn();
        request(new CloudCall<ArcPartUpgrade>() {
            @Override
            public ArcPartUpgrade call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcPartUpgrade(hub.getSN(), partSn, TIMEOUT);
            }
        }, new Answer<ArcPartUpgrade>() {
            @Override
            protected void done(T view, ArcPartUpgrade upgrade) {
                view.showUpgradeInfo(upgrade);
            }
        }, new Answer<BusinessException>() {
            @Override
            protected void done(T view, BusinessException error) {
                // No answer: the upgrade row keeps its text.
            }
        });
    }

    /** The part's settings as last read (empty before the cloud answered). */
    private ArcPartInfo info() {
        ArcPartInfo info = (ArcPartInfo) bundle.getSerializable(KEY_INFO);
        if (info == null) {
            info = new ArcPartInfo();
            bundle.putSerializable(KEY_INFO, info);
        }
        return info;
    }

    /** The name the edit screen saved to the cloud. */
    public void modifyPartName(String name) {
        if (part != null) {
            part.setName(name);
        }
        info().setName(name);
        T view = mView.get();
        if (view != null) {
            view.showPartSerial(name);
        }
    }

    public void modifyAlarmDuration(int seconds) {
        info().setDuration(seconds);
        T view = mView.get();
        if (view != null) {
            view.showEditResult(seconds);
        }
    }

    public void modifyVolumeState(int volume, boolean on) {
        bundle.putInt("volume", volume);
        bundle.putBoolean("volumeOn", on);
    }

    public void modifyPowerLaunch(int power) {
        info().setRssi(power);
        T view = mView.get();
        if (view != null) {
            view.showPartType(power);
        }
    }

    public void modifyEnterExitDelayTime(int enter, int exit) {
        bundle.putInt("enterDelay", enter);
        bundle.putInt("exitDelay", exit);
    }

    public void modifySensitivity(int sensitivity) {
        bundle.putInt("sensitivity", sensitivity);
    }

    public void modifySubsystem(int subsystem) {
        bundle.putInt("subsystem", subsystem);
    }

    public void setExternalPowerEnable(final boolean enable) {
        save("exPowerCheck", enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                info().setExPowerCheck(enable ? 1 : 0);
                view.showPartReset();
            }
        });
    }

    public void setLedIndicatorEnable(final boolean enable) {
        save("ledEnable", enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                info().setLedEnable(enable);
                view.showDeleteSuccess();
            }
        });
    }

    public void setAlarmStatusIndicatorEnable(final boolean enable) {
        save("alarmLedIndication", enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                info().setAlarmLedIndication(enable);
                view.showEditDone();
            }
        });
    }

    public void setDefenceSettingEnable(final boolean enable) {
        save("ledIndication", enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                info().setLedIndication(enable);
                view.showSaveLoading();
            }
        });
    }

    public void setDefenceEnable(final boolean enable) {
        saveSwitch(SWITCH_DEFENCE, enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                view.showPartRemoved();
            }
        });
    }

    public void setHomeModeEnable(final boolean enable) {
        saveSwitch(SWITCH_HOME_MODE, enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                view.showUpgradeAvailable();
            }
        });
    }

    public void setModeHomeStartEnable(final boolean enable) {
        saveSwitch(SWITCH_MODE_HOME_START, enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                view.showEditLoading();
            }
        });
    }

    public void setAlarmLinkageSignalEnable(final boolean enable) {
        saveSwitch(SWITCH_LINKAGE_SIGNAL, enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                view.showEditEmpty();
            }
        });
    }

    public void setAlarmLinkageVideoEnable(final boolean enable) {
        saveSwitch(SWITCH_LINKAGE_VIDEO, enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                view.showUpgradeEmpty();
            }
        });
    }

    /** A switch of the wireless input page as last saved (off until changed). */
    public boolean isSwitchOn(String name) {
        return bundle.getBoolean("switch/" + name, false);
    }

    private void saveSwitch(final String name, final boolean enable, final Answer<Boolean> saved) {
        save(name, enable, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                bundle.putBoolean("switch/" + name, enable);
                saved.done(view, result);
            }
        });
    }

    private void save(final String setting, final boolean enable, final Answer<Boolean> saved) {
        if (part == null) {
            return;
        }
        final String key = "part/" + part.getSn() + "/" + setting;
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().modifyDeviceSettingValue(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                        key, String.valueOf(enable), TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    saved.done(view, result);
                }
            }
        }, null);
    }

    /**
     * Removes the part from its hub; the screen then closes, telling which hub lost it. When the
     * cloud answers that it was not removed, the screen stays open and says the operation failed.
     */
    public void deletePart() {
        if (part == null) {
            return;
        }
        final String partSn = part.getSn();
        T view = mView.get();
        if (view != null) {
            view.showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        }
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().cancelAddDetector(hub.getSN(), hub.getUserName(), hub.getRealPwd(), partSn, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean deleted) {
                if (Boolean.TRUE.equals(deleted)) {
                    view.showPartDevice(device.toDevice());
                } else {
                    view.showToastInfo(com.mm.android.devicemodule.R.string.mobile_common_bec_operate_fail);
                }
            }
        }, null);
    }
}
