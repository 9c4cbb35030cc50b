/*
 * Carries one request's action, address, callback, content type and optional body to
 * NetworkCenter, which reads these package-private fields directly.
 */
package com.obvanix.sdk.channel.platform.network.core.network;

import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;

/**
 * One request: a GET of url, or a POST when a body is set.
 */
public class NetworkBuilder {
    final NetworkAction action;
    final String url;
    final OnNetworkCallBack callback;
    /**
     * Sent only with a body, so a GET carries no Content-Type.
     */
    String contentType = "application/x-www-form-urlencoded";
    /**
     * null means GET; any non-null value, even an empty one, makes NetworkCenter POST it as UTF-8.
     */
    String body;

    public NetworkBuilder(NetworkAction action, String url, OnNetworkCallBack callback) {
        this.action = action;
        this.url = url;
        this.callback = callback;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The body, sent as it is. */
    public void setNoEncrptyBody(String body) {
        this.body = body;
    }
}
