package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

/**
 * The shares of a device.
 */
public class DeviceShareInfo implements Serializable {

}
