/*
 * Checks DynLoader's init callbacks and when it counts a native library as available. A library
 * counts only once a file named lib plus its name plus .so sits in the app's private "dynlib"
 * directory. toggle turns the asynchronous toggleDownload into a blocking call that returns which
 * callback fired.
 */
package com.meituan.android.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynLoaderTest {

    /**
     * Waits up to 5 seconds for either callback. The list is a CopyOnWriteArrayList because the
     * callback may run on another thread. Asserting on await makes a hang fail clearly instead of
     * surfacing as an index error.
     */
    private static String toggle(String lib) throws Exception {
        final List<String> result = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        DynLoader.toggleDownload(new DynDownloadCallback() {
            @Override
            public void onDynDownloadSuccess() {
                result.add("success");
                done.countDown();
            }

            @Override
            public void onDynDownloadFailure() {
                result.add("failure");
                done.countDown();
            }
        }, new DynDownloadConfig.Builder().setLibNames(Collections.singletonList(lib)).build(), false);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get(0);
    }

    @Test
    public void librariesCountOnlyOnceDeliveredAndInitCallbacksWaitForInit() throws Exception {
        final List<String> inits = new CopyOnWriteArrayList<>();
        // "early" is registered before init and runs during it. "late" is registered after init
        // and runs at once, so both appear in order with no waiting.
        DynLoader.registerInitCallback("early", () -> inits.add("early"));
        Application app = RuntimeEnvironment.getApplication();
        DynLoader.init(app, null);
        DynLoader.registerInitCallback("late", () -> inits.add("late"));
        assertEquals(List.of("early", "late"), inits);

        assertFalse(DynLoader.available("fake", DynLoader.TYPE_SO));
        assertEquals("failure", toggle("fake"));

        // getDir creates the private dynlib directory. Writing libfake.so there makes available
        // true and makes toggle report success.
        File delivered = new File(app.getDir("dynlib", Context.MODE_PRIVATE), "libfake.so");
        try (FileOutputStream out = new FileOutputStream(delivered)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertTrue(DynLoader.available("fake", DynLoader.TYPE_SO));
        assertEquals("success", toggle("fake"));
        // Not a real library: loading it fails without throwing.
        assertFalse(DynLoader.load("fake"));
    }
}
