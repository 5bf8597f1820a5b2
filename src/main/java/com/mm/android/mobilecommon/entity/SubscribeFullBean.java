package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * All alarm subscriptions of a device.
 */
public class SubscribeFullBean implements Serializable {

}
