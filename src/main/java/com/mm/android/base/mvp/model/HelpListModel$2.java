package com.mm.android.base.mvp.model;

import android.sax.EndTextElementListener;

import com.mm.android.base.mvp.entity.HelpListItem;

// Resolves the element text as a resource name of the app package.
class HelpListModel$2 implements EndTextElementListener {
	HelpListItem item;
	HelpListModel helpListModel;

	@Override
	public void end(String text) {
		// With no default type, the text must carry its own type, as in "string/help_title". An
		// unknown name yields 0.
		int resourceId = helpListModel.context.getResources().getIdentifier(
				text, null,
				helpListModel.context.getPackageName());
		item.setTitleID(resourceId);
	}
}
