/*
 * Runnable posted to the UI thread by CreateOrderFallbackCallBack on error code 0. It shows a
 * short toast with the pay error string, which ResourcesUtil looks up by name, and uses the pay
 * task's activity as context.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.widget.Toast;

import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

class FallbackErrorToast implements Runnable {
    final CreateOrderFallbackCallBack createOrderFallbackCallBack;

    FallbackErrorToast(CreateOrderFallbackCallBack createOrderFallbackCallBack) {
        this.createOrderFallbackCallBack = createOrderFallbackCallBack;
    }

    public void run() {
        Toast.makeText(this.createOrderFallbackCallBack.payTask.activity, this.createOrderFallbackCallBack.payTask.activity.getString(ResourcesUtil.getString("pd_sdk_platform_toast_pay_error_str")), Toast.LENGTH_SHORT).show();
    }
}
