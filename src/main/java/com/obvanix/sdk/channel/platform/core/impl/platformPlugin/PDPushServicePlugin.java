/*
 * onPushlogin ignores its activity and flag and only writes a debug log line, so push login has no
 * effect here.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * Hook for a push service plugin; this build packages none.
 */
public class PDPushServicePlugin {
    public static void onPushlogin(Activity activity, boolean auto) {
        PlatformLog.d("PDPushServicePlugin: no push plugin");
    }
}
