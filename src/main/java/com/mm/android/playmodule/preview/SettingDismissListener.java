/*
 * Dismiss handler for the stream-setting popup: restores the window background through the
 * fragment's factory, then cancels the pending encode.
 */
package com.mm.android.playmodule.preview;

import android.widget.PopupWindow;

import com.mm.android.playmodule.views.FreamSettingView;

@SuppressWarnings("rawtypes")
class SettingDismissListener implements PopupWindow.OnDismissListener {

	FreamSettingView settingView;

	BasePreviewFragment fragment;

	@Override
	public void onDismiss() {

		fragment.popWindowFactory.restoreBackground(fragment.getActivity());
		settingView.cancelEncode();
	}

}
