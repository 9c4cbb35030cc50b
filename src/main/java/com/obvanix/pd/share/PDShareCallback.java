/*
 * PDWXEntryActivityImpl calls one of these per share reply, with codes 0, 1 and 2.
 */
package com.obvanix.pd.share;

/**
 * Receives the result of a WeChat share.
 */
public interface PDShareCallback {
    void onComplete(int code, String msg);

    void onError(int code, String msg);

    void onCancel(int code, String msg);
}
