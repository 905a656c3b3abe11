/*
 * Checks pre-download end to end against a local HTTP server. The test saves a bundle config that
 * lists "home", tagged pre-download, and "lazy", untagged; both point at the server. It also
 * plants a stray directory under the bundle root, then asks for both bundles to be pre-downloaded.
 * It polls for home's stored file and expects it to hold exactly the server's body. It also
 * expects that only /home.zip was requested, no lazy directory exists, the stray directory is
 * gone, and the home record is reported ready.
 */
package com.sankuai.waimai.machpro.predownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sankuai.waimai.mach.MachAppStart;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.mach.manager_new.download.BundleDirs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MachPro pre-download, from the app's start: the registry's "mach" pre-download service fetches the configured bundles that allow it from a
 * local delivery server into root/machId/version.bundle and drops bundles no longer configured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = MachAppStart.SANDBOX)
public class MachPreDownloadTest {

    @Test
    public void preDownloadStoresTheConfiguredBundles() throws Exception {
        MachAppStart.start();
        final List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port; base is built afterwards from the bound
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with a body that names the path, so /home.zip gives "bundle
        // /home.zip" and the stored file shows which URL it came from. Each path is also recorded
        // so the requests can be checked.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = ("bundle " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Only home carries the pre-download tag. Lazy is configured too but is expected to be
            // skipped.
            MachBundleManager.getInstance().getConfig().saveBundleConfigRecord("{\"bundles\":["
                    + "{\"name\":\"home\",\"mach_id\":\"home\",\"version\":\"2\",\"url\":\"" + base + "/home.zip\",\"tags\":\"pre-download\"},"
                    + "{\"name\":\"lazy\",\"mach_id\":\"lazy\",\"version\":\"1\",\"url\":\"" + base + "/lazy.zip\"}]}");
            // A directory for a mach id that the config does not list; the run is expected to
            // delete it.
            File stale = new File(BundleDirs.getRoot(), "removed");
            // mkdirs returns false when the directory already exists, so the isDirectory check
            // keeps a leftover from an earlier run from failing the test.
            assertTrue(stale.mkdirs() || stale.isDirectory());

            MachAppStart.preDownload("home", "lazy");

            // The expected path follows root/machId/version.bundle, here with mach id home and
            // version 2.
            File stored = new File(BundleDirs.getRoot(), "home" + File.separator + "2.bundle");
            // Polls up to 100 times at 50 ms each, about 5 s, until the file exists and has
            // content.
            for (int i = 0; i < 100 && !(stored.isFile() && stored.length() > 0); i++) {
                Thread.sleep(50);
            }
            // An extra pause after the file appears leaves time for the cleanup checked below.
            Thread.sleep(100);
            assertEquals("bundle /home.zip", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
            assertEquals(Arrays.asList("/home.zip"), requests);
            assertFalse(new File(BundleDirs.getRoot(), "lazy").exists());
            assertFalse(stale.exists());
            // get(0) is the first local bundle record, expected here to be home.
            assertTrue(PreDownloadManager.getInstance().isLocalReady(
                    MachBundleManager.getInstance().getConfig().getBundleConfigRecord().getLocalBundle().get(0)));
        } finally {
            // stop(0) shuts the server down with no grace period, whether or not the assertions
            // passed.
            server.stop(0);
        }
    }
}
