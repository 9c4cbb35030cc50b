/*
 * Result of the real-name query, with a message and a code.
 */
package com.obvanix.sdk.platform.impl;

/**
 * Answer of the vivo real-name query made before login is reported.
 */
public interface RealNameQuery {
    void onSuccess(String msg, int code);

    void onFailed(String msg, int code);
}
