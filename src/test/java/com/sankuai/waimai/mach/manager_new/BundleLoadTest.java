package com.sankuai.waimai.mach.manager_new;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.gundam.download.BundleDownloader;
import com.sankuai.waimai.mach.manager_new.gundam.download.DownloadCallback;
import com.sankuai.waimai.mach.manager_new.gundam.ioq.LoadBundleTask;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.mach.manager_new.options.IoTask;
import com.sankuai.waimai.mach.manager_new.options.TaskListener;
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
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A template bundle is downloaded from a local delivery server into the bundle store, then loaded
 * and checked from disk; corrupt downloads and corrupt bundles fail with their codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundleLoadTest {

    private static final byte[] QBC = "compiled-bytecode".getBytes(StandardCharsets.UTF_8);
    private static final String CSS = "{\"title\":{\"color\":\"#ff0000\"}}";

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

    private static DownloadTask task(BundleInfo info) {
        DownloadTask task = new DownloadTask();
        task.name = BundleUtils2.getDirName(info);
        task.bundleInfo = info;
        task.type = 2;
        return task;
    }

    /** Runs the load of a stored bundle on the IO queue; the result is the task or its error. */
    private static Object load(DownloadTask task) throws Exception {
        final BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        MachBundleManager.getInstance().getTaskDispatcher().unloadGundam(task, new TaskListener() {
            @Override
            public void onSuccess(IoTask data) {
                result.add(data);
            }

            @Override
            public void onError(IoTask data, Exception exception) {
                result.add(exception);
            }
        });
        Object out = result.poll(10, TimeUnit.SECONDS);
        assertNotNull(out);
        return out;
    }

    private static DownloadTask download(BundleDownloader downloader, DownloadTask task, BlockingQueue<DownloadTask> done)
            throws Exception {
        downloader.enqueue(task, false);
        DownloadTask out = null;
        for (int i = 0; i < 200 && out == null; i++) {
            ShadowLooper.idleMainLooper();
            out = done.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(out);
        return out;
    }

    @Test
    public void downloadedBundleIsStoredThenLoadedFromDisk() throws Exception {
        BundleInfo info = new BundleInfo("card", "mach_pro_card", "3", serve("/card.zip", 200, zip(HashUtils.md5Text(CSS))));
        DownloadTask task = task(info);
        MachManager.getInstance().getDownloader().enqueue(task, false);
        DownloadTask stored = null;
        for (int i = 0; i < 200 && stored == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            stored = MPGundamStoreManager.getInstance().getBundle("card@3");
        }
        assertNotNull(stored);
        String path = MPGundamStoreManager.getInstance().getBundlePath() + File.separator + "card" + File.separator + "card@3";
        assertEquals(path, stored.path);
        assertTrue(new File(path, "meta.json").isFile());

        Object loaded = load(task);
        LoadBundleTask loadTask = (LoadBundleTask) loaded;
        assertArrayEquals(QBC, loadTask.getBundle().cache.getData());
        assertTrue(loadTask.getBundle().cache.getExtras().containsKey("title"));
        assertEquals("card", loadTask.getBundle().cache.getBundleId());
    }

    @Test
    public void corruptDownloadsAndBundlesFailWithTheirCodes() throws Exception {
        final BlockingQueue<DownloadTask> failed = new ArrayBlockingQueue<>(4);
        BundleDownloader downloader = new BundleDownloader(RuntimeEnvironment.getApplication(),
                MachBundleManager.getInstance().getTaskDispatcher(), new DownloadCallback() {
                    @Override
                    public void onFailure(DownloadTask task) {
                        failed.add(task);
                    }

                    @Override
                    public void onSuccess(DownloadTask task) {
                        failed.add(task);
                    }
                });
        BundleInfo notZip = new BundleInfo("list", "list", "1", serve("/list.zip", 200, "not a zip".getBytes(StandardCharsets.UTF_8)));
        assertEquals(18004, download(downloader, task(notZip), failed).exception.getCode());
        BundleInfo missing = new BundleInfo("list", "list", "2", serve("/none.zip", 404, "gone".getBytes(StandardCharsets.UTF_8)));
        assertEquals(404, download(downloader, task(missing), failed).exception.getCode());

        BundleInfo badCss = new BundleInfo("feed", "mach_pro_feed", "1", serve("/feed.zip", 200, zip("0123")));
        DownloadTask stored = download(downloader, task(badCss), failed);
        assertEquals(null, stored.exception);
        Object loaded = load(task(badCss));
        assertEquals(17907, ((CacheException) loaded).getCode());
        assertFalse(new File(stored.path).exists());
    }
}
