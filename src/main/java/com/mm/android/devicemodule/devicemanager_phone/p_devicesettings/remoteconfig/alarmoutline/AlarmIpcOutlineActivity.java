/*
 * Lets the user edit one channel's offline-camera alarm config inside the shared linkage screen of
 * AlarmLinkageActivity. The config arrives as a serialized intent extra. The base class reads and
 * changes its enable flag and event handler through the overrides here. save sends the whole
 * object for the "chooseChannel" channel through AlarmIpcOutlineModule, and the module's set
 * callback hands the result code on to onSaved.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.AlarmLinkageActivity;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.alarmipcoutline.AlarmIpcOutlineModule;

/**
 * The alarm a recorder raises when the camera of a channel ("chooseChannel") goes offline
 * ("alamrNetInfo", the "NetMonitorAbort" config).
 */
public class AlarmIpcOutlineActivity extends AlarmLinkageActivity implements AlarmIpcOutlineModule.AlarmIpcOutlineCallBack {
    /**
     * Cached so that every override works on the one deserialized object that save later writes.
     */
    private CFG_NET_MONITOR_ABORT_INFO alarmInfo;

    /**
     * The extra is read only on the first call and later calls return the same instance, so edits
     * through setInputEnabled and eventHandler land on the object that is saved; without the extra
     * this stays null.
     */
    private CFG_NET_MONITOR_ABORT_INFO info() {
        if (alarmInfo == null) {
            alarmInfo = (CFG_NET_MONITOR_ABORT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        }
        return alarmInfo;
    }

    @Override
    protected int titleRes() {
        return R.string.remote_type_alarm_ipc_outline;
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
        // The callback is registered before the request so the result reaches
        // onAlarmIpcOutlineSet; when no "chooseChannel" extra was passed, channel 0 is used.
        AlarmIpcOutlineModule.getInstance().setCallback(this);
        AlarmIpcOutlineModule.getInstance().setAlarmIpcOutline(device, getIntent().getIntExtra("chooseChannel", 0), info());
    }

    /**
     * Only the write path is used on this screen, so a read result is ignored.
     */
    @Override
    public void onGetResult(int result, LoginHandle handle, Integer inputCount, Integer outputCount, CFG_NET_MONITOR_ABORT_INFO alarmInfo) {
    }

    @Override
    public void onAlarmIpcOutlineSet(int result) {
        onSaved(result);
    }
}
