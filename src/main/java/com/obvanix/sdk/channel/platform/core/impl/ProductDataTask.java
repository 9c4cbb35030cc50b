/*
 * Sends one product-list request to the platform's /products endpoint with app_key and channel_id,
 * and leaves the reply to ProductDataCallBack.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;

/**
 * Fetches the platform's product list.
 */
class ProductDataTask implements Runnable {
    /**
     * Each run makes a new callback tied to this task.
     */
    public void run() {
        NetworkCenter.getInstance().execute(new NetworkBuilder(NetworkAction.PRODUCT_DATA,
                GameAccessImpl.SERVER + "/products" + GameAccessImpl.query(), new ProductDataCallBack(this)));
    }
}
