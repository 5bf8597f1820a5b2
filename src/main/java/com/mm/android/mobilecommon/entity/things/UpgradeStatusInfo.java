package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

/**
 * The progress of a firmware upgrade.
 */
public class UpgradeStatusInfo implements Serializable {

}
