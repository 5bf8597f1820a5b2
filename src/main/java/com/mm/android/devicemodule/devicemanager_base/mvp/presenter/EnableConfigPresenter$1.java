package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EnableConfigContact;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.utils.AppConstant;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the enable/disable reply for one part. partSn is the serial given at construction.
 */
class EnableConfigPresenter$1 extends DHBaseHandler {
    String partSn;
    EnableConfigPresenter presenter;

    EnableConfigPresenter$1(EnableConfigPresenter enableConfigPresenter, String str) {
        super();
        this.presenter = enableConfigPresenter;
        this.partSn = str;
    }

    /**
     * The control is re-enabled and the progress dialog hidden before branching, so every reply
     * leaves the view usable.
     */
    @Override
    protected void handleBussiness(Message msg) {
        ((EnableConfigContact.View) this.presenter.mView.get()).setEnableState(true);
        ((EnableConfigContact.View) this.presenter.mView.get()).hideProgressDialog();
        // A what of 1 expects a Boolean in obj. A what of 1 with false shows the same failure
        // toast as any other what.
        if (msg.what != 1) {
            ((EnableConfigContact.View) this.presenter.mView.get()).showToastInfo(R.string.device_function_control_failed);
        } else if (((Boolean) msg.obj).booleanValue()) {
            Bundle bundle = new Bundle();
            // The event carries two serials: the one given to this handler and the one from
            // presenter.devicePart.
            bundle.putString("string_param", this.partSn);
            bundle.putString("alarmPartSN", this.presenter.devicePart.getSn());
            bundle.putSerializable(AppConstant.DEVICE, this.presenter.device.toDevice());
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_enable_config", bundle));
            ((EnableConfigContact.View) this.presenter.mView.get()).showEnableError(this.partSn);
        } else {
            ((EnableConfigContact.View) this.presenter.mView.get()).showToastInfo(R.string.device_function_control_failed);
        }
    }
}
