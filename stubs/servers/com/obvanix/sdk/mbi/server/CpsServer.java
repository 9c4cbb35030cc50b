// Stand-in for the CPS activation server that CpsActivateTask posts to (form fields appkey,
// deviceid, cpsid, activetime, channelid, scode). It checks scode = MD5(upper-cased deviceid +
// cpsid + activetime) and answers {"status":"200"}, or {"status":"401"} when it does not match.
// While a test sets down, it answers HTTP 503 like a server that is out of service.
// Started by the tests on 127.0.0.1:20104.
package com.obvanix.sdk.mbi.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CpsServer {
	/** Set only by a test: answer 503 to every request. */
	public static volatile boolean down;
	/** Requests received, in order, each with the "status" answered added. */
	public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 20104), 0);
		server.createContext("/adapi_cps/activate", ex -> {
			Map<String, String> f = BiLogServer.form(ex);
			String status = down ? "503" : check(f) ? "200" : "401";
			f.put("status", status);
			received.add(f);
			if (down) {
				BiLogServer.reply(ex, 503, "service unavailable");
			} else {
				BiLogServer.reply(ex, 200, "{\"status\":\"" + status + "\"}");
			}
		});
		server.start();
	}

	private static boolean check(Map<String, String> f) {
		try {
			String plain = f.get("deviceid").toUpperCase() + f.get("cpsid") + f.get("activetime");
			byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d)).equalsIgnoreCase(f.get("scode"));
		} catch (Exception e) {
			return false;
		}
	}
}
