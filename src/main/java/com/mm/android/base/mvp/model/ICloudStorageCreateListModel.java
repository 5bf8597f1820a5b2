/*
 * Contract that supplies cloud device entities, and the channel entities of a device looked up by
 * its sn string.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

public abstract interface ICloudStorageCreateListModel {

	public abstract List<DeviceEntity> getDeviceEntities();

	public abstract List<ChannelEntity> getChannelsByDevice(String sn);
}
