package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;

/**
 * Edits an alarm box the phone reaches directly: the same fields as any such device.
 */
public class AlarmBoxDetailActivity extends DeviceDetailActivity {
}
