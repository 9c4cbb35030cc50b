/*
 * Runnable posted to the UI thread by CreateOrderCallBack on error code 6; it shows the forbidden
 * dialog under the CertificationPayRemindFragment tag with the server's message.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import com.obvanix.sdk.channel.platform.tools.AasUtils;

class CertificationPayRemind implements Runnable {
    final CreateOrderCallBack createOrderCallBack;

    final String msg;

    CertificationPayRemind(CreateOrderCallBack createOrderCallBack, String msg) {
        this.createOrderCallBack = createOrderCallBack;
        this.msg = msg;
    }

    public void run() {
        AasUtils.getInstance().showAasForbidden("CertificationPayRemindFragment", this.msg);
    }
}
