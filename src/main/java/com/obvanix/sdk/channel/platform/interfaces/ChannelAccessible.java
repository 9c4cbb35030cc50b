/*
 * Contract between the platform core and one channel adapter. The core calls these with the
 * current Activity for set-up, account actions, payment and the channel's own screens. It also
 * forwards the Activity lifecycle and activity results through the on* methods, so the adapter can
 * pass them on to its channel SDK. Nothing in the interface fixes threading or call order; that is
 * left to the caller.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;

/**
 * What a channel adapter offers the platform core.
 */
public interface ChannelAccessible {
    void init(Activity activity, PlatformConfig platformConfig);

    void login(Activity activity, boolean auto);

    void logout(Activity activity);

    void exit(Activity activity);

    void gameStarted(Activity activity, ChannelGameInfo channelGameInfo);

    /** false: the channel keeps no pay history, the platform's is used. */
    boolean payHistory(Activity activity);

    void zdcCenter(Activity activity);

    void userCenter(Activity activity);

    void serviceCenter(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * show turns the floating window on or off; x and y place it.
     */
    void floatWindow(Activity activity, boolean show, int x, int y);

    void extCommonAPI(Activity activity, Bundle bundle);

    boolean apiAvailable(int api);

    /** orderid: "orderId,signature,notifyUrl" as the platform server answered. */
    void pay(Activity activity, String orderid, GoodsItem goodsItem);

    void switchUser(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void resourceClear(Activity activity);

    /**
     * Hands the adapter extra data tagged by type and returns the adapter's string answer.
     */
    String doSetExtData(Activity activity, String data, String type);

    void onNewIntent(Intent intent);

    void onStart(Activity activity);

    void onConfigurationChanged(Configuration configuration);

    void onSaveInstanceState(Bundle bundle);
}
