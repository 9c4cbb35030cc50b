/*
 * PayTask forwards each network outcome of one order request here: the reply, the error text, and
 * the finish signal.
 */
package com.obvanix.sdk.channel.platform.core.callback;

/**
 * Result of creating an order on the platform server: the reply "orderId,signature,notifyUrl",
 * or the server's DES-encoded {code,msg}.
 */
public interface OnCreateOrderCallBack {
    void onSuccess(String result);

    void onFailed(String errorResult);

    void onFinish();
}
