/*
 * Takes the game's calls, hands most of them straight to the channel adapter, and reaches the
 * platform server itself for orders, pay history, products and version checks. init must run
 * first: it stores the game's listener, builds the PlatformConfig whose static context all setting
 * lookups need, initializes the adapter, starts AAS when aas_flag is "1", and fires the update
 * check. Login, pay and product requests each run as a small task object.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obvanix.plugin.Ass.home.AASAct;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDHotFixPlugin;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ZlAasInter;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

import org.json.JSONObject;

/**
 * The platform core that the game calls; results reach the game's listener through
 * PlatformCallbackHandle.
 */
public class GameAccessImpl {
    static final String SERVER = "http://platform.gamestudio.example:18080";
    /** The last order answer handed to the channel, so the same order is never paid twice. */
    public static String mTempOrderid;
    ChannelAccessible channelAccessible;
    PDHotFixPlugin hotFixAccessAble = new PDHotFixPlugin();
    Activity myActivity;
    /** The platform's newest version, kept by UpdateCheckTask. */
    JSONObject updateInfo;

    public static boolean isAas() {
        // True only for the exact string "1"; a missing setting means AAS is off.
        return "1".equals(PlatformConfig.getChannelParam("aas_flag"));
    }

    /** The account facts of the channel (userid, isRealName, age). */
    static Bundle userInfo() {
        // The channel adapter must implement ZlAasInter, or this cast throws.
        return ((ZlAasInter) InstanceCore.getChannelAccessible()).getAASinfo();
    }

    static String query() {
        // Both values are URL-encoded; callers append further parameters with "&".
        return "?app_key=" + Uri.encode(PlatformConfig.getChannelParam("app_key"))
                + "&channel_id=" + Uri.encode(PlatformConfig.getChannelParam("channel_id"));
    }

    public void init(Activity activity, OnGameHandleCallback callback) {
        // The listener is set before the channel starts, so any result the channel reports during
        // init reaches the game.
        PlatformCallbackHandle.setCallback(callback);
        myActivity = activity;
        // Built before any setting is read, since it sets the static context that getChannelParam
        // uses.
        PlatformConfig platformConfig = new PlatformConfig(activity);
        channelAccessible = InstanceCore.getChannelAccessible();
        channelAccessible.init(activity, platformConfig);
        if (isAas())
            AASAct.getInstance().initAasAct(activity, platformConfig, channelAccessible);
        new UpdateCheckTask(this, activity).run();
    }

    public void login(Activity activity, boolean auto) {
        // LoginTask moves the login onto the UI thread.
        new LoginTask(this, activity, auto).run();
    }

    public void logout(Activity activity) {
        channelAccessible.logout(activity);
    }

    public void gameStarted(Activity activity, ChannelGameInfo channelGameInfo) {
        channelAccessible.gameStarted(activity, channelGameInfo);
    }

    public String doSetExtData(Activity activity, String data, String type) {
        return channelAccessible.doSetExtData(activity, data, type);
    }

    public void pay(Activity activity, GoodsItem goodsItem) {
        new PayTask(activity, goodsItem).run();
    }

    public void payHistory(Activity activity) {
        // The channel gets the first chance; only when it returns false is the platform's /history
        // endpoint queried for this account's userid.
        if (!channelAccessible.payHistory(activity))
            NetworkCenter.getInstance().execute(new NetworkBuilder(NetworkAction.PAY_HISTORY, SERVER + "/history"
                    + query() + "&userid=" + Uri.encode(userInfo().getString("userid")), new PayHistoryCallBack(this)));
    }

    public void getProductData(Activity activity) {
        new ProductDataTask().run();
    }

    public void exit(Activity activity) {
        channelAccessible.exit(activity);
    }

    public void userCenter(Activity activity) {
        channelAccessible.userCenter(activity);
    }

    public boolean apiAvailable(int api) {
        return channelAccessible.apiAvailable(api);
    }

    /** Opens the download address when the platform names a newer version than this app's. */
    public void doUpdate(Activity activity) {
        try {
            int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // A missing updateInfo (no reply yet, or a failed check) does nothing, and a reply
            // without versionCode or url throws and is only logged. Example: installed versionCode
            // 12 and reply versionCode 13 give a toast and open the url; 12 or lower does nothing.
            if (updateInfo != null && updateInfo.getInt("versionCode") > current) {
                activity.runOnUiThread(new ToastRunnable(this, ResourcesUtil.getString("pd_sdk_platform_toast_update_str"), activity));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getString("url"))));
            }
        } catch (Exception e) {
            PlatformLog.e("doUpdate: " + e);
        }
    }
}
