package com.sankuai.waimai.mach.manager_new;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.MachAppStart;
import com.sankuai.waimai.mach.manager.MachManager;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.mach.utils.HashUtils;
import com.sankuai.waimai.machpro.bundle.BundleContext;
import com.sankuai.waimai.machpro.MachProRuntime;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * From the app's start: the bundle manager loads a template bundle by name, from a local
 * delivery server into the bundle store the first time, from the store after that, checked on each
 * load; past the time limit the loaded copy answers; corrupt downloads and bundles fail with their
 * codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = MachAppStart.SANDBOX)
public class BundleLoadTest {

    private static final byte[] QBC = "compiled-bytecode".getBytes(StandardCharsets.UTF_8);
    private static final String CSS = "{\"title\":{\"color\":\"#ff0000\"}}";

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        MachAppStart.start("card");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String serve(String path, final int code, final byte[] body) {
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static byte[] zip(String cssMd5) throws Exception {
        String meta = "{\"md5\":{\"bundle.qbc\":\"" + HashUtils.md5Bytes(QBC) + "\",\"bundle.css.json\":\""
                + cssMd5 + "\"},\"quickjsVersion\":\"2021-03-27\"}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("meta.json"));
            zip.write(meta.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("bundle.css.json"));
            zip.write(CSS.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("bundle.qbc"));
            zip.write(QBC);
        }
        return bytes.toByteArray();
    }

    /** Configures the bundles as the config service would: name, version and URL each. */
    private static void configure(String... nameVersionUrl) {
        StringBuilder json = new StringBuilder("{\"bundles\":[");
        for (int i = 0; i < nameVersionUrl.length; i += 3) {
            json.append(i > 0 ? "," : "").append("{\"name\":\"").append(nameVersionUrl[i]).append("\",\"mach_id\":\"mach_pro_")
                    .append(nameVersionUrl[i]).append("\",\"version\":\"").append(nameVersionUrl[i + 1])
                    .append("\",\"url\":\"").append(nameVersionUrl[i + 2]).append("\",\"tags\":\"lazy-download\"}");
        }
        MachBundleManager.getInstance().getConfig().saveBundleConfigRecord(json.append("]}").toString());
    }

    /**
     * Loads by name through the manager as the app's loaders do (5 s limit); the answer is the
     * bundle or the error. With idleFirst the main looper first idles past the limit.
     */
    public static Object load(String name, boolean idleFirst) throws Exception {
        final BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        MachManager.getInstance().loadBundle(name, 5000, new BundleContext(), new MachManager.CacheLoadCallback() {
            @Override
            public void onLoaded(@NonNull CachedBundle bundle) {
                result.add(bundle);
            }

            @Override
            public void onError(@NonNull CacheException exception) {
                result.add(exception);
            }
        });
        if (idleFirst) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        Object out = null;
        for (int i = 0; i < 200 && out == null; i++) {
            ShadowLooper.idleMainLooper();
            out = result.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(out);
        return out;
    }

    @Test
    public void loadDownloadsOnceThenServesTheStoreAndPastTheLimitTheLoadedCopy() throws Exception {
        configure("card", "3", serve("/card.zip", 200, zip(HashUtils.md5Text(CSS))));

        CachedBundle first = (CachedBundle) load("card", false);
        assertArrayEquals(QBC, first.getData());
        assertTrue(first.getExtras().containsKey("title"));
        String path = MPGundamStoreManager.getInstance().getBundlePath() + File.separator + "card" + File.separator + "card@3";
        assertEquals(path, first.getPath());

        // The next load finds the stored copy: no second download.
        CachedBundle second = (CachedBundle) load("card", false);
        assertArrayEquals(QBC, second.getData());
        assertNotSame(first, second);
        assertEquals(1, requests.size());
        assertEquals(2, MachProRuntime.getInstance().getBundleStatus("card"));

        // Past the limit the cache check answers with a loaded copy (the one loaded last, or the
        // store's, whichever read ends first), and nothing is downloaded again.
        assertArrayEquals(QBC, ((CachedBundle) load("card", true)).getData());
        assertEquals(1, requests.size());
    }

    @Test
    public void corruptDownloadsAndBundlesFailWithTheirCodes() throws Exception {
        configure("list", "1", serve("/list.zip", 200, "not a zip".getBytes(StandardCharsets.UTF_8)),
                "gone", "2", serve("/none.zip", 404, "gone".getBytes(StandardCharsets.UTF_8)),
                "feed", "1", serve("/feed.zip", 200, zip("0123")));
        assertEquals(18004, ((CacheException) load("list", false)).getCode());
        assertEquals(404, ((CacheException) load("gone", false)).getCode());
        assertEquals(17907, ((CacheException) load("feed", false)).getCode());
        assertFalse(new File(MPGundamStoreManager.getInstance().getBundlePath(), "feed" + File.separator + "feed@1").exists());
        // A bundle neither configured nor stored is not available.
        assertEquals(17806, ((CacheException) load("unknown", false)).getCode());
    }
}
