/*
 * Robolectric tests of the AAS flow against a local AasServer that records every request body:
 * start, heartbeat and end bodies, the AASMainactivity screens opened by type, and version 2
 * id_token handling. AASAct is a singleton holding a timer, a login flag and a saved login type,
 * so setUp and tearDown reset that shared state and destroy every activity built. Screens are
 * found by following the next started intent.
 */
package com.obvanix.plugin.Ass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.obvanix.plugin.Ass.home.AASAct;
import com.obvanix.plugin.Ass.home.AASMainactivity;
import com.obvanix.plugin.Ass.server.AasServer;
import com.obvanix.sdk.R;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.obvanix.sdk.channel.platform.tools.AasUtils;
import com.obvanix.sdk.platform.impl.ChannelAccessImpl;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AASTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final GameAccessImpl access = new GameAccessImpl();
    private Activity game;

    /** Waits up to 10 s, running the main looper (its clock moves 20 ms a round). */
    static void await(Callable<Boolean> done) throws Exception {
        // Each round sleeps 20 ms of real time and moves the looper clock by 20 ms, so delayed
        // tasks become due; fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper for ms of real time. */
    static void run(long ms) throws Exception {
        // Unlike await, it has no condition and just keeps the looper running for the whole span,
        // to show that nothing more happens.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Bodies the AAS server got from this user with this type. */
    static List<JSONObject> bodies(String user, String type) {
        List<JSONObject> found = new ArrayList<>();
        // Iterates a copy of the received list, so bodies the server adds meanwhile don't disturb
        // the loop.
        for (JSONObject b : new ArrayList<>(AasServer.received))
            if (user.equals(b.optString("userId")) && type.equals(b.optString("type")))
                found.add(b);
        return found;
    }

    static JSONObject body(final String user, final String type) throws Exception {
        await(() -> !bodies(user, type).isEmpty());
        return bodies(user, type).get(0);
    }

    @Before
    public void setUp() throws Exception {
        AasServer.start();
        // Static screen state and the saved login type survive between tests in one process, so
        // they are reset here.
        AASMainactivity.AssShowing_count = 0;
        AASAct.saveAASLoginType("");
        game = newGame();
    }

    @After
    public void tearDown() {
        // Stopping the timer and clearing the login keep this test's heartbeats from the next one;
        // trialMs goes back to 60 × 60 × 1000 = 3,600,000 ms.
        AASAct.getInstance().stopTimer();
        AASAct.getInstance().setLogin(false);
        AasServer.trialMs = 60 * 60 * 1000L;
        for (ActivityController<?> c : controllers)
            c.pause().stop().destroy();
    }

    private Activity newGame() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(c);
        // Each new game activity is handed to the AASAct singleton, so later screens start from
        // the most recent one.
        AASAct.getInstance().initAasAct(c.get(), new PlatformConfig(c.get()), InstanceCore.getChannelAccessible());
        return c.get();
    }

    /** Init and login of the game through the platform core, as the given vivo account. */
    private void login(String user, boolean realName, int age) throws Exception {
        VivoUnionSDK.setTestAccount("name", user, "token");
        VivoUnionSDK.setTestRealName(realName, age);
        access.init(game, null);
        access.login(game, false);
        body(user, "start");
    }

    /** Follows the next AASMainactivity that was started, checks its type and shows it. */
    private AASMainactivity screen(String type) throws Exception {
        final Intent[] next = {null};
        // Each call consumes one started intent, so one call takes one screen.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type, next[0].getStringExtra("type"));
        // Built from its start intent, so the type and msg extras reach it.
        ActivityController<AASMainactivity> c = Robolectric.buildActivity(AASMainactivity.class, next[0]).setup();
        controllers.add(c);
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startReplyOpensItsFragmentAndLogoutSendsEnd() throws Exception {
        login("aas-start", false, -1);
        JSONObject start = body("aas-start", "start");
        // A default config uses /aas/check, against /aas/v2/check in the version 2 test, and sends
        // isRealName 0 and no id_token for this unnamed user.
        assertEquals("/aas/check", start.getString("path"));
        assertEquals(0, start.getInt("isRealName"));
        assertFalse(start.has("id_token"));
        AASMainactivity a = screen("NocertificationRemindFragment");
        assertTrue(text(a, R.id.pd_aas_nocerremind_contenttext).contains("60分钟"));
        // The go button closes the reminder; logout afterwards must send an end body.
        a.findViewById(R.id.pd_sdk_nocertificere_remind_go).performClick();
        assertTrue(a.isFinishing());

        access.logout(game);
        body("aas-start", "end");
    }

    @Test
    public void heartbeatWithPollingZeroStopsTheTimer() throws Exception {
        // With trialMs at 600, the end screen appears during the test.
        AasServer.trialMs = 600;
        login("aas-trial", false, -1);
        screen("NocertificationRemindFragment");
        body("aas-trial", "heartbeat");
        AASMainactivity end = screen("NocertificationEndFragment");
        // The end screen shows the msg extra it was started with.
        assertEquals(end.getIntent().getStringExtra("msg"), text(end, R.id.pd_aas_nocerend_contenttext));
        // Two seconds of looper time with still only one heartbeat shows that the timer stopped
        // after it.
        run(2000);
        assertEquals(1, bodies("aas-trial", "heartbeat").size());
    }

    @Test
    public void certifyReachesTheChannelAndThenSendsAHeartbeat() throws Exception {
        login("aas-cer", false, -1);
        AASMainactivity a = screen("NocertificationRemindFragment");
        // Fill-real-name code 3 makes certification fail: a toast appears and the reminder stays
        // open.
        VivoUnionSDK.setTestFillRealNameCode(3);
        a.findViewById(R.id.pd_sdk_nocertificere_remind_cer).performClick();
        await(() -> "实名认证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        VivoUnionSDK.setTestFillRealNameCode(0);
        // The second click waits until the certify button is enabled again after the failure.
        await(() -> a.findViewById(R.id.pd_sdk_nocertificere_remind_cer).isEnabled());
        a.findViewById(R.id.pd_sdk_nocertificere_remind_cer).performClick();
        body("aas-cer", "heartbeat");
        assertTrue(a.isFinishing());
    }

    @Test
    public void newFragmentsShowTheMessageAndTheirButtonsClose() throws Exception {
        // Each row holds a screen type, its message view id and its close button id, stored as
        // strings and parsed back below.
        String[][] cases = {
                {"CertifitcationRemindFragment", "" + R.id.pd_aas_cerremind_contenttext, "" + R.id.pd_sdk_certificere_remind_continue},
                {"NocertificationEndFragment", "" + R.id.pd_aas_nocerend_contenttext, "" + R.id.pd_sdk_nocertificere_end_exit},
                {"CertificationEndFragment", "" + R.id.pd_aas_cerend_contenttext, "" + R.id.pd_sdk_certificere_end_exit},
                {"CertificationPayRemindFragment", "" + R.id.pd_aas_cerpayremind_contenttext, "" + R.id.pd_sdk_certificere_payremind_close},
                {"NoCertificationPayRemindFragment", "" + R.id.pd_aas_nocerpayremind_contenttext, "" + R.id.pd_sdk_nocertificere_payremind_close}};
        for (String[] c : cases) {
            // A fresh game activity per case, since End screens finish the game.
            Activity g = newGame();
            AASAct.openAASActFragment(c[0], "msg " + c[0]);
            AASMainactivity a = screen(c[0]);
            assertEquals("msg " + c[0], text(a, Integer.parseInt(c[1])));
            a.findViewById(Integer.parseInt(c[2])).performClick();
            assertTrue(c[0], a.isFinishing());
            // Closing a screen also finishes the game only for types whose name contains End.
            assertEquals(c[0], c[0].contains("End"), g.isFinishing());
        }
    }

    @Test
    public void aTypeOpenedAgainOverItsFirstScreenShowsItsMessage() throws Exception {
        AASAct.openAASActFragment("NocertificationRemindFragment", "first");
        screen("NocertificationRemindFragment");
        AASAct.openAASActFragment("CertificationPayRemindFragment", "pay");
        screen("CertificationPayRemindFragment");
        // Reopening a type whose first screen is still open must deliver the new message, not the
        // first one.
        AASAct.openAASActFragment("NocertificationRemindFragment", "again");
        assertEquals("again", text(screen("NocertificationRemindFragment"), R.id.pd_aas_nocerremind_contenttext));
    }

    @Test
    public void payReminderOpensItsScreenWhoseCertifySendsAHeartbeat() throws Exception {
        login("aas-pay", false, -1);
        screen("NocertificationRemindFragment");
        // A pay block opens the matching reminder type with the given message.
        AasUtils.getInstance().showAasForbidden("NoCertificationPayRemindFragment", "未实名不能充值");
        AASMainactivity a = screen("NoCertificationPayRemindFragment");
        assertEquals("未实名不能充值", text(a, R.id.pd_aas_nocerpayremind_contenttext));
        VivoUnionSDK.setTestFillRealNameCode(0);
        a.findViewById(R.id.pd_sdk_nocertificere_payremind_cer).performClick();
        body("aas-pay", "heartbeat");
        assertTrue(a.isFinishing());
    }

    @Test
    public void version2SendsIdTokenAndRestartsOnAChangedToken() throws Exception {
        // One-element arrays let the anonymous channel read values the test changes later.
        final String[] token = {"t1"}, user = {"aas-v2"};
        // Adds this user, isRealName 0 and the current token to the AAS info on every call.
        ChannelAccessImpl channel = new ChannelAccessImpl() {
            @Override
            public Bundle getAASinfo() {
                Bundle b = super.getAASinfo();
                b.putString("userid", user[0]);
                b.putInt("isRealName", 0);
                b.putString("id_token", token[0]);
                return b;
            }
        };
        AASAct aas = AASAct.getInstance();
        // Returning "2" selects the /aas/v2/check path and adds id_token to the bodies.
        aas.initAasAct(game, new PlatformConfig(game) {
            @Override
            public String getAasVersion() {
                return "2";
            }
        }, channel);
        aas.setLogin(true);
        aas.initRequest(AASAct.AASRequestType.START);
        JSONObject start = body("aas-v2", "start");
        assertEquals("/aas/v2/check", start.getString("path"));
        assertEquals("t1", start.getString("id_token"));
        aas.initRequest(AASAct.AASRequestType.HEARTBEAT);
        assertEquals("t1", body("aas-v2", "heartbeat").getString("id_token"));

        token[0] = "t2";
        // A heartbeat whose token differs from the last one is expected to restart with a new
        // start body carrying the new token, sending no heartbeat body.
        aas.initRequest(AASAct.AASRequestType.HEARTBEAT);
        await(() -> bodies("aas-v2", "start").size() == 2);
        assertEquals("t2", bodies("aas-v2", "start").get(1).getString("id_token"));
        assertEquals(1, bodies("aas-v2", "heartbeat").size());

        // a missing token counts as "": the next token still restarts
        token[0] = null;
        // A null token counts as a change from t2 and restarts too.
        aas.initRequest(AASAct.AASRequestType.HEARTBEAT);
        await(() -> bodies("aas-v2", "start").size() == 3);
        token[0] = "t3";
        aas.initRequest(AASAct.AASRequestType.HEARTBEAT);
        await(() -> bodies("aas-v2", "start").size() == 4);
        assertEquals(1, bodies("aas-v2", "heartbeat").size());

        // a restart that fails (no userId) replaces the running heartbeat timer, not adds one
        Field timer = AASAct.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        Timer running = (Timer) timer.get(aas);
        token[0] = "t4";
        // Without a user id the restart is expected to fail, yet mTimer must still be replaced.
        user[0] = null;
        aas.initRequest(AASAct.AASRequestType.HEARTBEAT);
        await(() -> timer.get(aas) != running);
        try {
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so only a live old timer reaches fail; the 60 s delay keeps the empty task from
            // running.
            running.schedule(new TimerTask() {
                public void run() {}
            }, 60000);
            fail("the earlier heartbeat timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }
}
