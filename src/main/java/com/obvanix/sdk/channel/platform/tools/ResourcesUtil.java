/*
 * Finds resource ids by name at run time in the application's package.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.content.Context;

/**
 * Resource ids looked up by name in the application's package.
 */
public class ResourcesUtil {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context so no Activity is held. init must run before any lookup,
        // or sContext is null and get throws.
        sContext = context.getApplicationContext();
    }

    private static int get(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists; for example,
        // getLayout("missing") gives 0, so callers must check the id before using it.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getString(String name) {
        return get(name, "string");
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getDimen(String name) {
        return get(name, "dimen");
    }
}
