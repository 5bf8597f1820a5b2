/*
 * Supplies the linkage screen with a CFG_ALARMIN_INFO taken from the intent. Its enable flag and
 * event handler are edited in place. save writes the whole config for its channel through
 * AlarmMotionModule, whose set result goes to onSaved.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.AlarmLinkageActivity;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.alarmmotion.AlarmMotionModule;

/**
 * A local alarm input of the device ("alarmMotionInfo", the "Alarm" config of one input).
 */
public class AlarmMotionActivity extends AlarmLinkageActivity implements AlarmMotionModule.AlarmMotionCallBack {
    private CFG_ALARMIN_INFO alarmInfo;

    /**
     * Loaded on first use because the base onCreate already draws from it; caching keeps every
     * edit on one object until save.
     */
    private CFG_ALARMIN_INFO info() {
        if (alarmInfo == null) {
            alarmInfo = (CFG_ALARMIN_INFO) getIntent().getSerializableExtra("alarmMotionInfo");
        }
        return alarmInfo;
    }

    @Override
    protected int titleRes() {
        return R.string.remote_type_alarm_local;
    }

    @Override
    protected boolean isInputEnabled() {
        return info().bEnable;
    }

    @Override
    protected void setInputEnabled(boolean enable) {
        info().bEnable = enable;
    }

    @Override
    protected CFG_ALARM_MSG_HANDLE eventHandler() {
        return info().stuEventHandler;
    }

    @Override
    protected void save() {
        AlarmMotionModule.getInstance().setCallBack(this);
        AlarmMotionModule.getInstance().setAlarmMotion(device, info().nChannelID, info());
    }

    /**
     * Empty because this screen only writes; its config comes from the intent.
     */
    @Override
    public void onGetResult(int result, LoginHandle handle, Integer inputState, Integer outputState, CFG_ALARMIN_INFO alarmInfo) {
    }

    @Override
    public void onSetResult(int result) {
        onSaved(result);
    }
}
