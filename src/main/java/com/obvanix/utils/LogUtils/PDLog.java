/*
 * Static log helpers for one fixed tag.
 */
package com.obvanix.utils.LogUtils;

import android.util.Log;

/**
 * Log of the account SDK and the utilities, written to android.util.Log.
 */
public class PDLog {
    private static final String TAG = "PDSDK";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Throwable e) {
        // An empty message with the throwable logs only its stack trace.
        Log.d(TAG, "", e);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }
}
