/*
 * Lets the user edit the external alarm input config of one channel's camera inside the shared
 * linkage screen of AlarmLinkageActivity. The config arrives as a serialized intent extra and is
 * cached. The overrides expose its enable flag and event handler to the base class, and save sends
 * the whole object through AlarmIpcOutsideModule. onSetResult hands the module's result code to
 * onSaved.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.AlarmLinkageActivity;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.alarmipcoutside.AlarmIpcOutsideModule;

/**
 * The alarm input of the camera on a recorder's channel ("alamrNetInfo", the "ExAlarm" config).
 */
public class AlarmIpcOutsideActivity extends AlarmLinkageActivity implements AlarmIpcOutsideModule.AlarmIpcOutsideCallBack {
    /**
     * Holds the one deserialized config that all overrides edit and save writes.
     */
    private CFG_EXALARMINPUT_INFO alarmInfo;

    /**
     * The extra is read only once, so edits made through the base class stay on the instance that
     * save sends.
     */
    private CFG_EXALARMINPUT_INFO info() {
        if (alarmInfo == null) {
            alarmInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        }
        return alarmInfo;
    }

    @Override
    protected int titleRes() {
        return R.string.remote_type_alarm_ipc_outside;
    }

    @Override
    protected boolean isInputEnabled() {
        // The enable flag and the event handler are nested in stuAlarmIn rather than at the top
        // level of the config.
        return info().stuAlarmIn.bEnable;
    }

    @Override
    protected void setInputEnabled(boolean enable) {
        info().stuAlarmIn.bEnable = enable;
    }

    @Override
    protected CFG_ALARM_MSG_HANDLE eventHandler() {
        return info().stuAlarmIn.stuEventHandler;
    }

    @Override
    protected void save() {
        AlarmIpcOutsideModule.getInstance().setCallBack(this);
        // The channel number comes from the config itself (stuAlarmIn.nChannelID), not from an
        // intent extra.
        AlarmIpcOutsideModule.getInstance().setAlarmIpcOutside(device, info().stuAlarmIn.nChannelID, info());
    }

    @Override
    public void onGetResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_EXALARMINPUT_INFO alarmInfo) {
    }

    @Override
    public void onSetResult(int result) {
        onSaved(result);
    }
}
