package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

/**
 * The Wi-Fi settings of a device.
 */
public class WifiConfig implements Serializable {

}
