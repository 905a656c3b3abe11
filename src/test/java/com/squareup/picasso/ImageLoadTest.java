/*
 * Drives image loading against a local HTTP server. The server returns one small PNG under two
 * paths and a 404 for a third. The test first loads through the app's ImageLoader into a view and
 * expects a PicassoBitmapDrawable. It then loads /a.png through Picasso three times, expecting
 * NETWORK, then MEMORY, then DISK after the memory cache is cleared, with the server hit only
 * once. Last, a load of the missing path is expected to show the error drawable rather than a
 * bitmap. Results arrive through the main looper, so each wait idles it between short sleeps.
 */
package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.mtimageloader.config.ImageRequest;
import com.sankuai.meituan.mtimageloader.loader.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

// The irmo app-start tests' own sandbox (instrumentedPackages sets it apart): the launch tasks run
// once in it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.irmo.resource")
public class ImageLoadTest {
    private HttpServer server;
    /**
     * Counts only /a.png requests, which lets the cache steps check that the network was used just
     * once.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void setUp() throws Exception {
        // Builds an 8 by 6 PNG, a small decodable body shared by both image paths.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CommonAppStart.start();
        server.createContext("/b.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The same body as /b.png, but each request here increments hits.
        server.createContext("/a.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.png", exchange -> {
            // A length of -1 tells HttpServer to send no body, so the client gets a bare 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Idles the main looper and sleeps 10 ms, up to 500 rounds, until results holds count entries.
     * Count is a running total, not a number of new entries. The final assert reports the actual
     * size if the count is never reached.
     */
    private static void await(List<?> results, int count) throws InterruptedException {
        for (int n = 0; n < 500 && results.size() < count; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void loadsCachesTransformsAndShowsErrorDrawable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Object> results = new ArrayList<>();
        // through the loader the app's start set up: fetched into the view
        ImageView loaded = new ImageView(app);
        ImageLoader.newBuilder().setContext(app).setUrl(base + "/b.png").setLoadCallback(new ImageRequest.LoadCallback() {
            @Override
            public void onFail() {
                results.add(false);
            }

            @Override
            public void onSuccess() {
                results.add(true);
            }
        }).into(loaded);
        await(results, 1);
        // remove(0) empties the list, so the Picasso steps below count from zero and their awaits
        // of 2, 4 and 6 are totals.
        assertEquals(true, results.remove(0));
        assertTrue(loaded.getDrawable() instanceof PicassoBitmapDrawable);
        // Each success adds two entries, the drawable and then its source. The source of the n-th
        // load therefore sits at index 2n-1: 1, 3 and 5 below.
        SimpleDrawableTarget target = new SimpleDrawableTarget() {
            @Override
            public void onResourceReady(PicassoDrawable resource, Picasso.LoadedFrom from) {
                results.add(resource);
                results.add(from);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                results.add(errorDrawable);
            }
        };
        // Ignores its input and returns a 3 by 3 bitmap, so a width of 3 proves the transformation
        // ran. Its key becomes part of the cache key, which lets the second load find the
        // transformed result in memory.
        Transformation square = new Transformation() {
            @Override
            public Bitmap transform(Bitmap input) {
                return Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
            }

            @Override
            public String key() {
                return "square";
            }
        };
        // first load: fetched from the server and transformed
        Picasso.with(app).load(base + "/a.png").transform(square).into(target);
        await(results, 2);
        assertEquals(Picasso.LoadedFrom.NETWORK, results.get(1));
        // The source image is 8 wide, so a width of 3 can only come from the transformation.
        assertEquals(3, ((PicassoBitmapDrawable) results.get(0)).getBitmap().getWidth());
        // second load: from the memory cache, no new request
        Picasso.with(app).load(base + "/a.png").transform(square).into(target);
        await(results, 4);
        assertEquals(Picasso.LoadedFrom.MEMORY, results.get(3));
        // memory cleared: from the disk cache, still no new request
        Picasso.with(app).clearMemoryCache();
        // This load omits the transformation, and DISK is still expected with no new server hit.
        Picasso.with(app).load(base + "/a.png").into(target);
        await(results, 6);
        assertEquals(Picasso.LoadedFrom.DISK, results.get(5));
        // One hit across three loads of /a.png: only the first load reached the network.
        assertEquals(1, hits.get());
        // a missing URL shows the error drawable in the view
        ImageView view = new ImageView(app);
        Picasso.with(app).load(base + "/missing.png").error(android.R.drawable.ic_delete).into(view);
        // The error result goes straight into the view rather than to a callback, so this loop
        // polls the view instead of calling await.
        for (int n = 0; n < 500 && view.getDrawable() == null; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
        // A drawable that is not a PicassoBitmapDrawable shows the view holds the error resource
        // rather than a decoded image.
        assertTrue(!(view.getDrawable() instanceof PicassoBitmapDrawable));
    }
}
