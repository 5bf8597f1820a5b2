/*
 * Routes every device-add request to "/deviceaddmodule/activity/AddDeviceActivity" through
 * ARouter, with the chosen add way passed as the "addWay" int extra. Other modules reach it
 * through the IDMSSDeviceAdd interface. For add way 100 (scan), startAddDevice and
 * openDeviceAddPage first check the camera permission. If it is missing, they show a dialog naming
 * the app, and its positive button starts a HiPermission request; navigation then happens on both
 * grant and denial. Gateway adds use the fixed way 101 and navigate for a result, while init and
 * uninit do nothing.
 */
package com.mm.android.deviceaddbase.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_wificheck.WifiCheckActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceAdd;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * ARouter registers this class under this path, so callers obtain it by path rather than by
 * constructing it.
 */
@Route(path = "/deviceaddmodule/provider/DeviceAddProvider")
public class DeviceAddProvider implements IDMSSDeviceAdd {
    @Override
    public void init(Context context) {

    }

    @Override
    public Class getAddDeviceActivityClass() {
        // Unlike the other entry points, which route to AddDeviceActivity, this hands out the
        // Wi-Fi check screen class, and whoever starts it skips the camera check below.
        return WifiCheckActivity.class;
    }

    @Override
    public void startAddDevice(Activity activity, int addWay, Bundle bundle) {
        // The arguments are copied into final locals so the anonymous dialog and permission
        // callbacks further down can capture them.
        final Bundle mBundle;
        final Activity mActivity;
        final int mAddWay;
        mBundle = bundle;
        mAddWay = addWay;
        mActivity = activity;
        // 100: 扫码添加，需要相机权限
        if (addWay == 100) {
            // Only the scan way is gated; any other addWay value falls through to the direct
            // navigation in the outer else.
            if (!HiPermission.checkPermission(mActivity, Manifest.permission.CAMERA)) {    //判断没有权限
                // If the package lookup fails, the empty default lets String.format still produce
                // a tip, just without the app name.
                String appName = "";
                try {
                    // GET_META_DATA is required here; without it the returned ApplicationInfo
                    // carries no metaData to read "app_name" from.
                    ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
                    appName = info.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The app name read above is substituted into the localized camera tip.
                String tips = String.format(mActivity.getString(R.string.permission_camera_tips), appName);
                // In the missing-permission case, navigation happens only from the permission
                // callbacks, which run after the user taps the positive button.
                new CommonAlertDialog.Builder(mActivity)
                        .setMessage(tips)
                        .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // The system permission request is issued only after the
                                // explanatory dialog has been acknowledged.
                                HiPermission.create(mActivity)
                                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }

                                            @Override
                                            public void onDeny(String permission, int position) {
                                                // Denial does not stop the flow: after the toast the
                                                // add page still opens with the same bundle and
                                                // addWay, just as on grant.
                                                Toast.makeText(mActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                                Postcard postcard = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
                                                // with() installs the caller's bundle as the extras,
                                                // so addWay must be added after it or it would be
                                                // lost.
                                                postcard.with(mBundle);
                                                postcard.withInt("addWay", mAddWay);
                                                // No activity or request code is given, so the
                                                // caller gets no result back from this navigation.
                                                postcard.navigation();
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                Postcard postcard = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
                                                postcard.with(mBundle);
                                                postcard.withInt("addWay", mAddWay);
                                                postcard.navigation();
                                            }
                                        });
                            }
                        })
                        .show();
            } else {
                // The permission is already granted, so no dialog is shown and the add page opens
                // at once.
                Postcard postcard = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
                postcard.with(mBundle);
                postcard.withInt("addWay", mAddWay);
                postcard.navigation();
            }
        } else {
            Postcard postcard = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
            postcard.with(mBundle);
            postcard.withInt("addWay", mAddWay);
            postcard.navigation();
        }
    }

    /** The type list (101) with the gateway: its detector list leads to the detector guide. */
    @Override
    public void startAddGateDevice(Activity activity, int requestCode, Bundle bundle) {
        // Because withInt runs after with(bundle), addWay is always 101, even if the bundle
        // already holds an addWay. Passing activity and requestCode returns the page's result to
        // that activity's onActivityResult.
        ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").with(bundle)
                .withInt("addWay", 101).navigation(activity, requestCode);
    }

    @Override
    public void goToAddArcPart(Activity activity, int requestCode, Bundle bundle) {
        // Arc-part adds reuse the gateway flow unchanged, so they also get addWay 101 and the same
        // request code.
        startAddGateDevice(activity, requestCode, bundle);
    }

    @Override
    public void openDeviceAddPage(Context context, int addWay) {
        // This mirrors startAddDevice but takes a plain Context and no bundle, so the add page
        // receives only the addWay extra.
        final int mAddWay;
        final Context mContext;
        mAddWay = addWay;
        mContext = context;
        // 100: 扫码添加，需要相机权限
        if (mAddWay == 100) {
            // As in startAddDevice, only way 100 is checked, and all other values go straight to
            // the add page.
            if (!HiPermission.checkPermission(mContext, Manifest.permission.CAMERA)) {    //判断没有权限
                String appName = "";
                try {
                    ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    appName = info.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String tips = String.format(mContext.getString(R.string.permission_camera_tips), appName);
                new CommonAlertDialog.Builder(mContext)
                        .setMessage(tips)
                        .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                HiPermission.create(mContext)
                                        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }

                                            @Override
                                            public void onDeny(String permission, int position) {
                                                // Denial is reported with a toast, then the page
                                                // opens with addWay alone, just as on grant.
                                                Toast.makeText(mContext, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                                Postcard postcard = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
                                                postcard.withInt("addWay", mAddWay);
                                                postcard.navigation();
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                Postcard postcard = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
                                                postcard.withInt("addWay", mAddWay);
                                                postcard.navigation();
                                            }
                                        });
                            }
                        })
                        .show();
            } else {
                Postcard postcard = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
                postcard.withInt("addWay", mAddWay);
                postcard.navigation();
            }
        } else {
            Postcard postcard = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
            postcard.withInt("addWay", mAddWay);
            postcard.navigation();
        }
    }

    @Override
    public void uninit() {

    }
}
