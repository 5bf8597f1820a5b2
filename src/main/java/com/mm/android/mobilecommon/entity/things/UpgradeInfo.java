package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

/**
 * A firmware upgrade a device can get.
 */
public class UpgradeInfo implements Serializable {

}
