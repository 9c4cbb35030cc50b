// Stand-in for the AAS (anti-addiction) server that AASAct posts start / heartbeat / end to
// (AASUrlUtils.url, and url2 for version 2). It counts each userId's play
// time between start, heartbeats and end and decides playStatus from isRealName and age:
// not real-named: 1 while the trial allowance remains, then 2; real-named minor: 3 while today's
// allowance remains, then 4; adult: 0. Started by the tests on 127.0.0.1:18083.
package com.obvanix.plugin.Ass.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AasServer {
    /** Trial play time of a user that is not real-named, in ms. */
    public static volatile long trialMs = 60 * 60 * 1000L;
    /** Daily play time of a real-named minor, in ms. */
    private static final long minorDailyMs = 90 * 60 * 1000L;
    /** Longest heartbeat interval handed out, in ms. */
    private static final long pollingMs = 5 * 60 * 1000L;
    /** Bodies received, in order, each with the request's "path" added. */
    public static final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static class Play {
        long used, today, since;
        String day;
    }

    private static final Map<String, Play> plays = new HashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18083), 0);
        server.createContext("/aas/check", AasServer::handle);
        server.createContext("/aas/v2/check", AasServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        try {
            JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.add(body.put("path", ex.getRequestURI().getPath()));
            out = decide(body).toString();
        } catch (Exception e) {
            status = 400;
            out = "{\"code\":400,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JSONObject decide(JSONObject body) throws Exception {
        String type = body.getString("type");
        long now = System.currentTimeMillis();
        long used, today;
        synchronized (plays) {
            Play p = plays.get(body.getString("userId"));
            if (p == null) plays.put(body.getString("userId"), p = new Play());
            String day = LocalDate.now().toString();
            if (!day.equals(p.day)) {
                p.day = day;
                p.today = 0;
            }
            if (p.since > 0) {
                p.used += now - p.since;
                p.today += now - p.since;
            }
            p.since = "end".equals(type) ? 0 : now;
            used = p.used;
            today = p.today;
        }
        int age = body.optInt("age", -1);
        int playStatus;
        long remain;
        String msg;
        if (body.optInt("isRealName") != 1) {
            remain = Math.max(0, trialMs - used);
            playStatus = remain > 0 ? 1 : 2;
            msg = remain > 0 ? "您尚未实名认证,游戏体验时间剩余" + minutes(remain) + "分钟,请尽快完成实名认证"
                    : "您尚未实名认证,游戏体验时间已用完,请完成实名认证后继续游戏";
        } else if (age >= 0 && age < 18) {
            remain = Math.max(0, minorDailyMs - today);
            playStatus = remain > 0 ? 3 : 4;
            msg = remain > 0 ? "您已纳入防沉迷系统,今日游戏时间剩余" + minutes(remain) + "分钟"
                    : "您今日的游戏时间已用完,请合理安排游戏时间";
        } else {
            remain = 0;
            playStatus = 0;
            msg = "";
        }
        boolean polls = (playStatus == 1 || playStatus == 3) && !"end".equals(type);
        return new JSONObject().put("code", 0).put("playStatus", playStatus).put("message", msg).put("remainTime", remain)
                .put("polling", polls ? Math.min(pollingMs, remain) : 0);
    }

    private static long minutes(long ms) {
        return (ms + 59999) / 60000;
    }
}
