package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * An image validation code the platform sends before a sign-up or reset.
 */
public class UniImageValidCodeInfo implements Serializable {

}
