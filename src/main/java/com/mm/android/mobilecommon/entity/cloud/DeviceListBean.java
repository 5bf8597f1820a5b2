package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

/**
 * A device of the cloud storage list.
 */
public class DeviceListBean implements Serializable {

    public DeviceEntity deviceEntity;
}
