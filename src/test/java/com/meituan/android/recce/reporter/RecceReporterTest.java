/*
 * Checks that a page's timings and errors reach the report sink and that platform errors are also
 * posted to a log server. Before each test a ReportSink is installed that flattens each event to
 * "name extraTag error_name" and each metric to "name extraTag". A loopback HttpServer at
 * /api/log/ records the method, raw query and body of every request it receives. Its address goes
 * into the acatx.server property, and tearDown clears both the property and the sink. The server
 * handler writes from its own thread, so the lists are CopyOnWriteArrayList, and the tests wait
 * with await() before asserting.
 */
package com.meituan.android.recce.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.meituan.android.recce.Recce;
import com.meituan.android.recce.common.bridge.request.NetworkBridgeTest;
import com.meituan.android.recce.context.RecceContext2;
import com.meituan.android.recce.context.RecceContextBuilder;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A page's timings and errors reach the host's report sink, and errors are posted to the log server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecceReporterTest {

    /**
     * Each entry is one flattened event, the test matches whole strings against it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> metrics = new CopyOnWriteArrayList<>();
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Recce.init(RuntimeEnvironment.getApplication(), NetworkBridgeTest.ENV);
        // Only extraTag and error_name are kept from event params, so assertions compare against
        // "name tag error" strings where a missing value shows as null.
        Recce.setReporter(new ReportSink() {
            public void sendEvent(String eventName, Map params) { events.add(eventName + " " + params.get("extraTag") + " " + params.get("error_name")); }
            public void sendMetrics(String metricName, Map<String, Object> tags, List<Float> values) { metrics.add(metricName + " " + tags.get("extraTag")); }
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is recorded as "METHOD rawQuery", a newline, then the body; the error test
        // splits on the first newline.
        server.createContext("/api/log/", exchange -> {
            posted.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "\n" + read(exchange.getRequestBody()));
            // Answers 200 with a short JSON body, and close() ends the exchange.
            byte[] ok = "{\"message\":\"success\",\"result\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
        // The error test expects its post at this server, whose address is set here for the length
        // of the test.
        System.setProperty("acatx.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Removes the sink and the property so later tests neither report here nor post to a
        // stopped server.
        Recce.setReporter(null);
        System.clearProperty("acatx.server");
        server.stop(0);
    }

    /**
     * Polls for up to 10 seconds, draining the main looper and sleeping 10 ms each pass, until the
     * list's text contains entry. On timeout it returns quietly and leaves the failure to the
     * assertions.
     */
    private static void await(List<String> list, String entry) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!list.toString().contains(entry) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aPageRunReportsItsEndButNotTheWhitelistedEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bundle name cashier is what the sink records as extraTag.
        RecceContext2 context = new RecceContextBuilder(activity, "recce://cashier?version=2").build();
        new RecceRootView(context).startRecceApplication();
        await(metrics, "recce_run_end cashier");
        await(events, "b_pay_recce_run_end_sc");

        // Both the biz-end and run-end metrics must be reported for cashier.
        assertTrue(metrics.toString(), metrics.contains("recce_run_biz_end cashier") && metrics.contains("recce_run_end cashier"));
        assertTrue(events.toString(), events.contains("b_pay_recce_run_end_sc cashier null"));
        // The run-end event is sent but the biz-end event is not, although both metrics were.
        assertFalse(events.toString(), events.contains("b_pay_recce_run_biz_end_sc cashier null"));
    }

    @Test
    public void aPlatformErrorIsReportedAndPostedToTheLogServer() throws Exception {
        // The context is built on the application, not an activity, and no root view is created.
        RecceContext2 context = new RecceContextBuilder(RuntimeEnvironment.getApplication(), "recce://cashier").build();
        RecceReporter.reportPlatformError(context, "recce_run_error", "boom");
        await(posted, "POST");
        await(events, "recce_run_error");

        // The error is reported under the platform-error event with no extraTag, and the category
        // passed in appears as error_name.
        assertTrue(events.toString(), events.contains("b_pay_recce_platform_error_sc null recce_run_error"));
        // Exactly one log request reached the server.
        assertEquals(1, posted.size());
        String[] request = posted.get(0).split("\n", 2);
        assertTrue(request[0], request[0].startsWith("POST ") && request[0].contains("pageId=owl-recce"));
        // The body is form-encoded; prefixing a placeholder URL lets Uri parse it and decode the c
        // parameter, a JSON array of log entries.
        String log = Uri.parse("http://x/?" + request[1]).getQueryParameter("c");
        JSONObject error = new JSONArray(log).getJSONObject(0);
        assertEquals("recce_run_error", error.getString("sec_category"));
        assertEquals("boom", error.getString("content"));
        // Recce keeps the first provider it was started with (a Neo page may have started it); a
        // device id it leaves empty is posted as "".
        String deviceId = Recce.getDeviceId();
        assertEquals(deviceId == null ? "" : deviceId, error.getJSONObject("dynamicMetric").getString("channel"));
    }

    @Test
    public void aPreloadedPageIsReportedAsPreloadedAndNotYetShown() {
        // Calls buildCommonParams directly on a preloaded context that was never shown.
        RecceContext2 context = new RecceContextBuilder(RuntimeEnvironment.getApplication(), "recce://cashier")
                .setPreload(true).build();
        Map<String, Object> params = RecceReporter.buildCommonParams(context);
        assertEquals(true, params.get("isPreload"));
        assertEquals(false, params.get("hasShown"));
    }

    @Test
    public void aRightToLeftPageIsReportedAsRightToLeft() {
        // A context built with an RTL locale is reported with direction "RTL".
        RecceContext2 context = new RecceContextBuilder(RuntimeEnvironment.getApplication(), "recce://cashier")
                .setRtlLocale(true).build();
        assertEquals("RTL", RecceReporter.buildCommonParams(context).get("direction"));
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
