// Stand-in for the BI log server that MBILogManager.sendHttpLog posts to (form fields appkey, type,
// log). It keeps each log it receives under its type and answers 200; a request without appkey,
// type or log gets 400. Started by the tests on 127.0.0.1:9080, over TLS with the key that the
// build makes (the javax.net.ssl.trustStore that the tests and the example trust).
package com.obvanix.sdk.mbi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BiLogServer {
	private static final Map<String, List<String>> logs = new HashMap<>();
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) return;
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 9080), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		server = https;
		server.createContext("/pd-bi-log-service/UploadHttpServlet", ex -> {
			Map<String, String> f = form(ex);
			String type = f.get("type"), log = f.get("log");
			boolean ok = type != null && log != null && f.get("appkey") != null;
			if (ok) {
				synchronized (logs) {
					logs.computeIfAbsent(type, k -> new ArrayList<>()).add(log);
				}
			}
			reply(ex, ok ? 200 : 400, ok ? "success" : "missing field");
		});
		server.start();
	}

	/** Logs received so far under this type, in order. */
	public static List<String> logs(String type) {
		synchronized (logs) {
			return new ArrayList<>(logs.getOrDefault(type, new ArrayList<>()));
		}
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return f;
	}

	static void reply(HttpExchange ex, int status, String out) throws IOException {
		byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
