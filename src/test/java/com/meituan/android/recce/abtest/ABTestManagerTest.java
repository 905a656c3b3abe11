/*
 * Checks that ABTestManager's switches follow the Horn config recce_kernel_abtest. It covers two
 * paths: Recce.init subscribing to the config over HTTP, and a callback that stores a parsed
 * config. A JDK HttpServer on a free local port serves the fixed CONFIG, and its address goes into
 * the acatx.server property. ABTestManager.config is cleared before and after each test so that no
 * loaded config carries over between tests.
 */
package com.meituan.android.recce.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.recce.Recce;
import com.meituan.android.recce.common.bridge.request.NetworkBridgeTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Recce A/B switches come from the Horn config "recce_kernel_abtest". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ABTestManagerTest {
    /**
     * The two switches read before any config is loaded (offline compatibility on, cashier on the
     * UI thread) are both inverted here, so reading them after loading shows the config took
     * effect.
     */
    private static final String CONFIG = "{\"checkRecceOfflineCompatible\":false,\"checkRecceOfflineHash\":true,"
            + "\"disablePresetOffline\":true,\"nonUiThreadBundles\":[\"cashier\"]}";

    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ABTestManager.config = null;
        // Port 0 lets the system pick a free port, which is read back below to build the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/horn/v1/config/recce_kernel_abtest", exchange -> {
            byte[] bytes = CONFIG.getBytes(StandardCharsets.UTF_8);
            // Sends the exact body length as the content length.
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
        ABTestManager.config = null;
        System.clearProperty("acatx.server");
        server.stop(0);
    }

    @Test
    public void recceInitSubscribesAndTheSwitchesFollowTheConfig() throws Exception {
        // With no config loaded, cashier runs on the UI thread.
        assertTrue(ABTestManager.isRunOnUiThread("cashier"));
        Recce.init(app, NetworkBridgeTest.ENV);
        // Horn answers its subscribers in order on one worker; this later one marks the delivery.
        CountDownLatch delivered = new CountDownLatch(1);
        Horn.register("recce_kernel_abtest", (exists, result) -> delivered.countDown());
        // Fails instead of hanging if nothing is delivered within 10 s.
        assertTrue(delivered.await(10, TimeUnit.SECONDS));

        assertFalse(ABTestManager.isCheckOfflineCompatible(app));
        assertTrue(ABTestManager.isCheckOfflineHash(app));
        assertTrue(ABTestManager.isPresetOfflineDisabled());
        assertFalse(ABTestManager.isRunOnUiThread("cashier"));
        assertTrue(ABTestManager.isRunOnUiThread("other"));
    }

    @Test
    public void withoutALoadedConfigTheLastStoredSwitchesAnswer() {
        assertTrue(ABTestManager.isCheckOfflineCompatible(app));
        // Feeds the parsed config straight into the callback, as a Horn delivery would. Clearing
        // the in-memory config afterwards means the switches below can only come from what the
        // callback stored.
        HornResultCallback.create(app).onResult(new Gson().fromJson(CONFIG, RecceABTestHornBean.class));
        ABTestManager.config = null;

        assertFalse(ABTestManager.isCheckOfflineCompatible(app));
        assertTrue(ABTestManager.isCheckOfflineHash(app));
        // Compatibility and hash follow the stored values, but the preset switch reads false and
        // cashier is back on the UI thread, so those two come only from the in-memory config. With
        // a null context, the compatibility check answers false.
        assertFalse(ABTestManager.isPresetOfflineDisabled());
        assertFalse(ABTestManager.isCheckOfflineCompatible(null));
        assertEquals(true, ABTestManager.isRunOnUiThread("cashier"));
    }
}
