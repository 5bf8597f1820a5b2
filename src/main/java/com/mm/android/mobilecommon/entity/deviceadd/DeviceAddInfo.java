package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;

/**
 * What the cloud tells about a device before it is added.
 */
public class DeviceAddInfo implements Serializable {

}
