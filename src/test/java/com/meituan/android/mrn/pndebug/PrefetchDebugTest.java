/*
 * Starts the app, switches the prefetch debug flag on, and lets DebugManager ask for its service;
 * the test then builds that service itself, because Robolectric only records startService.
 * Statistics, a valid count and a mismatch go straight into the DebugManager singleton. After the
 * main looper runs, the floating DebugInfoView is found among the views of the service's window
 * manager and its counters are read. Clicking its close button must stop the service.
 */
package com.meituan.android.mrn.pndebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.mrn.prefetch.PrefetchCacheMode;
import com.meituan.android.mrn.prefetch.PrefetchManager;
import com.meituan.android.mrn.prefetch.PrefetchModel;
import com.meituan.android.mrn.prefetch.debug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

/**
 * The prefetch debugger, driven as the prefetch engine would drive it (the engine is not in
 * the tree, and nothing else turns its debug switch on): opening debug starts the floating window,
 * which counts the page's prefetched requests; a mismatch is kept by field path; the window's
 * close button ends debugging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class PrefetchDebugTest {

    @Test
    public void floatingWindowCountsThePagesPrefetchedRequestsUntilClosed() {
        CommonAppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        // Reset in the finally block, so a failed assertion does not leave the flag on for later
        // code in this sandbox.
        PrefetchManager.getInstance().isDebug = true;
        try {
            // Overlay drawing is granted for the floating window.
            ShadowSettings.setCanDrawOverlays(true);
            DebugManager.toggleDebug(app);
            // toggleDebug is expected to have asked for the debug service; Robolectric records
            // that intent without creating the service, so the next line builds and creates it
            // from the same intent.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(PrefetchDebugService.class.getName(), started.getComponent().getClassName());
            ServiceController<PrefetchDebugService> service = Robolectric.buildService(PrefetchDebugService.class, started).create();

            DebugManager manager = DebugManager.getInstance();
            // A request served in UPDATE cache mode, whose three times the window is expected to
            // show as 200ms of reduced time.
            PrefetchModel used = new PrefetchModel();
            used.fullUrl = "https://api.example/feed";
            used.cacheMode = PrefetchCacheMode.UPDATE;
            used.requestStartTime = 1000;
            used.requestEndTime = 1300;
            used.receiveTime = 1200;
            manager.sendStatistics(used);
            // An empty model counts as a second request: the request count expected below is 2,
            // while match, transfer and update each expect 1.
            manager.sendStatistics(new PrefetchModel());
            manager.sendValidCount(true);
            // The nested maps differ at page.size (10 against 20), so the mismatch is expected
            // under the path page/size.
            manager.misMatch(used, Collections.singletonMap("page", Collections.singletonMap("size", 10)),
                    Collections.singletonMap("page", Collections.singletonMap("size", 20)));
            // Runs the main looper for a second, so the window's posted updates are done before
            // its texts are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            View window = ((ShadowWindowManagerImpl) Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE))).getViews()
                    .stream().filter(v -> v instanceof DebugInfoView).findFirst().get();
            // The five counters are joined into one string, so a failure shows all of them at
            // once.
            assertEquals("2 1 1 1 200ms", text(window, R.id.request_count) + " " + text(window, R.id.match_count) + " "
                    + text(window, R.id.transfer_count) + " " + text(window, R.id.update_count) + " " + text(window, R.id.reduce_time));
            assertEquals(1, manager.mismatchInfoList.size());
            assertTrue(manager.mismatchInfoList.get(0).differences.toString(), manager.mismatchInfoList.get(0).differences.containsKey("page/size"));

            window.findViewById(R.id.close_btn).performClick();
            // The click must stop the service; Robolectric records the stop, and destroy is then
            // called by hand to end the service's lifecycle.
            assertEquals(PrefetchDebugService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
        } finally {
            PrefetchManager.getInstance().isDebug = false;
        }
    }

    private static String text(View window, int id) {
        return String.valueOf(((TextView) window.findViewById(id)).getText());
    }
}
