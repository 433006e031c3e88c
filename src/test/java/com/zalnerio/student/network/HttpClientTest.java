/*
 * Exercises HttpClient against an in-process HttpServer on a loopback port, whose single handler
 * copies each request's method, path, raw query, Authorization and Content-Type headers and body
 * into volatile fields, then replies with the current `answer` and `status`. setUp starts the
 * server, points the api.host property at it and clears the client singleton; each test then
 * issues a call through call() and blocks in await(), which pumps the main looper until the
 * Recorder has seen one callback. The fields are volatile because the handler writes them on the
 * server's thread while the test thread reads them.
 */
package com.zalnerio.student.network;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalnerio.student.R;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpClient against a local socket that records what arrives and answers a set body.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Created fresh for each test in setUp and stopped in tearDown, so no test sees another's
     * requests.
     */
    private HttpServer server;
    /**
     * Envelope sent back for every request until a test overwrites it; the default succeeds with
     * null data.
     */
    private volatile String answer = "{\"ret\":true,\"data\":null,\"ts\":1,\"error\":null}";
    /**
     * Overwritten by every request, so each assertion only ever sees the most recent call.
     */
    private volatile String method, path, query, body, auth, contentType;
    /**
     * Reply code for every request; the failure test sets 404.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so whatever path the client builds lands in this
        // handler.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                path = exchange.getRequestURI().getPath();
                query = exchange.getRequestURI().getRawQuery();
                auth = exchange.getRequestHeaders().getFirst("Authorization");
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                // The request body is drained before replying; a GET yields the empty string
                // asserted later.
                body = read(exchange.getRequestBody());
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the character count: each Chinese
                // character in the error answer takes three bytes.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                // Closing the response stream completes the exchange.
                out.close();
            }
        });
        server.start();
        // The first test asserts that requests reach this server even though the URLs name other
        // hosts.
        System.setProperty("api.host", "http://127.0.0.1:" + server.getAddress().getPort());
        // A fresh singleton: its header map outlives logins, so earlier tests must not leak a bearer.
        Field instance = HttpClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void requestShapesPerMethod() throws Exception {
        // With this token the GET below is expected to carry no Authorization header, while the
        // longer token set later is sent as a Bearer.
        PreferenceUtil.put("TOKEN", "short");
        HttpClient client = HttpClient.getInstance();
        client.addParam("mobile", "13800000001");
        await(call(client, "GET", "https://api.lessons.example/api/users/check_status/1?x=1"));
        assertEquals("GET", method);
        // api.host replaced scheme, host and port; path and query are kept and params join the query.
        assertEquals("/api/users/check_status/1", path);
        // The query that was already in the URL stays first ("x=1&…"); the added param and a
        // device_type entry follow it.
        assertTrue(query, query.startsWith("x=1&") && query.contains("mobile=13800000001") && query.contains("device_type="));
        assertEquals("", body);
        assertNull(auth);

        PreferenceUtil.put("TOKEN", "token-0123456789");
        for (String m : new String[]{"POST", "PUT", "DELETE"}) {
            // Added again before each of the three sends, so every request is checked for its own
            // klass_id.
            client.addParam("klass_id", "7");
            await(call(client, m, "https://api.example/api/scores"));
            assertEquals(m, method);
            // For POST, PUT and DELETE the params travel in a JSON body, and with no query in the
            // URL none is sent.
            assertNull(query);
            assertTrue(contentType, contentType.startsWith("application/json"));
            JSONObject json = new JSONObject(body);
            assertEquals("7", json.getString("klass_id"));
            assertTrue(json.has("app_version") && json.has("market"));
            assertEquals("Bearer token-0123456789", auth);
        }
    }

    @Test
    public void envelopeDecidesTheCallback() throws Exception {
        HttpClient client = HttpClient.getInstance();
        answer = "{\"ret\":true,\"data\":{\"a\":1},\"ts\":42,\"error\":null}";
        // A successful envelope hands its data to onSuccess as JSON text ({"a":1}) and its ts (42)
        // as the timestamp.
        Recorder ok = await(call(client, "GET", "https://api.example/api/x"));
        assertEquals("{\"a\":1}", ok.data);
        assertEquals(42, ok.ts);

        answer = "{\"ret\":false,\"data\":null,\"ts\":42,\"error\":\"手机号不存在\"}";
        // ret false routes the envelope's error string to onError.
        assertEquals("手机号不存在", await(call(client, "POST", "https://api.example/api/x")).error);

        answer = "<html>bad gateway</html>";
        // A body that is not JSON ends in onFailure rather than onError.
        assertTrue(await(call(client, "GET", "https://api.example/api/x")).failed);
    }

    /** A 404 answer and a refused connection both reach the failure callback, each with its toast. */
    @Test
    public void failuresReachTheFailureCallbackWithAToast() throws Exception {
        HttpClient client = HttpClient.getInstance();
        status = 404;
        assertTrue(await(call(client, "GET", "https://api.example/api/x")).failed);
        assertEquals("服务器找不到东西啦.", toastText());

        // Once the server is stopped the next connection is refused, the second failure path.
        server.stop(0);
        assertTrue(await(call(client, "GET", "https://api.example/api/x")).failed);
        assertEquals("服务器异常，稍后重试.", toastText());
    }

    private static String toastText() {
        // The toast uses a custom view, so its text is read from the toast_text child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static Recorder call(HttpClient client, String m, String url) {
        Recorder recorder = new Recorder();
        if (m.equals("GET")) client.get(url, recorder);
        else if (m.equals("POST")) client.post(url, recorder);
        else if (m.equals("PUT")) client.put(url, recorder);
        else client.delete(url, recorder);
        return recorder;
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 s; idling the main looper runs any callback the client
     * posted there.
     */
    private static Recorder await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 200 && !recorder.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no callback", recorder.done());
        return recorder;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Stores whichever of the three callbacks fires, for the test to inspect after await returns.
     */
    static class Recorder extends ResponseCallback<String> {
        volatile String data, error;
        volatile long ts;
        volatile boolean failed;

        @Override public void onSuccess(String data, long timestamp) { this.data = data; ts = timestamp; }
        @Override public void onError(String msg) { error = msg; }
        @Override public void onFailure(Call call, Exception e) { failed = true; }

        /**
         * True once any of the three callbacks has stored a value.
         */
        boolean done() { return data != null || error != null || failed; }
    }
}
