// Stand-in for the vivo role upload server (port 18085): takes the role records that
// RoleLevelupToVivo posts as JSON and keeps them for tests to read.
package com.vivo.unionsdk.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class VivoRoleServer {
    public static final int PORT = 18085;
    private static final List<JSONObject> RECORDS = new ArrayList<>();
    private static HttpServer server;

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/role/upload", exchange -> {
            String reply;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONObject record = new JSONObject(body.toString("UTF-8"));
                synchronized (RECORDS) {
                    RECORDS.add(record);
                }
                reply = "{\"code\":0,\"msg\":\"ok\"}";
            } catch (Exception e) {
                reply = "{\"code\":2,\"msg\":\"bad record\"}";
            }
            byte[] out = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** The records received so far, oldest first. */
    public static List<JSONObject> records() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }
}
