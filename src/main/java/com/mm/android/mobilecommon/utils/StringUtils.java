package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * String checks and the digests the app sends instead of plain passwords.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    public static boolean notNullNorEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    public static String join(String[] parts, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    /** A server address as host[:port]: without scheme, spaces and trailing slashes. */
    public static String checkServerAddress(String address) {
        String result = address.trim();
        int scheme = result.indexOf("://");
        if (scheme >= 0) {
            result = result.substring(scheme + 3);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /** MD5 digest of the bytes; null if the platform has no MD5. */
    public static byte[] encryptMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The form of an account password the cloud stores: lower-case hex MD5 of the password. */
    public static String getAccountPasswd(String password) {
        return toHex(encryptMD5(password.getBytes(StandardCharsets.UTF_8)));
    }

    /** Sign-in signature: lower-case hex HMAC-SHA256 of the user name, keyed by the password. */
    public static String hmacSHA256Encrypt(String userName, String password) {
        return toHex(hmacSha256(password, userName));
    }

    /**
     * The password a device's RTSP stream is authorised with: Base64 (no wrap) of the
     * HMAC-SHA256 of the password, keyed by the device's serial number.
     */
    public static String getRTSPAuthPassword(String password, String deviceSn) {
        return Base64.encodeToString(hmacSha256(deviceSn, password), Base64.NO_WRAP);
    }

    private static byte[] hmacSha256(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            // an empty key is not allowed by the key spec: use one zero byte, as HMAC pads to zeros
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 not available", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }
}
