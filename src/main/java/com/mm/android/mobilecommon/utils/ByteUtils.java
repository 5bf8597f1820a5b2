package com.mm.android.mobilecommon.utils;

import java.util.Locale;

/**
 * Byte counts for people.
 */
public class ByteUtils {

    /** The bytes in megabytes with up to two decimals, e.g. "12.5M". */
    public static String byteToMB(long bytes) {
        String text = String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
        text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        return text + "M";
    }
}
