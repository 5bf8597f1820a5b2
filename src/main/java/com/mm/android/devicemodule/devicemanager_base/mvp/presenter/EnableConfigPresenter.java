/*
 * Holds a device and one of its alarm parts, read from a Bundle or an Intent, for the nested
 * EnableReplyHandler to use when a reply message arrives. The handler always re-enables the view's
 * control and hides the progress dialog first. A message with what == 1 and a true Boolean payload
 * posts a modify-enable event on EventBus and then calls showEnableError with the part serial.
 * Every other reply shows a failure toast. The handler dereferences devicePart and device, so one
 * of the dispatch methods must have filled them before a success reply is handled.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EnableConfigContact;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the enable-config screen. It only holds the device and alarm part that
 * EnableReplyHandler reads when it builds its event.
 */
public class EnableConfigPresenter<T extends EnableConfigContact.View> extends BasePresenter<T> implements EnableConfigContact.Presenter {
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // Both dispatch paths use the same "device" and "device_part" keys, so whichever runs
            // last decides the values the handler sees.
            device = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            ArcPartInfo arcPartInfo = (ArcPartInfo)bundle.getSerializable("ArcPartInfo");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (DeviceEntity) intent.getSerializableExtra("device");
            devicePart = (AlarmPartEntity) intent.getSerializableExtra("device_part");
            // Logs the part and the device as read from the intent, including when either one is
            // absent and therefore null.
            LogUtil.d(TAG, "mPartSn:" + devicePart + "--mDevice:" + device);
            ArcPartInfo arcPartInfo = (ArcPartInfo)intent.getSerializableExtra("ArcPartInfo");
        }
    }

    /**
     * Package-visible so that EnableReplyHandler can read these fields through its presenter
     * reference.
     */
    DeviceEntity device;
    AlarmPartEntity devicePart;

    private static final String TAG = EnableConfigPresenter.class.getSimpleName();

    /**
     * Protected, so only this package or a subclass can create it; it passes a null view to
     * BasePresenter.
     */
    protected EnableConfigPresenter() {
        super((T) null);
    }

    /**
     * Static nested class that reaches the presenter through an explicit reference instead of an
     * implicit outer instance.
     */
    static class EnableReplyHandler extends DHBaseHandler {
        String partSn;
        EnableConfigPresenter presenter;

        /**
         * partSn is passed on twice: as "string_param" in the posted event and as the argument to
         * showEnableError.
         */
        EnableReplyHandler(EnableConfigPresenter enableConfigPresenter, String partSn) {
            super();
            this.presenter = enableConfigPresenter;
            this.partSn = partSn;
        }

        @Override
        protected void handleBussiness(Message msg) {
            ((EnableConfigContact.View) this.presenter.mView.get()).setEnableState(true);
            ((EnableConfigContact.View) this.presenter.mView.get()).hideProgressDialog();
            // Any what other than 1 counts as failure, and msg.obj is not inspected in that case.
            if (msg.what != 1) {
                ((EnableConfigContact.View) this.presenter.mView.get()).showToastInfo(R.string.device_function_control_failed);
            } else if (((Boolean) msg.obj).booleanValue()) {
                // The event bundle holds partSn, the held alarm part's own serial, and the device
                // converted with toDevice().
                Bundle bundle = new Bundle();
                bundle.putString("string_param", this.partSn);
                bundle.putString("alarmPartSN", this.presenter.devicePart.getSn());
                bundle.putSerializable(AppConstant.DEVICE, this.presenter.device.toDevice());
                // Listeners are matched on this event name string, so renaming it silently breaks
                // delivery.
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_enable_config", bundle));
                ((EnableConfigContact.View) this.presenter.mView.get()).showEnableError(this.partSn);
            } else {
                ((EnableConfigContact.View) this.presenter.mView.get()).showToastInfo(R.string.device_function_control_failed);
            }
        }
    }

}
