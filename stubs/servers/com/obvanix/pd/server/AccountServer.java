// Stand-in for the account server of com.obvanix.pd (port 18084) with WeChat's user info behind
// it: an open login turns a WeChat code into an account made from that code, and the nickname of
// an account is answered for its open_id and open_token. Tests mark codes for the server's
// 10112608 (account to bind, with its token and userid) / 10112609 answers or for a failing
// nickname lookup.
package com.obvanix.pd.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
    private static HttpServer server;
    private static final Map<String, Integer> loginMarks = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> nickFailures = new ConcurrentHashMap<>();
    /** open_id -> {code, open_token} */
    private static final Map<String, String[]> accounts = new ConcurrentHashMap<>();

    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18084), 0);
        server.createContext("/account/openlogin", ex -> answer(ex, () -> openLogin(form(ex))));
        server.createContext("/account/wxnick", ex -> answer(ex, () -> nick(form(ex))));
        server.start();
    }

    /** The open login of code answers errcode (10112608 or 10112609). */
    public static void markLogin(String code, int errcode) {
        loginMarks.put(code, errcode);
    }

    /** WeChat refuses the user info (nickname) of the account made from code. */
    public static void markNickFailure(String code) {
        nickFailures.put(code, true);
    }

    private static JSONObject openLogin(Map<String, String> params) throws Exception {
        String code = params.get("code");
        if (!"weixin".equals(params.get("openname")) || code == null || code.isEmpty())
            return reply(10110001, "参数错误", null);
        // The open_id is a name-based UUID of the code, so one code gives the same account on
        // every call and can be sent any number of times. WeChat accepts each code only once and
        // ties the openid to the user rather than to the code.
        String openId = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String openToken = UUID.randomUUID().toString();
        Integer mark = loginMarks.get(code);
        String userid = String.valueOf(Math.abs((long) openId.hashCode()));
        if (mark != null && mark == 10112608)
            return reply(mark, "账号需要绑定", new JSONObject().put("token", UUID.randomUUID().toString().replace("-", ""))
                    .put("userid", userid));
        if (mark != null && mark == 10112609)
            return reply(mark, "账号需要实名认证", new JSONObject().put("open_id", openId)
                    .put("open_token", openToken).put("certificate", "1"));
        accounts.put(openId, new String[]{code, openToken});
        JSONObject data = new JSONObject()
                .put("token", UUID.randomUUID().toString().replace("-", ""))
                .put("userid", userid)
                .put("open_id", openId).put("open_token", openToken)
                .put("idcard", "").put("isRealName", "0")
                .put("create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("isAdUser", "0").put("certificate", "0").put("aas", "1")
                .put("id_token", UUID.randomUUID().toString())
                .put("millsec", String.valueOf(System.currentTimeMillis()));
        return reply(0, "ok", data);
    }

    private static JSONObject nick(Map<String, String> params) throws Exception {
        String[] account = accounts.get(String.valueOf(params.get("open_id")));
        if (account == null || !account[1].equals(params.get("open_token")) || nickFailures.containsKey(account[0]))
            return reply(40001, "invalid open_token", null);
        // The nickname is built from the login code, whereas WeChat answers the nickname set in
        // the user's own profile.
        return reply(0, "ok", new JSONObject().put("nickname", "玩家" + account[0]));
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? json : json.put("data", data);
    }

    private static Map<String, String> form(HttpExchange ex) throws java.io.IOException {
        Map<String, String> map = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0)
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private interface Answer {
        JSONObject get() throws Exception;
    }

    private static void answer(HttpExchange ex, Answer answer) throws java.io.IOException {
        byte[] bytes;
        try {
            bytes = answer.get().toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
