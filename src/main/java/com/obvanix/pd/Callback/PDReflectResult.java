/*
 * Forwards login and pay results to PlatformCallbackHandle and remembers the userid of the last
 * successful login, so that pay results, which carry only an order id, are reported with that uid.
 */
package com.obvanix.pd.Callback;

import android.os.Bundle;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;

/**
 * Hands the account SDK's login and pay results to the game's listener (on the main thread).
 */
public class PDReflectResult {
    /** userid of the last successful login: the uid of later pay results. */
    private static String uid;

    public static void callBackLogin(int code, Bundle data) {
        // A failed login leaves uid as it was, and a pay before any successful login passes a null
        // uid.
        if (code == ResultCode.RESULT_CODE_SUCCESS)
            uid = data.getString("userid");
        PlatformCallbackHandle.callBackLogin(code, data);
    }

    public static void callBackPay(int code, String orderId) {
        PlatformCallbackHandle.callBackPay(code, uid, orderId, null);
    }
}
