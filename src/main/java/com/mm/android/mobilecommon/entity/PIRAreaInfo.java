package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The PIR detection areas of a device.
 */
public class PIRAreaInfo implements Serializable {

}
