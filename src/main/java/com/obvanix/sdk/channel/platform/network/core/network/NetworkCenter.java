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
    private void request(final NetworkBuilder b) {
        String body = null;
        Object result = null;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(b.url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (b.body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", b.contentType);
                OutputStream os = c.getOutputStream();
                os.write(b.body.getBytes("UTF-8"));
                os.close();
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            body = out.toString("UTF-8");
            if (code / 100 == 2)
                result = b.action == NetworkAction.PRODUCT_DATA ? new GoodsList(body) : body;
        } catch (Exception e) {
            PlatformLog.e(b.url + " : " + e);
        }
        final String answer = body;
        final Object read = result;
        final Object[] data = {b.action};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (read != null) {
                    b.callback.onHandlerResult(data, HandleStatus.SUCCESS, read);
                } else {
                    b.callback.onHandlerError(data, HandleStatus.FAILED, answer, new HandleError());
                }
                b.callback.onHandlerFinish(data, read != null ? HandleStatus.SUCCESS : HandleStatus.FAILED);
            }
        });
    }
}
