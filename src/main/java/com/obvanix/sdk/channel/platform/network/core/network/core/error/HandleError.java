package com.obvanix.sdk.channel.platform.network.core.network.core.error;

/**
 * Why a request failed: the HTTP status (-1 without an answer) and the cause.
 */
public class HandleError {
    public final int httpCode;
    public final Exception cause;

    public HandleError(int httpCode, Exception cause) {
        this.httpCode = httpCode;
        this.cause = cause;
    }
}
