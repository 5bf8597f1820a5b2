package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Resolved from "/deviceaddmodule/provider/DeviceAddProvider". Its prefix is lowercase, unlike the
 * other routes, and must match the registered path exactly.
 */
public interface IDMSSDeviceAdd extends IBaseProvider {
    Class getAddDeviceActivityClass();

    void openDeviceAddPage(Context context, int addType);

    void startAddDevice(Activity activity, int requestCode, Bundle bundle);
}
