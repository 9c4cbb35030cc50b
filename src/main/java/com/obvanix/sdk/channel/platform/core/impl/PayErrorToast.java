/*
 * Runnable posted to the UI thread by CreateOrderCallBack on error code 0; it shows a short toast
 * with the pay error string from ResourcesUtil in the pay task's activity.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.widget.Toast;

import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

class PayErrorToast implements Runnable {
    final CreateOrderCallBack createOrderCallBack;

    PayErrorToast(CreateOrderCallBack createOrderCallBack) {
        this.createOrderCallBack = createOrderCallBack;
    }

    public void run() {
        Toast.makeText(this.createOrderCallBack.payTask.activity, this.createOrderCallBack.payTask.activity.getString(ResourcesUtil.getString("pd_sdk_platform_toast_pay_error_str")), Toast.LENGTH_SHORT).show();
    }
}
