/*
 * Robolectric tests drive MBILogManager's log and event calls against a local BI log server and a
 * CPS server, then count what arrived. Each test runs under its own device id `dev`. The id is
 * written to prefs only after the service worker has drained, and `head` is the tab-separated
 * prefix every sent line is expected to carry. Lines travel in send order, so `flush` posts a
 * unique marker and waits for it before any count is taken. `expect` polls for up to about 10
 * seconds. One test swaps the private `poolsch` scheduler by reflection, so delayed sends run at
 * once while the requested delay is recorded.
 */
package com.obvanix.sdk.mbi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvanix.sdk.mbi.server.BiLogServer;
import com.obvanix.sdk.mbi.server.CpsServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MBILogManagerTest {
	private final Context app = RuntimeEnvironment.getApplication();
	// 其他进程的测试也会向同一服务端上报：本测试用自己的设备号区分
	private final String dev = "mbi" + System.nanoTime();
	/**
	 * Matched as a substring of a received line, so whatever precedes the leading tab on the line
	 * does not matter; payload fields follow after a further tab.
	 */
	private final String head = "\t1600000000001\tvivo\t" + dev;

	@BeforeClass
	public static void servers() throws Exception {
		CpsServer.start();
	}

	// 应用启动时的CPS激活结束后再换成本测试的设备号；BI服务端在测试环境就绪后才建（与客户端用同一TLS实现）
	@Before
	public void deviceId() throws Exception {
		BiLogServer.start();
		// Waits at most 30 seconds for a no-op submitted behind the work already queued on the
		// worker; a timeout throws and fails the test before the device id is written.
		MBIServiceManager.worker.submit(() -> { }).get(30, TimeUnit.SECONDS);
		// commit() writes synchronously, so the id is stored before any log call of the test reads
		// it.
		app.getSharedPreferences("pd_deviceID", Context.MODE_PRIVATE).edit().putString("deviceID", dev).commit();
	}

	private static long count(String type, String text) {
		// Counts received lines, not matches: a line containing the text twice still counts once.
		return BiLogServer.logs(type).stream().filter(l -> l.contains(text)).count();
	}

	// 等待BI服务端收到type类日志中含text的一条
	private static void expect(String type, String text) throws Exception {
		// At most 200 polls of 50 ms, about 10 seconds, ending as soon as one matching line is
		// there; the assertion after it reports the type and text on failure.
		for (int i = 0; i < 200 && count(type, text) == 0; i++) Thread.sleep(50);
		assertTrue(type + " has " + text, count(type, text) > 0);
	}

	// 日志按顺序发送：标记日志到达时，之前的日志都已送达
	private void flush() throws Exception {
		String mark = "mark" + System.nanoTime();
		MBILogManager.sendHttpLog(app, "mark", mark);
		expect("mark", mark);
	}

	private long cps(String status) {
		synchronized (CpsServer.received) {
			// Locked on the list itself because the server thread appends to it while this stream
			// reads it; only records of this test's device id and the given status count.
			return CpsServer.received.stream().filter(r -> dev.equals(r.get("deviceid")) && status.equals(r.get("status"))).count();
		}
	}

	@Test
	public void eventLogsReachBiServerWithTheirContent() throws Exception {
		final long[] delay = {0};
		// Only the three-argument Runnable schedule is overridden: it records the delay truncated
		// to whole minutes and schedules the task with zero delay, so a delayed send goes out
		// immediately; each call overwrites delay[0], so the last caller's delay is the one
		// asserted.
		ScheduledThreadPoolExecutor now = new ScheduledThreadPoolExecutor(1) {
			@Override
			public ScheduledFuture<?> schedule(Runnable r, long d, TimeUnit u) {
				delay[0] = u.toMinutes(d);
				return super.schedule(r, 0, u);
			}
		};
		Field f = MBILogManager.class.getDeclaredField("poolsch");
		f.setAccessible(true);
		// The original scheduler is restored in finally so later tests see the normal delays even
		// when an assertion fails.
		Object old = f.get(null);
		f.set(null, now);
		try {
			// Set directly on the shared account object; the online, login, gabriel, register and
			// rechargebut lines are expected to carry it right after the head.
			MBILogManager.mAccount.accountId = "acc42";
			MBILogManager.printActiveLog(app);
			MBILogManager.printStartLog(app);
			MBILogManager.printSDKStartLog(app);
			MBILogManager.printOnlineLog(app);
			MBILogManager.printLoginLog(app);
			MBILogManager.printGabrielLog(app);
			MBILogManager.printRegisterLog(app);
			MBILogManager.printRegisterButLog(app);
			MBILogManager.printLoginButLog(app);
			MBILogManager.printRechargeButLog(app);
			MBILogManager.printGameEventLog(app, "100.01", "r1");
			MBILogManager.sendHttpGameEvent(app, "7", "raw-game");
			MBILogManager.printAdEventLog(app, "create_order", "r2");
			MBILogManager.sendHttpAdEvent(app, "8", "raw-ad");
			MBILogManager.printAdHttpAtcivelog(app, "pay_ok");
			MBILogManager.printAdHttpCPSAtcivelog(app);
			MBILogManager.printAdhttpValiduerlog(app);
			MBILogManager.uploadOAID(app, "oaid-9");
			for (String t : new String[] {"active", "start", "sdkstart", "registerbut", "loginbut", "adhttp"}) expect(t, head);
			for (String t : new String[] {"online", "login", "gabriel", "register", "rechargebut"}) expect(t, head + "\tacc42");
			// Besides their data line, register and rechargebut must also produce a line holding
			// these two field names separated by a tab.
			expect("register", "deviceid\taccountid");
			expect("rechargebut", "deviceid\taccountid");
			// The doubled tab means one empty field sits between the head and the amount.
			expect("gameevent", head + "\t\t100.01\tr1");
			expect("gameevent", "raw-game");
			expect("adevent", head + "\tcreate_order\tr2");
			expect("adevent", "raw-ad");
			expect("adhttp", "\tpay_ok");
			expect("adhttp", "\tcps\tcps001");
			expect("adhttp", head + "\tvaliduser");
			expect("oaid", head + "\toaid-9");
			assertEquals(5, delay[0]);
		} finally {
			f.set(null, old);
			now.shutdown();
		}
		// Runs callbacks posted to the main looper, so the request-success message logged under
		// MBILog is recorded before it is looked up.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("MBILog").stream().anyMatch(l -> l.msg.equals("printgamevent request success")));
	}

	@Test
	public void firstOpenSendsActivateOnce() throws Exception {
		// Clearing mbi_sp removes any earlier first-open record, so the first of the two calls
		// below is the one expected to send.
		app.getSharedPreferences("mbi_sp", Context.MODE_PRIVATE).edit().clear().commit();
		MBILogManager.printActivateWithOAID(app, true);
		MBILogManager.printActivateWithOAID(app, true);
		flush();
		// Two calls in a row must still yield exactly one activate line.
		assertEquals(1, count("adevent", head + "\tactivate\t"));
	}

	@Test
	public void setUpActivatesCps() throws Exception {
		MBIServiceManager.init(app);
		MBIServiceManager.worker.submit(() -> { }).get(30, TimeUnit.SECONDS);
		// Exactly one success record for this device, with the cpsid checked on any of its
		// records.
		assertEquals(1, cps("200"));
		assertTrue(CpsServer.received.stream().anyMatch(r -> dev.equals(r.get("deviceid")) && "cps001".equals(r.get("cpsid"))));
	}

	@Test
	public void cpsStopsAfterThreeFailedTries() throws Exception {
		CpsServer.down = true;
		try {
			// run() is called on the test thread, so all retries have finished when it returns;
			// each failed try is recorded by the server with status 503, and there must be three
			// and no fourth.
			new CpsActivateTask(app).run();
			assertEquals(3, cps("503"));
		} finally {
			CpsServer.down = false;
		}
	}

	@Test
	public void onlineLogPausesWhileScreenLocked() throws Exception {
		// One tick equals the online interval, so each idleFor lets the main-looper timer fire
		// once.
		Duration tick = Duration.ofMillis(MBIServiceManager.ONLINE_INTERVAL);
		shadowOf(Looper.getMainLooper()).idleFor(tick);
		flush();
		assertEquals(1, count("online", head));
		// While the screen is off a full tick adds no online line; after USER_PRESENT the next
		// tick adds the second one.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idleFor(tick);
		flush();
		assertEquals(1, count("online", head));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idleFor(tick);
		flush();
		assertEquals(2, count("online", head));
	}

	@Test
	public void nullContextIsRefused() throws Exception {
		MBILogManager.mAccount.accountId = "nullctx";
		// The account id and the game-event text both carry the marker, so a line leaking from
		// either call would be counted below.
		MBILogManager.printLoginLog(null);
		MBILogManager.printGameEventLog(null, "1", "nullctx");
		flush();
		assertEquals(0, count("login", "nullctx") + count("gameevent", "nullctx"));
	}
}
