// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

public class NET_OUT_CONTROL_COAXIAL_CONTROL_IO {
}
