/*
 * Device-function contract at /DMSSDeviceModule/provider/DMSSDeviceFunProvider, with no alias in
 * ProviderManager: Bundle-built fragments, activity classes, and a command call that takes a
 * device id, a command String and an Android Handler.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IDMSSDeviceFun extends IBaseProvider {
    Fragment getFunctionFragment(Bundle bundle);

    Fragment getFunctionSettingsFragment(Bundle bundle);

    Fragment getFunctionDetailFragment(Bundle bundle, boolean isLive);

    Fragment getFunctionPreviewFragment(Bundle bundle);

    Class getFunctionActivityClass();

    Class getFunctionListActivityClass();

    void sendCommand(String deviceId, String command, Handler handler);
}
