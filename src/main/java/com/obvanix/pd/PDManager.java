/*
 * Singleton that holds the application context and the WeChat app id read from common.properties.
 * Both stay null until init runs, and PDDBManager and the WeChat entry delegates read them from
 * here.
 */
package com.obvanix.pd;

import android.content.Context;

import com.obvanix.utils.SystemUtils.SystemUtils;

/**
 * The account SDK's process-wide state: the application context and the settings it reads from
 * common.properties. init runs once in PDBaseApplication.onCreate.
 */
public class PDManager {
    private static final PDManager instance = new PDManager();
    private Context context;
    private final PDInfo pdInfo = new PDInfo();

    public static PDManager getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        // Only the application context is kept, so no activity passed in is held by this
        // process-wide object.
        context = ctx.getApplicationContext();
        // The value is read once here, so later changes to the properties are not seen until init
        // runs again.
        pdInfo.wxKey = SystemUtils.getCommPro(context, "wx_appid");
    }

    public Context getContext() {
        return context;
    }

    public PDInfo getPdInfo() {
        return pdInfo;
    }

    public static class PDInfo {
        private String wxKey;

        /** The WeChat app id. */
        public String getWxKey() {
            return wxKey;
        }
    }
}
