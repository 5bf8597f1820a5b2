package com.mm.android.mobilecommon.utils;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on external storage: snapshots, recordings and the pictures that
 * messages download. All folders are in the app's own external folder.
 */
public class SDCardUtil {

    /** Below this much free space the storage counts as full. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean hasSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when the storage is there and has room for new files. */
    public static boolean checkSDCard() {
        return hasSDCardExist() && getSDCardPath().getUsableSpace() >= MIN_FREE_BYTES;
    }

    /** The app's folder on external storage (its files folder if there is none). */
    public static String getAppSDCardPath() {
        Application app = ActivityThread.currentApplication();
        File dir = app.getExternalFilesDir(null);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static File getSDCardPath() {
        return new File(getAppSDCardPath());
    }

    public static String getVideoPath() {
        return getAppSDCardPath() + "/snapshot/video/";
    }

    public static String getThumbPath() {
        return getAppSDCardPath() + "/thumb";
    }

    public static String getCarPath() {
        return getAppSDCardPath() + "/car";
    }

    public static String getAnatomyPath() {
        return getAppSDCardPath() + "/anatomy";
    }

    public static String getPerimeterPath() {
        return getAppSDCardPath() + "/perimeter";
    }

    public static String getFacePicPath() {
        return getAppSDCardPath() + "/face";
    }
}
