/*
 * Runs the cvlog monitor against a JDK HttpServer on a loopback port. /cvlog/config records each
 * query string and replies with the test's config JSON; /cvlog/image records each upload body and
 * replies ok. The server's base URL is placed in the system property named by
 * ServerSetting.PROPERTY. The monitor, obtained through getInstance, is stopped before and after
 * every test so state from earlier runs cannot carry over. Each test starts the monitor with
 * UploadParams, waits for the config request, then feeds 16x8 frames about every 50 ms and watches
 * for an upload.
 */
package com.meituan.android.edfu.cvlog.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The cvlog upload: settings from the server, preview frames sampled under them, JPEGs posted back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CvlogUploadTest {
    private HttpServer server;
    /**
     * Blocking queues hand data from the server's handler thread to the test thread, which polls
     * them with timeouts.
     */
    private final BlockingQueue<String> configQueries = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    /**
     * Volatile because the server thread reads it while the test thread assigns it.
     */
    private volatile String config;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; the real port is read back for the property
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cvlog/config", exchange -> {
            configQueries.add(exchange.getRequestURI().getQuery());
            answer(exchange, config);
        });
        server.createContext("/cvlog/image", exchange -> {
            uploads.add(read(exchange.getRequestBody()));
            answer(exchange, "{\"message\":\"ok\"}");
        });
        server.start();
        // The property must be set before the monitor starts, so its config request goes to this
        // server.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        CvlogMonitor.getInstance(RuntimeEnvironment.getApplication()).stop();
    }

    @After
    public void stopServer() {
        CvlogMonitor.getInstance(RuntimeEnvironment.getApplication()).stop();
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    @Test
    public void framesAreSampledAndUploadedAsScaledJpeg() throws Exception {
        // Upload is on; maxframe 1 allows a single upload, and imagewidth 8 asks for half the 16
        // px frame width.
        config = "{\"result\":{\"upload\":true,\"timeout\":1,\"interval\":1,\"maxframe\":1,"
                + "\"imagewidth\":8,\"imagequality\":90}}";
        CvlogMonitor monitor = startMonitor(new UploadParams.Builder().setProjectId("p1").useMbarGroup().build());
        // The config query carries project_id, and useMbarGroup adds group_id=mbar.
        assertEquals("project_id=p1&group_id=mbar", configQueries.poll(5, TimeUnit.SECONDS));

        String body = feedFramesUntilUpload(monitor, 4000);
        assertNotNull("no frame was uploaded", body);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        assertEquals("p1", request.get("project_id").getAsString());
        assertEquals("mbar", request.get("group_id").getAsString());
        // The uploaded session id must end with "_" plus the second underscore-separated segment
        // of the monitor's own mSessionId.
        assertTrue(request.get("session_id").getAsString().endsWith("_" + monitor.mSessionId.split("_")[1]));
        // Content is Base64 without line wrapping and decodes to a JPEG.
        byte[] jpeg = Base64.decode(request.get("content").getAsString(), Base64.NO_WRAP);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // 16 px frames, 8 px wanted: sampled down by 2.
        assertEquals(8, uploaded.getWidth());

        // maxframe 1: later frames stay on the device.
        assertNull(feedFramesUntilUpload(monitor, 1500));
    }

    @Test
    public void nothingIsUploadedWhenTheServerTurnsUploadOffOrTheAppDisablesIt() throws Exception {
        // Two cases: first the server answers upload false, then the server allows uploads but the
        // app's disableUpload flag forbids them. In both cases the config is still fetched, yet
        // 1.5 s of frames produce no upload.
        config = "{\"result\":{\"upload\":false,\"timeout\":1}}";
        CvlogMonitor monitor = startMonitor(new UploadParams.Builder().setProjectId("p2").build());
        assertNotNull(configQueries.poll(5, TimeUnit.SECONDS));
        assertNull(feedFramesUntilUpload(monitor, 1500));
        // Stopping here makes the second start begin fresh.
        monitor.stop();

        config = "{\"result\":{\"upload\":true,\"timeout\":1}}";
        monitor = startMonitor(new UploadParams.Builder().setProjectId("p3").disableUpload().build());
        assertNotNull(configQueries.poll(5, TimeUnit.SECONDS));
        assertNull(feedFramesUntilUpload(monitor, 1500));
    }

    private static CvlogMonitor startMonitor(UploadParams params) {
        CvlogMonitor monitor = CvlogMonitor.getInstance(RuntimeEnvironment.getApplication());
        monitor.start(params);
        // The session id is generated after start, the order both tests follow; the first test
        // reads it back through mSessionId.
        monitor.generateSessionId();
        return monitor;
    }

    /** Feeds a 16x8 RGB preview frame every 50 ms; returns the first upload's body, or null. */
    private String feedFramesUntilUpload(CvlogMonitor monitor, long millis) throws InterruptedException {
        // Each pass feeds one frame, then blocks up to 50 ms on the upload queue. A 4000 ms window
        // therefore feeds about 80 frames.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            RawImage frame = new RawImage();
            frame.m_nImgWidth = 16;
            frame.m_nImgHeight = 8;
            frame.m_nStride = 16;
            frame.m_imageFormat = 3;
            // 16*8*3 = 384 bytes, all zero.
            frame.m_jDataObj = new byte[16 * 8 * 3];
            monitor.onPreviewFrame(frame);
            String body = uploads.poll(50, TimeUnit.MILLISECONDS);
            if (body != null) {
                return body;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The content length is the UTF-8 byte count, so multibyte characters in the config are
        // sent in full.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops at end of stream, when read returns -1; read returns 0 only for a zero-length
        // request, which this 4096-byte buffer never makes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
