/*
 * Runnable posted to the UI thread by CreateOrderCallBack on error code 5; it shows the forbidden
 * dialog under the NoCertificationPayRemindFragment tag with the server's message.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import com.obvanix.sdk.channel.platform.tools.AasUtils;

class NoCertificationPayRemind implements Runnable {
    final CreateOrderCallBack createOrderCallBack;

    final String msg;

    NoCertificationPayRemind(CreateOrderCallBack createOrderCallBack, String msg) {
        this.createOrderCallBack = createOrderCallBack;
        this.msg = msg;
    }

    public void run() {
        AasUtils.getInstance().showAasForbidden("NoCertificationPayRemindFragment", this.msg);
    }
}
