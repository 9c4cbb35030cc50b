/*
 * Plain int codes; PlatformCallbackHandle starts the AAS session only on SUCCESS.
 */
package com.obvanix.sdk.channel.platform.core.result;

/**
 * Result codes that the platform reports to the game.
 */
public class Result {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int CANCEL = 2;
}
