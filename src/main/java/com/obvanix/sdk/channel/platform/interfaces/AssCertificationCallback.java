/*
 * Callback for a channel's certification screen, answered with a message and a code.
 */
package com.obvanix.sdk.channel.platform.interfaces;

public interface AssCertificationCallback {
    void onSuccess(String msg, int code);

    void onFailed(String msg, int code);

    void onCancel(String msg, int code);
}
