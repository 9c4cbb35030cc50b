/*
 * Application base class that a channel's app extends. onCreate prepares resource lookup, device
 * info, the account manager and the MBI statistics services before any Activity runs. It then
 * reports activation using the TalkData flag.
 */
package com.obvanix.sdk.channel.platform.ui.application;

import android.app.Application;

import com.obvanix.pd.PDManager;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.utils.SystemUtils.SystemInfo;

/**
 * Process-wide set-up of the SDK. The channel's application supplies the TalkData settings.
 */
public abstract class PDBaseApplication extends Application {
    public abstract String getTalkData_appId();

    public abstract String getTalkDataChannelId();

    public abstract Boolean getTalkData_Flag();

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes first so every later resource lookup by name has a context.
        ResourcesUtil.init(this);
        SystemInfo.getInstance().init(this);
        PDManager.getInstance().init(this);
        MBIServiceManager.init(this);
        MBILogManager.init();
        MBILogManager.printActivateWithOAID(this, getTalkData_Flag());
    }
}
