package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * A phone number an alarm hub calls or texts.
 */
public class ArcPhoneBean implements Serializable {

}
