/*
 * Contract for editing a favourite group's channels: load channel elements for an id, read the
 * selected ones, save or delete channels by id, and expose the group and its id.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

public abstract interface IFavoriteGroupChannelModel {
	public abstract List<ChannelListElement> getChannels(int id);

	public abstract List<ChannelListElement> getSelectedChannels();

	public abstract void saveChannels(int[] channelIds);

	public abstract Group getGroup();

	public abstract void deleteChannel(int id);

	public abstract int getGroupId();
}
