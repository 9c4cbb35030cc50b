/*
 * Turns text into Base64 AES ciphertext in one call, with no state kept between calls.
 */
package com.obvanix.utils.network;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes (16, 24 or 32 of them); the result is Base64.
 */
public class AESUtils {
    public static String encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Any key length other than 16, 24 or 32 UTF-8 bytes makes init throw InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encode(cipher.doFinal(content.getBytes("UTF-8")));
    }
}
