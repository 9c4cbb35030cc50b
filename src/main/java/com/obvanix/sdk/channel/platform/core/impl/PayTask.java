/*
 * Builds one order request from the goods JSON and the account facts, sends it through
 * NetworkCenter, and passes each network outcome to a create-order callback chosen once in the
 * constructor.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

import org.json.JSONObject;

/**
 * Creates the order on the platform server; with AAS on, the account's real-name facts go along.
 */
class PayTask implements OnNetworkCallBack<String, String> {
    final Activity activity;
    final GoodsItem goodsItem;
    private final OnCreateOrderCallBack callBack;

    PayTask(Activity activity, GoodsItem goodsItem) {
        this.activity = activity;
        this.goodsItem = goodsItem;
        // Whether AAS is on is fixed when the task is built, so the callback matches the body that
        // run sends.
        callBack = GameAccessImpl.isAas() ? new CreateOrderCallBack(this) : new CreateOrderFallbackCallBack(this);
    }

    void run() {
        NetworkBuilder builder = new NetworkBuilder(NetworkAction.CREATE_ORDER, GameAccessImpl.SERVER + "/order", this);
        try {
            Bundle user = GameAccessImpl.userInfo();
            // Example: goods {"goods_id":"g1","goods_price":6} and userid u1 give
            // {"goods_id":"g1","goods_price":6,"app_key":...,"channel_id":...,"userid":"u1"};
            // org.json drops a key whose put value is null.
            JSONObject body = new JSONObject(goodsItem.toString())
                    .put("app_key", PlatformConfig.getChannelParam("app_key"))
                    .put("channel_id", PlatformConfig.getChannelParam("channel_id"))
                    .put("userid", user.getString("userid"));
            if (GameAccessImpl.isAas())
                body.put("isRealName", user.getInt("isRealName")).put("age", user.getInt("age", -1));
            builder.setContentType("application/json");
            builder.setNoEncrptyBody(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkCenter.getInstance().execute(builder);
    }

    public void onHandlerResult(Object[] data, HandleStatus status, String result) {
        callBack.onSuccess(result);
    }

    public void onHandlerError(Object[] data, HandleStatus status, String errorResult, HandleError handleError) {
        callBack.onFailed(errorResult);
    }

    public void onHandlerFinish(Object[] data, HandleStatus status) {
        callBack.onFinish();
    }
}
