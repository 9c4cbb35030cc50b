/*
 * Runs the login sequence for a LoginTask: the hot-fix step first, then the channel login, then
 * the third-party plugin manager and the push service plugin, each given the same activity and
 * auto flag, and finally logs completion.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDPushServicePlugin;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDThirdPluginManager;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

class LoginRunnable implements Runnable {
    final LoginTask loginTask;

    LoginRunnable(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    public void run() {
        loginTask.gameAccessImpl.hotFixAccessAble.doHotFix(loginTask.activity);
        loginTask.gameAccessImpl.channelAccessible.login(loginTask.activity, loginTask.auto);
        PDThirdPluginManager.getInstance().login(loginTask.activity, loginTask.auto);
        PDPushServicePlugin.onPushlogin(loginTask.activity, loginTask.auto);
        PlatformLog.d("login() -> finish");
    }
}
