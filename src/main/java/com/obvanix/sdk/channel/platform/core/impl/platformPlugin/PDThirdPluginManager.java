/*
 * One shared instance whose login ignores its arguments and only writes a debug log line.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * Hook for third-party plugins; this build packages none.
 */
public class PDThirdPluginManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final PDThirdPluginManager instance = new PDThirdPluginManager();

    public static PDThirdPluginManager getInstance() {
        return instance;
    }

    public void login(Activity activity, boolean auto) {
        PlatformLog.d("PDThirdPluginManager: no third-party plugin");
    }
}
