/*
 * Robolectric tests that start the WeChat entry activities with a reply intent and check what
 * reaches the game. They cover logins that end with the account saved in the local database, error
 * tokens for cancelled or failed logins, server codes that keep the account screen open with a
 * bind or certification message, and share and pay replies. setUp records every login and pay
 * result in game and builds the account screen that several tests read.
 */
package com.obvanix.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.server.AccountServer;
import com.obvanix.pd.share.PDShareCallback;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.sdk.R;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {
    /** What reached the game: {"login"|"pay", code, bundle}. */
    private final List<Object[]> game = new CopyOnWriteArrayList<>();
    /**
     * Share callback results as "kind code", in call order.
     */
    private final List<String> shares = new CopyOnWriteArrayList<>();
    private PDSDKMainActivity screen;

    @Before
    public void setUp() throws Exception {
        AccountServer.start();
        PlatformCallbackHandle.setCallback(new OnGameHandleCallback() {
            public void onInit(int code) {}
            public void onLogin(int code, Bundle data) { game.add(new Object[]{"login", code, data}); }
            public void onLogout(int code) {}
            public void onPay(int code, Bundle data) { game.add(new Object[]{"pay", code, data}); }
            public void onPayHistory(int code, String data) {}
            public void onProductData(int code, String data) {}
        });
        // Built after the callback is set; tests expect it to finish on a completed login and to
        // stay open on a bind or certification answer.
        screen = Robolectric.buildActivity(PDSDKMainActivity.class).setup().get();
    }

    private static Activity start(Class<? extends Activity> entry, BaseResp resp) {
        return Robolectric.buildActivity(entry, WeChatReply.of(entry, resp)).create().get();
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times 50 ms, about 10 s, idling the main looper each round so posted
        // callbacks run; fails if done never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no result in 10 s", done.getAsBoolean());
    }

    private Bundle login(int expectedCode) throws InterruptedException {
        // Reads the first recorded event, so a test that logs in twice clears game in between.
        await(() -> !game.isEmpty());
        assertEquals("login", game.get(0)[0]);
        assertEquals(expectedCode, game.get(0)[1]);
        return (Bundle) game.get(0)[2];
    }

    private void assertLogsIn(Class<? extends Activity> entry, String code) throws Exception {
        // A successful reply finishes the entry activity at once; the nickname and account id are
        // built from the auth code, and the database row must match the bundle's token and user
        // id.
        assertTrue(start(entry, auth(BaseResp.ErrCode.ERR_OK, code)).isFinishing());
        Bundle account = login(Result.SUCCESS);
        assertEquals("wechat_玩家" + code, account.getString("nickname"));
        assertEquals("玩家" + code, account.getString("account_id"));
        assertEquals("1", AASInnercontants.aas);
        assertTrue(screen.isFinishing());
        try (Cursor c = PDDBManager.getInstance().getReadableDatabase().rawQuery(
                "SELECT token, userid FROM account WHERE name = ?", new String[]{"wechat_玩家" + code})) {
            assertTrue(c.moveToFirst());
            assertEquals(account.getString("token"), c.getString(0));
            assertEquals(account.getString("userid"), c.getString(1));
        }
    }

    @Test
    public void weChatLoginInGameEntry() throws Exception {
        assertLogsIn(com.obvanix.fengshen.wxapi.WXEntryActivity.class, "fs01");
    }

    @Test
    public void weChatLoginThroughTempDelegate() throws Exception {
        assertLogsIn(com.obvanix.temp.wxapi.WXEntryActivity.class, "tmp01");
    }

    @Test
    public void loginCancelAndFailedNicknameReportErrorToken() throws Exception {
        // A cancelled auth carries no code, yet the game still gets a failed login with the error
        // token.
        start(com.obvanix.fengshen.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("errorToken", login(Result.FAILED).getString("token"));
        assertTrue(screen.isFinishing());

        // Cleared so login reads the second reply at index 0.
        game.clear();
        // With nick01 marked for nickname failure on the server, a successful auth must still end
        // in a failed login with the error token.
        AccountServer.markNickFailure("nick01");
        start(com.obvanix.temp.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "nick01"));
        assertEquals("errorToken", login(Result.FAILED).getString("token"));
    }

    private String screenText() {
        return ((TextView) screen.findViewById(R.id.pd_account_msg)).getText().toString();
    }

    @Test
    public void server10112608ShowsBindMessage() throws Exception {
        AccountServer.markLogin("v608", 10112608);
        String before = screenText();
        start(com.obvanix.fengshen.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "v608"));
        // The screen text changes once the server's answer is handled; waiting for that avoids
        // racing the background request.
        await(() -> !screenText().equals(before));
        String bind = screenText();
        // The pattern is the bind string formatted with a digit pattern as its argument, which
        // holds while the string itself has no regex characters.
        assertTrue(bind, bind.matches(screen.getString(R.string.pd_account_bind, "[0-9]+")));
        // The screen stays open and the game hears nothing, unlike a completed login.
        assertFalse(screen.isFinishing());
        assertTrue(game.isEmpty());
        // the temp entries share one delegate: the answer's account shows, not an earlier login's
        assertLogsIn(com.obvanix.temp.wxapi.WXEntryActivity.class, "tmp608");
        // A fresh screen is needed because the login just above finished the previous one.
        screen = Robolectric.buildActivity(PDSDKMainActivity.class).setup().get();
        String fresh = screenText();
        start(com.obvanix.temp.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "v608"));
        await(() -> !screenText().equals(fresh));
        assertEquals(bind, screenText());
    }

    @Test
    public void server10112609ShowsCertificationMessage() throws Exception {
        AccountServer.markLogin("c609", 10112609);
        String before = screenText();
        start(com.obvanix.temp.wxapi.WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "c609"));
        await(() -> !screenText().equals(before));
        // The certification text is the format string filled with "1" and a pattern of o followed
        // by hex digits.
        assertTrue(screenText(), screenText().matches(screen.getString(R.string.pd_account_certify, "1", "o[0-9a-f]+")));
        assertFalse(screen.isFinishing());
        assertTrue(game.isEmpty());
    }

    @Test
    public void shareRepliesReachShareCallback() {
        PDShareCallback callback = new PDShareCallback() {
            public void onComplete(int code, String msg) { shares.add("complete " + code); }
            public void onError(int code, String msg) { shares.add("error " + code); }
            public void onCancel(int code, String msg) { shares.add("cancel " + code); }
        };
        // Both entry classes get the callback, since the two replies go to different ones.
        com.obvanix.temp.wxapi.WXEntryActivity.setMypdShareCallback(callback);
        com.obvanix.fengshen.wxapi.WXEntryActivity.setMypdShareCallback(callback);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A default reply has errCode 0 and must produce a completion with code 0.
        assertTrue(start(com.obvanix.temp.wxapi.WXEntryActivity.class, resp).isFinishing());
        // The same response object is reused; the first intent already holds its bundled values,
        // so the new errCode affects only the second.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        start(com.obvanix.fengshen.wxapi.WXEntryActivity.class, resp);
        // No wait is needed: both callbacks are expected to run while the activities are created.
        assertEquals(List.of("complete 0", "cancel 2"), shares);
    }

    @Test
    public void payReplyReachesGame() throws Exception {
        PayResp resp = new PayResp();
        // extData travels in the reply and must come back as the order id.
        resp.extData = "order-1";
        assertTrue(start(com.obvanix.temp.wxapi.WXPayEntryActivity.class, resp).isFinishing());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        start(com.obvanix.temp.wxapi.WXPayEntryActivity.class, resp);
        // Pay results may arrive later, so the test waits for both before reading them in order.
        await(() -> game.size() == 2);
        assertEquals(Result.SUCCESS, game.get(0)[1]);
        assertEquals("order-1", ((Bundle) game.get(0)[2]).getString("order_id"));
        assertEquals(Result.CANCEL, game.get(1)[1]);
    }
}
