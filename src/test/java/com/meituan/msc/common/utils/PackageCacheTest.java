/*
 * Writes package files to a temporary folder and checks that the two in-memory caches return the
 * same bytes after a preload. The base package manager is a singleton, so the test clears it,
 * preloads, and polls its preloading flag until the background load ends. Lookup paths are built
 * with DioFile for every assertion. The business cache preloads a main package with a requested
 * file set and is polled until both expected files appear.
 */
package com.meituan.msc.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/**
 * Package caches: after a preload, a package's files are served from memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates parent folders so nested names such as comps/view.js work, and returns the exact
     * bytes written for comparison with the cache.
     */
    private static byte[] write(File root, String name, String text) throws IOException {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    /**
     * Builds every lookup path the same way, through DioFile's getPath on the package root and the
     * relative name.
     */
    private static String path(File root, String name) {
        return new DioFile(root.getPath(), name).getPath();
    }

    @Test
    public void basePackageFilesComeFromMemoryAfterPreload() throws Exception {
        File root = folder.newFolder("base");
        byte[] frame = write(root, "pageframe.js", "frame();");
        byte[] view = write(root, "comps/view.js", "view();");
        // Written empty so the test can check that an empty file is not cached.
        write(root, "comps/text.js", "");
        // A base package has no app id; the local path points the preload at the temporary folder.
        PackageInfoWrapper info = new PackageInfoWrapper(null, PackageInfoWrapper.PACKAGE_TYPE_BASE, "base", "1.0.0");
        info.setLocalPath(root.getPath());

        BasePackageCacheManager manager = BasePackageCacheManager.getInstance();
        // Removes entries left in the shared singleton by earlier tests.
        manager.clearCache();
        manager.preloadPackage(info);
        // Waits up to about five seconds (500 rounds of 10 ms) for the background preload to
        // finish.
        for (int i = 0; i < 500 && manager.preloading; i++) {
            Thread.sleep(10);
        }

        assertFalse(manager.preloading);
        assertArrayEquals(frame, manager.getFile(path(root, "pageframe.js")));
        assertArrayEquals(view, manager.getFile(path(root, "comps/view.js")));
        // The same file under its archive name (".dio") is served too.
        assertArrayEquals(frame, manager.getFile(path(root, "pageframe.js").replace("/base/", "/base.dio/")));
        // An empty file is not kept.
        assertNull(manager.getFile(path(root, "comps/text.js")));
    }

    @Test
    public void mainPackagePageFilesComeFromMemoryAfterPreload() throws Exception {
        File root = folder.newFolder("main");
        byte[] page = write(root, "app-page.js", "page();");
        byte[] service = write(root, "app-service.js", "service();");
        // Main package of app 'app1'; only app-service.js is requested below, yet app-page.js is
        // expected in the cache too.
        PackageInfoWrapper info = new PackageInfoWrapper("app1", PackageInfoWrapper.PACKAGE_TYPE_MAIN, "main", "1.2.0");
        info.setLocalPath(root.getPath());

        BizPackageCache cache = new BizPackageCache();
        HashSet<String> files = new HashSet<>();
        files.add("app-service.js");
        cache.preload(info, files);
        String pagePath = path(root, "app-page.js");
        String servicePath = path(root, "app-service.js");
        // Polls up to about five seconds until both files are cached, since the preload runs in
        // the background.
        for (int i = 0; i < 500 && (cache.getCachedFile(pagePath) == null || cache.getCachedFile(servicePath) == null); i++) {
            Thread.sleep(10);
        }

        // The main package's page files join the requested ones.
        assertArrayEquals(page, cache.getCachedFile(pagePath));
        assertArrayEquals(service, cache.getCachedFile(servicePath));
    }
}
