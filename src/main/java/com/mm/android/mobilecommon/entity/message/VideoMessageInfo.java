package com.mm.android.mobilecommon.entity.message;

/**
 * A video message of a device.
 */
public class VideoMessageInfo extends UniMessageInfo {

}
