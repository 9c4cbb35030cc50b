// Stand-in for ShareSDK's entry class (the social share service is not available here):
// initSDK only keeps the app key.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static String sAppkey;

    public static void initSDK(Context context, String appkey) {
        sAppkey = appkey;
    }
}
