/*
 * Parses a JSON array of product objects into GoodsItems and writes them back as a JSON array,
 * "[]" when empty.
 */
package com.obvanix.sdk.channel.platform.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The platform's product list; toString gives it back as a JSON array.
 */
public class GoodsList extends ArrayList<GoodsItem> {
    public GoodsList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        // getJSONObject throws on any element that is not an object, so one bad entry fails the
        // whole list.
        for (int i = 0; i < array.length(); i++)
            add(new GoodsItem(array.getJSONObject(i)));
    }

    @Override
    public String toString() {
        return "[" + android.text.TextUtils.join(",", this) + "]";
    }
}
