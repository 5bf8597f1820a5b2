// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

public class NET_TIME_EX extends NET_TIME {
}
