/*
 * Starts MTCInitManager against a DeliveryServer that publishes a zipped base-library bundle for
 * the mtc group. The base loader reports itself unavailable and supplies fixed identity values.
 * ServerSetting's system property is pointed at the server before DynLoader.init, and a callback
 * is registered before initialize. The test waits for that callback to report error status 2, then
 * polls for the unzipped base library and checks the stored version record. tearDown clears the
 * property and closes the server, so later tests are not redirected.
 */
package com.meituan.android.mtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.mtc.callback.MTCInitCallback;
import com.meituan.met.mercury.standin.DeliveryServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTCInitTest {

    /**
     * Held in a field so that tearDown can close it even when an assertion fails.
     */
    private DeliveryServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        if (server != null) {
            server.close();
        }
    }

    /**
     * Builds an in-memory zip with a manifest and a script named after publishVersion. fileSize
     * uses String.length, which equals the UTF-8 byte count only for ASCII text; for example "var
     * base = 1;" gives 13 on both counts.
     */
    private static byte[] bundle(String baseJs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("mtcbundle/mtc_base.json"));
            zip.write(("{\"publishVersion\":\"1.0.0\",\"fileSize\":" + baseJs.length() + "}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("mtcbundle/mtc_base_1.0.0.js"));
            zip.write(baseJs.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void startDeliversTheBaseLibraryAndReportsTheMissingNativeStage() throws Exception {
        // The runtime keeps the first context it is given (one per process in the app).
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        android.content.Context app = AppContextHolder.getInstance().getContext();
        server = new DeliveryServer();
        // Publishes the bundle as name mtcbundle, version 1.0.0, in group mtc; stage 1 later
        // expects this version's files on disk.
        server.publish("mtc", "mtcbundle", "1.0.0", "mtcbundle.zip", bundle("var base = 1;"));
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        DynLoader.init(app, null);

        CompletableFuture<String> outcome = new CompletableFuture<>();
        // Registered before initialize, so an outcome reported during initialisation is not
        // missed. Success and error both complete one future, and an error becomes "error" plus
        // its status.
        MTCInitManager.addInitCallback(new MTCInitCallback() {
            @Override
            public void onSuccess() {
                outcome.complete("success");
            }

            @Override
            public void onError(int status, String errorMsg) {
                outcome.complete("error " + status);
            }
        });
        // Fixed answers for the loader: unavailable, empty user id and channel, a set uuid and app
        // id.
        MTCInitManager.initialize(app, new MTCInitManager.MTCBaseLoader() {
            @Override
            protected boolean isAvailable() {
                return false;
            }

            @Override
            protected String getUserId() {
                return "";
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
            protected int getMobileAppId() {
                return 713;
            }
        });

        // No libmtc.so on this machine: stage 2 (the native library) fails.
        assertEquals("error 2", outcome.get(10, TimeUnit.SECONDS));

        // Stage 1: the delivered bundle is unzipped, its version stored, the base library copied.
        File index = new File(app.getFilesDir(), "mtc/baselib/1.0.0/index.js");
        // Polls for up to 100 × 100 ms, about ten seconds, because the copied file may appear
        // after the error callback has already fired.
        for (int i = 0; i < 100 && !index.isFile(); i++) {
            Thread.sleep(100);
        }
        assertEquals("var base = 1;", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(app.getFilesDir(), "mtc/bundle/mtcbundle/mtc_base.json").isFile());
        // Reads the record kept under key mtcbundle in storage mtc_dd_local_version. Only the
        // 1.0.0_ prefix is pinned, and the stored value is the assertion message, so a failure
        // shows what was written.
        String stored = CIPStorageCenter.instance(app, "mtc_dd_local_version", 1).getString("mtcbundle", null);
        assertTrue(stored, stored != null && stored.startsWith("1.0.0_"));
    }
}
