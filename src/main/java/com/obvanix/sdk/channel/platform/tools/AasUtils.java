/*
 * Shared instance that forwards an anti-addiction refusal's type and message to the AAS plugin's
 * screen.
 */
package com.obvanix.sdk.channel.platform.tools;

import com.obvanix.plugin.Ass.home.AASAct;

/**
 * 支付被防沉迷限制时(code 5/6)打开对应的防沉迷提示弹窗
 */
public class AasUtils {
    private static final AasUtils mInstance = new AasUtils();

    public static AasUtils getInstance() {
        return mInstance;
    }

    public void showAasForbidden(String type, String msg) {
        AASAct.openAASActFragment(type, msg);
    }
}
