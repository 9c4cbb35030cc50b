/*
 * Posts form requests for MBI. Each postRequest queues a task on one worker thread, which calls
 * HttpPostUtils.post and then posts the listener to the main looper.
 */
package com.obvanix.sdk.mbi.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvanix.sdk.mbi.callback.ResponseListener;
import com.obvanix.sdk.mbi.util.HttpPostUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 表单POST请求：在工作线程中发送，结果在主线程回调
public class HttpRequest {
	private static HttpRequest instance;
	/**
	 * A single thread, so requests run one at a time in the order they were queued.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private Parameter headers = new Parameter();

	/**
	 * Created on the first call under the class lock, so all callers share one worker and one
	 * header set.
	 */
	public static synchronized HttpRequest getInstance(Context context) {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	public HttpRequest setHeaders(Parameter headers) {
		this.headers = headers;
		return this;
	}

	public void postRequest(final String url, final Parameter params, final ResponseListener listener) {
		// Headers are read now, so calling setHeaders after this affects only later requests.
		final Parameter h = headers;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				Exception error = null;
				try {
					result = HttpPostUtils.post(url, h, params);
				} catch (Exception e) {
					// post never returns null, so the listener gets either a result or an error,
					// never both.
					error = e;
				}
				final String r = result;
				final Exception err = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(r, err);
					}
				});
			}
		});
	}
}
