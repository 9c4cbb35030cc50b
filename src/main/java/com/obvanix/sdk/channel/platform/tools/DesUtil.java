/*
 * Turns a platform server refusal back into text: trim it, Base64-decode it, DES-decrypt it with
 * the fixed key and read the result as UTF-8.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform server encodes its refusals as Base64 of DES/ECB/PKCS5Padding with this key.
 */
public class DesUtil {
    /**
     * Eight bytes, the length a DES key needs.
     */
    private static final byte[] KEY = "Pdxv2018".getBytes();

    public static String getPdxvReceiveString(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        // Malformed Base64, a wrong block length or bad padding throws, and the caller must handle
        // it.
        return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), "UTF-8");
    }
}
