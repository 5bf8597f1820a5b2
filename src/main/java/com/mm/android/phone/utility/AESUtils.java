/*
 * Decrypts AES-CBC data with PKCS7 padding, either from raw bytes or from a Base64 string whose
 * plaintext is returned as UTF-8 text.
 */
package com.mm.android.phone.utility;

import com.j256.ormlite.logger.LoggerFactory;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESUtils {
    static {
        LoggerFactory.getLogger(AESUtils.class);
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static byte[] decrypt(byte[] secDatas, byte[] key, String iv) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        // The IV is the UTF-8 bytes of the string, so it must encode to exactly 16 bytes; the key
        // must be 16, 24 or 32 bytes long.
        IvParameterSpec IvParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, IvParameterSpec);
        return cipher.doFinal(secDatas);
    }

    public static String decryptBase64(String base64SecData, byte[] key, String iv) throws Exception {
        byte[] datas = decrypt(Base64Utils.decode(base64SecData), key, iv);
        return (datas == null) ? null : new String(datas, "UTF-8");
    }
}
