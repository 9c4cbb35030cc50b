package com.obvanix.sdk.channel.platform.tools;

/**
 * getCommPro(Context, key) of the device utilities, under the name the platform uses.
 */
public class PropertiesUtil extends com.obvanix.utils.SystemUtils.SystemUtils {
}
