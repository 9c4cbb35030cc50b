/*
 * Writes the platform's debug and error lines under one log tag.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.util.Log;

public class PlatformLog {
    private static final String TAG = "PDPlatform";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String title, String msg) {
        // Joins title and msg with no separator, so the title must carry its own.
        Log.d(TAG, title + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
