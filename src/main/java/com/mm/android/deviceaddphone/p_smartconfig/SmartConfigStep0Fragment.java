/*
 * Step 0 of the smart-config device-add flow. It inflates the layout, builds the title bar and
 * hands control to its presenter, which calls back into this view: showSsid picks a device
 * illustration, goStep1 advances, and showNoWifi routes to the error screen. The next button
 * delegates a Wi-Fi check to the presenter. The back button either finishes the activity or leaves
 * the edit fragment, depending on the add way stored in the shared AddDeviceModel singleton. On
 * API 27 and above, moving to step 1 goes through a fine-location permission check, with an
 * explanatory dialog shown first if the permission is missing.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SmartConfigStep0Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep0Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SmartConfigStep0Fragment<T extends SmartConfigStep0Constract.Presenter> extends BaseMvpFragment<T> implements SmartConfigStep0Constract.View, View.OnClickListener {
    /**
     * Returns a raw instance; the presenter is not passed in but built later in initPresenter.
     */
    public static Fragment newInstance() {
        return new SmartConfigStep0Fragment();
    }

    /**
     * Package-private so GuidePopRunnable can read its bottom edge to place the guide popup; it is
     * assigned in initView.
     */
    ImageView titleRightImage;
    /**
     * Illustration whose size and background showSsid switches per device type.
     */
    private ImageView deviceImage;

    @Override
    public void showNoWifi() {
        // Routes to the step-0 error screen.
        AddDeviceHelper.showSmartConfigStep0Error(this);
    }

    @Override
    public void goStep1() {
        // On API 27 and above, step 1 is entered only after a fine-location permission check;
        // older versions go straight to step 1 in the else branch below.
        if (Build.VERSION.SDK_INT >= 27) {
            if (!HiPermission.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Stays empty if the package lookup throws, so the tip message is then formatted
                // with an empty name.
                String appName = "";
                try {
                    ApplicationInfo appInfo = getActivity().getPackageManager()
                            .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    // Reads the app_name entry from the application's manifest meta-data.
                    appName = appInfo.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // permission_gps_tips is a format string that takes the app name as its argument.
                String message = String.format(getString(R.string.permission_gps_tips), appName);
                // The dialog only explains the need; the permission request itself starts when its
                // positive button is tapped.
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {

                                // The onClose and onFinish callbacks do nothing, so only the deny
                                // and grant callbacks move the flow on.
                                HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    // A denial still advances to step 1, so the flow continues
                                    // whether or not location access is granted.
                                    @Override
                                    public void onDeny(String permission, int position) {
                                        AddDeviceHelper.showSmartConfigStep1(SmartConfigStep0Fragment.this);
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                        //权限允许
                                        AddDeviceHelper.showSmartConfigStep1(SmartConfigStep0Fragment.this);
                                    }
                                });

                            }
                        })
                        .show();
            } else {
                //权限允许
                AddDeviceHelper.showSmartConfigStep1(SmartConfigStep0Fragment.this);
            }
        } else {
            AddDeviceHelper.showSmartConfigStep1(SmartConfigStep0Fragment.this);
        }
    }

    @Override
    protected void initData() {
        // The presenter is asked to start config as soon as data init runs. It later drives
        // showSsid, goStep1 or showNoWifi on this view.
        mPresenter.startConfig();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast of the concrete presenter to the type parameter T.
        mPresenter = (T) new SmartConfigStep0Presenter(this);
    }

    @Override
    protected void initView(View view) {
        ImageView leftImage = view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        titleRightImage = view.findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        // Starts hidden; onClick still handles the image if it is shown later.
        titleRightImage.setVisibility(View.GONE);
        titleRightImage.setOnClickListener(this);

        TextView title = view.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        view.findViewById(R.id.wifi_step0_next).setOnClickListener(this);

        deviceImage = view.findViewById(R.id.smartconfig_step0_img);
    }

    /**
     * Matches the SSID against device-type markers in order, and the first match sets the
     * illustration and its dp size. Because most checks are substring tests, order settles
     * overlaps: an SSID containing both the AMC and NVR markers takes the AMC branch. A null or
     * empty SSID leaves the image with its current size and background.
     */
    @Override
    public void showSsid(String deviceSSID) {
        LogUtil.d("jdoe", "SmartConfigStep0Fragment showDeviceType:" + deviceSSID);
        // TextUtils.isEmpty is true for both null and an empty string, so neither reaches the
        // contains calls below.
        if (!TextUtils.isEmpty(deviceSSID)) {
            if (deviceSSID.contains(AddDeviceModel.TYPE_AMC)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                // Widths and heights are given in dp and converted to pixels for the current
                // display by DisplayUtil.dip2px before being written back through setLayoutParams.
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.amc_wifismartconfig);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_WIRED_IPC)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wired_n);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_XVR)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_NVR)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_VTO)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_vto);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_ALARM_STATION)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmstation);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_ALARM_CP)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmcp);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_SMALL_ALARM_STATION)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 210.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 210.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmstation);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_DETECTOR_GATEWAY)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 210.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 210.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_detector_gateway_switch_n);
            } else if (deviceSSID.equals("DB")) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 210.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 160.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
            } else if (deviceSSID.contains("DS") || deviceSSID.contains(AddDeviceModel.TYPE_DS11)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 240.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 160.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_ds11_n);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_L26)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 190.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 157.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.l26_light_loading);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_C26)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 157.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 124.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.c26_light_loading);
                // The cast requires the background just set to be an AnimationDrawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) deviceImage.getBackground();
                // Stopping first makes start restart the frames, since AnimationDrawable.start
                // does nothing while the animation is already running.
                animationDrawable.stop();
                animationDrawable.start();
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_DVR)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceSSID.contains(AddDeviceModel.TYPE_ACCESS_CONTROL)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 350.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_access);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375.0F);
                params.height = DisplayUtil.dip2px(getActivity(), 285.0F);
                deviceImage.setLayoutParams(params);
                deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_wirelessipc);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            // With add way 104 in the shared AddDeviceModel, back closes the whole activity; any
            // other value only exits the edit fragment.
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                getActivity().finish();
            } else {
                AddDeviceHelper.exitEditFragment(getFragmentManager());
            }
        } else if (i == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());

        } else if (i == R.id.wifi_step0_next) {
            // Next does not navigate by itself; the Wi-Fi check is delegated to the presenter with
            // the current activity.
            mPresenter.checkWifi(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.smartconfig_step0_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
