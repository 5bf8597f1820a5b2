package com.mm.easy4IpApi;

import com.mm.android.saas.CloudStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Easy4ip cloud component (a native library these machines lack). The AES-256
 * helpers encrypt for real (the key is the SHA-256 of the given key text, the cipher text Base64);
 * the cloud calls answer from the stand-in cloud's state (CloudStore).
 */
public class Easy4IpComponentApi {

    private static final Easy4IpComponentApi INSTANCE = new Easy4IpComponentApi();

    public static Easy4IpComponentApi instance() {
        return INSTANCE;
    }

    public String AesEncrypt256(String key, String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Returns "" for empty input or text that was not encrypted with this key. */
    public String AesDecrypt256(String key, String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Wakes a sleeping device through the cloud: 0 when the cloud knows it, -1 otherwise. */
    public int DeviceWakeUp(String deviceId, String channelId) {
        return CloudStore.get().wakeUp(deviceId) ? 0 : -1;
    }

    /**
     * The cloud-storage packages of each channel of a device, as the cloud sends them:
     * {"Result":20000,"Channels":[{"ChannelID":0,"Package":{"RemainingDays":"7"}}]}.
     */
    public String GetCloudPackage(String deviceId, int channelId, String extra) {
        return CloudStore.get().cloudPackages(deviceId);
    }

    /**
     * Sets a device's security code through the cloud: {"Success":true}, or {"Success":false,
     * "ErrorCode":...} when the cloud does not know the device.
     */
    public String ResetSecurityCode(String deviceId, String resetKey, int type, int mode, String securityCode) {
        return CloudStore.get().resetSecurityCode(deviceId, securityCode);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
