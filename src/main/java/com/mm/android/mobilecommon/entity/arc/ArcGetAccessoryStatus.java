package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/**
 * The state of the parts of an alarm hub.
 */
public class ArcGetAccessoryStatus implements Serializable {

}
