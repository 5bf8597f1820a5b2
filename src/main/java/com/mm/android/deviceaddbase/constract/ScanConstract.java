/*
 * Declares the scan screen's MVP pair. The presenter takes a raw code string with a Context, or a
 * scan Intent, saves a code and reports the flashlight state. The view has callbacks for each scan
 * stage, for camera and permission problems, and for the flashlight.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ScanConstract {
    interface View extends IBaseView {
        void showFlashlightOn();

        void showPermissionDenied();

        void showQrCode(String ssid);

        void showScanCancel();

        void showScanError(String message);

        void showCameraError();

        void showScanFinish();

        void showScanResult(String result);

        void showScanStart();

        void showScanning();

        void setFlashlightState(boolean isOn);

        void requestCameraPermission();
    }

    interface Presenter extends IBasePresenter {
        boolean isFlashlightOn();

        void handleScanResult(String codeResult,Context conText);

        void handleScanIntent(Intent intent);

        void saveScanCode(String codeResult);
    }
}
