/*
 * Network callback for a pay-history request that forwards the raw server string to
 * PlatformCallbackHandle.callbackPayHistory, tagged SUCCESS or FAILED.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

class PayHistoryCallBack implements OnNetworkCallBack<String, String> {
    final GameAccessImpl gameAccessImpl;

    PayHistoryCallBack(GameAccessImpl gameAccessImpl) {
        this.gameAccessImpl = gameAccessImpl;
    }

    public void onHandlerResult(Object[] data, HandleStatus status, String result) {
        PlatformCallbackHandle.callbackPayHistory(Result.SUCCESS, result);
    }

    /**
     * The error body is passed through as is, with no null substitution, unlike
     * ProductDataCallBack; the HandleError detail is not forwarded.
     */
    public void onHandlerError(Object[] data, HandleStatus status, String errorResult, HandleError handleError) {
        PlatformCallbackHandle.callbackPayHistory(Result.FAILED, errorResult);
    }

    /**
     * Nothing to do on finish, since the result and error handlers each already deliver the
     * callback.
     */
    public void onHandlerFinish(Object[] data, HandleStatus status) {
    }
}
