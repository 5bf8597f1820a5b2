package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * One setting of an alarm part (its alarm duration, type, area...), written to its hub through the
 * cloud: modifyDeviceSettingValue with key "part/&lt;sn&gt;/&lt;setting&gt;". The hub ("device") and
 * the part ("device_part") come in the bundle the part's detail screen passes on.
 */
public class ArcPartSettingPresenter<T extends IBaseView> extends ArcDevicePresenter<T> {

    /** Runs on the main thread once the hub has the setting. */
    public interface Saved {
        void onSaved(String value);
    }

    /** Runs on the main thread with what the cloud answered. */
    public interface Loaded<R> {
        void onLoaded(R result);
    }

    /** How long a cloud question may take (ms). */
    public static final int QUERY_TIMEOUT = TIMEOUT;

    private AlarmPartEntity part;

    public ArcPartSettingPresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Object hub = bundle.getSerializable("device");
        if (hub instanceof DeviceEntity) {
            device = (DeviceEntity) hub;
        }
        part = (AlarmPartEntity) bundle.getSerializable("device_part");
    }

    public DeviceEntity getDevice() {
        return device;
    }

    public AlarmPartEntity getPart() {
        return part;
    }

    public void saveSetting(final String setting, final String value, final Saved saved) {
        if (part == null) {
            return;
        }
        final String key = "part/" + part.getSn() + "/" + setting;
        T view = mView.get();
        if (view != null) {
            view.showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        }
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().modifyDeviceSettingValue(hub.getSN(), hub.getUserName(), hub.getRealPwd(),
                        key, value, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean result) {
                saved.onSaved(value);
            }
        }, null);
    }

    /** The parts of the hub (all areas). */
    public void loadParts(final Loaded<List<AlarmPartEntity>> loaded) {
        request(new CloudCall<List<AlarmPartEntity>>() {
            @Override
            public List<AlarmPartEntity> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryAlarmPartList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), null, TIMEOUT);
            }
        }, new Answer<List<AlarmPartEntity>>() {
            @Override
            protected void done(T view, List<AlarmPartEntity> parts) {
                loaded.onLoaded(parts);
            }
        }, null);
    }

    /** Any other question to the cloud about the hub. */
    public <R> void load(final CloudQuery<R> query, final Loaded<R> loaded) {
        request(new CloudCall<R>() {
            @Override
            public R call(DeviceEntity hub) throws BusinessException {
                return query.query(hub, part);
            }
        }, new Answer<R>() {
            @Override
            protected void done(T view, R result) {
                loaded.onLoaded(result);
            }
        }, null);
    }

    /** A cloud question about the hub and the part (off the main thread). */
    public interface CloudQuery<R> {
        R query(DeviceEntity hub, AlarmPartEntity part) throws BusinessException;
    }
}
