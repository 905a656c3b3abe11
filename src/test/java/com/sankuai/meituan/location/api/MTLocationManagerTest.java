/*
 * Tests MTLocationManager against Robolectric's shadow LocationManager: a single request takes one
 * device fix, a request with a timeout reports TIMEOUT when no fix arrives, and coordinates
 * convert from WGS84 to GCJ-02 and back. setUp binds the application into ContextSingleton and
 * enables the GPS provider before each test, so the manager has a provider to ask. Each test
 * counts callbacks through got.
 */
package com.sankuai.meituan.location.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.meituan.android.singleton.ContextSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTLocationManagerTest {

    private LocationManager device;
    private final List<MTLocation> got = new ArrayList<>();
    private final MTLocationListener listener = got::add;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        ContextSingleton.bindInstance(app);
        device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void singleRequestGetsOneDeviceFixThenStops() {
        MTLocationRequest request = new MTLocationRequest("scene");
        MTLocationManager.instance().requestSingleMTLocationUpdate(request, listener, Looper.getMainLooper());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(1000L);
        // The same fix is delivered twice; a single request must stop after the first, so got is
        // expected to hold one location.
        shadowOf(device).simulateLocation(fix);
        shadowOf(device).simulateLocation(fix);
        // Callbacks are posted to the main looper, so nothing reaches got until it idles.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        MTLocation location = got.get(0);
        assertEquals(MTLocation.LocationStatus.SUCCESS, location.getStatusCode());
        // A device fix stays in WGS84, with no conversion applied.
        assertEquals(MTLocation.CoordinateType.WGS84, location.getCoordinateType());
        assertEquals(39.9087, location.getLatitude(), 1e-9);
        // After the fix, the fingerprint for the same scene includes its latitude.
        assertTrue(MTLocationManager.instance().locationFingerprint("scene", true).contains("\"lat\":39.9087"));
    }

    @Test
    public void noFixWithinTheTimeoutGivesTimeout() {
        MTLocationRequest request = new MTLocationRequest("scene");
        request.setTimeout(5000L);
        MTLocationManager.instance().requestMTLocationUpdates(request, listener, Looper.getMainLooper());
        // Six seconds passes the five-second timeout with no fix, which should give exactly one
        // TIMEOUT callback.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);

        assertEquals(1, got.size());
        assertEquals(MTLocation.LocationStatus.TIMEOUT, got.get(0).getStatusCode());
        // The continuous request is removed so it doesn't outlive the test.
        MTLocationManager.instance().removeMTLocationUpdates(listener);
    }

    @Test
    public void convertsBetweenWgsAndGcj() {
        Coordinate gcj = MTLocationManager.instance().coordinateConvert(39.9087, 116.3975, MTLocation.CoordinateType.GCJ02);
        // At this Beijing point GCJ-02 shifts the longitude east by more than 0.004 degrees.
        assertTrue(gcj.getLongitude() - 116.3975 > 0.004);
        Coordinate back = MTLocationManager.instance().coordinateConvert(gcj.getLatitude(), gcj.getLongitude(), MTLocation.CoordinateType.WGS84);
        // Converting back must land within 1e-7 degrees of the starting longitude.
        assertEquals(116.3975, back.getLongitude(), 1e-7);
    }
}
