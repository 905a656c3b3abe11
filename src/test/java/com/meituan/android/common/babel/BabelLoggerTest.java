/*
 * Checks that BabelLogger, set up by the app start, uploads a record to the local server while it
 * holds back a record whose tag may only be reported in a time slot that does not contain the
 * current time. The test forces a connected Wi-Fi network and pushes a config with nrt_interval
 * 1000 and one report slot for tag night_only. It then logs one record of each kind, waits for the
 * upload, and waits for the local pending count to drain to zero.
 */
package com.meituan.android.common.babel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.LocalServer;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.kitefly.LogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class BabelLoggerTest {

    @Test
    public void recordsAreKeptThenUploadedAndTimeSlotsSample() throws Exception {
        // BabelMarkTask set BabelLogger up with the app's name, version and channel.
        Application app = CommonAppStart.start();
        assertTrue(BabelLogger.isInitialized());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected Wi-Fi network before any record is logged.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Tag "night_only" may only be reported in a slot that has already ended today.
        Calendar now = Calendar.getInstance();
        // The chosen slot never contains the current time. At 14:30 it is 00:00:00-00:00:01, which
        // is already over; at 00:10 that slot could still be near, so 23:00:00-23:59:59 is used
        // instead.
        String slot = now.get(Calendar.HOUR_OF_DAY) == 0 ? "23:00:00-23:59:59" : "00:00:00-00:00:01";
        com.meituan.android.common.kitefly.BabelConfig.getInstance().update(
                "{\"nrt_interval\":1000,\"time_slots\":{\"night_only\":{\"report_time\":[\"" + slot + "\"]}}}");
        try (LocalServer server = new LocalServer()) {
            // This night_only record falls outside its slot now, so it must not show up in the
            // upload asserted below.
            BabelLogger.log(new Log.Builder("first record").tag("night_only").value(1).build());
            BabelLogger.log(new Log.Builder("kept record").tag("test_tag").value(2)
                    .optional(Collections.singletonMap("k", "v")).build());
            // Waits up to 15 s for a POST whose path or body contains the second record's text.
            assertTrue(server.awaitPost("kept record", 15000));
            // other parts' reporters may post to the same local server: read Babel's own upload
            String body = server.posts.stream().filter(b -> b.contains("kept record")).findFirst().get();
            // The body must carry the kept record's tag and the app's package name.
            assertTrue(body, body.contains("\"tag\":\"test_tag\"") && body.contains(app.getPackageName()));
            // Shows that the out-of-slot record was held back from this upload.
            assertFalse(body.contains("first record"));
            // Uploaded rows leave kitefly.db.
            long end = System.currentTimeMillis() + 5000;
            while (LogManager.pendingCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(50);
            // The loop above polls every 50 ms for up to 5 s, and this fails if any row is still
            // pending after that.
            assertEquals(0, LogManager.pendingCount());
        }
    }
}
