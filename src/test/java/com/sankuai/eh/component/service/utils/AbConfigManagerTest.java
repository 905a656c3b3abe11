/*
 * Checks that AbConfigManager.applyConfig fetches the A/B config for the signed-in user, stores
 * its data under abSDKConfig, and skips the fetch on a second apply within the interval. A local
 * server records each request's Cookie header and answers with a fixed body. The ServerSetting
 * property is set to the server's address, and the recorded requests show that the fetch reaches
 * it. tearDown clears the user and the property and stops the server, so later tests start without
 * them.
 */
package com.sankuai.eh.component.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.sankuai.eh.component.service.database.StorageProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The A/B config is fetched from the config server for the signed-in user and cached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbConfigManagerTest {
    /**
     * The 600 time_interval is the span within which the second apply reuses the stored config
     * instead of fetching.
     */
    private static final String BASE_CONFIG = "{\"ab_sdk_config\":{\"enabled\":true,\"time_interval\":600,"
            + "\"request_url\":{\"prod\":\"https://ab.example/ab/config\"}}}";
    /**
     * Written from the server's handler thread and read from the test thread, hence a thread-safe
     * list.
     */
    private final List<String> cookies = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ab/config", exchange -> {
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            // The data object of this reply is what ends up stored, as the assertion on
            // abSDKConfig shows.
            byte[] bytes = "{\"code\":\"200\",\"data\":{\"pay\":{\"group\":\"B\"}}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).setMultiProcessUser(null);
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    @Test
    public void configIsFetchedForTheUserAndCachedWithinTheInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds the application as the shared context before the user center and manager use it.
        ContextSingleton.bindInstance(app);
        User user = new User();
        user.id = 7;
        user.token = "tk7";
        UserCenter.getInstance(app).setMultiProcessUser(user);

        AbConfigManager.applyConfig(BASE_CONFIG);
        // stored() returns "-" until a value is saved, so this polls up to 300 times at 20 ms,
        // about 6 seconds, for the fetched config.
        for (int i = 0; i < 300 && stored("abSDKConfig").equals("-"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, cookies.size());
        // The cookie carries the token and id from the User set above.
        assertTrue(cookies.get(0).contains("token=tk7") && cookies.get(0).contains("userId=7"));
        assertEquals("{\"pay\":{\"group\":\"B\"}}", stored("abSDKConfig"));

        // Within the interval the stored config is used and nothing is fetched.
        AbConfigManager.resetAbConfig();
        AbConfigManager.applyConfig(BASE_CONFIG);
        // A fixed wait gives any fetch time to reach the server before the request count is
        // checked again.
        Thread.sleep(200);
        assertEquals(1, cookies.size());
        // abConfig holds the stored data parsed, so pay.group reads back B.
        assertEquals("B", AbConfigManager.abConfig.getAsJsonObject("pay").get("group").getAsString());
    }

    /**
     * Reads the storage center's default entry; "-" marks a key with no value yet.
     */
    private static String stored(String key) {
        return StorageProvider.getCenter().getString(key, "-", StorageEntry.DEFAULT);
    }
}
