package com.mm.android.base.mvp.controller;

import android.os.Handler;
import android.os.Message;

import com.mm.logic.R;

/**
 * what 1 shows progress. Any other what shows the save-failure toast.
 */
class CloudDeviceTimeZoneController$5 extends Handler {
    CloudDeviceTimeZoneController controller;

    @Override
    public void handleMessage(Message msg) {
        this.controller.view.loadTimeZones();
        if (1 == msg.what) {
            this.controller.view.showProgress();
        } else {
            this.controller.view.showTimeOffset(this.controller.activity.getResources().getString(R.string.common_msg_save_cfg_failed), 0);
        }
    }
}
