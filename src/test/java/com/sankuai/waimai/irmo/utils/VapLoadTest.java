/*
 * Checks that VapLoadTaskBuilder folds several VAP video loads into one Boolean that is true only
 * when every video is available. A LocalServer serves one video and answers 404 for another. Each
 * setUp binds the application to ContextSingleton and builds a fresh server, which tearDown
 * closes. The server's received list counts requests, which is how the test tells a download apart
 * from a local file or a cache hit.
 */
package com.sankuai.waimai.irmo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.waimai.irmo.mach.vap.VapAnimConfig;
import com.sankuai.waimai.irmo.mach.vap.VapAnimLoadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VapLoadTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        // Only these two paths get replies; /vap/unused.mp4 has none, and the later count of one
        // request shows it is never asked for.
        server = new LocalServer()
                .reply("/vap/top.mp4", 200, "video/mp4", "top-video")
                .reply("/vap/missing.mp4", 404, "text/plain", "no");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static VapAnimConfig config(String url, String localPath) {
        VapAnimConfig config = new VapAnimConfig();
        config.url = url;
        config.localPath = localPath;
        return config;
    }

    @Test
    public void allVideosLoadedGiveTrueAnyMissingGivesFalse() throws Exception {
        // A one-byte file in the cache dir serves as the video already on disk; the config naming
        // it must not cause a request to its URL.
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.mp4");
        Files.write(local.toPath(), new byte[]{1});
        final List<File> loaded = new ArrayList<>();
        VapAnimLoadManager.LoadListener listener = new VapAnimLoadManager.LoadListener() {
            @Override
            public void onSuccess(@NonNull File file) {
                loaded.add(file);
            }

            @Override
            public void onFailed() {
            }
        };
        // a local file needs no download; the other video is fetched into the resource cache
        Boolean all = new VapLoadTaskBuilder()
                .loadVapAnim(config(server.url("/vap/unused.mp4"), local.getPath()), listener)
                .loadVapAnim(config(server.url("/vap/top.mp4"), null), listener)
                .build().timeout(10, TimeUnit.SECONDS).toBlocking().single();
        // The combined result is read with toBlocking().single(); the 10 second timeout bounds the
        // wait on the download.
        assertEquals(true, all);
        // Only the downloaded video reaches onSuccess; the local file is not handed to the
        // listener, so the list holds one file whose bytes are the served text.
        assertEquals(1, loaded.size());
        assertEquals("top-video", new String(Files.readAllBytes(loaded.get(0).toPath()), StandardCharsets.UTF_8));
        // So far only top.mp4 has been requested.
        assertEquals(1, server.received.size());

        // one missing video, an empty url or no config make the whole load false
        assertEquals(false, new VapLoadTaskBuilder().loadUrl(server.url("/vap/top.mp4"))
                .loadUrl(server.url("/vap/missing.mp4"))
                .build().timeout(10, TimeUnit.SECONDS).toBlocking().single());
        // An empty URL and a null config both give false without contacting the server; the count
        // then rises only by the missing.mp4 request, from 1 to 2, so top.mp4 came from the
        // resource cache.
        assertEquals(false, new VapLoadTaskBuilder().loadUrl("").build().toBlocking().single());
        assertEquals(false, new VapLoadTaskBuilder().loadVapAnim(null, null).build().toBlocking().single());
        // the cached video was not fetched again
        assertEquals(2, server.received.size());
    }
}
