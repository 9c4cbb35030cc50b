/*
 * Runs one game session as a chain of callbacks. onCreate starts init, and each result callback
 * prints what arrived, counts it in results and starts the next step: login, role data, products
 * and pay, then pay history, a share, and finally the voice engine's init, upload and download.
 * Only the callbacks move the chain forward, so a step whose callback never comes stops every step
 * after it. results is the counter RunExample polls against its expected total.
 */
package com.obvanix.example;

import android.app.Activity;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sharesdk.ShareTool;
import com.obvanix.sharesdk.ShareUntils;

import org.fennolor.Speech.ZenviRoEngine;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * An example game: it does the game's part (init, login, role data, products, pay, pay history,
 * share, voice files) and prints each result the SDK hands back.
 */
public class ExampleGameActivity extends Activity implements OnGameHandleCallback {
    /**
     * One instance is used for init and for every later call, and this activity is the callback
     * target for all of them.
     */
    final GameAccessImpl game = new GameAccessImpl();
    GameVoice voice;
    /**
     * Raised once in each counted callback: init, login, products, pay, pay history, share
     * complete, voice init, upload and download, which is 9. Logout, share error or cancel, and
     * voice errors are not counted.
     */
    int results;

    /**
     * Static so that GameVoice and RunExample can print with the same prefix.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed both as the context and as the OnGameHandleCallback, so onInit
        // arrives here and login starts from it.
        game.init(this, this);
    }

    @Override
    public void onInit(int code) {
        print("init -> " + code);
        results++;
        // Login starts after any init result, because the code is printed but never tested.
        game.login(this, false);
    }

    @Override
    public void onLogin(int code, Bundle data) {
        // The code is printed but not checked, so every login result goes on to the role data and
        // pay steps below.
        print("login -> " + code + " token=" + data.getString("token") + " oid=" + data.getString("oid"));
        results++;
        try {
            // Every JSONObject.put below can throw JSONException, which the catch at the end of
            // this method handles.
            game.gameStarted(this, new ChannelGameInfo(new JSONObject()
                    .put("GameUid", "game-uid-7").put("RoleId", "r1").put("RoleName", "Hero")
                    .put("RoleLevel", "1").put("ServerId", "s1").put("ServerName", "Server 1")));
            // Role events are sent in order: CreateRole at level 1, then RoleLevelUp with the same
            // role at level 2.
            game.doSetExtData(this, "{RoleId:'r1',RoleName:'Hero',RoleLevel:'1',ServerId:'s1',ServerName:'Server 1'}", "CreateRole");
            // LevelUpTime is in whole seconds: 1700000000123 ms divided by 1000 gives 1700000000.
            game.doSetExtData(this, "{RoleId:'r1',RoleName:'Hero',RoleLevel:'2',ServerId:'s1',ServerName:'Server 1',LevelUpTime:"
                    + System.currentTimeMillis() / 1000 + "}", "RoleLevelUp");
            print("role data sent: CreateRole r1, RoleLevelUp to 2");
            // The product query and the pay request are started back to back, so onProductData and
            // onPay may arrive in either order, and only onPay continues the chain.
            game.getProductData(this);
            // goods_price is sent as the number 6.0, while every other goods field is a string.
            game.pay(this, new GoodsItem(new JSONObject().put("goods_id", "gem_60").put("goods_name", "60钻石")
                    .put("goods_price", 6.0).put("goods_number", "1").put("goods_register_id", "example-1")));
        } catch (Exception e) {
            // An exception anywhere in this block ends the chain here: there is no pay, so no pay
            // history, share or voice steps follow.
            print("game data error: " + e);
        }
    }

    @Override
    public void onLogout(int code) {
        print("logout -> " + code);
    }

    @Override
    public void onPay(int code, Bundle data) {
        print("pay -> " + code + " order_id=" + data.getString("order_id") + " goods=" + data.getString("goods_id"));
        results++;
        // Pay history is requested after every pay result, whatever its code.
        game.payHistory(this);
    }

    @Override
    public void onPayHistory(int code, String data) {
        print("pay history -> " + code + " " + data);
        results++;
        // The share starts only after pay history has answered.
        share();
    }

    @Override
    public void onProductData(int code, String data) {
        print("products -> " + code + " " + data);
        // The product list ends its own branch: it is counted and nothing follows from it.
        results++;
    }

    void share() {
        // The share SDK is initialised each time share runs, right before DoShare.
        ShareTool.InitShareSdk(this, "example-share-key");
        try {
            File screenshot = new File(getFilesDir(), "screenshot.png");
            // Opening and closing the stream at once leaves an empty file, so the image path
            // points at a file that exists.
            new FileOutputStream(screenshot).close();
            // All three listener outcomes go on to voice(), so the voice steps run whether the
            // share completes, fails or is cancelled. Only completion adds to results.
            ShareTool.DoShare(this, new ShareUntils(new JSONObject().put(ShareTool.SHARE_TYPE, 4)
                    .put(ShareTool.SHARE_TITLE, "Hero reached level 2").put(ShareTool.SHARE_TEXT, "Come and play")
                    .put(ShareTool.SHARE_IMAGEPATH, screenshot.getPath())
                    .put(ShareTool.SHARE_URL, "http://game.gamestudio.example/")), new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> fields) {
                    print("share -> complete " + fields);
                    results++;
                    voice();
                }

                @Override
                public void onError(Platform platform, int action, Throwable t) {
                    print("share -> error " + t);
                    voice();
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    print("share -> cancel");
                    voice();
                }
            });
        } catch (Exception e) {
            // An exception while building or starting the share means voice() is never reached.
            print("share error: " + e);
        }
    }

    void voice() {
        // Each call makes a new engine and keeps it in voice.
        voice = new GameVoice(this);
        // The engine's result comes back in GameVoice.onInit, which then drives upload and
        // download.
        voice.init("example-app", "example-key", "example-token", 0, new File(getFilesDir(), "voice").getPath());
    }

    /** The game engine's side of the voice bridge: its native calls, printed. */
    class GameVoice extends ZenviRoEngine {
        GameVoice(Activity activity) {
            super(activity);
        }

        @Override
        public void onInit(boolean success) {
            // The success flag is printed only; a clip is written and uploaded either way.
            print("voice init -> " + success);
            results++;
            try {
                File clip = new File(getFilesDir(), "hello.arc");
                FileOutputStream out = new FileOutputStream(clip);
                // Writes 38 * 50 = 1900 zero bytes, so onDownload's printed size can be compared
                // with what was written.
                out.write(new byte[38 * 50]);
                out.close();
                // uploadfile is inherited from the engine, and its result comes back in onUpload.
                uploadfile(clip.getPath());
            } catch (Exception e) {
                print("voice file error: " + e);
            }
        }

        @Override
        public void onUpload(String srcpath, String url, boolean success) {
            print("voice upload -> " + success + " " + srcpath + " at " + url);
            results++;
            // The copy is fetched from the url the upload reported into a second file, so its size
            // shows whether the round trip kept every byte.
            downloadfile(url, new File(getFilesDir(), "hello-copy.arc").getPath());
        }

        @Override
        public void onDownload(String destpath, boolean success) {
            // File.length() gives 0 when destpath does not exist.
            print("voice download -> " + success + " " + destpath + " (" + new File(destpath).length() + " bytes)");
            results++;
        }

        @Override
        public void onError(String result) {
            print("voice error -> " + result);
        }
    }
}
