/*
 * Static helpers that gather device and app facts for event reports: a permission check, OS name,
 * app version, device model, process name by pid, and whether a network is connected. The methods
 * keep no state; isNetworkConnected calls hasPermission before it asks ConnectivityManager.
 */
package com.mm.android.eventcollectionmodule.JJEvent.Utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.RequiresPermission;

import java.util.List;

public class EDeviceUtils {

    /**
     * Asks the package manager whether this app's own package holds the permission; true only for
     * PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }


    @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET})
    public static String getMacAddress(String... strArr) {
        return "";
    }


    public static String getOsName() {
        return "Android";
    }

    /**
     * Returns the installed versionName of this package, or "1.0" if the lookup throws any
     * exception.
     */
    public static String getVersionName(Context context) {
        String defaultVersion = "1.0";
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return defaultVersion;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Scans the running app processes for a matching pid; null when ActivityManager or its process
     * list is unavailable, or when no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        if (activityManager != null) {
            runningAppProcesses = activityManager.getRunningAppProcesses();
        } else {
            runningAppProcesses = null;
        }
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * True only when the permission is held, a ConnectivityManager exists, and an active network
     * reports connected; every other case is false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (!hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        return activeNetworkInfo.isConnected();
    }
}
