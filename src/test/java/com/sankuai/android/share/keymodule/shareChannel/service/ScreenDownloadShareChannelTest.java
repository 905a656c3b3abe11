/*
 * Drives ScreenDownloadShareChannel's permission-result path against a local HTTP server that
 * serves one fixed PNG. It checks the status the callback reports, the latest toast text and what
 * reaches the content resolver. Each test builds an activity, and save() calls onPermissionResult
 * with request code 1, then polls the main looper until the callback fires. The server starts
 * before each test on a free port and stops after it, so each image url is built from the port the
 * server was given.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.provider.MediaStore;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Screenshot download, once storage access is given: the image is fetched and saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenDownloadShareChannelTest {
    /**
     * Bytes served as the screenshot; the test checks only that some bytes reach the gallery
     * stream, not what they are.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==");
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port; save() reads the chosen one back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; any other path, such as /missing.png, gets the server's
        // default 404 answer, which the failure test relies on.
        server.createContext("/shot.png", exchange -> {
            // Passing the exact length sends the body with a fixed Content-Length instead of
            // chunked.
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    /**
     * A null path gives the bean an empty image url in place of a server url. The wait polls up to
     * 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each round so results
     * posted there can arrive. On timeout the list comes back empty, and get(0) in the caller
     * throws.
     */
    private List<ShareCallback.ShareStatus> save(Activity activity, String path) throws Exception {
        List<ShareCallback.ShareStatus> results = new ArrayList<>();
        ShareBaseBean bean = new ShareBaseBean("Title", "https://a.example/p", "https://a.example/p",
                path == null ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + path);
        ScreenDownloadShareChannel.onPermissionResult(new ScreenDownloadShareChannel(), bean, activity,
                ShareChannel.SCREENSHOT_DOWNLOAD, (type, status) -> results.add(status), activity, 1);
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return results;
    }

    @Test
    public void grantedDownloadSavesTheImageToTheGallery() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The gallery's first row takes the bytes in memory (no file descriptor to close).
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        Shadows.shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        assertEquals(ShareCallback.ShareStatus.COMPLETE, save(activity, "/shot.png").get(0));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The insert went to the external images table, the same table whose row 1 was given the
        // in-memory stream above.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Shadows.shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void anImageThatCannotBeFetchedFailsTheSave() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server answers this unmapped path with 404, so the image fetch fails.
        assertEquals(ShareCallback.ShareStatus.FAILED, save(activity, "/missing.png").get(0));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // Without an image url the save fails at once instead of leaving the caller waiting.
        assertEquals(ShareCallback.ShareStatus.FAILED, save(activity, null).get(0));
    }
}
