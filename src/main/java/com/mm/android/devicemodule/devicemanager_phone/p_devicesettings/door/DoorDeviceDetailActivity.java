package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;

/**
 * Edits a door station the phone reaches directly: the same fields as any such device.
 */
public class DoorDeviceDetailActivity extends DeviceDetailActivity {
}
