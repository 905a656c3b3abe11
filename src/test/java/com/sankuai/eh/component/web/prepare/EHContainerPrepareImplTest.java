/*
 * Checks EHContainerPrepareImpl through PrepareConfig: registering the horn config pulls a prepare
 * config from a local server, which turns prepare on and prewarms one container after app start.
 * The prewarm runs off the test thread, so the test follows progress by counting log messages with
 * logged(). It then checks three things: a second prepare does nothing while a container is held,
 * a foreign WebView is not released, and a render-process crash releases the held container so
 * that a later prepare builds another.
 */
package com.sankuai.eh.component.web.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.eh.component.service.prepare.PrepareConfig;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/** The prepare config comes from the config server; one web container is prewarmed, and released unused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EHContainerPrepareImplTest {
    /**
     * enable_prepare and enable_prepare_after_app_start switch the prewarm on, and a
     * delay_after_app_start of 0 lets it begin without waiting.
     */
    private static final String CONFIG = "{\"global_prepare_config\":{\"enable_prepare\":true,"
            + "\"enable_prepare_after_app_start\":true,\"delay_after_app_start\":0}}";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The config is fetched from this path under the address given by the acatx.server
        // property set below.
        server.createContext("/horn/v1/config/ehc_container_prepare_config", exchange -> {
            byte[] bytes = CONFIG.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("acatx.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("acatx.server");
        server.stop(0);
    }

    /**
     * Counts every log line that contains the message, across all tags and levels; counts keep
     * growing over the whole test, so the assertions compare running totals.
     */
    private static long logged(String message) {
        return ShadowLog.getLogs().stream().filter(item -> item.msg != null && item.msg.contains(message)).count();
    }

    @Test
    public void configFromTheServerPrewarmsOneContainerThatIsReleasedWhenUnused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextSingleton.bindInstance(app);
        PrepareConfig.registerHornConfig();
        // Polls up to 300 times, 20 ms apart, about 6 seconds, until the pool reports ready.
        for (int i = 0; i < 300 && logged("step prepare_pool_ready") == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(PrepareConfig.isEnablePrepare());
        assertEquals(1, logged("step prepare_pool_ready"));

        // While one container is held, another prepare schedules nothing.
        PrepareConfig.getContainerPrepare().prepare();
        ShadowLooper.idleMainLooper();
        // Still a single start log, so the second prepare never began.
        assertEquals(1, logged("EHContainerPrepare: start"));
        // A WebView that is not the held container's is left to its owner.
        assertFalse(PrepareConfig.getContainerPrepare().releaseIfUnused(new WebView(app)));

        // The held container's render process dies unused: its client releases it, and the next
        // prepare builds a fresh one.
        Field field = EHContainerPrepareImpl.class.getDeclaredField("containers");
        field.setAccessible(true);
        WebView held = ((KNBWebCompat) ((Set<?>) field.get(PrepareConfig.getContainerPrepare())).iterator().next()).getWebView();
        // Calls onRenderProcessGone on the client the container installed; a return of true means
        // the crash was handled there.
        assertTrue(Shadows.shadowOf(held).getWebViewClient().onRenderProcessGone(held, null));
        assertEquals(1, logged("step unuseful"));
        PrepareConfig.getContainerPrepare().prepare();
        // Waits for a second ready log; the count now starts at 1 because the first log stays in
        // place.
        for (int i = 0; i < 300 && logged("step prepare_pool_ready") < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, logged("step prepare_pool_ready"));
    }
}
