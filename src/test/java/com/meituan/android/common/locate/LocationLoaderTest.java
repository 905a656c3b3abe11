/*
 * Drives the location SDK's loader factory, bound at app start, through Robolectric's
 * LocationManager shadow. A first loader delivers exactly one result, the first simulated GPS fix,
 * though a second fix follows. A second loader that gets no new fix delivers the last known fix
 * with the timeout status once its 2000 ms timeout passes on the main looper. Meanwhile the
 * locate_sdk_config served by the local server reaches FastLocationConfig and TimeoutConfig. The
 * test polls for it before closing the server and checks the parsed values after.
 */
package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.loader.content.Loader;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.LocalServer;
import com.meituan.android.common.locate.loader.LocationDispatcher;
import com.meituan.android.common.locate.loader.LocationParams;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.reporter.TimeoutConfig;
import com.meituan.android.singleton.LocationLoaderFactorySingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class LocationLoaderTest {

    /**
     * Builds a GPS-provider fix with 5 m accuracy, stamped with the current time.
     */
    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void deliversOnceThenTheLastKnownFixOnTimeoutAndTakesTheCloudConfig() throws Exception {
        Application app = CommonAppStart.start();
        // LocateMarkTask bound the SDK's loader factory; its first loader registers the cloud configs.
        LocationLoaderFactory factory = LocationLoaderFactorySingleton.getInstance();
        try (LocalServer server = new LocalServer()) {
            // The blacklist holds biz_x, and the whitelist entry "biz_y,5000" is one string
            // holding a business id and a timeout, read back at the end as 5000.
            server.responses.put("/horn/v1/config/locate_sdk_config", "{\"fast_location_config\":{\"fast_time_out\":800},"
                    + "\"timeout_config\":{\"timeout_blacklist\":[\"biz_x\"],\"timeout_whitelist\":[\"biz_y,5000\"]}}");
            // The permission and an enabled GPS provider are in place before startLoading, not
            // after.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            List<MtLocation> results = new ArrayList<>();
            Loader<MtLocation> loader = factory.createLocationLoader(app,
                    ThreadPoolConfig.LoadType.normal, new LocationParams().put("business_id", "test").put("locationTimeout", "3000"));
            // Each delivery is appended, so results.size counts deliveries.
            loader.registerListener(0, (l, data) -> results.add(data));
            loader.startLoading();
            shadowOf(lm).simulateLocation(fix(39.9, 116.4));
            shadowOf(Looper.getMainLooper()).idle();
            // This second fix comes after the first was delivered and must not cause another
            // delivery, so the size stays 1.
            shadowOf(lm).simulateLocation(fix(40.0, 116.5));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, results.size());
            assertEquals(39.9, results.get(0).getLatitude(), 1e-9);
            assertEquals(LocationDispatcher.STATUS_OK, results.get(0).getStatusCode());
            // getBoolean returns a primitive, which assertEquals boxes and compares with
            // Boolean.TRUE.
            assertEquals(Boolean.TRUE, results.get(0).getExtras().getBoolean("is_can_callback"));

            // No new fix: after the timeout the last known one is delivered with the timeout status.
            List<MtLocation> late = new ArrayList<>();
            Loader<MtLocation> second = factory.createLocationLoader(app,
                    ThreadPoolConfig.LoadType.normal, new LocationParams().put("locationTimeout", "2000"));
            second.registerListener(1, (l, data) -> late.add(data));
            second.startLoading();
            // Advances the main looper clock by 2100 ms, 100 ms past this loader's 2000 ms
            // timeout, running tasks due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertEquals(1, late.size());
            assertNotNull(late.get(0));
            assertEquals(LocationDispatcher.STATUS_TIMEOUT, late.get(0).getStatusCode());
            // 40.0 is the second simulated fix, the last one the LocationManager saw, not the fix
            // delivered to the first loader.
            assertEquals(40.0, late.get(0).getLatitude(), 1e-9);

            // The locate config that Horn delivered reaches the running configs.
            for (int i = 0; i < 200 && !TimeoutConfig.getInstance(app).isBlacklisted("biz_x"); i++) Thread.sleep(25);
        }
        // The wait loop above allowed up to 200 × 25 ms = 5 s for the config to apply; these reads
        // come after the server is closed.
        assertEquals(800, FastLocationConfig.getInstance(app).getFastTimeOut());
        assertTrue(TimeoutConfig.getInstance(app).isBlacklisted("biz_x"));
        // getWhitelistTimeout returns a pair, and its second value holds the 5000 from
        // "biz_y,5000".
        assertEquals(5000, (int) TimeoutConfig.getInstance(app).getWhitelistTimeout("biz_y").second);
    }
}
