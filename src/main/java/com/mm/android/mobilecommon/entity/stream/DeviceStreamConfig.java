package com.mm.android.mobilecommon.entity.stream;

import java.io.Serializable;

/**
 * The stream settings of a device channel.
 */
public class DeviceStreamConfig implements Serializable {

}
