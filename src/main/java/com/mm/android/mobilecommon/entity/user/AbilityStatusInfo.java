package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The on/off state of a device or account ability.
 */
public class AbilityStatusInfo implements Serializable {

}
