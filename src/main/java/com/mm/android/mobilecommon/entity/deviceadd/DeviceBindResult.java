package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;

/**
 * The answer of binding a device to the account.
 */
public class DeviceBindResult implements Serializable {

}
