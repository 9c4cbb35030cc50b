/*
 * Robolectric tests of GameAccessImpl against a local PlatformServer and AasServer, with the vivo
 * SDK in test mode. The listener records every callback as "kind code", and next waits for and
 * returns the following event, so tests read results strictly in order. setUp starts both servers,
 * marks vivo payments unpaid and runs init, waiting for its event. Tests cover init, login data
 * and logout, role info, paying and its refusals, pay history, the product list, update checks and
 * exit.
 */
package com.obvanix.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.obvanix.plugin.Ass.server.AasServer;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.server.PlatformServer;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameAccessImplTest {
    /** Every result the game's listener got, as "kind code". */
    static class Listener implements OnGameHandleCallback {
        /**
         * Each callback appends one entry, and the last bundle or data string stays readable for
         * assertions.
         */
        final List<String> events = new ArrayList<>();
        Bundle login, pay;
        String data;

        public void onInit(int code) { events.add("init " + code); }
        public void onLogin(int code, Bundle b) { login = b; events.add("login " + code); }
        public void onLogout(int code) { events.add("logout " + code); }
        public void onPay(int code, Bundle b) { pay = b; events.add("pay " + code); }
        public void onPayHistory(int code, String d) { data = d; events.add("history " + code); }
        public void onProductData(int code, String d) { data = d; events.add("products " + code); }
    }

    private final Listener listener = new Listener();
    private final GameAccessImpl game = new GameAccessImpl();
    private Activity activity;

    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only tasks already due and does not move the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the listener's next event and returns it. */
    String next() throws Exception {
        // The size is taken before waiting, so the event returned is the one after those already
        // seen; one call per expected result keeps reading aligned.
        final int n = listener.events.size();
        await(() -> listener.events.size() > n);
        return listener.events.get(n);
    }

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        // Payments start unpaid, so each test turns paying on where it needs it.
        VivoUnionSDK.setTestPaid(false);
        AasServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game.init(activity, listener);
        // Init must have reported before any test runs; its event is at index 0.
        await(() -> !listener.events.isEmpty());
    }

    void login(String openid, boolean realName, int age) throws Exception {
        VivoUnionSDK.setTestAccount("name", openid, "tok-" + openid);
        VivoUnionSDK.setTestRealName(realName, age);
        game.login(activity, false);
        assertEquals("login 0", next());
    }

    /**
     * Builds a goods item from its JSON fields, with the id doubling as its name.
     */
    GoodsItem goods(String id, double price, String registerId) throws Exception {
        return new GoodsItem(new JSONObject().put("goods_id", id).put("goods_name", id)
                .put("goods_price", price).put("goods_register_id", registerId));
    }

    /** Types of AAS screens opened from the activity. */
    List<String> aasScreens() {
        List<String> types = new ArrayList<>();
        // Drains every started intent, so a second call returns only screens opened since the
        // first.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            types.add(i.getStringExtra("type"));
        return types;
    }

    @Test
    public void appStartSetsUpProcessAndVivo() {
        // Initialisation passes this app id to the vivo SDK.
        assertEquals("105000001", VivoUnionSDK.getTestAppId());
        // the policy is shown and nobody confirmed it yet
        assertFalse(VivoUnionSDK.getTestConfigInfo().isPassPrivacy());
        assertNotNull(MBIServiceManager.getContext());
    }

    @Test
    public void initSucceedsAndFailsWithoutActivity() throws Exception {
        assertEquals("init 0", listener.events.get(0));
        Listener other = new Listener();
        // A separate instance with no activity must report init code 1.
        new GameAccessImpl().init(null, other);
        await(() -> !other.events.isEmpty());
        assertEquals("init 1", other.events.get(0));
    }

    @Test
    public void loginCancelAndVivoLogout() throws Exception {
        login("u-login", true, 30);
        // The token comes back with ",v2" appended, and no log line may contain the raw token.
        assertEquals("tok-u-login,v2", listener.login.getString("token"));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("tok-u-login")));
        assertEquals("u-login", listener.login.getString("oid"));
        assertEquals("vivo", listener.login.getString("channel_id"));
        assertEquals("1", listener.login.getString("isdebug"));
        assertEquals("10001", listener.login.getString("opcode"));
        // A logout from the vivo side reaches the game as logout 0.
        VivoUnionSDK.testLogout(0);
        assertEquals("logout 0", next());
        // With no vivo account set, login reports code 2.
        VivoUnionSDK.setTestAccount(null, null, null);
        game.login(activity, false);
        assertEquals("login 2", next());
    }

    @Test
    public void roleDataReachesVivo() throws Exception {
        // org.json accepts the unquoted keys and single-quoted strings in these literals.
        game.gameStarted(activity, new ChannelGameInfo(new JSONObject("{GameUid:'g1',RoleName:'Hero',RoleId:'r1',RoleLevel:'3',ServerId:'s1',ServerName:'S1',RoleCreateTime:1700000000}")));
        assertEquals("Hero", VivoUnionSDK.getTestRoleInfo().getRoleName());
        // Extra data of kind CreateRole updates the role the vivo SDK holds.
        game.doSetExtData(activity, "{ServerId:'s1',ServerName:'S1',RoleId:'r2',RoleName:'Mage',RoleLevel:'1'}", "CreateRole");
        assertEquals("r2", VivoUnionSDK.getTestRoleInfo().getRoleId());
    }

    @Test
    public void payCreatesOrderAndPaysOnlyWhenPaid() throws Exception {
        login("u-pay", true, 30);
        game.gameStarted(activity, new ChannelGameInfo(new JSONObject("{GameUid:'g-pay',RoleName:'Hero'}")));
        VivoUnionSDK.setTestPaid(true);
        game.pay(activity, goods("gem_60", 6.0, "p1"));
        assertEquals("pay 0", next());
        String orderId = listener.pay.getString("order_id");
        assertTrue(orderId.startsWith("PD"));
        // The vivo amount is the price times 100 as a string: 6.0 becomes "600".
        assertEquals("600", VivoUnionSDK.getTestPayInfo().getOrderAmount());
        // uid is the GameUid passed to gameStarted.
        assertEquals("g-pay", listener.pay.getString("uid"));
        // the same purchase again: the server answers the same order, which is not paid twice
        game.pay(activity, goods("gem_60", 6.0, "p1"));
        assertEquals("pay 1", next());
        assertEquals("", listener.pay.getString("order_id"));
        VivoUnionSDK.setTestPaid(false);
        game.pay(activity, goods("gem_300", 30.0, "p2"));
        // Unpaid on the vivo side, a new purchase fails but still gets its own order id.
        assertEquals("pay 1", next());
        assertFalse(orderId.equals(listener.pay.getString("order_id")));
        // Paying straight through the channel with the preset order string "PD1,sig" reports pay
        // 1.
        InstanceCore.getChannelAccessible().pay(activity, "PD1,sig", goods("gem_60", 6.0, "p3"));
        assertEquals("pay 1", next());
    }

    @Test
    public void payRefusals() throws Exception {
        login("u-refuse", true, 30);
        game.pay(activity, goods("no_such_goods", 1.0, "r0"));
        // Unknown goods fail with a toast; aasScreens then drains anything started so far.
        assertEquals("pay 1", next());
        assertEquals("支付失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        aasScreens();
        // An unnamed user is refused and sent to the uncertified pay reminder.
        login("u-unnamed", false, -1);
        game.pay(activity, goods("gem_60", 6.0, "r5"));
        assertEquals("pay 1", next());
        assertTrue(aasScreens().contains("NoCertificationPayRemindFragment"));
        // A certified 15-year-old is refused and sent to the certified pay reminder.
        login("u-minor", true, 15);
        game.pay(activity, goods("gem_980", 98.0, "r6"));
        assertEquals("pay 1", next());
        assertTrue(aasScreens().contains("CertificationPayRemindFragment"));
    }

    @Test
    public void payHistoryListsTheUsersPaidOrders() throws Exception {
        login("u-history", true, 30);
        game.gameStarted(activity, new ChannelGameInfo(new JSONObject("{GameUid:'g-history',RoleName:'Hero'}")));
        VivoUnionSDK.setTestPaid(true);
        game.pay(activity, goods("gem_60", 6.0, "h1"));
        assertEquals("pay 0", next());
        // goods_number 2: vivo charges goods_price alone, and the order is signed and kept at that
        game.pay(activity, new GoodsItem(new JSONObject(goods("month_card", 30.0, "h2").toString()).put("goods_number", "2")));
        assertEquals("pay 0", next());
        // 30.0 × 100 = 3000, not doubled for two items.
        assertEquals("3000", VivoUnionSDK.getTestPayInfo().getOrderAmount());
        VivoUnionSDK.setTestPaid(false);
        // This unpaid order must not appear in the history.
        game.pay(activity, goods("gem_980", 98.0, "h3"));
        assertEquals("pay 1", next());
        game.payHistory(activity);
        assertEquals("history 0", next());
        JSONArray orders = new JSONArray(listener.data);
        // Only the two paid orders are listed, oldest first, with amounts as decimal strings.
        assertEquals(2, orders.length());
        assertEquals("gem_60", orders.getJSONObject(0).getString("goods_id"));
        assertEquals("6.0", orders.getJSONObject(0).getString("amount"));
        assertEquals("month_card", orders.getJSONObject(1).getString("goods_id"));
        assertEquals("30.0", orders.getJSONObject(1).getString("amount"));
    }

    @Test
    public void productListFromServer() throws Exception {
        game.getProductData(activity);
        assertEquals("products 0", next());
        JSONArray products = new JSONArray(listener.data);
        // The server's product list holds four items, the first priced 6.0.
        assertEquals(4, products.length());
        assertEquals(6.0, products.getJSONObject(0).getDouble("goods_price"), 0);
    }

    @Test
    public void updateOpensDownloadOnlyForNewerVersion() throws Exception {
        Intent[] view = new Intent[1];
        // Init in setUp is expected to have opened a view of the game-1.1.0.apk download.
        await(() -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertTrue(view[0].getDataString().endsWith("game-1.1.0.apk"));
        // With the installed versionCode raised to 2, doUpdate must start nothing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        game.doUpdate(activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitHintAndApi() throws Exception {
        // API level 11 counts as available and 10 does not.
        assertTrue(game.apiAvailable(11));
        assertFalse(game.apiAvailable(10));
        game.userCenter(activity);
        assertEquals("VIVO用户中心请点击悬浮球相应功能", ShadowToast.getTextOfLatestToast());
        game.exit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the exit dialog and idling the looper must finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
