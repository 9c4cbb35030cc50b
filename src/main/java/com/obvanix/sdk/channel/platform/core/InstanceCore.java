/*
 * Creates the channel adapter once, when the class loads, and returns that same object to every
 * caller.
 */
package com.obvanix.sdk.channel.platform.core;

import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.platform.impl.ChannelAccessImpl;

/**
 * Holds the one channel adapter of this build.
 */
public class InstanceCore {
    private static final ChannelAccessible channelAccessible = new ChannelAccessImpl();

    public static ChannelAccessible getChannelAccessible() {
        return channelAccessible;
    }
}
