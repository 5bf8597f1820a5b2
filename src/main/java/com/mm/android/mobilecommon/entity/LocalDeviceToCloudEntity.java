package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A local device moved to the cloud account.
 */
public class LocalDeviceToCloudEntity implements Serializable {

}
