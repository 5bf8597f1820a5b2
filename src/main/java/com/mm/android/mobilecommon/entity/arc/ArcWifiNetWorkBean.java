package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * The Wi-Fi settings of an alarm hub.
 */
public class ArcWifiNetWorkBean implements Serializable {

}
