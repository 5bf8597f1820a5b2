package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.AlarmLinkageActivity;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.alarmboxin.AlarmboxInModule;

/**
 * An input of an extension alarm box ("alamrNetInfo", the "LocalExtAlarm" config of input
 * "chooseChannel").
 */
public class AlarmboxInActivity extends AlarmLinkageActivity implements AlarmboxInModule.AlarmboxInCallBack {
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;

    private CFG_LOCAL_EXT_ALARME_INFO info() {
        if (alarmInfo == null) {
            alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        }
        return alarmInfo;
    }

    @Override
    protected int titleRes() {
        return R.string.remote_type_alarmbox_alarm_in;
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
        AlarmboxInModule.instance().setAlarmboxInCallBack(this);
        AlarmboxInModule.instance().setAlarmboxInConfig(device, getIntent().getIntExtra("chooseChannel", 0), info());
    }

    @Override
    public void onGetAlarmboxInConfig(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
    }

    @Override
    public void onSetAlarmboxInConfig(int result) {
        onSaved(result);
    }
}
