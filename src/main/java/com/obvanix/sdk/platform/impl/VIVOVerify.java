/*
 * Reads the real-name switch from the common properties into a static field.
 */
package com.obvanix.sdk.platform.impl;

import android.app.Activity;
import android.util.Log;

import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;

/**
 * The vivo real-name switch: 1 when the channel's own certification serves the AAS plugin. It is
 * sent to AAS as "certificate" (ChannelAccessImpl.getAASinfo).
 */
public class VIVOVerify {
    /**
     * 0 until switchstatus runs; shared by every reader in the process.
     */
    public static int realNameSwitch = 0;

    public static void switchstatus(Activity activity) {
        // Only the exact text "1" sets 1; a missing key, "true" or " 1" all give 0.
        realNameSwitch = "1".equals(PropertiesUtil.getCommPro(activity, "vivo_realname_switch")) ? 1 : 0;
        Log.d("SDK_VIVO", "realNameSwitch=" + realNameSwitch);
    }
}
