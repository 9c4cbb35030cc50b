/*
 * Robolectric tests send requests through AsyncHttpUtils to an in-process JDK HttpServer whose
 * reply shows what it received. For a form or query request the reply is the method plus the query
 * or the decoded form. A JSON body comes back unchanged, and a request with header zl-enc=1 gets
 * its form keys, decrypted AES key and decrypted data. Both listeners append to one list, and
 * `await` polls it while idling the main looper, where Volley delivers its callbacks. An RSA key
 * pair made once per class lets the server decrypt what postByEncrypt encrypts with the public
 * key.
 */
package com.obvanix.utils.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpUtilsTest {
    private static KeyPair keys;
    private static String url;
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Object> replies = new ArrayList<>();
    private final Response.Listener<String> onText = replies::add;
    private final Response.ErrorListener onError = replies::add;

    /** The test's own server: echoes what it read; for zl-enc requests decrypts enkey, then endata. */
    @BeforeClass
    public static void startServer() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // With 1024-bit RSA and PKCS#1 padding a block holds at most 128 - 11 = 117 bytes, ample
        // for the 16-byte AES key.
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        // Port 0 lets the system pick a free port, read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", AsyncHttpUtilsTest::answer);
        server.start();
        url = "http://localhost:" + server.getAddress().getPort();
    }

    private static void answer(HttpExchange ex) throws java.io.IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String query = ex.getRequestURI().getQuery();
        // A TreeMap prints keys in sorted order, so a form reads as {a=1} and the encrypted
        // request's keys as [endata, enkey].
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            // Limit 2 keeps any '=' inside the value; a pair without '=' maps to an empty value,
            // and an empty body gives a single empty key.
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        // The query wins when present, so a GET shows only its query.
        String reply = ex.getRequestMethod() + " " + (query != null ? query : form);
        if (body.startsWith("{")) {
            reply = body;
        } else if ("1".equals(ex.getRequestHeaders().getFirst("zl-enc"))) {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                // enkey is Base64 RSA ciphertext of the AES key and endata Base64 AES/ECB
                // ciphertext; any failure becomes the reply text, so the test shows the exception
                // instead of waiting until it times out.
                byte[] key = rsa.doFinal(java.util.Base64.getDecoder().decode(form.get("enkey")));
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                byte[] data = aes.doFinal(java.util.Base64.getDecoder().decode(form.get("endata")));
                reply = form.keySet() + " " + new String(key, UTF_8) + " " + new String(data, UTF_8);
            } catch (Exception e) {
                reply = e.toString();
            }
        }
        byte[] out = reply.getBytes(UTF_8);
        // The /error path answers 500 with the same body, whatever the method.
        ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/error") ? 500 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object await() throws InterruptedException {
        // Polls up to about 10 seconds; if nothing came, remove(0) throws and the test fails
        // there.
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return replies.remove(0);
    }

    /**
     * Alternating keys and values; an odd count throws on the missing value.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void helpersReachServerAndHandOnReplies() throws Exception {
        AsyncHttpUtils.get(app, url + "/get?a=1", onText, onError);
        assertEquals("GET a=1", await());
        AsyncHttpUtils.post(app, url + "/post", params("a", "1"), onText, onError);
        assertEquals("POST {a=1}", await());
        // Non-ASCII key and value check that the form is encoded as UTF-8 and decodes back intact.
        AsyncHttpUtils.utf8post(app, url + "/utf8", params("名", "值"), onText, onError);
        assertEquals("POST {名=值}", await());
        AsyncHttpUtils.jsonPost(app, url + "/json", new JSONObject().put("a", 1), replies::add, onError);
        assertEquals(1, ((JSONObject) await()).getInt("a"));
        String publicKey = java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        // The 16-character key gives an AES-128 key; the parameters are given as b, a, c but must
        // arrive encrypted as the sorted query a=1&b=2&c=3.
        AsyncHttpUtils.postByEncrypt(app, url + "/enc", "0123456789abcdef", publicKey,
                params("b", "2", "a", "1", "c", "3"), params("X-Game", "1"), onText, onError);
        assertEquals("[endata, enkey] 0123456789abcdef a=1&b=2&c=3", await());
        // one queue serves every call: its four network threads, not four more a call
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    @Test
    public void httpErrorReachesErrorListener() throws Exception {
        AsyncHttpUtils.get(app, url + "/error?x=1", onText, onError);
        // A 500 answer must reach the error listener with the status kept in its network response.
        assertEquals(500, ((VolleyError) await()).networkResponse.statusCode);
    }

    @Test
    public void sortParamsSortsKeysAndDropsExcluded() {
        // c is excluded and the remaining keys are joined in sorted order.
        assertEquals("a=1&b=2", AsyncHttpUtils.sortParams(params("b", "2", "a", "1", "c", "3"), Arrays.asList("c")));
    }
}
