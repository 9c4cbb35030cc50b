/*
 * Runnable that shows a short toast in the update-check task's activity, reached through the
 * UpdateCheckKeyCallBack it holds; the text is the same pay error string resource that the pay
 * toasts use.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.widget.Toast;

import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

class UpdateErrorToast implements Runnable {
    final UpdateCheckKeyCallBack updateCheckKeyCallBack;

    UpdateErrorToast(UpdateCheckKeyCallBack updateCheckKeyCallBack) {
        this.updateCheckKeyCallBack = updateCheckKeyCallBack;
    }

    public void run() {
        Toast.makeText(this.updateCheckKeyCallBack.updateCheckTask.activity, this.updateCheckKeyCallBack.updateCheckTask.activity.getString(ResourcesUtil.getString("pd_sdk_platform_toast_pay_error_str")), Toast.LENGTH_SHORT).show();
    }
}
