package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

/**
 * A door station related to a door bell.
 */
public class AboutDSInfo implements Serializable {

}
