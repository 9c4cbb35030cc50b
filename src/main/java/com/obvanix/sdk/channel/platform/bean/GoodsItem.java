/*
 * Reads one product's fields from a shared JSONObject on each call, with defaults for absent keys;
 * toString returns that JSON, which PayTask uses as the base of its order body.
 */
package com.obvanix.sdk.channel.platform.bean;

import org.json.JSONObject;

/**
 * One product, read from the game's data or the platform's product list (goods_id, goods_name,
 * goods_price, goods_number, goods_register_id).
 */
public class GoodsItem {
    private final JSONObject data;

    public GoodsItem(JSONObject data) {
        this.data = data;
    }

    public String getGoodsId() {
        return data.optString("goods_id");
    }

    public String getGoodsName() {
        return data.optString("goods_name");
    }

    public double getGoodsPrice() {
        return data.optDouble("goods_price", 0);
    }

    public String getGoodsNumber() {
        // Kept as a string, "1" when the key is absent; a missing price reads as 0.
        return data.optString("goods_number", "1");
    }

    public String getGoodsRegisterId() {
        return data.optString("goods_register_id");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
