/*
 * Outcome NetworkCenter passes with each callback: SUCCESS only for a read 2xx answer.
 */
package com.obvanix.sdk.channel.platform.network.core.network.core.status;

public enum HandleStatus {
    SUCCESS, FAILED
}
