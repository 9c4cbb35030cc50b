/*
 * Reads one stored platform value of any type.
 */
package com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils;

import android.content.Context;

/**
 * Values the platform keeps in SharedPreferences ("platform_property").
 */
public class PlatformPropertySP {
    public static Object GetValueFormSP(Context context, String key, Object defValue) {
        // getAll returns the object as it was saved, so the caller must cast it; an absent key
        // gives defValue.
        Object value = context.getSharedPreferences("platform_property", Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? defValue : value;
    }
}
