package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A gear (level) setting of a device.
 */
public class GearInfo implements Serializable {

}
