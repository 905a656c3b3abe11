/*
 * Drives a request prefetch from start to finish against a local HTTP server whose /prefetch route
 * sends back, as a JSON object, the parameters it received. Each test builds a PrefetchConfig,
 * wraps it with request(), and hands it to run(), which starts the prefetch into a cache entry and
 * polls until that entry is done. The assertions then read the echoed parameters from the
 * response's fetchedData, or check the error left when the server is closed. setUp opens one
 * server per test and tearDown closes it, so tests share no server state.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.msc.common.report.DurationReporter;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.update.bean.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The request prefetch against a server on this machine: the configured request goes out with
 * the built-in parameters through the interceptors and the call factory, and its body comes
 * back to the page's cache entry, which the page takes from the prefetch cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestPrefetchManagerTest {
    private LocalHttpServer server;

    @Before
    public void setUp() throws Exception {
        // The host environment is initialized on the test application before the server exists, so
        // any prefetch started later finds it ready.
        MSCEnvHelper.startHostInit(RuntimeEnvironment.getApplication());
        server = new LocalHttpServer();
        // Echoes the parameters it got, from the query and from a form body.
        server.route("/prefetch", (path, query) -> new LocalHttpServer.Response(200, "application/json",
                new JSONObject(query).toString().getBytes(StandardCharsets.UTF_8)));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * The tests read these values back from the echo: appid "app1", version "1.2.0", path
     * "pages/index", and scene 1001, which arrives as the string "1001".
     */
    private static PrefetchRequestInfo request(PrefetchConfig config) {
        PrefetchRequestInfo info = new PrefetchRequestInfo();
        info.config = config;
        info.appId = "app1";
        info.version = "1.2.0";
        info.path = "pages/index";
        info.scene = 1001;
        info.appInfo = new AppInfo("app1", "1.2.0", "p1", "pages/index");
        return info;
    }

    /** Runs the prefetch into an entry of the cache and takes it out as the page does. */
    private static PrefetchCacheEntry run(PrefetchRequestInfo info) throws InterruptedException {
        // The entry is put under info.path before the prefetch starts, and the callback passed to
        // start comes from this entry, so take(info.path) afterwards hands back the entry the
        // prefetch fills, as a page would.
        PrefetchCacheEntry started = new PrefetchCacheEntry();
        RequestPrefetchCache.getInstance().put(info.path, started);
        new RequestPrefetchManager().start(info, started.newCallback(new DurationReporter()), null, true);
        PrefetchCacheEntry entry = RequestPrefetchCache.getInstance().take(info.path);
        // Polls for up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round
        // so that work posted to it can run; the assertion below fails the test if the entry never
        // finishes.
        for (int i = 0; i < 500 && !entry.isDone(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("prefetch did not finish", entry.isDone());
        return entry;
    }

    @Test
    public void getSendsBuiltInParametersAndHandsTheBodyToThePage() throws Exception {
        PrefetchConfig config = new PrefetchConfig();
        // The query parameter x=1 must survive next to the added built-in parameters; it is
        // checked below as "x".
        config.url = server.url("/prefetch?x=1");
        config.pagePath = "pages/index";
        // keyMap renames the built-in appid parameter, so the echo carries it as app_id; the form
        // post test, which sets no keyMap, sees it as appid.
        config.keyMap = Collections.singletonMap("appid", "app_id");

        PrefetchCacheEntry entry = run(request(config));

        assertNull(entry.getErrorMessage());
        JSONObject sent = new JSONObject(entry.getResponse().fetchedData);
        assertEquals("app1", sent.getString("app_id"));
        assertEquals("1.2.0", sent.getString("version"));
        assertEquals("pages/index", sent.getString("path"));
        assertEquals("1001", sent.getString("scene"));
        assertEquals("android", sent.getString("os"));
        assertEquals("1", sent.getString("x"));
        assertEquals(config.url, entry.getResponse().url);
        assertEquals("pages/index", entry.getResponse().path);
    }

    @Test
    public void formPostSendsTheParametersInTheBody() throws Exception {
        PrefetchConfig config = new PrefetchConfig();
        config.url = server.url("/prefetch");
        config.method = "post";
        config.contentType = "application/x-www-form-urlencoded";

        PrefetchCacheEntry entry = run(request(config));

        JSONObject sent = new JSONObject(entry.getResponse().fetchedData);
        assertEquals("app1", sent.getString("appid"));
        assertEquals("pages/index", sent.getString("path"));
    }

    @Test
    public void unreachableServerEndsInAnError() throws Exception {
        PrefetchConfig config = new PrefetchConfig();
        config.url = server.url("/prefetch");
        // Closing the server before the run leaves nothing listening at the URL, so the entry ends
        // with an error message and no response.
        server.close();

        PrefetchCacheEntry entry = run(request(config));

        assertNull(entry.getResponse());
        assertNotNull(entry.getErrorMessage());
    }
}
