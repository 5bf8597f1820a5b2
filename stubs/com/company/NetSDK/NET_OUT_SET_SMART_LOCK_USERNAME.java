// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_SET_SMART_LOCK_USERNAME implements Serializable {
}
