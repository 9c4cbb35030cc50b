package com.obvanix.sdk.channel.platform.network.core.network.core.error;

/**
 * Marks a request that failed: no answer, or an HTTP status other than 2xx.
 */
public class HandleError {
}
