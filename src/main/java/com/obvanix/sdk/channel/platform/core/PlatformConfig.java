/*
 * Reads channel settings through a static application context and gathers the device facts the
 * channel needs.
 */
package com.obvanix.sdk.channel.platform.core;

import android.content.Context;

import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.utils.SystemUtils.SystemUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Settings of common.properties and the device facts the channel sends on.
 */
public class PlatformConfig {
    private static Context sContext;

    public PlatformConfig(Context context) {
        // The context lives in a static, so every static getChannelParam call depends on one
        // PlatformConfig having been built first; the application context is kept rather than the
        // activity.
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** The value of key in common.properties, or null. */
    public static String getChannelParam(String key) {
        return PropertiesUtil.getCommPro(sContext, key);
    }

    public String getChannelId() {
        return getChannelParam("channel_id");
    }

    public int getDebugMode() {
        // Only the exact string "1" turns debug on; a missing key or any other value gives 0.
        return "1".equals(getChannelParam("debug_mode")) ? 1 : 0;
    }

    public String getAasVersion() {
        return getChannelParam("aas_version");
    }

    public String getDeviceId() {
        return SystemUtils.getDeviceId(sContext);
    }

    /** The first IPv4 address of this device that is not the loopback, else "". */
    public String getIp() {
        try {
            // Any failure while walking the interfaces, including an exception from the platform,
            // is printed and falls through to the empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(ni.getInetAddresses()))
                    if (address instanceof Inet4Address && !address.isLoopbackAddress())
                        return address.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
