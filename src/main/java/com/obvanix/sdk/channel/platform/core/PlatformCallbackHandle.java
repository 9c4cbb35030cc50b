/*
 * Routes each platform result to the one game listener set by setCallback, posting it on the main
 * looper so the game hears on the UI thread. Login and logout also drive the AAS session when
 * aas_flag is on, and pay results are flattened into a Bundle first.
 */
package com.obvanix.sdk.channel.platform.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvanix.plugin.Ass.home.AASAct;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

/**
 * Hands every platform result to the game's listener on the main thread.
 */
public class PlatformCallbackHandle {
    private static OnGameHandleCallback callback;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setCallback(OnGameHandleCallback gameCallback) {
        callback = gameCallback;
    }

    private static void post(final Deliver deliver) {
        // The listener is read once here, so a result keeps its target even if setCallback changes
        // it before the post runs; with no listener yet, the result is dropped.
        final OnGameHandleCallback target = callback;
        if (target == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver.to(target);
            }
        });
    }

    private interface Deliver {
        void to(OnGameHandleCallback target);
    }

    public static void callBackInit(final int result) {
        post(target -> target.onInit(result));
    }

    /** With AAS on, a login starts the anti-addiction session and a logout ends it. */
    public static void callBackLogin(final int result, final Bundle data) {
        // Only a successful login with AAS on marks the session logged in and sends START, and
        // this happens before the game is told.
        if (GameAccessImpl.isAas() && result == Result.SUCCESS) {
            AASAct.getInstance().setLogin(true);
            AASAct.getInstance().initRequest(AASAct.AASRequestType.START);
        }
        post(target -> target.onLogin(result, data));
    }

    public static void callBackLogout(final int result) {
        // With AAS on, END goes out on every logout whatever the result, before the logged-in flag
        // is cleared.
        if (GameAccessImpl.isAas()) {
            AASAct.getInstance().initRequest(AASAct.AASRequestType.END);
            AASAct.getInstance().setLogin(false);
        }
        post(target -> target.onLogout(result));
    }

    public static void callBackPay(final int result, String uid, String orderId, GoodsItem goodsItem) {
        final Bundle data = new Bundle();
        data.putString("uid", uid);
        data.putString("order_id", orderId);
        // Without a goods item the Bundle holds only uid and order_id.
        if (goodsItem != null) {
            data.putString("goods_id", goodsItem.getGoodsId());
            data.putString("goods_name", goodsItem.getGoodsName());
            data.putDouble("goods_price", goodsItem.getGoodsPrice());
            data.putString("goods_number", goodsItem.getGoodsNumber());
        }
        post(target -> target.onPay(result, data));
    }

    public static void callbackPayHistory(final int result, final String data) {
        post(target -> target.onPayHistory(result, data));
    }

    public static void callBackProductData(final int result, final String data) {
        post(target -> target.onProductData(result, data));
    }
}
