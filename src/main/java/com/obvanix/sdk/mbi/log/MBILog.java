/*
 * Shared logger that writes MBI messages under one tag.
 */
package com.obvanix.sdk.mbi.log;

import android.util.Log;

// MBI日志输出
public class MBILog {
	private static final String TAG = "MBILog";
	private static final MBILog instance = new MBILog();

	public static MBILog getInstance() {
		return instance;
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void e(String msg) {
		Log.e(TAG, msg);
	}

	public void e(Throwable e) {
		// Logs the exception's message together with its stack trace.
		Log.e(TAG, e.getMessage(), e);
	}
}
