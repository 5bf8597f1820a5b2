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

    void openDeviceAddPage(Context context, int addWay);

    void startAddDevice(Activity activity, int addWay, Bundle bundle);

    /** Adds a part to the gateway in the bundle ("aboutGateDevice"): the detector list first. */
    void startAddGateDevice(Activity activity, int requestCode, Bundle bundle);

    /** The same for a part of an alarm hub's area ("arcTargetArea"). */
    void goToAddArcPart(Activity activity, int requestCode, Bundle bundle);
}
