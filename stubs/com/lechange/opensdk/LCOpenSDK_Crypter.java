package com.lechange.opensdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the open SDK's crypter (a native library these machines lack), doing real AES:
 * device credentials are encrypted with a key made from the app's crypt key and the device serial
 * and written Base64-encoded; cloud data behind a "DHAV" head is AES-decrypted with the key the
 * caller passes (32 hex characters, used as the 256-bit key).
 */
public class LCOpenSDK_Crypter {

    public static final int DECRYPT_SUCCESS = 0;
    public static final int DECRYPT_FAILED = 1;
    public static final int DECRYPT_BUFF_NOT_ENOUGH = 2;

    private static final byte[] HEAD = {'D', 'H', 'A', 'V'};

    /**
     * Encrypts the first inLen bytes of in; the Base64 text goes to out and its length to
     * outLen[0]. Returns 0, or -1 when out is too small or encryption fails.
     */
    public static int encryptDeviceInfo(byte[] in, int inLen, String deviceSn, String cryptKey, byte[] out, int[] outLen) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest((cryptKey + deviceSn).getBytes(StandardCharsets.UTF_8));
            byte[] text = Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, key, Arrays.copyOf(in, inLen)));
            if (text.length > out.length) {
                return -1;
            }
            System.arraycopy(text, 0, out, 0, text.length);
            outLen[0] = text.length;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Decrypts data (the "DHAV" head followed by AES data) into out. len[0] is the room in out;
     * on success len[1] is the length written.
     */
    public static int decryptDataWithoutHead(byte[] data, int dataLen, String key, byte[] out, int[] len) {
        if (dataLen <= HEAD.length || !Arrays.equals(Arrays.copyOf(data, HEAD.length), HEAD)) {
            return DECRYPT_FAILED;
        }
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(data, HEAD.length, dataLen));
            if (plain.length > len[0] || plain.length > out.length) {
                return DECRYPT_BUFF_NOT_ENOUGH;
            }
            System.arraycopy(plain, 0, out, 0, plain.length);
            len[1] = plain.length;
            return DECRYPT_SUCCESS;
        } catch (Exception e) {
            return DECRYPT_FAILED;
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
