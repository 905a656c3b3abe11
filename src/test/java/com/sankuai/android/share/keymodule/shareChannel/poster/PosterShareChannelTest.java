/*
 * Runs a POSTER share on a plain activity with a bean whose fourth string is an image URL on a
 * loopback HttpServer. save starts the share, answers the storage permission request on the
 * fragment tagged "permissionFraTag" with a grant, and polls until the callback reports. The test
 * gives the gallery's image row 1 an in-memory stream, then checks for COMPLETE, an insert into
 * the external images table and bytes written to that stream.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ShareUtils;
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

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The poster channel asks for storage access; once it is given, a poster is drawn from the bean's image and saved. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (instrumentedPackages sets it apart): the privacy guard keeps the grant for the process.
@Config(application = Application.class, instrumentedPackages = "com.meituan.android.privacy")
public class PosterShareChannelTest {
    /**
     * The PNG bytes served for /shot.png.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==");
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /shot.png is routed, and it always answers 200 with the PNG.
        server.createContext("/shot.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<ShareCallback.ShareStatus> save(Activity activity, String path) throws Exception {
        List<ShareCallback.ShareStatus> results = new ArrayList<>();
        // The fourth string is the image URL, built from the server's port and the given path.
        ShareBaseBean bean = new ShareBaseBean("Title", "https://a.example/p", "https://a.example/p",
                "http://127.0.0.1:" + server.getAddress().getPort() + path);
        // The lambda records each status.
        ShareUtils.share(activity, ShareChannel.POSTER, bean, (type, status) -> results.add(status));
        // Idling commits the permission fragment so it can be found by tag.
        ShadowLooper.idleMainLooper();
        // The user allows the system's storage request that the privacy guard's page makes.
        activity.getFragmentManager().findFragmentByTag("permissionFraTag").onRequestPermissionsResult(1001,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Up to about five seconds (250 × 20 ms) for the download, drawing and saving to report.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return results;
    }

    @Test
    public void grantedPosterIsDrawnAndSavedToTheGallery() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The gallery's first row takes the bytes in memory (no file descriptor to close).
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Robolectric hands this stream to whoever opens image row 1 under EXTERNAL_CONTENT_URI,
        // so the saved bytes can be measured.
        Shadows.shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        assertEquals(ShareCallback.ShareStatus.COMPLETE, save(activity, "/shot.png").get(0));
        // The first insert targets the external images table, which the registered row belongs to.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Shadows.shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        // A non-empty stream means the encoded poster was written to the row.
        assertTrue(gallery.size() > 0);
    }
}
