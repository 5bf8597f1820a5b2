package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A device related to the account through a relate code.
 */
public class RelateDeviceInfo implements Serializable {

}
