/*
 * Current wall-clock time in milliseconds, used in MBI log lines.
 */
package com.obvanix.sdk.mbi.util;

public class DateUtils {
	// 当前时间(毫秒)
	public static long getCurrentTimeToMS() {
		return System.currentTimeMillis();
	}
}
