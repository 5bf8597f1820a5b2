package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 for the device passwords the app stores: AES/CBC with the SHA-256 of the key text as
 * key and a random IV put before the cipher text, all as Base64.
 */
public class Aes256Utiles {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Aes256Utiles INSTANCE = new Aes256Utiles();

    public static Aes256Utiles instance() {
        return INSTANCE;
    }

    /** Checks once at start-up that the platform offers the cipher. */
    public void init(Context context) {
        try {
            Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e) {
            LogHelper.d("Aes256Utiles", "AES/CBC not available: " + e, null);
        }
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static SecretKeySpec key(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
