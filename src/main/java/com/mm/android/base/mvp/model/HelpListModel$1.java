package com.mm.android.base.mvp.model;

import android.sax.EndElementListener;

import com.mm.android.base.mvp.entity.HelpListItem;

import java.util.List;

// Adds a copy of the parsed item unless the id filter excludes it;
// ids "-1" to "-4" always pass.
class HelpListModel$1 implements EndElementListener {
	HelpListItem currentItem$1;
	List resultList$1;
	String[] filterIds$1;

	@Override
	public void end() {
		boolean isOK = true;
		// A null filter accepts every item.
		if (filterIds$1 != null) {
			String[] paramContainId = filterIds$1;
			if (!currentItem$1.getId().equals("-1")
					&& !currentItem$1.getId().equals("-2")
					&& !currentItem$1.getId().equals("-3")
					&& !currentItem$1.getId().equals("-4")) {
				// The loop runs off the end only when no filter id equals the item id, and in that
				// case the item is rejected.
				for (int j = 0;; j++) {
					if (j >= paramContainId.length) {
						isOK = false;
						break;
					}

					if (paramContainId[j].equals(currentItem$1.getId())) {
						break;
					}
				}
			}
		}
		if (isOK == true) {
			resultList$1.add(currentItem$1.copyObj());
		}
	}
}
