package com.mm.android.base.utils;

import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Names and finds the record files the app keeps on the phone. A record of a device, of a kind
 * ("C" a cloud record, "D" a device record), is kept as <sn>_<kind>_<yyyyMMddHHmmss of its start>
 * with its video under the video folder (.mp4) and its picture under the thumbnail folder (.jpg).
 */
public class LocalFileManager {

    /** [the video file, the picture file] of the record. */
    public static String[] getFilePaths(String deviceSn, String kind, long startTime) {
        String name = deviceSn + "_" + kind + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(startTime));
        return new String[]{SDCardUtil.getVideoPath() + File.separator + name + ".mp4",
                SDCardUtil.getThumbPath() + File.separator + name + ".jpg"};
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The names of the files in the folder that end with the extension; null without the folder. */
    public static ArrayList<String> getFileNames(String folder, String extension) {
        String[] names = new File(folder).list();
        if (names == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(extension)) {
                result.add(name);
            }
        }
        return result;
    }
}
