package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text of bytes and back, for data sent to servers and read from QR codes.
 */
public class Base64Utils {

    /** The bytes as Base64 text (no line breaks). */
    public static String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The UTF-8 text that the Base64 text holds. */
    public static String decrypt(String base64) {
        return new String(decode(base64), StandardCharsets.UTF_8);
    }

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
