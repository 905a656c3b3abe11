/*
 * Checks that IrmoResDownloader treats both an empty 200 answer and a 404 answer from a
 * LocalServer as failures. In each case the listener gets onFailure with no file, and DslFileCache
 * holds nothing for the URL. download() blocks on a latch that either listener method releases.
 */
package com.sankuai.waimai.irmo.render.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import androidx.annotation.NonNull;


import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.waimai.irmo.render.cache.DslFileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The irmo app-start tests' own sandbox (instrumentedPackages sets it apart): the launch tasks run
// once in it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.irmo.resource")
public class DslDownloadTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        CommonAppStart.start();
        server = new LocalServer()
                .reply("/effect/empty.json", 200, "application/json", "")
                .reply("/effect/missing.json", 404, "text/plain", "no");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static final class Result implements IrmoResDownloader.DownloadListener {
        /**
         * Counted down by whichever callback comes first, and the fields are read only after the
         * wait.
         */
        final CountDownLatch done = new CountDownLatch(1);
        File file;
        boolean failed;

        @Override
        public void onSuccess(@NonNull File f) {
            file = f;
            done.countDown();
        }

        @Override
        public void onFailure() {
            failed = true;
            done.countDown();
        }
    }

    private static Result download(IrmoResDownloader downloader, String url) throws Exception {
        Result result = new Result();
        downloader.download(url, result);
        // The wait returns after 10 seconds even with no callback, which leaves failed false, so
        // the assertion below fails and names the path.
        result.done.await(10, TimeUnit.SECONDS);
        return result;
    }

    @Test
    public void emptyOrFailedAnswersFailAndCacheNothing() throws Exception {
        IrmoResDownloader downloader = new IrmoResDownloader();
        for (String path : new String[] {"/effect/empty.json", "/effect/missing.json"}) {
            Result result = download(downloader, server.url(path));
            // The path is the assertion message, so a failure shows which of the two answers did
            // not fail.
            assertEquals(path, true, result.failed);
            assertNull(result.file);
            // A fresh DslFileCache for the same URL must report that nothing is cached.
            assertFalse(DslFileCache.create(server.url(path)).isCached());
        }
    }
}
