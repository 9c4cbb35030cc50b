/*
 * Holds one process-wide application context, set by init, and uses it to look up the "app_key"
 * entry through SystemUtils.getCommPro, turning a null answer into "".
 */
package com.obvanix.utils.SystemUtils;

import android.content.Context;

/**
 * Process-wide settings, set up once by the Application (init) and read from common.properties.
 */
public class SystemInfo {
    private static final SystemInfo INSTANCE = new SystemInfo();
    private Context mContext;

    public static SystemInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept instead of the one passed, so no Activity is held;
        // before init, getAppkey passes null.
        mContext = context.getApplicationContext();
    }

    public String getAppkey() {
        String appkey = SystemUtils.getCommPro(mContext, "app_key");
        return appkey == null ? "" : appkey;
    }
}
