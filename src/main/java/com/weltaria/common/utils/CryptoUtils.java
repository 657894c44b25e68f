package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the servers' replies: Base64 of AES with the key the caller passes (CBC with its IV, or
 * ECB when the IV is null). Returns "" when the text doesn't open.
 */
public class CryptoUtils {
    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(iv == null ? "AES/ECB/PKCS5Padding" : "AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes are used as they are, so the key must be 16, 24 or 32 bytes;
            // any other length fails and gives "".
            SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            if (iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, spec);
            } else {
                // CBC needs the IV's UTF-8 bytes to be exactly 16 long.
                cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure, including bad Base64 or bad padding, is logged and turns into "".
            DBTLogger.logE("DBT-CryptoUtils", "decrypt failed: " + e);
            return "";
        }
    }
}
