/*
 * NetworkCenter calls these on the main thread: either result or error once per request, then
 * always finish, carrying the same status as the call before it.
 */
package com.obvanix.sdk.channel.platform.network.core.network.callback;

import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

/**
 * Answer of a NetworkCenter request, on the main thread: T the read answer, E the error body.
 * data holds the request's action.
 */
public interface OnNetworkCallBack<T, E> {
    void onHandlerResult(Object[] data, HandleStatus status, T result);

    void onHandlerError(Object[] data, HandleStatus status, E errorResult, HandleError handleError);

    void onHandlerFinish(Object[] data, HandleStatus status);
}
