/*
 * Robolectric tests run GameAccessImpl and ChannelAccessImpl against VivoUnionSDK's test hooks and
 * a local VivoRoleServer. `start` builds an activity whose intent carries a fromPackage extra and
 * inits the game with a listener that keeps only the login bundle. `startAndLogin` sets a test
 * account, logs in and waits for that bundle. `await` idles the main looper between polls, so
 * answers posted to it are seen. `reset` clears the SDK's test account and real-name state after
 * each test so they do not carry into the next one.
 */
package com.obvanix.sdk.platform.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.obvanix.plugin.Ass.home.AASAct;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.ZlAasInter;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.server.VivoRoleServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class VivoChannelTest {
    private final GameAccessImpl game = new GameAccessImpl();
    /**
     * Set by onLogin; await treats null as no answer yet.
     */
    private Bundle login;
    /**
     * One-slot array so the anonymous certification callback can store its outcome for the test to
     * read.
     */
    private final String[] cert = new String[1];

    private final OnGameHandleCallback listener = new OnGameHandleCallback() {
        public void onInit(int code) {}
        public void onLogin(int code, Bundle data) { login = data; }
        public void onLogout(int code) {}
        public void onPay(int code, Bundle data) {}
        public void onPayHistory(int code, String data) {}
        public void onProductData(int code, String data) {}
    };

    private Activity start(String fromPackage) {
        // setup() takes the activity through create, start and resume before the game is
        // initialised with it.
        Activity a = Robolectric.buildActivity(Activity.class, new Intent().putExtra("fromPackage", fromPackage)).setup().get();
        game.init(a, listener);
        return a;
    }

    private Activity startAndLogin(String openid) {
        Activity a = start(null);
        VivoUnionSDK.setTestAccount("玩家", openid, "tok");
        game.login(a, false);
        await(() -> login);
        return a;
    }

    private static <T> T await(Supplier<T> s) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = s.get();
            if (v != null)
                return v;
            // An interrupt ends the polling early and falls through to the AssertionError.
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
        throw new AssertionError("no answer");
    }

    private static Intent nextVivoJump() {
        // Consumes started activities in order and returns the first aimed at the com.vivo.game
        // package, or null; activities skipped on the way are gone for later calls.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if ("com.vivo.game".equals(i.getPackage()))
                return i;
        return null;
    }

    @After
    public void reset() {
        VivoUnionSDK.setTestAccount(null, null, null);
        VivoUnionSDK.setTestRealName(false, -1);
    }

    @Test
    public void roleLevelUpWithLevelUpTimeReachesTheVivoRoleServer() throws Exception {
        VivoRoleServer.start();
        Activity a = startAndLogin("oid-role");
        String role = "{\"ServerId\":\"s1\",\"ServerName\":\"一区\",\"RoleName\":\"张三\",\"RoleLevel\":\"12\",\"RoleCreateTime\":1700000000";
        // This role carries no LevelUpTime and must never reach the server, while the same data
        // with a LevelUpTime below must.
        game.doSetExtData(a, role + ",\"RoleId\":\"r8\"}", "RoleLevelUp");
        game.doSetExtData(a, role + ",\"RoleId\":\"r9\",\"LevelUpTime\":1700003600}", "RoleLevelUp");
        JSONObject rec = await(() -> VivoRoleServer.records().stream().filter(r -> r.optString("roleId").equals("r9")).findFirst().orElse(null));
        // Expected times are the seconds from the ext data times 1000, formatted with this pattern
        // in the JVM default time zone; for example 1700003600 becomes 1700003600000 ms.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        assertEquals("105000001", rec.getString("appId"));
        assertEquals("oid-role", rec.getString("openId"));
        assertEquals(12, rec.getInt("roleLevel"));
        assertEquals(sdf.format(new Date(1700000000000L)), rec.getString("roleCreateTime"));
        assertEquals(sdf.format(new Date(1700003600000L)), rec.getString("levelUpTime"));
        // Checked only after r9 has arrived.
        assertFalse(VivoRoleServer.records().stream().anyMatch(r -> r.optString("roleId").equals("r8")));

        // with no creation time known yet (a channel fresh as at a process start), the upload still goes
        new ChannelAccessImpl().doSetExtData(a, "{\"ServerId\":\"s1\",\"ServerName\":\"一区\",\"RoleName\":\"李四\","
                + "\"RoleLevel\":\"3\",\"RoleId\":\"r10\",\"LevelUpTime\":1700003600}", "RoleLevelUp");
        // A ChannelAccessImpl that has seen no RoleCreateTime still uploads, with the creation
        // time formatted from epoch 0.
        rec = await(() -> VivoRoleServer.records().stream().filter(r -> r.optString("roleId").equals("r10")).findFirst().orElse(null));
        assertEquals(sdf.format(new Date(0)), rec.getString("roleCreateTime"));
    }

    @Test
    public void gameCenterIsTrueOnlyAfterAStartFromVivoGameCenterAndJumpsGoThroughVivo() {
        Activity other = Robolectric.buildActivity(Activity.class, new Intent().putExtra("fromPackage", "com.example.launcher")).setup().get();
        ChannelAccessImpl fresh = new ChannelAccessImpl();
        fresh.init(other, new PlatformConfig(other));
        // A start from another package answers "False"; onNewIntent with the vivo game package
        // then flips the same instance to "True".
        assertEquals("False", fresh.doSetExtData(other, "", "VivoGameCenter"));
        fresh.onNewIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertEquals("True", fresh.doSetExtData(other, "", "VivoGameCenter"));

        Activity a = start("com.vivo.game");
        game.doSetExtData(a, "", "VivoLaunchGameCenter");
        // The jump is performed on the main looper, so it must be idled before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_MAIN, nextVivoJump().getAction());
        game.doSetExtData(a, "", "VivoForum");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FORUM", nextVivoJump().getStringExtra("jumpType"));
    }

    @Test
    public void payAmountIsInFenRoundedHalfUp() throws Exception {
        Activity a = startAndLogin("oid-pay");
        // gameStarted is called before pay so the channel has a game uid and role name for the
        // order.
        game.gameStarted(a, new ChannelGameInfo(new JSONObject("{GameUid:'g',RoleName:'R'}")));
        // The first argument splits on commas into order number, signature and notify URL, as the
        // asserts below show; a price of 1.005 is 100.5 fen, rounded half up to 101.
        InstanceCore.getChannelAccessible().pay(a, "PD9,sig9,http://notify", new GoodsItem(new JSONObject().put("goods_name", "g").put("goods_price", 1.005)));
        // The double nearest 1.005 lies slightly below it, so multiplying it by 100 gives
        // 100.49999999999999 and would round to 100; the expected 101 needs rounding on the
        // decimal value.
        assertEquals("101", VivoUnionSDK.getTestPayInfo().getOrderAmount());
        assertEquals("PD9", VivoUnionSDK.getTestPayInfo().getCpOrderNo());
        assertEquals("sig9", VivoUnionSDK.getTestPayInfo().getVivoSignature());
        assertEquals("http://notify", VivoUnionSDK.getTestPayInfo().getNotifyUrl());
    }

    @Test
    public void realNameStateReachesAasAndAFailedCertificationIsReported() {
        VivoUnionSDK.setTestRealName(true, 20);
        startAndLogin("oid-rn");
        // The channel accessor must also implement ZlAasInter for this cast to succeed.
        Bundle info = ((ZlAasInter) InstanceCore.getChannelAccessible()).getAASinfo();
        assertEquals(1, info.getInt("isRealName"));
        assertEquals(20, info.getInt("age"));
        assertEquals("oid-rn", info.getString("userid"));
        assertEquals("1", info.getString("certificate"));

        AssCertificationCallback cb = new AssCertificationCallback() {
            public void onSuccess(String msg, int code) { cert[0] = "ok"; }
            public void onFailed(String msg, int code) { cert[0] = "failed"; }
            public void onCancel(String msg, int code) { cert[0] = "cancel"; }
        };
        // With the fill result code set to 3, the certification flow must end in onFailed rather
        // than onSuccess or onCancel.
        VivoUnionSDK.setTestFillRealNameCode(3);
        AASAct.getInstance().openchangecertification(cb);
        assertEquals("failed", await(() -> cert[0]));
    }
}
