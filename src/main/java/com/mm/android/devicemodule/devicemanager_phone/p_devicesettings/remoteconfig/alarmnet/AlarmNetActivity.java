package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.AlarmLinkageActivity;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.alarmnet.AlarmNetModule;

/**
 * A network alarm input of the device ("alamrNetInfo", the "NetAlarm" config of one input).
 */
public class AlarmNetActivity extends AlarmLinkageActivity implements AlarmNetModule.AlarmNetCallBack {
    private CFG_NETALARMIN_INFO alarmInfo;

    private CFG_NETALARMIN_INFO info() {
        if (alarmInfo == null) {
            alarmInfo = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        }
        return alarmInfo;
    }

    @Override
    protected int titleRes() {
        return R.string.remote_type_alarm_net;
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
        AlarmNetModule.getInstance().setCallBack(this);
        AlarmNetModule.getInstance().setAlarmNetInfo(device, info().nChannelID, info());
    }

    @Override
    public void onAlarmNetInfoLoaded(int result, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO info) {
    }

    @Override
    public void onAlarmNetInfoSet(int result) {
        onSaved(result);
    }
}
