/*
 * Turns Base64 public key text into a JDK key, then encrypts one short block with it.
 */
package com.obvanix.utils.network;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the JDK: a public key from Base64 X.509 text, PKCS#1 v1.5 encryption.
 */
public class RSAUtils {
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // wrapped key text decodes too.
        byte[] der = java.util.Base64.getMimeDecoder().decode(publicKeyStr);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // One call encrypts at most the key's byte length minus 11, which is 245 bytes for a
        // 2048-bit key; longer data throws.
        return cipher.doFinal(data);
    }
}
