/*
 * Sends MBI form posts over HttpURLConnection. post builds a URL-encoded body from params in map
 * order, sets the form content type and any extra headers, and writes the body with a fixed
 * length. It returns the answer text only for HTTP 200. httpPostActive wraps post for activation
 * and folds every failure into one marker string.
 */
package com.obvanix.sdk.mbi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpPostUtils {

	/**
	 * 激活请求(表单POST)：返回服务端内容，失败或状态码非200时返回"not200"
	 */
	public static String httpPostActive(String url, Map<String, String> params) {
		try {
			return post(url, null, params);
		} catch (Exception e) {
			// Any exception gives the same marker, whether a non-200 status, a timeout or a bad
			// URL.
			return "not200";
		}
	}

	/**
	 * 表单POST，返回服务端内容，状态码非200时抛出IOException
	 */
	public static String post(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			// Example: {a="1", b=null} becomes a=1&b=, since a null value is sent as empty.
			if (body.length() > 0) body.append('&');
			body.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Extra headers are set after the form Content-Type, so a header named Content-Type
			// replaces it.
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");
			// Must come before getOutputStream; it sends a Content-Length instead of buffering the
			// body.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Only 200 passes; even 201 or 204 throws.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http status " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
