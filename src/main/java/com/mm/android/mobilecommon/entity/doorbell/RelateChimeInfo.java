package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

/**
 * A chime related to a door bell.
 */
public class RelateChimeInfo implements Serializable {

}
