/*
 * Runs the camera scan step of adding a device: the scanner view decodes codes and hands the raw
 * text to a ScanPresenter, which then calls back into the View methods here to open the result
 * page, the manual entry page or a guide. The torch state lives in flashOn and is mirrored to both
 * the scanner and the flashlight button. Decoding starts on resume and stops on pause, and the
 * scanner is released on destroy. An album image can be picked instead, and the returned intent
 * goes to the presenter through onActivityResult. Manual serial entry reuses the error path after
 * it sets an input flag on the shared AddDeviceModel.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.ScanConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.ScanPresenter;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Generic over the presenter type, but initPresenter always builds a ScanPresenter and casts it to
 * T without a check.
 */
public class AddScanFragment<T extends ScanConstract.Presenter> extends BaseMvpFragment<T> implements ScanConstract.View, BaseScannerView.HandleDecodeResultListener, View.OnClickListener {

    ImageView flashlightButton;
    /**
     * Torch state toggled by the flashlight button; the presenter-driven exits reset it to false
     * so the next tap turns the torch on again.
     */
    boolean flashOn = false;
    private DHScannerView scannerView;
    private ImageView titleRightImage;

    public static Fragment newInstance() {
        return new AddScanFragment<>();
    }

    /**
     * 部分华为机型隐藏扫描区域提示图；设备不支持闪光灯时隐藏闪光灯按钮
     */
    private void hideUnsupportedViews(View view) {
        String manu = Build.MANUFACTURER;
        // Only the all-lowercase and all-uppercase manufacturer spellings match; any other casing
        // leaves the tip image visible.
        if ("huawei".equals(manu) || "HUAWEI".equals(manu)) { //华为手机
            // The tip image is hidden when the local data provider asks for it or when the model
            // string matches exactly, whichever comes first.
            if (ProviderManager.getDMSSLocalDataProvider().shouldHideScanTip() || "HUAWEI GRA-TL00".equals(Build.MODEL)) {
                view.findViewById(com.mm.android.deviceaddmoudle.R.id.scanningarea_tip_img).setVisibility(View.GONE);
            }
        }
        // Dereferences flashlightButton, so it must run after initView has found that view.
        if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashlightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showScanning() {

    }

    @Override
    public void showScanStart() {
        // Restarts decoding on the presenter's request; skipped if the scanner view has not been
        // bound.
        if(scannerView != null) {
            scannerView.startScan();
        }
    }

    public void showScanNotSupported() {

    }

    @Override
    public void showScanResult(String result) {
        // The decoded text is passed on with this fragment as the host of the navigation.
        AddDeviceHelper.goScanResultPage(this, result);
    }

    @Override
    public void showScanError(String errorCode) {
        // Switches the torch off and keeps flashOn in step before the manual-entry page opens, so
        // a later tap turns it back on.
        scannerView.setFlashlight(false);
        flashOn = false;
        AddDeviceHelper.showAddEdit(this);
    }

    @Override
    public void showScanFinish() {
        if(scannerView != null) {
            // Removing the decode listener stops later frames from reaching handleDecodeResult and
            // calling saveScanCode again.
            scannerView.setHandleDecodeResuleListener(null);
        }
    }

    @Override
    public void showFlashlightOn() {
        // Resets the torch the same way as showScanError, then opens the first detector guide
        // step.
        scannerView.setFlashlight(false);
        flashOn = false;
        AddDeviceHelper.showDetectorStep1Guide(this);
    }

    @Override
    public void showCameraError() {
        if(scannerView != null) {
            // Re-attaches this fragment as the decode listener, undoing showScanFinish, and then
            // restarts scanning.
            scannerView.setHandleDecodeResuleListener(this);
            scannerView.startScan();
        }
    }

    @Override
    public void requestCameraPermission() {

    }

    @Override
    public void setFlashlightState(boolean open) {

    }

    @Override
    public void showQrCode(String qrCode) {

    }

    @Override
    public void showScanCancel() {

    }

    @Override
    protected void initData() {
        // Sets the add mode to 100 on the shared AddDeviceModel singleton every time this fragment
        // initialises its data.
        AddDeviceModel.getInstance().setAddMode(100);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this view and the host activity.
        mPresenter = (T) new ScanPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);
        flashlightButton = rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.scan_flashlight);
        flashlightButton.setOnClickListener(this);
        scannerView = rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.dh_scanview);
        // Registers this fragment as the decode callback, so each decoded code arrives in
        // handleDecodeResult.
        scannerView.setHandleDecodeResuleListener(this);
        rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.input_sn_btn).setOnClickListener(this);
        // Runs last because it needs flashlightButton to be found already.
        hideUnsupportedViews(rootView);
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar(View rootView) {
        TextView titleCenter = (TextView) rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.title_center);
        titleCenter.setText(com.mm.android.deviceaddmoudle.R.string.device_add_title);

        ImageView titleLeftImage = (ImageView) rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.title_left_image);
        titleLeftImage.setBackgroundResource(com.mm.android.deviceaddmoudle.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        // Kept as a field; its click opens the album picker through onClick.
        titleRightImage = rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(com.mm.android.deviceaddmoudle.R.drawable.common_nav_picture_selector);
        titleRightImage.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.mm.android.deviceaddmoudle.R.layout.smart_capture_phone, container, false);
    }

    private void pickImageFromAlbum() {
        // The app name is formatted into the storage permission rationale shown with the request.
        String appName = UIUtils.getAppName(getActivity());
        String message = String.format(getString(com.mm.android.deviceaddmoudle.R.string.permission_storage_tips),
                appName);
        PermissionExtKt.requestStoragePermission(getActivity(), message, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean result) {
                // Both branches open the gallery picker with request code 111, so a picture can be
                // chosen whether or not permission was granted. On refusal a toast is shown first.
                if (result) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 111);
                } else {
                    showToastInfo(com.mm.android.deviceaddmoudle.R.string.permission_refused_tips, Toast.LENGTH_SHORT);
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 111);
                }
                return null;
            }
        });
    }

    @Override
    public void handleDecodeResult(String rawResult, byte[] rawBytes, int barcodeType, int width) {
        // Only the decoded text is forwarded; the bytes, barcode type and width are not used. The
        // presenter decides which View method follows.
        mPresenter.saveScanCode(rawResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopScan in onPause, so decoding runs only while the fragment is resumed.
        scannerView.startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopScan();
    }

    @Override
    public void onDestroy() {
        // The scanner is released before the base class finishes destroying the fragment.
        scannerView.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d("blue", "add scan onActivityResult", null);
        // Only accepts a completed result for request code 111 with non-null data. Cancelled or
        // other results go straight to super, which is called in every case.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mPresenter.handleScanIntent(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.deviceaddmoudle.R.id.title_left_image) {
            getActivity().finish();
        } else if (id == com.mm.android.deviceaddmoudle.R.id.title_right_image) {
            pickImageFromAlbum();
        } else if (id == com.mm.android.deviceaddmoudle.R.id.input_sn_btn) {
            // Sets manual serial input on the model, then reuses showScanError, which turns the
            // torch off and opens the manual entry page.
            AddDeviceModel.getInstance().setInputSn(true);
            showScanError("");
        } else if (id == com.mm.android.deviceaddmoudle.R.id.scan_flashlight) {
            // Flips the state and applies it to both torch and button; for example false becomes
            // true, the torch turns on and the button shows as selected.
            flashOn = !flashOn;
            scannerView.setFlashlight(flashOn);
            flashlightButton.setSelected(flashOn);
        }
    }

    @Override
    public void showPermissionDenied() {
        // Two events are posted before the host activity is finished.
        new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

}
