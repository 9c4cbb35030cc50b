/*
 * Hex MD5 digest of a string's UTF-8 bytes.
 */
package com.obvanix.sdk.mbi.util;

import java.security.MessageDigest;

public class MD5Utils {
	// 字符串的MD5值(32位小写十六进制)
	public static String getMD5String(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// b & 0xff keeps each byte non-negative, so 16 bytes give 32 hex characters; for
			// example, byte -1 prints as ff.
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
