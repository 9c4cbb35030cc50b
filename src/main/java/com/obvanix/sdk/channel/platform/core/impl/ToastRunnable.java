/*
 * Runnable that shows a short toast in the given activity, built for posting to the UI thread.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final int resId;
    final Activity activity;
    final GameAccessImpl gameAccessImpl;

    ToastRunnable(GameAccessImpl gameAccessImpl, int resId, Activity activity) {
        this.gameAccessImpl = gameAccessImpl;
        this.resId = resId;
        this.activity = activity;
    }

    public void run() {
        // A resId of 0 means there is no resource, so a fixed Chinese system-error text is shown
        // instead.
        Toast.makeText(this.activity, resId != 0 ? activity.getString(resId) : "系统异常", Toast.LENGTH_SHORT)
                .show();
    }
}
