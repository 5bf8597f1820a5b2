package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * A device in short form, as device lists give it.
 */
public class DHDeviceLite implements Serializable {

}
