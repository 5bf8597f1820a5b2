/*
 * Stateless static helpers that wrap Android system services, the user provider and the default
 * EventBus for the rest of the app. No method keeps fields or depends on another having been
 * called first. Failures are mostly swallowed, either by printing the stack trace or by returning
 * a default value.
 */
package com.mm.android.mobilecommon.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommonHelper {
   public static String getAppVersionName(Context context) {
       String versionName;
       try {
           PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
           versionName = packageInfo.versionName;
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
           // When the app's own package info cannot be found, this fixed version string is
           // returned instead.
           versionName = "2.60";
       }

       return versionName;
   }

    public static void gotoWifiSetting(Context context) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        intent.setComponent(comp);
        // The explicit Wi-Fi settings component is used only if an activity resolves it; otherwise
        // the generic Wi-Fi settings action is started.
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (infoList.isEmpty()) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        }
        context.startActivity(intent);
    }

    /**
     * Returns {longitude, latitude} from the last GPS fix. It stays {0, 0} when GPS is off,
     * neither location permission is granted, there is no fix, or an exception occurs.
     */
    public static double[] getGpsInfo(Context context) {
        double[] gpsInfo = new double[2];
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        // The int cast truncates toward zero to whole degrees, for example
                        // longitude 120.19 becomes 120.0 and -73.98 becomes -73.0.
                        gpsInfo[0] = (int) location.getLongitude();
                        gpsInfo[1] = (int) location.getLatitude();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpsInfo;
    }

    public static boolean isAndroidNorLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * True only when the user info and its icon exist and the icon's lastMD5 differs from
     * avatarMD5; TextUtils.equals treats two nulls as equal, so two missing hashes give false.
     */
    public static boolean isLoadPhoto() {
        return (ProviderManager.getUserProvider().getUserInfo() == null || ProviderManager.getUserProvider().getUserInfo().getUserIcon() == null)
                ? false : !TextUtils.equals(ProviderManager.getUserProvider().getUserInfo().getUserIcon().lastMD5, ProviderManager.getUserProvider().getUserInfo().getUserIcon().avatarMD5);
    }

    public static int strToHash(String string) {
        int hash = 0;
        if (string != null && !string.isEmpty()) {
            for (int i = 0; i < string.length(); i++) {
                // Each character multiplies the running value by 32 and adds its code minus 96.
                // For example, "ab" gives 0*32+1=1, then 1*32+2=34, so the result is 34.
                // Characters below 96 can make the result negative.
                hash = (hash << 5) + string.charAt(i) - 96;
                // Java's remainder keeps the sign, so the value stays between -11112 and 11112
                // after each step.
                hash = hash % 11113;
            }
        } else {
            return 0;
        }
        return hash;
    }

    /**
     * 根据设备类型和设备型号推算设备类型编码，
     * 先按型号匹配，再按设备类型匹配，无法识别时返回 -99
     *
     * @param deviceType 设备类型
     * @param model 设备型号
     * @return 设备类型编码
     */
    public static int getDevTypeCodeBySerial(String deviceType, String model) {
        // Model checks run in this order and the first match wins. For example, a model containing
        // both "VTO" and "NVR" returns 12, not 3.
        if ("Ring1XX".equals(model)) {
            return 6;
        } else if ("DB11".equals(model)) {
            return 5;
        } else if ("DS11".equals(model)) {
            return 6;
        } else if (model != null && (model.contains("IPC-C26E") || model.contains("ADC2W"))) {
            return 8;
        } else if (model != null && model.contains("IPC-L26")) {
            return 9;
        } else if ("XVR".equals(model)) {
            return 3;
        } else if (model != null && model.contains("IPC-F46F")) {
            return 13;
        } else if (model != null && model.contains("IPC-F26F")) {
            return 14;
        } else if (model != null && model.contains("DB6I")) {
            return 15;
        } else if (!TextUtils.isEmpty(model) && ((model.toUpperCase().contains("VTO") || model.equals("HUHUWBDVH-VT03221E")))) {
            return 12;
        } else if (model != null && model.contains("NVR")) {
            return 3;
        }

        // This is reached only when no model rule matched. Switching on a null deviceType here
        // throws NullPointerException, and the case labels must match exactly.
        switch (deviceType) {
            case "VTO":
                return 12;
            case "TPC-BF":
            case "IPC":
                return 2;
            case "CHIME":
            case "DOORBELL":
                return 5;
            case "TS":
                return 4;
            case "DVR":
            case "NVR":
            case "XVR":
            case "HCVR":
                return 3;
            case "TPC-SD":
            case "IPDOME":
            case "SD":
                return 7;
            case "DB":
                return 5;
            case "IVSS":
                return 10;
            case "ARC":
                return 11;
        }
        // -99 marks a model and type that none of the rules recognise.
        return -99;
    }

    public static void notifyDMSSCommonEvent(String message, Bundle modifyBundle) {
        DMSSCommonEvent commonEvent = new DMSSCommonEvent(message);
        // The bundle is attached before posting, so EventBus subscribers see it on the event.
        commonEvent.setBundle(modifyBundle);
        EventBus.getDefault().post(commonEvent);
    }

    public static void notifyDMSSCommonEvent(String eventMessage) {
        DMSSCommonEvent commonEvent = new DMSSCommonEvent(eventMessage);
        EventBus.getDefault().post(commonEvent);
    }

    public static void savePhotoToLocal(String path, Bitmap bm) {
        File file = new File(path);
        // An existing file is deleted before writing; if the delete fails the method returns
        // without saving. For a new file, missing parent directories are created first.
        if (file.exists()) {
            if (!file.delete()) {
                return;
            }
        } else {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 100, the highest quality setting.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkGooglePlayService(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts as available; any other status, such as missing or out of date,
        // gives false.
        if (resultCode == ConnectionResult.SUCCESS){
            return true;
        }else{
            return false;
        }
    }

    public static void longClickVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A fixed 30 ms vibration is used as feedback for a long press.
        vibrator.vibrate(30);
    }

    public static boolean isIPType(Device device) {
        // A null device gives false; otherwise only device type values 1, 2 and 3 count.
        return device != null && (device.getDeviceType() == 3 || device.getDeviceType() == 2 || device.getDeviceType() == 1);
    }
}
