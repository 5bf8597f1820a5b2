package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

/**
 * A share of a device with another account.
 */
public class ShareInfo implements Serializable {

}
