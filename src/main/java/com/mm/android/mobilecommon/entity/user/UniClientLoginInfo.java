package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The answer of a client (device-less) sign-in.
 */
public class UniClientLoginInfo implements Serializable {

}
