package com.mm.android.mobilecommon.entity.stream;

import java.io.Serializable;

/**
 * Asks for the stream settings of a device.
 */
public class DeviceStreamConfigReq implements Serializable {

}
