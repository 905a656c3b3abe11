/*
 * Checks that the bridge's "Request" call reaches a local HTTP server and that the status, data,
 * headers and cookies come back to the page. Before each test a JDK HttpServer starts on a free
 * loopback port. Its /echo route reflects the method, raw query, X-Test header, Cookie header and
 * body as JSON and also sets a sid cookie; its /fail route answers 500. setUp then initialises
 * Recce with ENV, registers NetworkBridge as "Request" and takes a fresh page's Bridge. Each test
 * goes through call(), which builds the arguments from a URL, params, headers, the config field
 * and a method number, then polls until the callback fills in an answer.
 */
package com.meituan.android.recce.common.bridge.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.CookieManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.recce.AppEnvProvider;
import com.meituan.android.recce.Recce;
import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.context.RecceContextBuilder;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * A page's "Request" call goes through the bridge's Retrofit and interceptors to a server on
 * loopback, and the answer (data, headers, cookies, status) comes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkBridgeTest {

    /**
     * A public provider with fixed values, so the storage and reporter tests can pass the same
     * environment to Recce.init.
     */
    public static final AppEnvProvider ENV = new AppEnvProvider() {
        public String getChannel() { return "test-channel"; }
        public String getDeviceId() { return "device-1"; }
        public String getToken() { return "token"; }
        public String getAppName() { return "acatx"; }
        public String getAppVersion() { return "1.0"; }
        public String getCityId() { return "42"; }
        public String getUserId() { return "u7"; }
    };

    private HttpServer server;
    private Bridge bridge;
    /**
     * Passed as the fourth argument of every call; the default sets a timeout of 5 and
     * enable_shark false, and a test may replace it before calling.
     */
    private String config = "{\"timeout\":5,\"enable_shark\":false}";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back through
        // getAddress().getPort(); a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            JsonObject echo = new JsonObject();
            echo.addProperty("method", exchange.getRequestMethod());
            echo.addProperty("query", exchange.getRequestURI().getRawQuery());
            echo.addProperty("header", exchange.getRequestHeaders().getFirst("X-Test"));
            echo.addProperty("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
            echo.addProperty("body", read(exchange.getRequestBody()));
            // The cookie set here is what the first test later finds in CookieManager and in the
            // Cookie header of its second request.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            send(exchange, 200, echo.toString());
        });
        // Answers 500 with the plain body "broken", which the failure test expects back as the
        // error's response field.
        server.createContext("/fail", exchange -> send(exchange, 500, "broken"));
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        Recce.init(app, ENV);
        // RecceBridgePlugin registers this name; it stays out of the build until the MSI bridge compiles.
        Bridge.registerProvider(() -> Collections.singletonMap("Request", NetworkBridge.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecceRootView root = new RecceRootView(new RecceContextBuilder(activity, "recce://cashier").build());
        bridge = root.getRecceContext().getBridge();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting, so each test gets a new server on a new
        // port.
        server.stop(0);
    }

    @Test
    public void requestReachesTheServerWithDefaultsAndCookiesAndTheAnswerComesBack() {
        // The URL already has keep=1, so the GET check can show that existing query parameters
        // survive when params are added.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo?keep=1";
        // Method 0 is sent as GET: params {"q":"1"} should appear in the query and the X-Test
        // header should reach the server.
        JsonObject get = call(url, "{\"q\":\"1\"}", "{\"X-Test\":\"yes\"}", 0);
        JsonObject answer = get.getAsJsonObject("success");
        assertEquals(200, answer.get("statusCode").getAsInt());
        JsonObject data = answer.getAsJsonObject("data");
        assertEquals("GET", data.get("method").getAsString());
        String query = data.get("query").getAsString();
        AppEnvProvider env = Recce.getEnvProvider();
        assertTrue(query, query.contains("keep=1") && query.contains("q=1"));
        // Expects the default parameters utm_medium=android and uuid equal to the provider's
        // channel value.
        assertTrue(query, query.contains("utm_medium=android") && query.contains("uuid=" + env.getChannel()));
        assertEquals("yes", data.get("header").getAsString());
        // The Set-Cookie from /echo must have been stored in CookieManager for this URL.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("sid=abc"));

        // Method 1 is sent as POST: the JSON params should arrive as the body verbatim, and the
        // sid cookie from the first call should be sent back.
        JsonObject post = call(url, "{\"a\":1}", "{\"Content-Type\":\"application/json\"}", 1)
                .getAsJsonObject("success").getAsJsonObject("data");
        assertEquals("POST", post.get("method").getAsString());
        assertEquals("{\"a\":1}", post.get("body").getAsString());
        assertTrue(post.get("cookie").getAsString().contains("sid=abc"));
    }

    @Test
    public void serverErrorsAndMissingUrlsFailWithTheirReason() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fail";
        JsonObject failed = call(url, "{}", "{}", 1);
        // A 500 answer comes through onFail, and its message is JSON text carrying the status code
        // and the response body.
        assertNull(failed.get("success"));
        JsonObject error = JsonParser.parseString(failed.get("fail").getAsString()).getAsJsonObject();
        assertEquals(500, error.get("code").getAsInt());
        assertEquals("broken", error.get("response").getAsString());

        // An empty URL fails with a plain message rather than a JSON error.
        assertEquals("request path is null", call("", "{}", "{}", 0).get("fail").getAsString());
    }

    @Test
    public void aConfigWithoutTimeoutOrSharkFlagStillSendsTheRequest() {
        // "{}" leaves out both timeout and enable_shark, so the request must fall back to defaults
        // and still get 200.
        config = "{}";
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
        assertEquals(200, call(url, "{}", "{}", 0).getAsJsonObject("success").get("statusCode").getAsInt());
    }

    /** Calls the bridge as the page's engine does and waits for its answer. */
    private JsonObject call(String url, String params, String headers, int method) {
        // Argument order: URL, params, headers, config, method number. Params, headers and config
        // are parsed into JSON elements rather than passed as strings.
        JsonArray args = new JsonArray();
        args.add(url);
        args.add(JsonParser.parseString(params));
        args.add(JsonParser.parseString(headers));
        args.add(JsonParser.parseString(config));
        args.add(method);
        // The callback fills result under "success" (a parsed JSON answer) or "fail" (the
        // message), so an empty result means no answer yet.
        JsonObject result = new JsonObject();
        bridge.invoke("Request", args, new BridgeCallback() {
            public void onSuccess(String r) { result.add("success", JsonParser.parseString(r)); }
            public void onFail(String message) { result.addProperty("fail", message); }
            public void onFail(int code, String message, String detail) { result.addProperty("fail", message); }
        });
        // Polls for up to 10 seconds, draining the main looper each pass. On timeout the empty
        // result is returned, and the caller's lookups on it then fail.
        long end = System.currentTimeMillis() + 10000;
        while (result.size() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, stopping when read returns -1 or 0, and
     * decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Sends the exact byte length in the headers before the body; try-with-resources closes the
     * body stream, which finishes the exchange.
     */
    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
