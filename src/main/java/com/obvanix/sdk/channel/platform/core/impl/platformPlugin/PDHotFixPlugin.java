/*
 * Calling doHotFix only writes a debug log line, so a caller can invoke it at any time and nothing
 * changes.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * Hook for a hot-fix plugin; this build packages none.
 */
public class PDHotFixPlugin {
    public void doHotFix(Activity activity) {
        PlatformLog.d("PDHotFixPlugin: no hot-fix plugin");
    }
}
