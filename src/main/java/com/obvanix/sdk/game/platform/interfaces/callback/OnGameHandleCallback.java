/*
 * Callback the game registers with the platform. Each method carries a result code; login, pay and
 * the two queries also carry data.
 */
package com.obvanix.sdk.game.platform.interfaces.callback;

import android.os.Bundle;

/**
 * The game's one listener: every platform result reaches it on the main thread. Codes are those of
 * com.obvanix.sdk.channel.platform.core.result.Result.
 */
public interface OnGameHandleCallback {
    void onInit(int code);

    void onLogin(int code, Bundle data);

    void onLogout(int code);

    /** data holds uid, order_id, goods_id, goods_name, goods_price and goods_number. */
    void onPay(int code, Bundle data);

    /**
     * data is the answer as text.
     */
    void onPayHistory(int code, String data);

    void onProductData(int code, String data);
}
