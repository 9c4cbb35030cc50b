/*
 * Runs a NetworkBuilder request off the main thread and reports back on the main thread. execute
 * starts a new thread for each call, with no pool or queue, so requests run in parallel and may
 * answer out of order. request opens the connection, writes a POST body if one is set, and reads
 * the whole answer. It turns a 2xx answer into the result object, then posts the callbacks to the
 * main looper in a fixed order.
 */
package com.obvanix.sdk.channel.platform.network.core.network;

import android.os.Handler;
import android.os.Looper;

import com.obvanix.sdk.channel.platform.bean.GoodsList;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each request on its own worker thread and hands the answer to the callback on the main
 * thread: HTTP 2xx → onHandlerResult, else (or no answer) → onHandlerError; then onHandlerFinish.
 */
public class NetworkCenter {
    /**
     * Shared instance; it holds no per-request state, so any number of callers may use it at once.
     */
    private static final NetworkCenter instance = new NetworkCenter();

    public static NetworkCenter getInstance() {
        return instance;
    }

    public void execute(final NetworkBuilder builder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(builder);
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void request(final NetworkBuilder builder) {
        String body = null;
        Object result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
            // Ten seconds each to connect and to read; a timeout throws and lands in the catch as
            // a failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A body switches the request to POST; without one, HttpURLConnection sends its
            // default GET.
            if (builder.body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", builder.contentType);
                OutputStream os = connection.getOutputStream();
                os.write(builder.body.getBytes("UTF-8"));
                os.close();
            }
            int code = connection.getResponseCode();
            // A status below 400 reads the normal stream, 400 and above the error stream. The
            // error stream may be null; the loop then reads nothing and body becomes an empty
            // string.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            body = out.toString("UTF-8");
            // Only 2xx counts as success: a 304 or 404 still has its body read, but result stays
            // null. PRODUCT_DATA is parsed into a GoodsList, so its callback must take GoodsList
            // as T and every other action String, or the cast at delivery fails.
            if (code / 100 == 2)
                result = builder.action == NetworkAction.PRODUCT_DATA ? new GoodsList(body) : body;
        } catch (Exception e) {
            // On any exception, including one from the GoodsList parse, result stays null and body
            // keeps whatever was read, possibly null.
            PlatformLog.e(builder.url + " : " + e);
        }
        final String answer = body;
        final Object read = result;
        // data[0] is the action, so one callback can serve several kinds of request.
        final Object[] data = {builder.action};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Exactly one of result or error runs, and finish always follows, all in one
                // main-thread task. Example: a 500 answer with body "busy" gives
                // onHandlerError(data, FAILED, "busy", ...) and then onHandlerFinish(data,
                // FAILED).
                if (read != null) {
                    builder.callback.onHandlerResult(data, HandleStatus.SUCCESS, read);
                } else {
                    builder.callback.onHandlerError(data, HandleStatus.FAILED, answer, new HandleError());
                }
                builder.callback.onHandlerFinish(data, read != null ? HandleStatus.SUCCESS : HandleStatus.FAILED);
            }
        });
    }
}
