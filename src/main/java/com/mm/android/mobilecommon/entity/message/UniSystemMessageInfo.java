package com.mm.android.mobilecommon.entity.message;

/**
 * A message of the platform to all users.
 */
public class UniSystemMessageInfo extends UniMessageInfo {

}
