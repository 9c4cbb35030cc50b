/*
 * Holds one login call's core, activity and auto flag and hands them to LoginRunnable on the UI
 * thread; runOnUiThread runs it at once when already on that thread.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;

class LoginTask implements Runnable {
    final GameAccessImpl gameAccessImpl;
    final Activity activity;
    final boolean auto;

    LoginTask(GameAccessImpl gameAccessImpl, Activity activity, boolean auto) {
        this.gameAccessImpl = gameAccessImpl;
        this.activity = activity;
        this.auto = auto;
    }

    public void run() {
        activity.runOnUiThread(new LoginRunnable(this));
    }
}
