package com.mm.android.mobilecommon.utils;

import java.util.Locale;

/**
 * Bytes as hexadecimal text.
 */
public class HexUtil {

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }
}
