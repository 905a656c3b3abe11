package com.sankuai.waimai.mach.manager_new;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.gundam.BundleFetchCallback;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.gundam.GundamManager;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.mach.utils.HashUtils;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.MachProRuntime;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * The bundle manager fetches a template bundle: from a local delivery server into the bundle
 * store the first time, from the store after that, checked on each load; corrupt downloads and
 * corrupt bundles fail with their codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundleLoadTest {

    private static final byte[] QBC = "compiled-bytecode".getBytes(StandardCharsets.UTF_8);
    private static final String CSS = "{\"title\":{\"color\":\"#ff0000\"}}";

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextSingleton.bindInstance(app);
        // The MachPro runtime as the app's start leaves it (MachStartTest runs that start).
        MachProRuntime.getInstance().init(app, new MachProConfig.Builder().setContext(app).build());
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

    /** Fetches through the bundle manager; the result is the task, with its outcome. */
    private static Object[] fetch(BundleInfo info) throws Exception {
        final BlockingQueue<Object[]> result = new ArrayBlockingQueue<>(1);
        GundamManager.getInstance().fetchBundle(info, new BundleFetchCallback() {
            @Override
            public void onFailure(@NonNull DownloadTask task) {
                result.add(new Object[]{task, false});
            }

            @Override
            public void onSuccess(@NonNull DownloadTask task) {
                result.add(new Object[]{task, true});
            }
        });
        Object[] out = null;
        for (int i = 0; i < 200 && out == null; i++) {
            ShadowLooper.idleMainLooper();
            out = result.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(out);
        return out;
    }

    @Test
    public void fetchDownloadsOnceThenLoadsFromTheStore() throws Exception {
        BundleInfo info = new BundleInfo("card", "mach_pro_card", "3", serve("/card.zip", 200, zip(HashUtils.md5Text(CSS))));

        Object[] first = fetch(info);
        DownloadTask task = (DownloadTask) first[0];
        assertEquals(true, first[1]);
        assertFalse(task.cacheHit);
        assertArrayEquals(QBC, task.cache.getData());
        assertTrue(task.cache.getExtras().containsKey("title"));
        String path = MPGundamStoreManager.getInstance().getBundlePath() + File.separator + "card" + File.separator + "card@3";
        assertEquals(path, task.path);

        Object[] second = fetch(info);
        DownloadTask again = (DownloadTask) second[0];
        assertEquals(true, second[1]);
        assertTrue(again.cacheHit);
        assertArrayEquals(QBC, again.cache.getData());
        assertEquals(1, requests.size());
        DownloadTask stored = null;
        for (int i = 0; i < 100 && (stored == null || stored.useCount == 0); i++) {
            Thread.sleep(20);
            stored = MPGundamStoreManager.getInstance().getBundle("card@3");
        }
        assertEquals(1, stored.useCount);
    }

    @Test
    public void corruptDownloadsAndBundlesFailWithTheirCodes() throws Exception {
        BundleInfo notZip = new BundleInfo("list", "list", "1", serve("/list.zip", 200, "not a zip".getBytes(StandardCharsets.UTF_8)));
        Object[] out = fetch(notZip);
        assertEquals(false, out[1]);
        assertEquals(18004, ((DownloadTask) out[0]).exception.getCode());

        BundleInfo missing = new BundleInfo("list", "list", "2", serve("/none.zip", 404, "gone".getBytes(StandardCharsets.UTF_8)));
        out = fetch(missing);
        assertEquals(false, out[1]);
        assertEquals(404, ((DownloadTask) out[0]).exception.getCode());

        BundleInfo badCss = new BundleInfo("feed", "mach_pro_feed", "1", serve("/feed.zip", 200, zip("0123")));
        out = fetch(badCss);
        DownloadTask task = (DownloadTask) out[0];
        assertEquals(false, out[1]);
        assertEquals(17907, task.error.getCode());
        assertFalse(new File(task.path).exists());
    }
}
