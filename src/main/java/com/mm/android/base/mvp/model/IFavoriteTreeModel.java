/*
 * Contract for the favourite-selection tree: load device and channel rows for a group, for all
 * devices or from Intent extras; expand or collapse a row; expose the flat row pool; and save the
 * chosen favourites back to the group.
 */
package com.mm.android.base.mvp.model;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

public abstract interface IFavoriteTreeModel {
	public abstract List<ListElement> loadTree(int groupId);

	public abstract List<ListElement> loadAllElements();

	public abstract List<ListElement> loadElementsByIntent(Intent intent);

	public abstract List<ListElement> toggleExpand(List<ListElement> elements,
			int position);

	public abstract List<ListElement> getElements();

	public abstract void saveFavorites(List<ListElement> elements);

	public abstract Group getGroup();
}
