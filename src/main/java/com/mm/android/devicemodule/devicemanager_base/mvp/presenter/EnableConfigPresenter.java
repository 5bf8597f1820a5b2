package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EnableConfigContact;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

/**
 * Presenter for the enable-config screen. It only holds the device and alarm part that
 * EnableConfigPresenter$1 reads when it builds its event.
 */
public class EnableConfigPresenter<T extends EnableConfigContact.View> extends BasePresenter<T> implements EnableConfigContact.Presenter {
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // A missing key leaves the field null. The handler dereferences both fields on a
            // successful reply, so they must be dispatched before that reply arrives.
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
            LogUtil.d(TAG, "mPartSn:" + devicePart + "--mDevice:" + device);
            ArcPartInfo arcPartInfo = (ArcPartInfo)intent.getSerializableExtra("ArcPartInfo");
        }
    }

    DeviceEntity device;
    AlarmPartEntity devicePart;

    private static final String TAG = EnableConfigPresenter.class.getSimpleName();

    /**
     * Passes no view to the base class.
     */
    protected EnableConfigPresenter() {
        super((T) null);
    }


}
