// Stand-in for the platform server that GameAccessImpl's tasks call (port 18080): creates orders
// ("orderId,signature,notifyUrl" for goods_price; the same goods_register_id of a user gives its
// order again) or refuses with DES-encoded {code,msg}: 0 goods it doesn't sell (or at another
// price), 5 a user sent as not real-named, 6 a real-named minor past the pay limits (paid orders
// count); takes vivo's notice of a paid order at /notify; answers a user's paid orders as pay
// history, and the product list and newest version from stubs/data.
package com.obvanix.sdk.channel.platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.YearMonth;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
    private static final String NOTIFY_URL = "http://platform.gamestudio.example:18080/notify";
    private static final Map<String, JSONArray> orders = new HashMap<>();
    private static final Map<String, JSONObject> unpaid = new HashMap<>();
    private static final Map<String, String> replies = new HashMap<>();
    private static HttpServer server;
    private static int seq;

    private interface Handler {
        String handle(JSONObject request) throws Exception;
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        context("/order", PlatformServer::order);
        context("/notify", PlatformServer::paid);
        context("/history", r -> orders(r.getString("userid")).toString());
        context("/products", r -> read("products.json"));
        context("/version", r -> read("version.json"));
        server.start();
    }

    private static void context(String path, Handler handler) {
        server.createContext(path, ex -> {
            int status = 200;
            String out;
            try {
                out = handler.handle(request(ex));
            } catch (Refusal r) {
                status = 400;
                out = r.getMessage();
            } catch (Exception e) {
                status = 500;
                out = String.valueOf(e);
            }
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
    }

    /** The query parameters and a JSON body, in one object. */
    private static JSONObject request(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject r = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                r.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        return r;
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }

    private static synchronized JSONArray orders(String user) {
        return orders.computeIfAbsent(user, u -> new JSONArray());
    }

    private static synchronized String order(JSONObject r) throws Exception {
        String user = r.optString("userid");
        JSONObject goods = null;
        JSONArray products = new JSONArray(read("products.json"));
        for (int i = 0; i < products.length(); i++)
            if (products.getJSONObject(i).getString("goods_id").equals(r.optString("goods_id")))
                goods = products.getJSONObject(i);
        if (user.isEmpty() || goods == null || goods.getDouble("goods_price") != r.optDouble("goods_price"))
            throw new Refusal(0, "商品不存在或价格不符");
        String key = user + "|" + r.optString("goods_register_id");
        if (!r.optString("goods_register_id").isEmpty() && replies.containsKey(key))
            return replies.get(key);
        BigDecimal amount = BigDecimal.valueOf(goods.getDouble("goods_price"));
        String month = YearMonth.now().toString();
        if (r.has("isRealName")) {
            if (r.getInt("isRealName") != 1)
                throw new Refusal(5, "根据国家规定，未实名认证的用户无法充值，请先完成实名认证");
            int age = r.optInt("age", -1);
            if (age >= 0 && age < 18) {
                int single = age < 8 ? 0 : age < 16 ? 50 : 100;
                BigDecimal spent = BigDecimal.ZERO;
                JSONArray list = orders(user);
                for (int i = 0; i < list.length(); i++)
                    if (month.equals(list.getJSONObject(i).getString("month")))
                        spent = spent.add(new BigDecimal(list.getJSONObject(i).getString("amount")));
                if (amount.compareTo(BigDecimal.valueOf(single)) > 0 || spent.add(amount).compareTo(BigDecimal.valueOf(4 * single)) > 0)
                    throw new Refusal(6, "根据国家规定，" + age + "岁用户单次充值不得超过" + single + "元，每月累计不得超过" + 4 * single + "元");
            }
        }
        String orderId = "PD" + System.currentTimeMillis() + (++seq);
        String fen = fen(amount);
        byte[] md5 = MessageDigest.getInstance("MD5").digest((orderId + "&" + fen + "&" + NOTIFY_URL).getBytes(StandardCharsets.UTF_8));
        StringBuilder signature = new StringBuilder();
        for (byte b : md5) signature.append(String.format("%02x", b));
        unpaid.put(orderId, new JSONObject().put("userid", user).put("order_id", orderId).put("goods_id", goods.getString("goods_id"))
                .put("goods_name", goods.getString("goods_name")).put("goods_number", r.optString("goods_number", "1"))
                .put("amount", amount.toPlainString()).put("month", month).put("time", System.currentTimeMillis()));
        String reply = orderId + "," + signature + "," + NOTIFY_URL;
        replies.put(key, reply);
        return reply;
    }

    private static String fen(BigDecimal amount) {
        return amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toString();
    }

    /** vivo's notice that an order is paid: {cpOrderNumber, orderAmount in fen}. */
    private static synchronized String paid(JSONObject r) throws Exception {
        JSONObject order = unpaid.get(r.optString("cpOrderNumber"));
        if (order == null || !fen(new BigDecimal(order.getString("amount"))).equals(r.optString("orderAmount")))
            throw new IllegalArgumentException("no such order at that amount");
        unpaid.remove(order.getString("order_id"));
        orders((String) order.remove("userid")).put(order);
        return "success";
    }

    /** A refusal: {code,msg} encoded as the SDK's DesUtil reads it (DES/ECB/PKCS5, Base64). */
    private static class Refusal extends Exception {
        Refusal(int code, String msg) throws Exception {
            super(encode(new JSONObject().put("code", String.valueOf(code)).put("msg", msg).toString()));
        }
    }

    private static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("Pdxv2018".getBytes(), "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
