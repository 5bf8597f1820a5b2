/*
 * Runnable that hides the progress dialog of the activity held in its field.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

class DeviceFunctionCombineActivity$8 implements Runnable {
	DeviceFunctionCombineActivity activity;

	@Override
	public void run() {
		activity.hideProgressDialog();
	}

}
