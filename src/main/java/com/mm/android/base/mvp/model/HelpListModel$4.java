package com.mm.android.base.mvp.model;

import android.sax.EndTextElementListener;

import com.mm.android.base.mvp.entity.HelpListItem;

/**
 * Stores the element text unchanged as the item's help file name.
 */
class HelpListModel$4 implements EndTextElementListener {
	HelpListItem item;

	@Override
	public void end(String text) {
		item.setHelpFileName(text);
	}
}
