/*
 * Exercises the downloader end to end against local HTTP servers inside a Robolectric sandbox.
 * Each test runs the common app start and initialises the shared downloader holder with a default
 * config. It then hands the holder download requests and checks the file on disk, the headers the
 * server recorded, or the failure given to the callback. The first test seeds a partial .tmp file
 * in the storage cache directory so there is something to resume. The last test drives the
 * download client directly to check that cancelling by id breaks an open response stream.
 */
package com.sankuai.meituan.retrofit2.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sun.net.httpserver.HttpServer;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** A breakpoint download resumes with Range and completes the file. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class DownloaderTest {

    @Test
    public void resumesWithRangeAndCompletesTheFile() throws Exception {
        // Every test here calls the shared app start itself, before the app's storage or the
        // downloader is touched.
        CommonAppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer().replyRange("/file.bin", "0123456789abcdef")) {
            File target = new File(app.getFilesDir(), "file.bin");
            // The test relies on this cache entry being where the downloader looks for .tmp parts;
            // mkdirs covers a fresh sandbox where the directory does not exist yet.
            File dir = CIPStorageCenter.requestFilePath(app, "mtplatform", "retrofit_download", StorageEntry.CACHE);
            dir.mkdirs();
            // Five bytes are already saved, so the expected resume point is byte 5 and the request
            // should carry bytes=5-.
            Files.write(new File(dir, "file.bin.tmp").toPath(), "01234".getBytes(StandardCharsets.UTF_8));

            // The holder is initialised before getInstance is used for onDownload.
            DownloaderHolder.init(new DownloadConfig.Builder(app).build());
            final AtomicReference<DownloadInfo> done = new AtomicReference<>();
            // Both onSuccess and onFailure release this one-count latch, so the wait ends either
            // way. A failure leaves done null, and the downloadedLength check then throws instead
            // of hanging.
            final CountDownLatch latch = new CountDownLatch(1);
            DownloaderHolder.getInstance().onDownload(new DownloadRequest(server.url("/file.bin"), target, true), new DownloadCallback() {
                @Override
                public void onSuccess(DownloadInfo info) {
                    done.set(info);
                    latch.countDown();
                }

                @Override
                public void onFailure(DownloadInfo info) {
                    latch.countDown();
                }
            });
            // The wait is bounded at ten seconds; false means neither callback ran.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            // The first recorded request must ask for everything from byte 5 on, which is the
            // length of the seeded part.
            assertEquals("bytes=5-", server.receivedHeaders.get(0).getFirst("Range"));
            assertEquals("0123456789abcdef", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
            // Only this transfer is counted: the file ends with 16 bytes, the seeded part held 5,
            // and 16 minus 5 gives 11.
            assertEquals(11, done.get().downloadedLength);

            // A server that ignores the Range answers 200 with the whole file, which replaces the saved part.
            server.reply("/whole.bin", 200, "application/octet-stream", "0123456789abcdef");
            // The same 5-byte part is seeded, but this path answers a plain 200. The callback is
            // null, and the next read counts on the download being done when onDownload returns.
            File whole = new File(app.getFilesDir(), "whole.bin");
            Files.write(new File(dir, "whole.bin.tmp").toPath(), "01234".getBytes(StandardCharsets.UTF_8));
            DownloaderHolder.getInstance().onDownload(new DownloadRequest(server.url("/whole.bin"), whole, true), null);
            // Appending the 200 body to the saved part would give 5 plus 16, 21 bytes; the file
            // must equal the 16-byte body alone.
            assertEquals("0123456789abcdef", new String(Files.readAllBytes(whole.toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aRequestWithDownloadsGloballyOffIsRefused() {
        CommonAppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        DownloaderHolder.init(new DownloadConfig.Builder(app).build());
        // No server is started for this port; the test only checks the refusal code.
        DownloadRequest request = new DownloadRequest("http://127.0.0.1:9/off.bin", new File(app.getFilesDir(), "off.bin"), false);
        request.networkType = NetworkTypes.GLOBAL_OFF;
        final AtomicReference<DownloadInfo> failed = new AtomicReference<>();
        DownloaderHolder.getInstance().onDownload(request, new DownloadCallback() {
            @Override
            public void onSuccess(DownloadInfo info) {
            }

            @Override
            public void onFailure(DownloadInfo info) {
                failed.set(info);
            }
        });
        // failed is read right after onDownload returns, so the test counts on onFailure having
        // run by then; otherwise get() is null and this line throws.
        assertEquals(-101, failed.get().error.getCode());
    }

    @Test
    public void aDownloadCutOffMidwayIsFetchedAgainOnTheNextRequest() throws Exception {
        CommonAppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts answers so the first exchange can be told apart from every later one.
        final AtomicInteger served = new AtomicInteger();
        server.createContext("/cut.bin", exchange -> {
            // The first answer promises 10 bytes and ends after 5; the next one sends them all.
            exchange.sendResponseHeaders(200, 10);
            OutputStream os = exchange.getResponseBody();
            // getAndIncrement returns 0 only for the first exchange, which sends 5 of the promised
            // 10 bytes before the exchange is closed.
            os.write((served.getAndIncrement() == 0 ? "01234" : "0123456789").getBytes(StandardCharsets.UTF_8));
            os.flush();
            exchange.close();
        });
        server.start();
        try {
            DownloaderHolder.init(new DownloadConfig.Builder(app).build());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cut.bin";
            File target = new File(app.getFilesDir(), "cut.bin");
            // The two requests run one after the other on the same target; the second must replace
            // what the cut first transfer left, so the file ends with all ten bytes.
            DownloaderHolder.getInstance().onDownload(new DownloadRequest(url, target, false), null);
            DownloaderHolder.getInstance().onDownload(new DownloadRequest(url, target, false), null);
            assertEquals("0123456789", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stopping with no delay in finally keeps the server thread from outliving the test,
            // even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void cancellingARunningDownloadStopsItsTransfer() throws Exception {
        CommonAppStart.start();
        try (LocalServer server = new LocalServer().replyHeld("/held.bin", "application/octet-stream", "01234")) {
            RetrofitDownloadClient client = new RetrofitDownloadClient("defaultokhttp", null);
            // 7 is the id the call runs under; cancel is later addressed by the same id.
            Response<ResponseBody> response = client.execute(7, new Request.Builder().url(server.url("/held.bin")).streaming(true).build());
            // The stream is taken before cancelling, so the read loop below works on the transfer
            // that is cancelled.
            InputStream in = response.body().source();
            assertTrue(client.cancel(7));
            // Reading to the end must throw an IOException; reaching -1 normally would mean the
            // transfer went on after the cancel.
            assertThrows(java.io.IOException.class, () -> {
                while (in.read(new byte[64]) != -1) {
                }
            });
        }
    }
}
