package com.mm.android.base.mvp.model;

import android.sax.EndTextElementListener;

import com.mm.android.base.mvp.entity.HelpListItem;

/**
 * Stores the element text unchanged as the item's id.
 */
class HelpListModel$3 implements EndTextElementListener {
	HelpListItem item;

	@Override
	public void end(String text) {
		item.setId(text);
	}
}
