/*
 * Wraps the JDK encoder so that callers get "" for null instead of an exception.
 */
package com.obvanix.utils.network;

/**
 * Standard Base64 text of bytes (no line breaks); null gives "".
 */
public class Base64 {
    public static String encode(byte[] data) {
        return data == null ? "" : java.util.Base64.getEncoder().encodeToString(data);
    }
}
