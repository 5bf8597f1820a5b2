package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * Changes the settings of a part of an alarm hub.
 */
public class UpdateSmartDevReq implements Serializable {

}
