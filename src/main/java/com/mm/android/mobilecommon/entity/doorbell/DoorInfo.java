package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

/**
 * A door of a door station.
 */
public class DoorInfo implements Serializable {

}
