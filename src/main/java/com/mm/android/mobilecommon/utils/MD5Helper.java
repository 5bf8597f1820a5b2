package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digests as hexadecimal text.
 */
public class MD5Helper {

    /** Lower-case hex MD5 of the text. */
    public static String encodeToLowerCase(String text) {
        if (text == null) {
            return null;
        }
        return HexUtil.bytesToHexString(md5(text));
    }

    /** The key a device's stream is decrypted with: upper-case hex MD5 of its password. */
    public static String encryptPsk(String password) {
        if (password == null) {
            return null;
        }
        return HexUtil.bytesToHexString(md5(password)).toUpperCase(Locale.US);
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
