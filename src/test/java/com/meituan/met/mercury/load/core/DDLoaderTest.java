/*
 * Exercises the resource loader registered under 'mtc' against a local delivery server: a
 * published bundle is fetched, stored on disk with its version, reused while the server has
 * nothing newer, and fetched again once a new version is published. setUp starts a fresh server,
 * puts its base url in the server property and initializes LoadManager with a fixed app id and
 * uuid; tearDown clears the property and closes the server. The load helper turns the callback API
 * into a blocking call. The second test checks which strategy falls back to the stored copy once
 * the server is gone.
 */
package com.meituan.met.mercury.load.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.meituan.android.common.ServerSetting;
import com.meituan.met.mercury.standin.DeliveryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DDLoaderTest {

    /**
     * A new server per test, so published resources and the download counter start empty each
     * time.
     */
    private DeliveryServer server;

    @Before
    public void setUp() throws Exception {
        server = new DeliveryServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        // Must run before any load; app id 713 and uuid 'uuid-1' are fixed, channel and user id
        // are empty strings.
        LoadManager.init(RuntimeEnvironment.getApplication(), new LoadConfig() {
            @Override
            protected int getMobileAppId() {
                return 713;
            }

            @Override
            protected String getUuid() {
                return "uuid-1";
            }

            @Override
            protected String getChannel() {
                return "";
            }

            @Override
            protected String getUserId() {
                return "";
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    /**
     * Blocks up to 10 seconds; onFail surfaces as an ExecutionException wrapping the loader's
     * exception, and a callback that never fires as a TimeoutException.
     */
    private static DDResource load(String name, DDLoadStrategy strategy) throws Exception {
        CompletableFuture<DDResource> result = new CompletableFuture<>();
        DDLoaderRegistry.getLoader("mtc").loadResource(name, strategy, null, new DDLoadCallback() {
            @Override
            public void onSuccess(DDResource resource) {
                result.complete(resource);
            }

            @Override
            public void onFail(Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void bundleIsDownloadedStoredWithItsVersionAndReusedUntilANewVersion() throws Exception {
        server.publish("mtc", "mtcbundle", "1.0.0", "mtcbundle.zip", "v1".getBytes(StandardCharsets.UTF_8));

        // Nothing is stored yet, so NET_FIRST downloads and reports the result as coming from the
        // network.
        DDResource first = load("mtcbundle", DDLoadStrategy.NET_FIRST);
        assertTrue(first.isFromNet());
        assertEquals("1.0.0", first.getVersion());
        assertEquals("v1", new String(Files.readAllBytes(new File(first.getLocalPath()).toPath()), StandardCharsets.UTF_8));

        // The server still has 1.0.0, so the stored file is returned from the same path and the
        // download count stays at 1.
        DDResource second = load("mtcbundle", DDLoadStrategy.NET_FIRST);
        assertFalse(second.isFromNet());
        assertEquals(first.getLocalPath(), second.getLocalPath());
        assertEquals(1, server.downloads.get());

        server.publish("mtc", "mtcbundle", "1.0.1", "mtcbundle.zip", "v2".getBytes(StandardCharsets.UTF_8));
        // After version 1.0.1 is published, NET_ONLY fetches it while the 1.0.0 copy stays, giving
        // two local resources for the name.
        DDResource third = load("mtcbundle", DDLoadStrategy.NET_ONLY);
        assertTrue(third.isFromNet());
        assertEquals("1.0.1", third.getVersion());
        assertEquals(2, DDLoaderRegistry.getLoader("mtc").getLocalResources(RuntimeEnvironment.getApplication(), "mtcbundle").size());
    }

    @Test
    public void unreachableServerFallsBackToTheStoredCopyOnlyForNetFirst() throws Exception {
        server.publish("mtc", "fonts", "2", "fonts.zip", "f".getBytes(StandardCharsets.UTF_8));
        load("fonts", DDLoadStrategy.NET_FIRST);
        // From here every request fails, while the file from the first load stays on disk.
        server.close();

        // NET_FIRST falls back to the stored version '2'.
        assertEquals("2", load("fonts", DDLoadStrategy.NET_FIRST).getVersion());
        try {
            // NET_ONLY has no fallback: its failure is a DDLoadException naming the resource.
            load("fonts", DDLoadStrategy.NET_ONLY);
            throw new AssertionError("NET_ONLY must fail without the server");
        } catch (java.util.concurrent.ExecutionException e) {
            assertTrue(e.getCause() instanceof DDLoadException);
            assertEquals("fonts", ((DDLoadException) e.getCause()).getResourceName());
        }
    }
}
