// Stand-in for ShareSDK's entry class (the social share service is not available here):
// initSDK has nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Empty in this stub; ShareSDK's initSDK initialises the SDK with the given app key.
     */
    public static void initSDK(Context context, String appkey) {
    }
}
